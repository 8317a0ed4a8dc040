package unnamed;

import java.awt.Image;

/**
 * A component that shows one image, which can be replaced.
 */
public interface ImageDisplay
{
    /**
     * Shows image in place of the one shown before.
     */
    public void setImage(Image image);
}
