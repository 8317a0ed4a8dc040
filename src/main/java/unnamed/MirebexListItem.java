package unnamed;

import javax.swing.JLabel;

/**
 * One named row of a list.
 */
public class MirebexListItem extends JLabel {

    public MirebexListItem(String name) {
        super(name);
        // The component name is the same as the text shown.
        this.setName(name);
    }
}
