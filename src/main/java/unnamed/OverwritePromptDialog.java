package unnamed;

import java.awt.Frame;

/*
 * Asks whether an existing file is overwritten, with the installer's FileExistsDialog. The last
 * answer of any overwrite prompt (dialog or console) is kept in result: 0 not asked yet, 1 yes to
 * all, 2 no to all, 3 no, 4 yes.
 */
public class OverwritePromptDialog {
    /**
     * Static, so every prompt and the console see the same last answer.
     */
    public static int result = 0;

    private final FileExistsDialog dialog;

    public OverwritePromptDialog(Frame parent, String message) {
        this.dialog = new FileExistsDialog(parent, message);
    }

    // Shows the dialog (modal) and returns the answer; closing it means no.
    public int showAndGetResult() {
        // Preset to 3 so that a dialog closed without a choice leaves no.
        FileExistsDialog.result = 3;
        result = this.dialog.showAndGetResult();
        return result;
    }
}
