/*
 * Sends a "shown" event with the panel's title whenever an InstallPanel or CustomCodePanel is
 * shown. The event goes through the EventReporter set up with the given port and the name "panel".
 * Other components, and resize, move and hide events, are ignored.
 */
package unnamed;

import com.zerog.ia.api.pub.CustomCodePanel;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Listens for when a panel is shown and reports it.
 */
public class ShownEventReporter extends EventReporter implements
        ComponentListener {
    public ShownEventReporter(int port) {
        super(port, "panel");
    }

    public void componentResized(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
        if (e.getComponent() instanceof InstallPanel) {
            sendEvent("shown", ((InstallPanel) e.getComponent()).getTitle());
        } else if (e.getComponent() instanceof CustomCodePanel) {
            sendEvent("shown", ((CustomCodePanel) e.getComponent()).getTitle());
        }
    }

    public void componentHidden(ComponentEvent e) {
    }
}
