package unnamed;

import javax.swing.JButton;

/**
 * A plain Swing button with no text yet (the caller sets text or icon).
 */
public class MirebexBasicControl extends JButton {

    /**
     * Creates the button with neither text nor icon.
     */
    public MirebexBasicControl() {
        super();
    }
}
