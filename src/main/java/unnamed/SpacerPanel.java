package unnamed;

import javax.swing.JPanel;

/**
 * An empty, transparent panel that takes up the room left in a layout.
 */
public class SpacerPanel extends JPanel {

    public SpacerPanel() {
        // No layout manager, and transparent so the background shows through.
        super(null);
        setOpaque(false);
    }
}
