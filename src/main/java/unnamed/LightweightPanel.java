package unnamed;

import javax.swing.JPanel;

/**
 * The Swing panel that the install panels' content containers are made of.
 */
public class LightweightPanel extends JPanel {
}
