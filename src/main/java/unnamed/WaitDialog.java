package unnamed;

import java.awt.Frame;

/**
 * A modal "please wait" window: shown while the designer does a long task, closed by that task.
 */
public class WaitDialog extends PleaseWaitDialog {

    public WaitDialog(Frame parent, String title, String message, int delay) {
        super(parent, title, message);
        // Modal, so showing it blocks the calling thread until the task closes it.
        setModal(true);
    }
}
