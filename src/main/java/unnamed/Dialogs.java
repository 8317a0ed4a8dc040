package unnamed;

import com.zerog.ui.gui.iStandardDialog;

import java.awt.Frame;

/** Makes the installer's and designer's small dialogs. */
public class Dialogs {

    // Shows a please-wait window (not modal) and returns it; the caller hides and disposes it.
    public static PleaseWaitDialog showIconDialog(Frame parent, String title, String label) {
        PleaseWaitDialog dialog = new PleaseWaitDialog(parent, title, label);
        // Returns as soon as the window is shown, since it is not modal.
        dialog.setVisible(true);
        return dialog;
    }

    public static iStandardDialog createStandardDialog(Frame parent, String title, String message, String info, int alertLevel) {
        // alertLevel is handed to AlertDialog unchanged.
        return AlertDialog.create(parent, title, message, info, alertLevel);
    }
}
