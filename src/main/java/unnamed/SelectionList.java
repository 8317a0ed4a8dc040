/*
 * A JList that owns a DefaultListModel and allows one selected item. Its item methods (set, add,
 * clear, get) work on that model, and several methods are second names for the JList ones.
 */
package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/** A single-selection list of the designer's dialogs, holding its items in its own model. */
public class SelectionList extends JList {
    private DefaultListModel model;

    public SelectionList() {
        this(new Object[0]);
    }

    public SelectionList(Object[] items) {
        super(new DefaultListModel());
        // The model is kept in its concrete type, so items can be added and cleared without a cast
        // each time.
        this.model = (DefaultListModel) getModel();
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setListItems(items);
    }

    public void setListItems(Object[] items) {
        this.model.clear();
        // A null array leaves the list empty instead of failing.
        for (int i = 0; items != null && i < items.length; i++) {
            this.model.addElement(items[i]);
        }
    }

    public Object[] getListItems() {
        return this.model.toArray();
    }

    public Object[] getItems() {
        return getListItems();
    }

    public void addListItem(Object item) {
        this.model.addElement(item);
    }

    public void addItem(Object item) {
        addListItem(item);
    }

    public void clearListItems() {
        this.model.clear();
    }

    public void addSelectionListener(ListSelectionListener listener) {
        addListSelectionListener(listener);
    }

    public int getSelectionIndex() {
        return getSelectedIndex();
    }

    public Object getSelectionValue() {
        return getSelectedValue();
    }

    // selects and shows the item at index; -1 clears the selection
    public void selectIndex(int index) {
        // Any index outside the items clears the selection instead of throwing; with 3 items, both
        // -1 and 3 clear it.
        if (index < 0 || index >= this.model.size()) {
            clearSelection();
        } else {
            setSelectedIndex(index);
            ensureIndexIsVisible(index);
        }
    }

    public void deselectAll() {
        clearSelection();
    }
}
