/*
 * A plain Swing check box, created with its label text.
 */
package unnamed;

import javax.swing.JCheckBox;

public class MirebexCheckBox extends JCheckBox {

    public MirebexCheckBox(String text) {
        super(text);
    }
}
