package unnamed;

import java.awt.AWTEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Listens to window activation events and notifies the listener.
 */
public class WindowActivationListener extends EventListenerBase {
    private WindowListener listener;

    /**
     * Registers the given listener to be notified when a window is activated.
     * 
     * @param listener
     *            The listener that will be notified when a window is activated.
     */
    public static void install(WindowListener listener) {
        // Registered with the toolkit, so activations of every window in the application reach the
        // listener.
        register(new WindowActivationListener(listener), AWTEvent.WINDOW_EVENT_MASK);
    }

    /**
     * Constructor.
     */
    private WindowActivationListener(WindowListener listener) {
        this.listener = listener;
    }

    /**
     * The cast relies on registering with WINDOW_EVENT_MASK only. Another mask would deliver
     * events that are not window events.
     */
    public void eventDispatched(AWTEvent event) {
        // Receives all window events; forward only activations.
        WindowEvent windowEvent = (WindowEvent) event;
        if (windowEvent.getID() == WindowEvent.WINDOW_ACTIVATED)
            listener.windowActivated(windowEvent);
    }
}
