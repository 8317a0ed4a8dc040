package unnamed;

import javax.swing.JTextField;

/**
 * The installer's text field. When its text was put in from outside the field (the secure text
 * input of Mac OS X), notifyTextChanged tells its action listeners, as the Enter key does.
 */
public class InstallerTextField extends JTextField {

    /**
     * Listeners are told just as they are when Enter is pressed in the field.
     */
    public void notifyTextChanged() {
        fireActionPerformed();
    }
}
