package unnamed;

import java.awt.ComponentOrientation;
import java.awt.Dimension;

/**
 * The toggle drawn as a radio button. A right-to-left button puts its text on the left of the
 * button. A text width, when set, fixes the width the text takes (so buttons of different labels
 * line up).
 */
public class MirebexSwingRadioButton extends MirebexToggle {

    private int textWidth = -1;

    public MirebexSwingRadioButton() {
        this(false);
    }

    public MirebexSwingRadioButton(boolean rightToLeft) {
        super();
        if (rightToLeft) {
            this.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
    }

    public String getUIClassID() {
        return "RadioButtonUI";
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
        this.revalidate();
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (this.textWidth < 0 || this.getText() == null || this.getFont() == null) {
            return size;
        }
        int currentTextWidth = this.getFontMetrics(this.getFont()).stringWidth(this.getText());
        return new Dimension(size.width - currentTextWidth + this.textWidth, size.height);
    }
}
