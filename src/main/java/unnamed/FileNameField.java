/*
 * Filters every insert and replace on the field's document through valid, which drops each
 * character listed in invalidCharacters; with the default empty list nothing is dropped.
 */
package unnamed;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A field for a file name that refuses the characters the platform does not allow in names.
 */
public class FileNameField extends JTextField {
    private String invalidCharacters = "";

    public FileNameField() {
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
                super.insertString(fb, offset, valid(text), attr);
            }

            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                // Typed and pasted text both arrive here: with "/:" refused, pasting "a/b:c" puts
                // "abc" in the field.
                super.replace(fb, offset, length, valid(text), attrs);
            }
        });
    }

    /**
     * Text already in the field is not filtered again, so only later edits see the new list; null
     * means nothing is refused.
     */
    public void setInvalidCharacters(String invalidCharacters) {
        this.invalidCharacters = invalidCharacters != null ? invalidCharacters : "";
    }

    private String valid(String text) {
        if (text == null) {
            // A null string is passed on unchanged to the document's own insert or replace.
            return null;
        }
        StringBuffer kept = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (invalidCharacters.indexOf(text.charAt(i)) < 0) {
                kept.append(text.charAt(i));
            }
        }
        return kept.toString();
    }
}
