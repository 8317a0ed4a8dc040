package unnamed;

/**
 * A button of the wizard's button bar. It keeps its label: refreshText puts the label back when
 * the look and feel has changed the shown text (the Aqua default button on Mac OS).
 */
public class MnemonicButton extends MirebexButton implements ButtonControl, NavigatorButton {

    private final String label;

    public MnemonicButton(String label, String[] groupLabels) {
        super(label, groupLabels);
        this.label = label;
    }

    public void refreshText() {
        // The text is set only when it differs, so an unchanged button fires no text change.
        if (!this.label.equals(getText())) {
            setText(this.label);
        }
    }
}
