package unnamed;

import javax.swing.JScrollPane;

/**
 * A plain scroll pane of the installer panels (policies as JScrollPane's constants); what is
 * added to it becomes the view.
 */
public class BasicScrollPane extends JScrollPane implements ScrollContainer {

    public BasicScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
    }

    /**
     * Replaces the view instead of adding a child, so only the last component added is shown.
     */
    public java.awt.Component add(java.awt.Component component) {
        this.setViewportView(component);
        return component;
    }
}
