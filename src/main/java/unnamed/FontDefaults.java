package unnamed;

import java.awt.Font;

/**
 * The fonts of the plain AWT dialogs: a bold one for the label (the headline) and a plain one
 * for the narrative text under it.
 */
public class FontDefaults
{
    public static final Font labelFont = new Font("Dialog", Font.BOLD, 12);
    /**
     * Same family and size as labelFont; only the weight tells them apart.
     */
    public static final Font narrativeFont = new Font("Dialog", Font.PLAIN, 12);
}
