package unnamed;

import javax.swing.JTextField;

/**
 * The TextField of the wizard pages.
 */
public class WizardTextField extends JTextField {
}
