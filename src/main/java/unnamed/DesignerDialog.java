package unnamed;

import java.awt.Frame;

import javax.swing.JDialog;

/** A dialog of the designer, owned by the designer window it is opened from. */
public class DesignerDialog extends JDialog {

    public DesignerDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }
}
