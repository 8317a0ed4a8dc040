package unnamed;

import javax.swing.JButton;

/**
 * The Button of the wizard pages.
 */
public class WizardButton extends JButton {
}
