package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

/**
 * A check box with a third state (some of what it stands for is selected): checked, and drawn
 * with a filled square in place of the check mark.
 */
public class TriStateCheckBox extends JCheckBox {

    private CheckboxState state = CheckboxState.UNSELECTED;

    public void setState(CheckboxState state) {
        this.state = state;
        // Selection follows the state's check flag, so the third state also counts as checked.
        setSelected(state.isChecked());
        // Other states clear the icon, so the look and feel's own box is drawn again. A new icon
        // is made on each call.
        setIcon(state == CheckboxState.THIRD_STATE ? new ThirdStateIcon() : null);
    }

    public CheckboxState getState() {
        return this.state;
    }

    private static class ThirdStateIcon implements Icon {

        /**
         * The look and feel's box gives the size, or 13 by 13 when it has none.
         */
        private final Icon box = UIManager.getIcon("CheckBox.icon");

        public int getIconWidth() {
            return this.box != null ? this.box.getIconWidth() : 13;
        }

        public int getIconHeight() {
            return this.box != null ? this.box.getIconHeight() : 13;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            int w = getIconWidth();
            int h = getIconHeight();
            g.setColor(c.getBackground() != null ? c.getBackground() : java.awt.Color.white);
            // Background first, then the outline, then a filled square inset 3 pixels. For
            // example, a 13 by 13 box gets a 7 by 7 square at (3, 3).
            g.fillRect(x, y, w - 1, h - 1);
            g.setColor(c.getForeground());
            g.drawRect(x, y, w - 1, h - 1);
            g.fillRect(x + 3, y + 3, w - 6, h - 6);
        }
    }
}
