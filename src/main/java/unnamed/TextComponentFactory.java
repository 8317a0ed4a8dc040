package unnamed;

import javax.swing.SwingConstants;

/**
 * Makes the multi-line read-only texts of the input panels.
 */
public class TextComponentFactory {

    public static MultiLineLabel createText(String text) {
        return new MultiLineLabel(text);
    }

    // alignment: SwingConstants.LEFT, CENTER or RIGHT
    public static MultiLineLabel createAlignedText(String text, int alignment) {
        // MultiLineLabel justification is 0 left, 1 centre, 2 right. LEFT, LEADING and any unknown
        // value give left.
        int justification = 0;
        if (alignment == SwingConstants.CENTER) {
            justification = 1;
        } else if (alignment == SwingConstants.RIGHT || alignment == SwingConstants.TRAILING) {
            justification = 2;
        }
        return new MultiLineLabel(text, justification);
    }
}
