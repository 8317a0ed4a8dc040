package unnamed;

import javax.swing.JCheckBox;

/** A CheckBox of the designer's dialogs and property sheets. */
public class DesignerCheckBox extends JCheckBox {

    public DesignerCheckBox(String text) {
        super(text);
    }

    public DesignerCheckBox(String text, boolean selected) {
        super(text, selected);
    }
}
