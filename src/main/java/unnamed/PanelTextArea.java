package unnamed;

import javax.swing.JTextArea;
import javax.swing.text.Caret;

/**
 * The wrapping text of an install panel.
 */
public class PanelTextArea extends JTextArea {

    public PanelTextArea() {
        // Lines break between words, at the width of the area.
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    public Caret getTextCaret() {
        return getCaret();
    }
}
