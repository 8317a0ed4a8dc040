/*
 * Shows every entry of the shared FileExtensions list in a three-column table and lets the user
 * add entries bound to the current expression. The panel registers itself with that singleton when
 * built. The table model reads the list afresh on each call, so a change shows up only after
 * fireTableDataChanged makes the JTable ask again. updateExtensionsTable sets which expression new
 * entries go to, while addExtension, removeExtensionAt and the check box column change the list.
 */
package unnamed;

import com.zerog.ia.designer.manageexpressions.Expression;
import com.zerog.ia.designer.manageexpressions.fileextension.FileExtensionEntry;
import com.zerog.ia.designer.manageexpressions.fileextension.FileExtensions;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * The file extensions bound to the saved expression being edited: a table of extension, expression and
 * whether the binding is on, with a field and a button to bind another extension to the expression.
 */
public class FileExtensionContainer extends GridPanel {
    private final FileExtensions extensions = FileExtensions.getInstance();
    private final ExtensionTableModel model = new ExtensionTableModel();
    private final JTextField extensionField = new JTextField(8);
    private final DesignerButton addButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.FileExtensionContainer.addExtension"));
    /**
     * Null until updateExtensionsTable is called, and while it is null the add button does
     * nothing.
     */
    private Expression expression;

    public FileExtensionContainer() {
        JTable table = new JTable(model);
        add(new JScrollPane(table), 0, 0, 2, 1, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), GridBagConstraints.WEST, 1.0, 1.0);
        add(extensionField, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), GridBagConstraints.WEST, 1.0, 0.0);
        add(addButton, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), GridBagConstraints.EAST, 0.0, 0.0);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addExtension();
            }
        });
        extensions.setFileExtensionContainer(this);
    }

    // Binds the typed extension to the expression shown (the expression edited last).
    private void addExtension() {
        // Surrounding spaces are dropped, so " .log " is stored as ".log"; a blank field adds
        // nothing and is not cleared.
        String extension = extensionField.getText().trim();
        if (expression != null && extension.length() > 0) {
            extensions.addFileExtension(new FileExtensionEntry(extension, expression));
            extensionField.setText("");
            model.fireTableDataChanged();
        }
    }

    // The expression was renamed or another one is edited: the table shows the bindings anew.
    public void updateExtensionsTable(Expression expression) {
        this.expression = expression;
        model.fireTableDataChanged();
    }

    /**
     * The index is a table row, which matches the position in the FileExtensions entry list
     * because rows are read from that list in order.
     */
    public void removeExtensionAt(int index) {
        extensions.remove(index);
        model.fireTableDataChanged();
    }

    private class ExtensionTableModel extends AbstractTableModel {
        public int getRowCount() {
            return extensions.getFileExtensionEntries().size();
        }

        public int getColumnCount() {
            return 3;
        }

        public String getColumnName(int column) {
            // Headers come from resource keys ending in the column number, "column0" to "column2".
            return IAResourceBundle.getValue("Designer.Customizer.FileExtensionContainer.column" + column);
        }

        public Class getColumnClass(int column) {
            // Boolean makes the JTable draw the third column as a check box, the only editable
            // column.
            return column == 2 ? Boolean.class : String.class;
        }

        public boolean isCellEditable(int row, int column) {
            return column == 2;
        }

        public Object getValueAt(int row, int column) {
            FileExtensionEntry entry = extensions.getFileExtensionEntries().get(row);
            if (column == 0) {
                return entry.getFileExtension();
            }
            if (column == 1) {
                return entry.getExpression() != null ? entry.getExpression().getExpressionName() : "";
            }
            return Boolean.valueOf(entry.isFileExtEnabled());
        }

        public void setValueAt(Object value, int row, int column) {
            // Only column 2 is editable, so the value is the check box state; anything but
            // Boolean.TRUE turns the entry off.
            extensions.getFileExtensionEntries().get(row).setFileExtEnabled(Boolean.TRUE.equals(value));
        }
    }
}
