package unnamed;

import java.awt.Frame;

import javax.swing.JDialog;

/** A designer dialog: its owner's frame, a title, modal or not; shown centered on its owner. */
public class StandardDialog extends JDialog {

    public StandardDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // Placed before super.setVisible, so the dialog appears centered rather than first at
            // its old place.
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }
}
