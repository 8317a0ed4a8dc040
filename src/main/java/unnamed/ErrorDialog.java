/*
 * Builds modal alert dialogs at the error level, optionally owned by a frame; create uses the
 * fixed title "Error" and no parent.
 */
package unnamed;

import com.zerog.ui.gui.iStandardDialog;

import java.awt.Frame;

/**
 * A modal standard dialog at the error alert level.
 */
public class ErrorDialog extends AlertDialog {

    public static ErrorDialog create(String label, String narrative) {
        return new ErrorDialog("Error", label, narrative);
    }

    public ErrorDialog(String title, String label, String narrative) {
        this(null, title, label, narrative);
    }

    public ErrorDialog(Frame parent, String title, String label, String narrative) {
        super(parent, title, label, narrative, iStandardDialog.ERROR);
        // The dialog is disposed when the user closes it, so it frees its window resources.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
