/*
 * A panel that paints its image at the top-left corner and reports the image's size as both its
 * preferred and minimum size, waiting for the image to load before it lays out again.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel that shows one image at its natural size (nothing when there is no image).
 */
public class ImagePanel extends JPanel {

    private Image image;

    public ImagePanel() {
        super();
    }

    public void setImage(Image image) {
        this.image = image;
        if (image != null) {
            // Waiting first lets revalidate see the loaded size rather than an unknown one.
            MirebexGraphicsUtil.waitForImage(image, this);
        }
        this.revalidate();
        this.repaint();
    }

    public void setImagePath(String path) {
        this.setImage(MirebexGraphicsUtil.loadImageFor(path, this));
    }

    public Dimension getPreferredSize() {
        if (this.image == null) {
            return super.getPreferredSize();
        }
        // Image.getWidth returns -1 while the size is still unknown; Math.max turns that into 0.
        return new Dimension(Math.max(0, this.image.getWidth(this)), Math.max(0, this.image.getHeight(this)));
    }

    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (this.image != null) {
            g.drawImage(this.image, 0, 0, this);
        }
    }
}
