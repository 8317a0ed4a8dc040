package unnamed;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A push button of a dialog's button row. Made with the labels of all the buttons of its row, and set
 * to a uniform width, it is as wide as the widest of them.
 */
public class StandardButton extends JButton {
    private String[] rowLabels;
    private boolean uniformWidth;

    public StandardButton(String text, Icon icon) {
        super(text, icon);
    }

    public StandardButton(String text, String[] rowLabels) {
        super(text);
        this.rowLabels = rowLabels;
    }

    public void setUniformWidth(boolean uniformWidth) {
        this.uniformWidth = uniformWidth;
        revalidate();
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // With uniform width, the button grows to fit the widest label of its row; it never
        // shrinks below its own preferred size.
        if (uniformWidth && rowLabels != null) {
            int own = getFontMetrics(getFont()).stringWidth(getText());
            for (int i = 0; i < rowLabels.length; i++) {
                if (rowLabels[i] != null) {
                    // Preferred width less its own text width is the insets and icon part; adding
                    // another label's width gives the width with that label. E.g. 80 wide, own
                    // text 50, label 70: 100.
                    size.width = Math.max(size.width, size.width - own + getFontMetrics(getFont()).stringWidth(rowLabels[i]));
                }
            }
        }
        return size;
    }
}
