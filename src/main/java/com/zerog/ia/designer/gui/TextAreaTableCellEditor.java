/*
 * Edits a table cell's text in a separate dialog rather than inside the cell. When the table asks
 * for an editor component, the table and the cell's row and column are stored in fields. A dialog
 * is then built around a shared text area loaded from the model, and an empty label is returned to
 * sit in the cell. The OK listener writes the text area's text straight into the model at the
 * stored position. Both OK and cancel remove the table's editor, hide the dialog and fire a
 * structure change, while the listener registration methods do nothing, so no CellEditorListener
 * hears of these steps.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import unnamed.GuiFonts;
import unnamed.MirebexGraphicsUtil;
import unnamed.MirebexTextArea;
import unnamed.EditorDialog;
import unnamed.GridBagPanel;

public class TextAreaTableCellEditor implements TableCellEditor
{
    private static final GridBagConstraints constraints;
    /**
     * Placeholder put in the cell while the dialog does the editing; it is created anew on each
     * getTableCellEditorComponent call, so stopCellEditing needs that call to have run first.
     */
    public JLabel editorLabel;
    /**
     * Position of the cell being edited, set in getTableCellEditorComponent and read by showDialog
     * and both button listeners.
     */
    public JTable table;
    public int row;
    public int column;
    public Object value;
    /**
     * One text area serves every edit; showDialog reloads it from the model each time, so text
     * from a cancelled edit does not carry over.
     */
    public MirebexTextArea textArea;
    public EditorDialog dialog;
    public ActionListener okListener;
    public ActionListener cancelListener;
    private static JTable placeholderTable;
    
    public TextAreaTableCellEditor() {
        this.value = null;
        this.dialog = null;
        // The value is stored in the model before the editor is removed and the dialog hidden, and
        // the structure change is fired last so the table rebuilds from the updated model; the
        // model must be an AbstractTableModel or the cast fails.
        this.okListener = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                TextAreaTableCellEditor.this.table.getModel().setValueAt(TextAreaTableCellEditor.this.textArea.getText(), TextAreaTableCellEditor.this.row, TextAreaTableCellEditor.this.column);
                TextAreaTableCellEditor.this.table.removeEditor();
                TextAreaTableCellEditor.this.dialog.setVisible(false);
                ((AbstractTableModel)TextAreaTableCellEditor.this.table.getModel()).fireTableStructureChanged();
            }
        };
        // Same steps as OK minus the model write, so the cell keeps its old value.
        this.cancelListener = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                TextAreaTableCellEditor.this.table.removeEditor();
                TextAreaTableCellEditor.this.dialog.setVisible(false);
                ((AbstractTableModel)TextAreaTableCellEditor.this.table.getModel()).fireTableStructureChanged();
            }
        };
        this.textArea = new MirebexTextArea("", 12, 36);
        this.textArea.setFont(GuiFonts.textAreaFont);
    }
    
    /**
     * Builds a dialog owned by the frame holding component and placed relative to it, with the
     * editor wrapped in an OK/cancel panel whose accept and cancel events go to the two listeners;
     * the panel fills its grid cell with weights 1.0, and the dialog is packed but not shown.
     */
    public static EditorDialog createDialog(final Component component, final String title, final JComponent component2, final ActionListener actionListener, final ActionListener actionListener2) {
        final GridBagPanel gridBagPanel = new GridBagPanel();
        final EditorDialog editorDialog = new EditorDialog(MirebexGraphicsUtil.getFrameAncestor(component), true);
        editorDialog.setRelativeComponent(component);
        final OkCancelPanel okCancelPanel = new OkCancelPanel(component2, title, false);
        okCancelPanel.addDataChangeAcceptedListener(actionListener);
        okCancelPanel.addCancelListener(actionListener2);
        gridBagPanel.add(okCancelPanel, 0, 0, 1, 1, 1, new Insets(5, 0, 5, 5), TextAreaTableCellEditor.constraints.CENTER, 1.0, 1.0);
        editorDialog.getContentPane().add(gridBagPanel);
        editorDialog.setTitle(title);
        editorDialog.pack();
        return editorDialog;
    }
    
    public void addCellEditorListener(final CellEditorListener cellEditorListener) {
    }
    
    public void cancelCellEditing() {
        System.err.println("call to cancelCellEditing");
    }
    
    public Object getCellEditorValue() {
        System.err.println("getCellEditorValue() ");
        return this.textArea.getText();
    }
    
    /**
     * A mouse starts editing only with a click count of at least 2; any other event, such as a key
     * press, starts it at once.
     */
    public boolean isCellEditable(final EventObject eventObject) {
        if (eventObject instanceof MouseEvent) {
            final MouseEvent mouseEvent = (MouseEvent)eventObject;
            return mouseEvent.getClickCount() >= 2;
        }
        return true;
    }
    
    public void removeCellEditorListener(final CellEditorListener cellEditorListener) {
    }
    
    public boolean shouldSelectCell(final EventObject eventObject) {
        return true;
    }
    
    /**
     * Only hides the placeholder label; the model is written by the dialog's OK listener, not
     * here.
     */
    public boolean stopCellEditing() {
        System.err.println("stopCellEditing()");
        this.editorLabel.setVisible(false);
        return true;
    }
    
    public void showDialog() {
        this.dialog = createDialog(this.table, IAResourceBundle.getValue("Designer.Gui.TextAreaTableCellEditor.modifyText"), this.textArea, this.okListener, this.cancelListener);
        // The cell value is cast to String, so the column must hold strings.
        final String s = (String)this.table.getModel().getValueAt(this.row, this.column);
        this.textArea.setText(s);
        MirebexGraphicsUtil.styleWindow(this.dialog);
        this.dialog.setVisible(true);
    }
    
    /**
     * The value argument is ignored because showDialog reads the model directly; the dialog is
     * shown before the label is created.
     */
    public Component getTableCellEditorComponent(final JTable table, final Object o, final boolean b, final int row, final int column) {
        this.table = table;
        this.row = row;
        this.column = column;
        this.showDialog();
        this.editorLabel = new JLabel();
        return this.editorLabel;
    }
    
    static {
        constraints = null;
        TextAreaTableCellEditor.placeholderTable = new JTable();
    }
}
