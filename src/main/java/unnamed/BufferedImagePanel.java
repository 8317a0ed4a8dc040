/*
 * Paints the image given to setImage into an off-screen image the size of the panel, first filled
 * with the background colour, and then copies that to the screen in one draw. The preferred size
 * is the image's size once that size is known.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Shows one image, drawn through an off-screen buffer so that changing it does not flicker.
 */
public class BufferedImagePanel extends JPanel {

    protected Image sourceImage;
    private Image buffer;

    public void setImage(Image image) {
        // Setting the same image again is ignored, so the image on screen is not flushed.
        if (image == this.sourceImage) {
            return;
        }
        if (this.sourceImage != null) {
            this.sourceImage.flush();
        }
        this.sourceImage = image;
        // The panel is invalidated before the repaint so that the layout asks again for the
        // preferred size, which depends on the image.
        invalidate();
        repaint();
    }

    // the size the panel was given by its layout
    public Dimension getNaturalSize() {
        return super.getSize();
    }

    public Dimension getPreferredSize() {
        if (this.sourceImage != null) {
            int width = this.sourceImage.getWidth(this);
            int height = this.sourceImage.getHeight(this);
            if (width > 0 && height > 0) {
                return new Dimension(width, height);
            }
        }
        return super.getPreferredSize();
    }

    public void paint(Graphics g) {
        if (this.sourceImage == null) {
            super.paint(g);
            return;
        }
        Dimension size = getNaturalSize();
        if (size.width <= 0 || size.height <= 0) {
            return;
        }
        // The buffer is made again only when the panel's size has changed since the last paint.
        if (this.buffer == null || this.buffer.getWidth(null) != size.width || this.buffer.getHeight(null) != size.height) {
            this.buffer = createImage(size.width, size.height);
        }
        // createImage gives null when the panel cannot make an off-screen image, as when it is not
        // displayable; the image is then drawn straight onto the screen.
        if (this.buffer == null) {
            g.drawImage(this.sourceImage, 0, 0, this);
            return;
        }
        Graphics bg = this.buffer.getGraphics();
        bg.setColor(getBackground());
        bg.fillRect(0, 0, size.width, size.height);
        bg.drawImage(this.sourceImage, 0, 0, this);
        bg.dispose();
        g.drawImage(this.buffer, 0, 0, this);
    }
}
