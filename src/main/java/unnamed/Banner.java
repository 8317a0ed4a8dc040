package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The strip at the bottom of the install frame: a line of text and the navigator's buttons.
 */
public interface Banner {

    public JLabel getTextLabel();

    /**
     * BannerPanel answers with the navigator's Next button.
     */
    public JButton getDefaultButton();
}
