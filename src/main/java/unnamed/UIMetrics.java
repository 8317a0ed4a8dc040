package unnamed;

/**
 * Sizes of the install frame's parts.
 */
public interface UIMetrics {

    // the image beside the install panels
    public static final int PANEL_IMAGE_WIDTH = 180;
    /**
     * Height of the same image; pairs with PANEL_IMAGE_WIDTH.
     */
    public static final int PANEL_IMAGE_HEIGHT = 300;
}
