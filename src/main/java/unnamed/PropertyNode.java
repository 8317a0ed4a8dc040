package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * A row of a property sheet: its key (the name of its help page), its label, the editor it shows in
 * the value column, the listeners its editor tells of changes, and the rows under it (shown when it
 * is expanded). rowIndex is the table row it is shown on (-1 while hidden).
 */
public abstract class PropertyNode {
    private final String key;
    private final String label;
    private final Vector children = new Vector();
    private PropertyNode parent;
    /**
     * New nodes start expanded, so their children show until the node is collapsed.
     */
    private boolean expanded = true;
    public int rowIndex = -1;
    /**
     * Holds the constructor's listener when it is not null; callers may add more.
     */
    public List listeners = new ArrayList();

    public PropertyNode(String key, String label, EventListener listener) {
        this.key = key;
        this.label = label;
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public void addChild(PropertyNode child) {
        // The child is not removed from an earlier parent, so a node added twice shows twice.
        child.parent = this;
        children.addElement(child);
    }

    /**
     * Answers the live Vector. Adding to it directly leaves the child's parent unset.
     */
    public Vector getChildren() {
        return children;
    }

    public PropertyNode getParent() {
        return parent;
    }

    public int getDepth() {
        // The root has depth 0, and a row under a top-level group has depth 2.
        return parent == null ? 0 : parent.getDepth() + 1;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public abstract Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);

    public abstract Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column);

    /**
     * May answer null; the table then gives the row the minimum height.
     */
    public abstract JComponent getComponent();

    public abstract void setValue(Object value);

    public abstract Object getValue();

    public String toString() {
        return label;
    }
}
