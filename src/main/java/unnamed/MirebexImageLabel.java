package unnamed;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A label that shows an image (an icon of a dialog).
 */
public class MirebexImageLabel extends JLabel {

    public MirebexImageLabel() {
        super();
    }

    public void setImage(Image image) {
        // null removes the icon rather than wrapping a null image.
        this.setIcon(image == null ? null : new ImageIcon(image));
    }
}
