package unnamed;

import java.awt.Color;

import javax.swing.BorderFactory;

/**
 * The masked text input of password prompts (echo character '*' until the caller sets another).
 * An underlined field shows only a line under the text instead of a box.
 */
public class MirebexPasswordField extends MirebexTextInput {

    public MirebexPasswordField() {
        this("");
    }

    public MirebexPasswordField(String initialValue) {
        super(initialValue);
        // The '*' echo character is set in this constructor only; the other constructors reach it
        // through this one.
        this.setEchoChar('*');
    }

    public MirebexPasswordField(boolean underlined) {
        this("");
        if (underlined) {
            // The border is one gray pixel on the bottom edge and replaces the box border.
            this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray));
        }
    }
}
