package unnamed;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * The designer's dialogs. With the dialog flag set, the Escape key closes the dialog the way its
 * close box does (the dialog's window listeners decide what closing means).
 */
public class BaseDialog extends JDialog {

    /**
     * The action map key that ties the Escape binding to its action; setting and clearing the flag
     * both use it.
     */
    private static final String CLOSE_KEY = "BaseDialog.close";

    public BaseDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public BaseDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public void setDialogFlag(boolean dialogFlag) {
        JComponent root = getRootPane();
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        if (dialogFlag) {
            // In the focused window, so Escape works whichever component of the dialog has the
            // focus.
            root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, CLOSE_KEY);
            root.getActionMap().put(CLOSE_KEY, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // Posts a closing event instead of disposing, so the window listeners run just
                    // as for the close box.
                    dispatchEvent(new WindowEvent(BaseDialog.this, WindowEvent.WINDOW_CLOSING));
                }
            });
        } else {
            root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(escape);
            root.getActionMap().remove(CLOSE_KEY);
        }
    }

    // the common look of a designer dialog, and the dialog flag
    public void initDialog(boolean dialogFlag) {
        setFont(FontSettings.regularFont);
        setForeground(Color.black);
        // Closing does nothing by itself; only the window listeners act on it, for Escape as for
        // the close box.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setDialogFlag(dialogFlag);
    }
}
