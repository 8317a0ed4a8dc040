package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * The Swing label of installer panels and designer forms.
 */
public class MirebexLabel extends JLabel {

    /**
     * With no text the label starts out empty rather than null.
     */
    public MirebexLabel() {
        this("");
    }

    public MirebexLabel(String text) {
        super(text);
    }

    public MirebexLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public MirebexLabel(Icon icon) {
        super(icon);
    }

    /**
     * Names the control this label describes (for mnemonics and accessibility); targets that are
     * not components are ignored.
     */
    public void setLabelTarget(Object target) {
        // Only a component can be a labelFor target. Any other object, null included, leaves the
        // current target unchanged.
        if (target instanceof Component) {
            this.setLabelFor((Component) target);
        }
    }
}
