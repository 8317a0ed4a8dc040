/*
 * Shows a PropertyTreeTableModel as a two-column sheet. Column 0 draws each node as an indented
 * label with an open or closed mark, and column 1 uses the node's own component both to render and
 * to edit. A click on a group label calls the model's toggle. The model then rebuilds its rows and
 * fires a change, and that change makes the table fit the row heights again.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A property sheet: a table of property rows, each a label (indented under its group; a click on a
 * group opens or closes it) and the panel that edits the property. Selecting a row tells the node
 * selection listener (the help of the row).
 */
public class PropertyTable extends JTable {
    private NodeSelectionListener nodeSelectionListener;

    public PropertyTable(PropertyTreeTableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setTableHeader(null);
        // Typing on a selected row sends the focus into the row's editor component, not just to
        // the table.
        setSurrendersFocusOnKeystroke(true);
        getColumnModel().getColumn(0).setPreferredWidth(200);
        getColumnModel().getColumn(1).setPreferredWidth(400);
        getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
                PropertyNode node = (PropertyNode) value;
                // Rows without children get three blanks so their text lines up with the "- "
                // (expanded) and "+ " (collapsed) marks of groups.
                String mark = node.getChildren().isEmpty() ? "   " : node.isExpanded() ? "- " : "+ ";
                StringBuffer indent = new StringBuffer();
                // Top rows are children of the root at depth 1 and get no indent; a node at depth
                // 3 gets two steps of four blanks, eight in all.
                for (int i = 1; i < node.getDepth(); i++) {
                    indent.append("    ");
                }
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, indent + mark + node.getLabel(), selected, focus, row, column);
                // Groups, the nodes with children, are drawn bold.
                label.setFont(label.getFont().deriveFont(node.getChildren().isEmpty() ? Font.PLAIN : Font.BOLD));
                return label;
            }
        });
        getColumnModel().getColumn(1).setCellRenderer(new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
                Component component = ((PropertyNode) value).getTableCellRendererComponent(table, value, selected, focus, row, column);
                // A node that gives no renderer component still shows an empty label, so the cell
                // is never null.
                return component != null ? component : new JLabel();
            }
        });
        getColumnModel().getColumn(1).setCellEditor(new NodeEditor());
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                // Only clicks on the label column of a group toggle it; a click on a plain row or
                // on the editor column does nothing here.
                if (row >= 0 && columnAtPoint(e.getPoint()) == 0 && !getPropertyModel().getNodeAt(row).getChildren().isEmpty()) {
                    getPropertyModel().toggle(row);
                }
            }
        });
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int row = getSelectedRow();
                // Adjusting events from a drag are ignored, and a cleared selection (row -1) is
                // not passed on.
                if (!e.getValueIsAdjusting() && row >= 0 && nodeSelectionListener != null) {
                    nodeSelectionListener.showHelpFor(getPropertyModel().getNodeAt(row));
                }
            }
        });
        // Heights are fitted once now and again after each model change, because a toggle adds or
        // removes rows.
        fitRowHeights();
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                fitRowHeights();
            }
        });
    }

    public PropertyTreeTableModel getPropertyModel() {
        return (PropertyTreeTableModel) getModel();
    }

    public void setNodeSelectionListener(NodeSelectionListener listener) {
        nodeSelectionListener = listener;
    }

    // Each row is as high as its editor needs.
    private void fitRowHeights() {
        for (int row = 0; row < getRowCount(); row++) {
            Component editor = getPropertyModel().getNodeAt(row).getComponent();
            // A row is never lower than 20 pixels; a node with no editor component gets exactly
            // 20.
            int height = editor != null ? Math.max(editor.getPreferredSize().height, 20) : 20;
            // setRowHeight is called only when the height differs, which keeps unchanged rows from
            // being laid out again.
            if (getRowHeight(row) != height) {
                setRowHeight(row, height);
            }
        }
    }

    // The editor of a row is the node's own panel; it edits the project as the user works it.
    private static class NodeEditor extends AbstractCellEditor implements TableCellEditor {
        public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
            return ((PropertyNode) value).getTableCellEditorComponent(table, value, selected, row, column);
        }

        public Object getCellEditorValue() {
            // The panel edits the project itself, so no value is handed back; the model does not
            // override setValueAt, and AbstractTableModel's version ignores the null that JTable
            // passes when editing stops.
            return null;
        }

        public boolean isCellEditable(EventObject event) {
            // Every event, a single click included, may start editing; the model's isCellEditable
            // still decides which cells can be edited.
            return true;
        }
    }
}
