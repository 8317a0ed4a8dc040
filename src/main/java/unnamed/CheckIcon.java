package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The check box drawn in front of a node of a check box tree. There are three shared instances:
 * selected (checked), unselected and partially checked (some children checked).
 */
public class CheckIcon implements Icon {

    private static final int SIZE = 13;

    private static final int STATE_UNSELECTED = 0;
    private static final int STATE_SELECTED = 1;
    private static final int STATE_PARTIAL = 2;

    public static final CheckIcon UNSELECTED = new CheckIcon(STATE_UNSELECTED);
    public static final CheckIcon SELECTED = new CheckIcon(STATE_SELECTED);
    public static final CheckIcon PARTIALLY_CHECKED = new CheckIcon(STATE_PARTIAL);
    /** the same state as SELECTED */
    public static final CheckIcon CHECKED = SELECTED;

    private final int state;

    private CheckIcon(int state) {
        this.state = state;
    }

    // a partially checked node counts as checked (some of what is under it is chosen)
    public boolean isChecked() {
        return this.state != STATE_UNSELECTED;
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        boolean enabled = c == null || c.isEnabled();
        g.setColor(enabled ? Color.white : new Color(0xEEEEEE));
        g.fillRect(x, y, SIZE - 1, SIZE - 1);
        g.setColor(enabled ? Color.darkGray : Color.gray);
        g.drawRect(x, y, SIZE - 1, SIZE - 1);
        if (this.state == STATE_SELECTED) {
            g.setColor(enabled ? Color.black : Color.gray);
            for (int i = 0; i < 2; i++) {
                g.drawLine(x + 3, y + 5 + i, x + 5, y + 7 + i);
                g.drawLine(x + 5, y + 7 + i, x + 9, y + 3 + i);
            }
        } else if (this.state == STATE_PARTIAL) {
            g.setColor(enabled ? Color.gray : Color.lightGray);
            g.fillRect(x + 3, y + 3, SIZE - 6, SIZE - 6);
        }
    }
}
