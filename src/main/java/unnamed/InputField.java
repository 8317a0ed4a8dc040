/*
 * A JTextField whose document listener calls fireTextChanged on every insert, removal or attribute
 * change, and fireTextChanged hands one TextActionEvent to each registered listener. While numeric
 * mode is on, a document filter drops any inserted or replacing text that contains a non-digit.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/*
 * A text field of the designer's dialogs that tells its TextActionListeners each time its text
 * changes, and that can be limited to digits.
 */
public class InputField extends JTextField {
    /**
     * Listeners in registration order, with no duplicates and no null.
     */
    private Vector textListeners = new Vector();
    private boolean numeric = false;

    public InputField() {
        this("");
    }

    public InputField(int columns) {
        this("");
        setColumns(columns);
    }

    public InputField(String text) {
        super(text);
        // setText replaces the text by a removal followed by an insert, so listeners may be told
        // twice for one call.
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                InputField.this.fireTextChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                InputField.this.fireTextChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                InputField.this.fireTextChanged();
            }
        });
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
                // A whole insert is refused if any of its characters fails the check: pasting
                // "12a" adds nothing.
                if (InputField.this.accepts(string)) {
                    super.insertString(fb, offset, string, attr);
                }
            }

            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                // replace covers typing over a selection and setText; a null text is a pure
                // removal and always passes.
                if (InputField.this.accepts(text)) {
                    super.replace(fb, offset, length, text, attrs);
                }
            }
        });
    }

    /**
     * Only later edits are checked; text already in the field stays even if it holds non-digits.
     */
    public void setNumeric(boolean numeric) {
        this.numeric = numeric;
    }

    private boolean accepts(String text) {
        if (!this.numeric || text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public void addTextActionListener(TextActionListener listener) {
        if (listener != null && !this.textListeners.contains(listener)) {
            this.textListeners.addElement(listener);
        }
    }

    public void fireTextChanged() {
        TextActionEvent event = new TextActionEvent(this);
        // Iterates over a copy, so a listener that registers another one during notification does
        // not disturb the loop.
        Vector listeners = (Vector) this.textListeners.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ((TextActionListener) listeners.elementAt(i)).textActionPerformed(event);
        }
    }
}
