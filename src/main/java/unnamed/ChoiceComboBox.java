/*
 * Looks up items by their toString text, so any item type works as long as its text is its name.
 */
package unnamed;

import javax.swing.JComboBox;

/**
 * A combo box of named choices, selected and read back by name.
 */
public class ChoiceComboBox extends JComboBox {

    public ChoiceComboBox() {
        super();
    }

    public String getSelectedName() {
        Object selected = this.getSelectedItem();
        return selected == null ? null : selected.toString();
    }

    public void selectItemByName(String name) {
        if (name == null) {
            return;
        }
        // The first item whose text matches is selected; a null name or no match leaves the
        // selection as it was.
        for (int i = 0; i < this.getItemCount(); i++) {
            Object item = this.getItemAt(i);
            if (item != null && name.equals(item.toString())) {
                this.setSelectedIndex(i);
                return;
            }
        }
    }
}
