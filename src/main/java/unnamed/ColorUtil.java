package unnamed;

import java.awt.Color;

/**
 * Colours for text: those of the installer's theme, and a colour that stands out on another.
 */
public class ColorUtil {

    public static Color getTextColor() {
        return InstallerColors.getTextColor();
    }

    public static Color getTextFieldBackground() {
        return InstallerColors.getTextFieldBackground();
    }

    // black on light colours, white on dark ones
    public static Color getContrastingColor(Color color) {
        // Weighted sum on a 0 to 255 scale. Gray 128,128,128 gives 128, which is not above 128, so
        // it gets white.
        double luminance = 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue();
        return luminance > 128 ? Color.black : Color.white;
    }
}
