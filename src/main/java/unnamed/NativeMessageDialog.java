package unnamed;

import java.awt.Frame;
import java.awt.Image;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The message dialog drawn with the platform's own look and feel. Fails (throws) where that look
 * and feel cannot be loaded; the callers then use a SwingMessageDialog.
 */
public class NativeMessageDialog extends SwingMessageDialog
{
    public NativeMessageDialog(final Frame owner, Image image, String title, String message, int type) throws Exception {
        super(owner, image, title, message, type);
        final LookAndFeel current = UIManager.getLookAndFeel();
        final String system = UIManager.getSystemLookAndFeelClassName();
        // The system look and feel is already current, so there is nothing to switch.
        if (current != null && system.equals(current.getClass().getName())) {
            return;
        }
        // the look and feel is switched only while this dialog's components take it, on the event thread
        Runnable restyle = new Runnable() {
            public void run() {
                try {
                    UIManager.setLookAndFeel(system);
                    try {
                        SwingUtilities.updateComponentTreeUI(NativeMessageDialog.this);
                        NativeMessageDialog.this.pack();
                        NativeMessageDialog.this.setLocationRelativeTo(owner);
                    } finally {
                        // Restored in finally, so the rest of the installer keeps its look and
                        // feel even when restyling fails.
                        UIManager.setLookAndFeel(current);
                    }
                } catch (Exception e) {
                    // Checked exceptions leave the Runnable wrapped and make the constructor
                    // throw, so callers fall back to a SwingMessageDialog.
                    throw new RuntimeException(e);
                }
            }
        };
        // invokeAndWait may not be called on the event thread, so there the work runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            restyle.run();
        } else {
            // Waits, so the dialog is restyled before the constructor returns; a failure arrives
            // as an InvocationTargetException.
            SwingUtilities.invokeAndWait(restyle);
        }
    }
}
