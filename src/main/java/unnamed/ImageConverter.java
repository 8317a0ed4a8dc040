package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Turns an image drawn off screen for a component into a plain image of its own, which stays
 * as it is whatever becomes of the component's off-screen buffers.
 */
public class ImageConverter {

    /**
     * Draws the image with the component as observer, so a size that is not known yet comes back
     * as -1.
     */
    public static Image convert(Image image, Component component) {
        int width = image.getWidth(component);
        int height = image.getHeight(component);
        // A zero or unknown size cannot make a BufferedImage, so the image itself is returned,
        // uncopied.
        if (width <= 0 || height <= 0) {
            return image;
        }
        // ARGB keeps transparent pixels transparent in the copy.
        BufferedImage copy = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = copy.getGraphics();
        g.drawImage(image, 0, 0, component);
        g.dispose();
        return copy;
    }
}
