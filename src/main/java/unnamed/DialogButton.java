package unnamed;

import java.awt.event.ActionListener;

/**
 * A push button control of a dialog, whichever toolkit draws it (LabelButton for AWT, MirebexButton for Swing).
 */
public interface DialogButton extends BaseControl {

    /**
     * Listeners are told each time the button is pressed.
     */
    void addActionListener(ActionListener listener);

    String getLabel();

    void setMnemonic(char mnemonic);
}
