package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A label of several lines: read-only text wrapped at the label's width, aligned
 * 0 left, 1 center or 2 right.
 */
public class MultiLineLabel extends JTextPane {

    private int alignment;

    public MultiLineLabel(String text) {
        this(text, 0);
    }

    public MultiLineLabel(String text, int alignment) {
        super();
        this.alignment = alignment;
        setEditable(false);
        // Not focusable, transparent and without a border, so it looks and acts like a label.
        setFocusable(false);
        setOpaque(false);
        setBorder(null);
        setText(text);
    }

    public void setText(String text) {
        // A null text is shown as an empty label.
        super.setText(text == null ? "" : text);
        // New text replaces the paragraphs, so the alignment is applied to them again.
        applyAlignment();
    }

    // A style change of a label that holds text is posted to the event thread (DefaultStyledDocument), where it
    // can deadlock with a frame the installer's thread validates: the label is restyled while it is empty.
    public void setFont(Font font) {
        // There is no document yet while the UI installs its defaults, so there is no text to
        // clear or keep.
        if (getDocument() == null) {
            super.setFont(font);
            return;
        }
        String text = getText();
        super.setText("");
        super.setFont(font);
        // This class's setText, so the restored text gets its alignment back.
        setText(text);
    }

    public void setForeground(Color color) {
        if (getDocument() == null) {
            super.setForeground(color);
            return;
        }
        String text = getText();
        super.setText("");
        super.setForeground(color);
        setText(text);
    }

    public void setLabelText(String text) {
        setText(text);
    }

    public void setTextAlignment(int alignment) {
        this.alignment = alignment;
        applyAlignment();
    }

    private void applyAlignment() {
        StyledDocument doc = getStyledDocument();
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        int align = StyleConstants.ALIGN_LEFT;
        // Any value other than 1 or 2 aligns left.
        if (this.alignment == 1) {
            align = StyleConstants.ALIGN_CENTER;
        } else if (this.alignment == 2) {
            align = StyleConstants.ALIGN_RIGHT;
        }
        StyleConstants.setAlignment(attributes, align);
        // With false the alignment is merged into each paragraph's other attributes instead of
        // replacing them.
        doc.setParagraphAttributes(0, doc.getLength(), attributes, false);
    }
}
