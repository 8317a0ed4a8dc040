package unnamed;

import java.util.Vector;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A one-line text input of the installer, plain or masked. Both are one Swing class: a field with
 * no echo character shows its text (and allows cut, copy and input methods), a field with one shows
 * that character in place of each letter. Text action listeners hear every change of the text;
 * a digits-only field takes no other characters.
 */
public class MirebexTextInput extends JPasswordField {

    /**
     * Unlike MirebexTextArea, a listener added twice is held twice and hears each change twice.
     */
    private Vector textListeners = new Vector();

    /**
     * True while setText runs, so the document listeners stay silent and setText tells the
     * listeners once itself.
     */
    private boolean settingText = false;

    public MirebexTextInput(String text) {
        super(text);
        // Echo character 0 shows the text; a JPasswordField masks it by default.
        this.setEchoChar((char) 0);
    }

    public void setEchoChar(char echo) {
        super.setEchoChar(echo);
        boolean masked = echo != 0;
        // Only a plain field lets text be cut or copied out of it; null removes the permission
        // again.
        this.putClientProperty("JPasswordField.cutCopyAllowed", masked ? null : Boolean.TRUE);
        // A masked field takes no input methods, as JPasswordField by default.
        this.enableInputMethods(!masked);
    }

    // the listeners hear a text that is set once it is in, outside the document's lock: from the installer's
    // thread, a listener changing the panel's buttons under that lock deadlocked with the field's painting
    public void setText(String text) {
        this.settingText = true;
        try {
            super.setText(text);
        } finally {
            this.settingText = false;
        }
        // The null check is needed because the JTextField constructor calls setText before this
        // class's fields are initialized.
        for (int i = 0; this.textListeners != null && i < this.textListeners.size(); i++) {
            ((TextActionListener) this.textListeners.elementAt(i)).textActionPerformed(new TextActionEvent(this));
        }
    }

    public void addTextActionListener(final TextActionListener listener) {
        this.textListeners.addElement(listener);
        // Typed, pasted and deleted text reaches the listener through the document, with one
        // document listener for each listener.
        this.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            public void changedUpdate(DocumentEvent e) {
                changed();
            }

            private void changed() {
                // A setText makes a remove and an insert. Passing both on would tell each listener
                // twice, and inside the document's lock.
                if (!MirebexTextInput.this.settingText) {
                    listener.textActionPerformed(new TextActionEvent(MirebexTextInput.this));
                }
            }
        });
    }

    public void setDigitsOnly(boolean digitsOnly) {
        ((AbstractDocument) this.getDocument()).setDocumentFilter(digitsOnly ? new DigitsFilter() : null);
    }

    private static class DigitsFilter extends DocumentFilter {

        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
            // Non-digits are dropped, not the whole insert: pasting "12a3" inserts "123".
            // Character.isDigit also takes digits of other scripts.
            super.insertString(fb, offset, digits(text), attrs);
        }

        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            super.replace(fb, offset, length, digits(text), attrs);
        }

        private static String digits(String text) {
            // A null text, as in a replace that only deletes, is passed on unchanged.
            if (text == null) {
                return null;
            }
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                if (Character.isDigit(text.charAt(i))) {
                    buffer.append(text.charAt(i));
                }
            }
            return buffer.toString();
        }
    }
}
