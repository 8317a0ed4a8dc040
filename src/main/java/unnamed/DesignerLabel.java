package unnamed;

import javax.swing.JLabel;

/** A Label of the designer's dialogs and property sheets. */
public class DesignerLabel extends JLabel {

    /**
     * Shows the text as given; nothing is added to JLabel.
     */
    public DesignerLabel(String text) {
        super(text);
    }
}
