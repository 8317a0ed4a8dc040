/*
 * Puts a word-wrapping JTextArea in a scroll pane whose bars appear only as needed, and forwards
 * the text, editing and wrap calls to that area.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A text area in a scroll pane; the text calls go to the area.
 */
public class ScrollingTextArea extends JScrollPane {

    private JTextArea area;

    public ScrollingTextArea() {
        super(VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.area = new JTextArea();
        this.area.setLineWrap(true);
        this.area.setWrapStyleWord(true);
        setViewportView(this.area);
    }

    public void setText(String text) {
        this.area.setText(text);
        // Moves the caret to the start, so a long text is shown from its top rather than scrolled
        // to its end.
        this.area.setCaretPosition(0);
    }

    public void append(String text) {
        this.area.append(text);
    }

    public void setEditable(boolean editable) {
        this.area.setEditable(editable);
    }

    public void setLineWrap(boolean wrap) {
        this.area.setLineWrap(wrap);
    }

    public void setFont(Font font) {
        super.setFont(font);
        // Swing look-and-feel setup in the scroll pane's constructor sets the font and colour
        // before area is assigned, hence this null check.
        if (this.area != null) {
            this.area.setFont(font);
        }
    }

    public void setForeground(Color color) {
        super.setForeground(color);
        if (this.area != null) {
            this.area.setForeground(color);
        }
    }
}
