package unnamed;

import javax.swing.JPanel;

/**
 * The base of the panels the install wizard shows: a transparent panel on the wizard's background.
 */
public class BasePanel extends JPanel {

    public BasePanel() {
        // Not opaque, so the wizard's background shows through.
        setOpaque(false);
    }
}
