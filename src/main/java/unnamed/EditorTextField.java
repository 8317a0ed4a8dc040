package unnamed;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/** The text field that edits a cell of a designer table, without a border of its own. */
public class EditorTextField extends JTextField {

    public EditorTextField() {
        super();
        // 2 pixels of empty space left and right, with no drawn line, so the field fits inside the
        // cell.
        setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    }
}
