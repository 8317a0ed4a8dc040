package unnamed;

import javax.swing.JComboBox;

/**
 * A pop-up menu of texts, one of which is selected.
 */
public class MirebexComboBox extends JComboBox implements ChoiceControl {

    private int lastIndex = -1;

    // the index of the last item that can be selected (separators may follow); -1 for all
    public void setLastIndex(int value) {
        this.lastIndex = value;
    }

    public void setSelectedIndex(int index) {
        // With a negative lastIndex any index is taken; otherwise indexes past it are ignored
        // without notice, and the selection stays.
        if (this.lastIndex < 0 || index <= this.lastIndex) {
            super.setSelectedIndex(index);
        }
    }

    public void addItem(String item) {
        super.addItem(item);
    }

    public String getItem(int index) {
        Object item = this.getItemAt(index);
        return item == null ? null : item.toString();
    }

    public void selectItem(String item) {
        for (int i = 0; i < this.getItemCount(); i++) {
            // Items are compared by their text. The first match is selected, and nothing changes
            // if no item matches.
            if (this.getItemAt(i).toString().equals(item)) {
                this.setSelectedIndex(i);
                return;
            }
        }
    }

    public String getSelectedText() {
        Object item = this.getSelectedItem();
        return item == null ? "" : item.toString();
    }

    public void removeItem(String item) {
        super.removeItem(item);
    }
}
