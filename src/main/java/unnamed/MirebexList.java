/*
 * A JList backed by its own DefaultListModel, so items are added through addItem and only one can
 * be selected at a time.
 */
package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * A single-selection Swing list whose items are added one by one.
 */
public class MirebexList extends JList {

    private DefaultListModel items;

    public MirebexList() {
        super();
        this.items = new DefaultListModel();
        this.setModel(this.items);
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void addItem(Object item) {
        this.items.addElement(item);
    }

    public int getItemCount() {
        return this.items.getSize();
    }

    public Object[] getItemArray() {
        return this.items.toArray();
    }

    /**
     * Scrolls the list so the selected row is shown, not only selected.
     */
    public void selectIndex(int index) {
        this.setSelectedIndex(index);
        this.ensureIndexIsVisible(index);
    }

    public void selectItem(Object item) {
        int index = this.items.indexOf(item);
        // An item not in the list leaves the selection unchanged.
        if (index != -1) {
            this.selectIndex(index);
        }
    }
}
