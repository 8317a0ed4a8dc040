/*
 * Reports window activations through the EventReporter set up with the given port and the name
 * "window". When a Dialog or Frame is activated, it sends an "activated" message with the window's
 * title and its screen location as "x,y". Every other window event is ignored.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Listens to window activation events and reports them.
 */
public class WindowEventReporter extends EventReporter implements
        WindowListener {
    public WindowEventReporter(int port) {
        super(port, "window");
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
        // Dialog and Frame are separate Window subclasses, so a window that is neither, such as a
        // plain Window, is not reported.
        if (e.getWindow() instanceof Dialog) {
            Dialog d = (Dialog) e.getWindow();
            sendEventMessage("activated", d.getTitle(), getWindowLocation(d));
        } else if (e.getWindow() instanceof Frame) {
            Frame f = (Frame) e.getWindow();
            sendEventMessage("activated", f.getTitle(), getWindowLocation(f));
        }
    }

    /**
     * A window whose top-left corner is at screen position (120, 80) gives "120,80".
     */
    private String getWindowLocation(Window w) {
        Point location = w.getLocationOnScreen();
        return location.x + "," + location.y;
    }

    public void windowDeactivated(WindowEvent e) {
    }
}
