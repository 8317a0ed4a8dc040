package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * The toggle drawn as a radio button. A right-to-left button puts its text on the left of the
 * button. A text width, when set, fixes the width the text takes (so buttons of different labels
 * line up).
 */
public class MirebexSwingRadioButton extends MirebexToggle {

    /**
     * -1 means no fixed text width, and the preferred size is then the toggle's own.
     */
    private int textWidth = -1;

    public MirebexSwingRadioButton() {
        this(false);
    }

    public MirebexSwingRadioButton(boolean rightToLeft) {
        super();
        if (rightToLeft) {
            this.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        // the look and feel's radio icon takes only JRadioButtons: a circle, with a dot when selected
        this.setIcon(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                // A disabled button is drawn gray, whatever its foreground color.
                g.setColor(c.isEnabled() ? c.getForeground() : Color.gray);
                // An oval drawn at size 11 spans 12 pixels, which matches the 12 by 12 icon. The
                // 6-pixel dot at offset 3 sits at its center.
                g.drawOval(x, y, 11, 11);
                // The icon may be painted only on an AbstractButton; any other component fails
                // with ClassCastException.
                if (((AbstractButton) c).isSelected()) {
                    g.fillOval(x + 3, y + 3, 6, 6);
                }
            }

            public int getIconWidth() {
                return 12;
            }

            public int getIconHeight() {
                return 12;
            }
        });
    }

    public String getUIClassID() {
        // The look and feel gives this toggle the radio button UI rather than the toggle button
        // one.
        return "RadioButtonUI";
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
        // The component is revalidated so the new width is used at the next layout.
        this.revalidate();
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (this.textWidth < 0 || this.getText() == null || this.getFont() == null) {
            return size;
        }
        int currentTextWidth = this.getFontMetrics(this.getFont()).stringWidth(this.getText());
        // The real text width is swapped for the fixed one. A button 100 wide with text 60 wide
        // and textWidth 80 prefers a width of 120.
        return new Dimension(size.width - currentTextWidth + this.textWidth, size.height);
    }
}
