package unnamed;

import javax.swing.JTextField;

/** A text field of the designer's dialogs and property sheets. */
public class DesignerTextField extends JTextField {

    public DesignerTextField() {
        super();
    }

    public DesignerTextField(int columns) {
        super(columns);
    }

    public DesignerTextField(String text) {
        super(text);
    }
}
