package unnamed;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button that shows an image instead of text.
 */
public class MirebexImageButton extends JButton {

    public MirebexImageButton(Image image) {
        super();
        // A null image leaves the button without an icon.
        if (image != null) {
            this.setIcon(new ImageIcon(image));
        }
    }
}
