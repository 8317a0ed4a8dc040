/*
 * A JTextArea with its own list of text action listeners, which hear only explicit fireTextChanged
 * calls and not edits. insertAtCaret does not fire by itself, so a caller that inserts text must
 * also call fireTextChanged for the listeners to hear it.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JTextArea;

/**
 * A text area that tells its TextActionListeners when its text was changed by the program
 * (insertAtCaret + fireTextChanged), and that can be made read only.
 */
public class MirebexTextArea extends JTextArea {

    private Vector textActionListeners = new Vector();

    public MirebexTextArea() {
        super();
    }

    public MirebexTextArea(int rows, int columns) {
        super(rows, columns);
    }

    public MirebexTextArea(String text, int rows, int columns) {
        super(text, rows, columns);
    }

    public void makeReadOnly() {
        this.setEditable(false);
        this.setLineWrap(true);
        this.setWrapStyleWord(true);
    }

    public void insertAtCaret(String text) {
        if (text == null) {
            return;
        }
        this.insert(text, this.getCaretPosition());
    }

    public void addTextActionListener(TextActionListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told at most once per
        // fire.
        if (listener != null && !this.textActionListeners.contains(listener)) {
            this.textActionListeners.addElement(listener);
        }
    }

    public void removeTextActionListener(TextActionListener listener) {
        this.textActionListeners.removeElement(listener);
    }

    public void fireTextChanged() {
        TextActionEvent event = new TextActionEvent(this);
        // Iterates over a copy, so a listener that adds or removes listeners during the event does
        // not disturb this loop.
        Vector listeners = (Vector) this.textActionListeners.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ((TextActionListener) listeners.elementAt(i)).textActionPerformed(event);
        }
    }
}
