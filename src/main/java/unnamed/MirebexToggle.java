package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JToggleButton;

/**
 * A two-state control of the installer, drawn as a check box (MirebexSwingToggle) or a radio
 * button (MirebexSwingRadioButton). It repaints when it gains or loses the focus, so the focus
 * mark follows it.
 */
public class MirebexToggle extends JToggleButton implements FocusListener {

    public MirebexToggle() {
        super();
        // With no border, the toggle looks like a check box or radio button instead of a button.
        this.setBorderPainted(false);
        // LEADING is the left side in left-to-right text and the right side in right-to-left text.
        this.setHorizontalAlignment(LEADING);
        this.addFocusListener(this);
    }

    public void focusGained(FocusEvent e) {
        this.repaint();
    }

    public void focusLost(FocusEvent e) {
        this.repaint();
    }
}
