package unnamed;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

/**
 * A tree beside a table, row for row: the tree is the row header of the scrolled table, so each
 * table row belongs to the tree node shown on it (the rows follow the tree through a model such
 * as TreeListenerTableModel).
 */
public class TreeTable extends JScrollPane {

    private final Table table;

    public TreeTable(JTree tree, TableModel model) {
        this.table = new Table(tree, model);
        // Tree rows take the table's row height so each node lines up with its table row.
        tree.setRowHeight(this.table.getRowHeight());
        setViewportView(this.table);
        // As the row header, the tree scrolls vertically with the table.
        setRowHeaderView(tree);
    }

    public Table getTreeTable() {
        return this.table;
    }

    public static class Table extends JTable {

        private final JTree tree;

        Table(JTree tree, TableModel model) {
            super(model);
            this.tree = tree;
        }

        /**
         * The row is the tree's visible row. The result is null when no node is shown there.
         */
        public Object getNodeAtRow(int row) {
            TreePath path = this.tree.getPathForRow(row);
            return path == null ? null : path.getLastPathComponent();
        }
    }
}
