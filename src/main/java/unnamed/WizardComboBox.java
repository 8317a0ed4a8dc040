package unnamed;

import javax.swing.JComboBox;

/**
 * The combo box of the wizard pages.
 */
public class WizardComboBox extends JComboBox {

    public void selectItem(Object item) {
        // Only forwards to setSelectedItem and adds no checks of its own.
        setSelectedItem(item);
    }
}
