/*
 * Wraps a single-selection JList over a DefaultListModel in a scroll pane and turns list events
 * into two kinds of listener calls. Each settled selection change fires an ActionEvent with the
 * command "select". A double click on an enabled list that has a selection fires a
 * DoubleClickEvent. Before each dispatch the listener Vectors are copied to arrays, so a listener
 * may add or remove listeners while it is being called. The selection setters check bounds and
 * clear the selection for any index out of range.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A scrolling list of items of the designer: one item is selected at a time; choosing an item tells
 * the item action listeners, double-clicking one tells the double-click listeners (the source of both
 * events is this list).
 */
public class ItemList extends JScrollPane {
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private final Vector actionListeners = new Vector();
    private final Vector doubleClickListeners = new Vector();

    public ItemList() {
        setViewportView(list);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events of a drag, so listeners hear each change once; a
                // cleared selection also fires, and then getSelectedItem returns null.
                if (!e.getValueIsAdjusting()) {
                    ActionEvent event = new ActionEvent(ItemList.this, ActionEvent.ACTION_PERFORMED, "select");
                    for (Object l : actionListeners.toArray()) {
                        ((ActionListener) l).actionPerformed(event);
                    }
                }
            }
        });
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A click count of exactly 2, so a third quick click fires nothing more.
                if (e.getClickCount() == 2 && list.isEnabled() && list.getSelectedIndex() >= 0) {
                    DoubleClickEvent event = new DoubleClickEvent(ItemList.this);
                    for (Object l : doubleClickListeners.toArray()) {
                        ((DoubleClickListener) l).mouseDoubleClicked(event);
                    }
                }
            }
        });
    }

    public void addItem(Object item) {
        model.addElement(item);
    }

    public void setItems(Collection items) {
        model.clear();
        // A null collection just empties the list.
        if (items != null) {
            for (Iterator i = items.iterator(); i.hasNext();) {
                model.addElement(i.next());
            }
        }
    }

    public int getItemCount() {
        return model.size();
    }

    public Object getSelectedItem() {
        return list.getSelectedValue();
    }

    /**
     * With single selection this holds at most one object, and it is empty when nothing is
     * selected.
     */
    public Object[] getSelectedObjects() {
        return list.getSelectedValuesList().toArray();
    }

    public int getSelectedItemIndex() {
        return list.getSelectedIndex();
    }

    /**
     * -1 or any index past the end clears the selection rather than throwing.
     */
    public void setSelectedItemIndex(int index) {
        if (index >= 0 && index < model.size()) {
            list.setSelectedIndex(index);
        } else {
            list.clearSelection();
        }
    }

    public void selectIndex(int index) {
        setSelectedItemIndex(index);
    }

    public void scrollToItem(int index) {
        if (index >= 0 && index < model.size()) {
            list.ensureIndexIsVisible(index);
        }
    }

    /**
     * The inner list must follow too, because the double-click check reads list.isEnabled().
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        list.setEnabled(enabled);
    }

    public void setToolTipText(String text) {
        super.setToolTipText(text);
        list.setToolTipText(text);
    }

    /**
     * Duplicates are not filtered here, so a listener added twice hears each selection twice.
     */
    public void addItemActionListener(ActionListener listener) {
        actionListeners.addElement(listener);
    }

    public void addDoubleClickListener(DoubleClickListener listener) {
        // Unlike the action listeners, a double-click listener is kept at most once.
        if (!doubleClickListeners.contains(listener)) {
            doubleClickListeners.addElement(listener);
        }
    }

    public void removeDoubleClickListener(DoubleClickListener listener) {
        doubleClickListeners.removeElement(listener);
    }
}
