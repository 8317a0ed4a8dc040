/*
 * Builds a non-modal dialog, centred on its parent, with one label showing the look and feel's
 * information icon and the given message. Closing it from the title bar does nothing, so whoever
 * opens it must hide or dispose it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/** A small window with an icon and a message, shown while an action waits for a process. */
public class PleaseWaitDialog extends JDialog {

    public PleaseWaitDialog(Frame parent, String title, String label) {
        // false makes the dialog non-modal, so the caller keeps running while it is shown.
        super(parent, title, false);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        Icon icon = UIManager.getIcon("OptionPane.informationIcon");
        JLabel message = new JLabel(label == null ? "" : label, icon, JLabel.LEFT);
        message.setIconTextGap(12);
        message.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 24));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(message, BorderLayout.CENTER);
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
    }
}
