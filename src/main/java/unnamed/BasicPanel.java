package unnamed;

import javax.swing.JPanel;

/**
 * A plain panel of the designer's screens, laid out by whoever fills it.
 */
public class BasicPanel extends JPanel {
}
