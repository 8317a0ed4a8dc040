package unnamed;

import javax.swing.Icon;
import javax.swing.JButton;

/** A Button of the designer's dialogs and property sheets. */
public class DesignerButton extends JButton {

    public DesignerButton() {
        super();
    }

    public DesignerButton(String text) {
        super(text);
    }

    public DesignerButton(Icon icon) {
        super(icon);
    }
}
