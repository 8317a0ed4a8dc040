package unnamed;

/**
 * The Swing check box as a CheckBoxControl (label, mnemonic and state come from the Swing button).
 */
public class MirebexSwingCheckBox extends MirebexCheckBox implements CheckBoxControl {

    public MirebexSwingCheckBox(String text) {
        // Nothing is added here; label, mnemonic and state all come from the Swing button.
        super(text);
    }
}
