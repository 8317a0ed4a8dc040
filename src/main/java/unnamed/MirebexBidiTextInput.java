package unnamed;

import java.awt.ComponentOrientation;

import javax.swing.JTextField;

/**
 * The text field of right-to-left locales: the text runs and is aligned from the right.
 */
public class MirebexBidiTextInput extends MirebexSwingTextInput {

    public MirebexBidiTextInput(String text) {
        super(text);
        this.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        // The alignment is set to RIGHT outright, not to one relative to the orientation.
        this.setHorizontalAlignment(JTextField.RIGHT);
    }
}
