package unnamed;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.util.Vector;

/**
 * The handlers that decide what the desktop's Quit command does (the application menu on Mac OS X).
 * While one is registered, a Quit request goes to the last one registered, which shows its own exit
 * confirmation, and the desktop's own quit is cancelled. With none, the desktop quits as usual.
 */
public class ExitHandlerRegistry {

    private static final ExitHandlerRegistry instance = new ExitHandlerRegistry();

    private Vector handlers = new Vector();

    public static ExitHandlerRegistry getInstance() {
        return instance;
    }

    public synchronized void register(AppEventHandler handler) {
        // Null and repeated registrations are ignored, but the desktop handler is refreshed either
        // way.
        if (handler != null && !this.handlers.contains(handler)) {
            this.handlers.addElement(handler);
        }
        this.updateQuitHandler();
    }

    public synchronized void unregister(AppEventHandler handler) {
        // Removing a handler that was never registered does nothing. Otherwise the one registered
        // before it takes over Quit again.
        this.handlers.removeElement(handler);
        this.updateQuitHandler();
    }

    private void updateQuitHandler() {
        Desktop desktop = getDesktop(Desktop.Action.APP_QUIT_HANDLER);
        if (desktop == null) {
            return;
        }
        if (this.handlers.isEmpty()) {
            desktop.setQuitHandler(null);
        } else {
            // Only the last handler registered gets Quit. With A then B registered, B gets it
            // until it is unregistered, and then A does.
            final AppEventHandler handler = (AppEventHandler) this.handlers.lastElement();
            desktop.setQuitHandler(new QuitHandler() {
                public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
                    // The quit is cancelled first, so the application keeps running unless the
                    // handler itself exits.
                    response.cancelQuit();
                    handler.quitRequested();
                }
            });
        }
    }

    static Desktop getDesktop(Desktop.Action action) {
        try {
            // A headless system, no Desktop support or an unsupported action gives null, and then
            // registering changes nothing.
            if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action)) {
                return Desktop.getDesktop();
            }
        } catch (RuntimeException e) {
            DebugLog.log("ExitHandlerRegistry: no desktop events: " + e);
        }
        return null;
    }
}
