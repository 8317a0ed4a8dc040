package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * Read-only text shown as a paragraph of the given width, wrapped at words.
 */
public class TextDisplayArea extends JTextArea {

    private int displayWidth;

    public TextDisplayArea(int width, Font font) {
        super();
        this.displayWidth = width;
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        setBorder(null);
        if (font != null) {
            setFont(font);
        }
    }

    public void setContent(String text) {
        // Null shows as empty. The caret goes back to 0 so the view starts at the top.
        setText(text == null ? "" : text);
        setCaretPosition(0);
        revalidate();
        repaint();
    }

    // the text component itself (where focus goes)
    public JTextComponent getTextField() {
        return this;
    }

    public Dimension getPreferredSize() {
        // Before the first layout the width is 0, so no wrapping happens. Giving the width first
        // lets the preferred height count the wrapped lines.
        if (this.displayWidth > 0 && getWidth() == 0) {
            setSize(this.displayWidth, Short.MAX_VALUE);
        }
        Dimension size = super.getPreferredSize();
        if (this.displayWidth > 0) {
            // The reported width is always the display width, whatever the text's length.
            size.width = this.displayWidth;
        }
        return size;
    }
}
