package unnamed;

import javax.swing.JComboBox;

/** A combo box of the designer's property sheets, whose items are chosen by value or by text. */
public class DesignerComboBox extends JComboBox {

    public DesignerComboBox() {
        super();
    }

    public void selectItem(Object item) {
        setSelectedItem(item);
    }

    // Selects the first item whose text is the given string.
    public void selectString(String text) {
        for (int i = 0; i < getItemCount(); i++) {
            // Items are compared by their string form, so a null item matches "null". When nothing
            // matches, the selection stays unchanged.
            if (String.valueOf(getItemAt(i)).equals(text)) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    // The theme combo of the look settings selects its themes by name.
    public void selectTheme(String name) {
        selectString(name);
    }

    public String getSelectedString() {
        Object item = getSelectedItem();
        // Returns null when nothing is selected.
        return item != null ? item.toString() : null;
    }
}
