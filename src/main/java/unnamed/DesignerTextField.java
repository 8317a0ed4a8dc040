package unnamed;

import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A text field of the designer's dialogs and property sheets. */
public class DesignerTextField extends JTextField {
    private final Vector textListeners = new Vector();
    private boolean textActionsEnabled = false;

    public DesignerTextField() {
        super();
    }

    public DesignerTextField(int columns) {
        super(columns);
    }

    public DesignerTextField(String text) {
        super(text);
    }

    // The colours of the field for its state: the text colour of the look and feel; a field that
    // shows a colour of its own overrides this.
    public void setColors(boolean foreground) {
        if (foreground) {
            setForeground(UIManager.getColor("TextField.foreground"));
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Restores the look and feel's text colour after every change of the enabled state.
        setColors(true);
    }

    // While enabled, each edit of the text tells the text listeners.
    public void setTextActionsEnabled(boolean enabled) {
        // The document listener is attached when actions are turned on. Turning them off leaves it
        // attached, and fireText checks the flag, so listeners hear nothing while off.
        if (enabled && !textActionsEnabled) {
            getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    fireText();
                }

                public void removeUpdate(DocumentEvent e) {
                    fireText();
                }

                public void changedUpdate(DocumentEvent e) {
                    fireText();
                }
            });
        }
        textActionsEnabled = enabled;
    }

    public void addTextListener(TextActionListener listener) {
        textListeners.addElement(listener);
    }

    private void fireText() {
        if (textActionsEnabled) {
            TextActionEvent event = new TextActionEvent(this);
            // Iterates over a copy, so a listener may add listeners while being told.
            for (Object listener : textListeners.toArray()) {
                ((TextActionListener) listener).textActionPerformed(event);
            }
        }
    }
}
