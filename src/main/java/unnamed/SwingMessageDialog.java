package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A modeless Swing message dialog; when an image is given it is shown beside the message
 * instead of the icon of the message type.
 */
public class SwingMessageDialog extends MessageDialog
{
    public SwingMessageDialog(Frame owner, Image image, String title, String message, int type) {
        // With an image the type becomes PLAIN, so the type's icon is not shown as well as the
        // image.
        super(owner, title, null, message, image != null ? MessageDialog.PLAIN : type, false);
        if (image != null) {
            JLabel imageLabel = new JLabel(new ImageIcon(image));
            imageLabel.setVerticalAlignment(JLabel.TOP);
            this.getContentPane().add(imageLabel, BorderLayout.WEST);
            this.setIconImage(image);
            // The image label changes the dialog's size, so it is packed again and re-centred on
            // the owner.
            this.pack();
            this.setLocationRelativeTo(owner);
        }
    }
}
