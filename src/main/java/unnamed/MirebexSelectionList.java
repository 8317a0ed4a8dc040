/*
 * Shows texts in a Swing list backed by its own model and lets several be selected at once;
 * findItemIndex gives -1 for a missing text, and the selection methods ignore a negative start, so
 * a failed lookup can be passed straight in.
 */
package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * A list of texts of which several can be selected.
 */
public class MirebexSelectionList extends JList implements BaseControl {

    private final DefaultListModel items = new DefaultListModel();

    public MirebexSelectionList() {
        this.setModel(this.items);
    }

    public void addItem(String item) {
        this.items.addElement(item);
    }

    public int findItemIndex(String item) {
        return this.items.indexOf(item);
    }

    public boolean isItemSelected(int index) {
        return index >= 0 && this.isSelectedIndex(index);
    }

    public void selectItems(int from, int to) {
        if (from >= 0) {
            this.addSelectionInterval(from, to);
        }
    }

    public void deselectItems(int from, int to) {
        if (from >= 0) {
            this.removeSelectionInterval(from, to);
        }
    }

    /**
     * Returns the selected values as an array, in increasing index order.
     */
    public Object[] getSelectedObjects() {
        return this.getSelectedValuesList().toArray();
    }
}
