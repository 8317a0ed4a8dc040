package unnamed;

import java.awt.Frame;

/**
 * A dialog of the install frame. A painted dialog takes the installer's panel background.
 */
public class MirebexModalDialog extends MirebexDialog {

    public MirebexModalDialog(Frame owner, boolean modal, boolean painted) {
        super(owner, modal);
        // An unpainted dialog keeps the content pane background of the look and feel.
        if (painted) {
            this.getContentPane().setBackground(InstallerColors.getPanelBackground());
        }
    }
}
