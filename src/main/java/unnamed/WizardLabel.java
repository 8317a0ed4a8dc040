package unnamed;

import javax.swing.JLabel;

/**
 * The Label of the wizard pages.
 */
public class WizardLabel extends JLabel {
    /**
     * Starts with no text, which can be given later with setText.
     */
    public WizardLabel() {
    }

    public WizardLabel(String text) {
        super(text);
    }
}
