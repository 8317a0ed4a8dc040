package unnamed;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label of several lines: its text wraps at word ends; it cannot be edited or focused.
 */
public class MirebexMultiLineLabel extends JTextArea {

    public MirebexMultiLineLabel(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        // Not opaque, so the container's background shows through it, as with a label.
        setOpaque(false);
        // A text area has its own font; the label font makes it read as a label.
        setFont(UIManager.getFont("Label.font"));
    }
}
