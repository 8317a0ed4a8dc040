package unnamed;

import java.awt.Component;

import javax.swing.JTextField;

import com.zerog.ia.installer.util.BidiUtilFactory;

/**
 * Java 5 text fields do not take the right-to-left orientation of their locale by themselves:
 * this sets it, and aligns the text to match.
 */
public class MirebexBidiSupport {

    public static void adjustForLegacyVM(Component component) {
        // A null component is ignored.
        if (component == null) {
            return;
        }
        // The preferred orientation also sets a text field's alignment: left for left-to-right,
        // right otherwise.
        boolean leftToRight = BidiUtilFactory.getInstance().getPreferredOrientation().isLeftToRight();
        component.applyComponentOrientation(BidiUtilFactory.getInstance().getPreferredOrientation());
        if (component instanceof JTextField) {
            ((JTextField) component).setHorizontalAlignment(leftToRight ? JTextField.LEFT : JTextField.RIGHT);
        }
    }
}
