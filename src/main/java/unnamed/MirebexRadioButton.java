package unnamed;

import javax.swing.JRadioButton;

/**
 * A radio button of the installer's panels and the designer's dialogs.
 */
public class MirebexRadioButton extends JRadioButton implements ItemControl {

    public MirebexRadioButton(String text) {
        super(text);
        // Not opaque, so the panel background shows around the button.
        this.setOpaque(false);
    }
}
