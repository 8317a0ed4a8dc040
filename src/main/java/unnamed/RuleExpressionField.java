/*
 * Wraps a line-wrapping text area so that every insert, remove or attribute change in its document
 * reaches each registered TextActionListener as a new TextActionEvent whose source is the field.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The field of a rule expression ("ID1 && !ID2"): a text area that tells its TextActionListeners each
 * time the expression is edited.
 */
public class RuleExpressionField extends JTextArea {
    private final Vector listeners = new Vector();

    public RuleExpressionField(int rows, int columns) {
        super(rows, columns);
        setLineWrap(true);
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fire();
            }

            public void removeUpdate(DocumentEvent e) {
                fire();
            }

            public void changedUpdate(DocumentEvent e) {
                fire();
            }
        });
    }

    public void addTextListener(TextActionListener listener) {
        // A listener already registered is not added again, so it is told only once per edit.
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    private void fire() {
        TextActionEvent event = new TextActionEvent(this);
        // Iterates over a snapshot, so a listener that registers another during its callback does
        // not disturb this pass.
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((TextActionListener) all[i]).textActionPerformed(event);
        }
    }
}
