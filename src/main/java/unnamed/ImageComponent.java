/*
 * Shows one Image at its natural size: getSize and the preferred, minimum and maximum sizes report
 * the image's pixel size (0x0 with no image), and setSize(Dimension) discards its argument so the
 * bounds follow the image. setImage flushes the old image, resizes and repaints. paint composes
 * the background and the image offscreen, then copies the result to the screen.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImageComponent extends Component implements ImageDisplay {
    public Image image = null;

    public void paint(Graphics g) {
        if (this.image == null) {
            super.paint(g);
            return;
        }
        int width = getSize().width;
        int height = getSize().height;
        Graphics gOffscreen = null;
        Image offscreenImage = createImage(width, height);
        gOffscreen = offscreenImage.getGraphics();
        gOffscreen.setColor(getBackground());
        gOffscreen.fillRect(0, 0, width, height);
        gOffscreen.drawImage(this.image, 0, 0, this);
        g.drawImage(offscreenImage, 0, 0, null);
        gOffscreen.dispose();
    }

    public void setImage(Image newImage) {
        // Null always passes this test, so setImage(null) flushes and clears the current image; an
        // image equal to the current one is ignored.
        if (newImage == null || !newImage.equals(this.image)) {
            if (this.image != null) {
                this.image.flush();
            }
            this.image = newImage;
            setSize(new Dimension(0, 0));
            repaint();
        }
    }

    /**
     * Reads the bounds stored by Component, bypassing the image-based getSize override below.
     */
    public Dimension getNaturalSize() {
        return super.getSize();
    }

    public Dimension getSize() {
        if (this.image == null) {
            return new Dimension(0, 0);
        }
        return new Dimension(this.image.getWidth(this), this.image.getHeight(this));
    }

    public Dimension getPreferredSize() {
        return getSize();
    }

    public Dimension getMaximumSize() {
        return getSize();
    }

    public Dimension getMinimumSize() {
        return getSize();
    }

    public void setSize(Dimension size) {
        super.setSize(getSize());
    }
}
