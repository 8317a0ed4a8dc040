/*
 * Shows a non-modal window with a bar that starts indeterminate, a percent label above it and a
 * message below. setProgressMode picks which parts show: the bar appears for SHOW_BAR or
 * SHOW_PERCENT, and it runs determinate only with SHOW_BAR. setValue clamps its value to 0..100
 * and stores it at once for getProgress. It then updates the bar later on the event thread, where
 * it also switches the bar to determinate.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/*
 * A small window with a message and a progress bar, fed by a process that reports its percent done.
 * The progress mode is a set of flags: SHOW_MESSAGE, SHOW_BAR, SHOW_PERCENT; until a mode with
 * SHOW_BAR is set the bar runs indeterminate.
 */
public class ProgressDialog extends JDialog {
    public static final int SHOW_MESSAGE = 1;
    public static final int SHOW_BAR = 2;
    public static final int SHOW_PERCENT = 4;

    private JLabel messageLabel;
    private JLabel progressLabel;
    private JProgressBar progressBar;
    private int progress = 0;

    public ProgressDialog(Frame owner, String title, String message) {
        super(owner, title == null ? "" : title, false);
        // Closing from the title bar does nothing, so the dialog's owner must hide or dispose it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.messageLabel = new JLabel(message == null ? "" : message);
        this.progressLabel = new JLabel("");
        this.progressBar = new JProgressBar(0, 100);
        this.progressBar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(6, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 12, 10, 12));
        panel.add(this.progressLabel, BorderLayout.NORTH);
        panel.add(this.progressBar, BorderLayout.CENTER);
        panel.add(this.messageLabel, BorderLayout.SOUTH);
        getContentPane().add(panel);
        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    public void setProgressText(String text) {
        this.progressLabel.setText(text == null ? "" : text);
    }

    public void setDialogSize(Dimension size) {
        setSize(size);
        // Re-centres the dialog on its owner, since changing the size moves its centre.
        setLocationRelativeTo(getOwner());
    }

    public void setProgressMode(int mode) {
        this.messageLabel.setVisible((mode & SHOW_MESSAGE) != 0);
        this.progressBar.setVisible((mode & (SHOW_BAR | SHOW_PERCENT)) != 0);
        // With SHOW_PERCENT alone (mode 4), the bar shows but stays indeterminate while painting
        // its percent string; mode 6 makes it determinate.
        this.progressBar.setIndeterminate((mode & SHOW_BAR) == 0);
        this.progressBar.setStringPainted((mode & SHOW_PERCENT) != 0);
    }

    public int getProgress() {
        return this.progress;
    }

    public void setValue(final int value) {
        // The value is clamped, so 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, value));
        // A final copy is handed to the event thread, because progress can change again before
        // that code runs.
        final int shown = this.progress;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ProgressDialog.this.progressBar.setIndeterminate(false);
                ProgressDialog.this.progressBar.setValue(shown);
            }
        });
    }
}
