/*
 * Routes desktop application events to one handler. register keeps the handler for getManager and
 * installs About, open-file and print-file handlers on each desktop that
 * ExitHandlerRegistry.getDesktop returns for that action. Both methods synchronize on the class,
 * so getManager sees the last registered handler.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.awt.desktop.PrintFilesEvent;
import java.awt.desktop.PrintFilesHandler;
import java.io.File;
import java.util.Iterator;

/**
 * Hands the desktop's application events (About, open and print a document) to the manager that
 * runs the install wizard, where the desktop supports them.
 */
public class ManagerRegistry {

    private static AppEventHandler manager = null;

    public static synchronized void register(final AppEventHandler handler) {
        manager = handler;
        Desktop desktop = ExitHandlerRegistry.getDesktop(Desktop.Action.APP_ABOUT);
        // A null desktop skips that action, so the handler gets only the events whose desktop was
        // found.
        if (desktop != null) {
            desktop.setAboutHandler(new AboutHandler() {
                public void handleAbout(AboutEvent e) {
                    handler.aboutRequested();
                }
            });
        }
        desktop = ExitHandlerRegistry.getDesktop(Desktop.Action.APP_OPEN_FILE);
        if (desktop != null) {
            desktop.setOpenFileHandler(new OpenFilesHandler() {
                public void openFiles(OpenFilesEvent e) {
                    // One event may carry several files; each one goes to the handler in its own
                    // call, in the event's order.
                    for (Iterator it = e.getFiles().iterator(); it.hasNext();) {
                        handler.openDocumentRequested((File) it.next());
                    }
                }
            });
        }
        desktop = ExitHandlerRegistry.getDesktop(Desktop.Action.APP_PRINT_FILE);
        if (desktop != null) {
            desktop.setPrintFileHandler(new PrintFilesHandler() {
                public void printFiles(PrintFilesEvent e) {
                    for (Iterator it = e.getFiles().iterator(); it.hasNext();) {
                        handler.printDocumentRequested((File) it.next());
                    }
                }
            });
        }
    }

    public static synchronized AppEventHandler getManager() {
        return manager;
    }
}
