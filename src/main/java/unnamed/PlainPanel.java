package unnamed;

import javax.swing.JPanel;

/**
 * A plain Swing container (flow layout until the caller sets another one).
 */
public class PlainPanel extends JPanel {

    public PlainPanel() {
        // JPanel's no-argument constructor gives a FlowLayout.
        super();
    }
}
