package unnamed;

import javax.swing.JRadioButton;

/** A radio button of the designer's dialogs and property sheets. */
public class DesignerRadioButton extends JRadioButton {

    /**
     * selected only sets the initial state; no button group is joined here.
     */
    public DesignerRadioButton(String text, boolean selected) {
        super(text, selected);
    }
}
