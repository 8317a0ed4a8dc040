/*
 * Constant fonts: 11-point Dialog for secondary text, 12-point monospaced for text areas, and
 * plain or bold 12-point Dialog for trees.
 */
package unnamed;

import java.awt.Font;

public class GuiFonts
{
    public static final Font SECONDARY_FONT = new Font("Dialog", Font.PLAIN, 11);
    public static final Font textAreaFont = new Font("Monospaced", Font.PLAIN, 12);
    public static final Font treeFont = new Font("Dialog", Font.PLAIN, 12);
    public static final Font selectedTreeFont = new Font("Dialog", Font.BOLD, 12);
}
