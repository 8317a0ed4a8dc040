/*
 * Holds one ARGB colour as both the packed int and four 8-bit channels. It can be built from a
 * packed int, from an alpha plus packed RGB, or from four channels. hashCode derives from the
 * packed value, and distance compares only red, green and blue.
 */
package unnamed;

public class ArgbColor {
    private final int alpha;
    private final int red;
    private final int green;
    private final int blue;
    private final int argb;

    /**
     * Unpacks each channel by shifting and masking with 255. For 0x80FF4020 this gives alpha 128,
     * red 255, green 64 and blue 32, and the packed value is kept as given.
     */
    public ArgbColor(int aRgb) {
        this.alpha = (aRgb >> 24) & 255;
        this.red = (aRgb >> 16) & 255;
        this.green = (aRgb >> 8) & 255;
        this.blue = aRgb & 255;
        this.argb = aRgb;
    }

    public ArgbColor(int alpha, int rgb) {
        this.alpha = alpha;
        this.red = (rgb >> 16) & 255;
        this.green = (rgb >> 8) & 255;
        this.blue = rgb & 255;
        this.argb = (rgb & 16777215) | ((alpha << 24) & (-16777216));
    }

    public ArgbColor(int anAlpha, int aRed, int aGreen, int aBlue) {
        this.argb = ((anAlpha & 255) << 24) + ((aRed & 255) << 16) + ((aGreen & 255) << 8) + (aBlue & 255);
        this.alpha = anAlpha;
        this.red = aRed;
        this.green = aGreen;
        this.blue = aBlue;
    }

    public int getAlpha() {
        return this.alpha;
    }

    public int getRed() {
        return this.red;
    }

    public int getGreen() {
        return this.green;
    }

    public int getBlue() {
        return this.blue;
    }

    public int getArgb() {
        return this.argb;
    }

    @Override
    public int hashCode() {
        // Clearing the sign bit keeps the hash non-negative even when alpha is 128 or more, which
        // makes the packed int negative.
        return this.argb & Integer.MAX_VALUE;
    }

    /**
     * This is the Euclidean distance in RGB with alpha ignored, so black to white gives sqrt(3 ×
     * 255²), about 441.7.
     */
    public double distance(ArgbColor color) {
        double rv = color.getRed() - getRed();
        double gv = color.getGreen() - getGreen();
        double bv = color.getBlue() - getBlue();
        return Math.sqrt((rv * rv) + (gv * gv) + (bv * bv));
    }

    @Override
    public String toString() {
        return "color: " + getAlpha() + "a " + getRed() + "r " + getGreen() + "g " + getBlue() + "b ";
    }
}
