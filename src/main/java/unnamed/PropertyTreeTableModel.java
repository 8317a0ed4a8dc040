/*
 * Flattens the node tree into table rows. collectRows walks the root's children depth first,
 * writes each shown node's position into its rowIndex, and does not go into collapsed nodes.
 * toggle and every fireTableDataChanged rebuild the list before the listeners are told.
 */
package unnamed;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a property sheet table: the nodes under the root (not the root itself), depth first,
 * those under a collapsed node left out. Column 0 is the label, column 1 the node's editor.
 */
public class PropertyTreeTableModel extends AbstractTableModel {
    private final PropertyNode root;
    private final Vector rows = new Vector();

    public PropertyTreeTableModel(PropertyNode root) {
        this.root = root;
        collectRows();
    }

    public PropertyNode getRoot() {
        return root;
    }

    public PropertyNode getNodeAt(int row) {
        return (PropertyNode) rows.elementAt(row);
    }

    private void collectRows() {
        // Old rows are reset to -1 first, so a node that a collapse now hides keeps no stale row
        // number.
        for (int i = 0; i < rows.size(); i++) {
            ((PropertyNode) rows.elementAt(i)).rowIndex = -1;
        }
        rows.removeAllElements();
        add(root.getChildren());
    }

    private void add(Vector nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            PropertyNode node = (PropertyNode) nodes.elementAt(i);
            // rowIndex is the node's position in rows; this stays true because each node is
            // numbered just before it is appended.
            node.rowIndex = rows.size();
            rows.addElement(node);
            // A collapsed node keeps its own row, but the nodes under it are skipped.
            if (node.isExpanded()) {
                add(node.getChildren());
            }
        }
    }

    public void toggle(int row) {
        PropertyNode node = getNodeAt(row);
        node.setExpanded(!node.isExpanded());
        fireTableDataChanged();
    }

    /**
     * Rebuilding rows before the super call means listeners such as PropertyTable's height fitting
     * already see the new row count.
     */
    public void fireTableDataChanged() {
        collectRows();
        super.fireTableDataChanged();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int column) {
        // Both columns return the node itself, and the renderers choose whether to show the label
        // or the editor.
        return getNodeAt(row);
    }

    public boolean isCellEditable(int row, int column) {
        return column == 1 && getNodeAt(row).getComponent() != null;
    }
}
