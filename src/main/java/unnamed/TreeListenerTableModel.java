package unnamed;

import com.zerog.ia.designer.gui.zgtreetable.TTBoolean;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.DefaultTableModel;

public class TreeListenerTableModel extends DefaultTableModel implements TreeModelListener {
    private Object treeRoot = null;

    public TreeListenerTableModel(Object treeRootValue) {
        super();
        treeRoot = treeRootValue;
    }

    public boolean isCellEditable(int row, int column) {
        return true;
    }

    public int getColumnCount() {
        return 1;
    }

    public Class getColumnClass(int i) {
        return TTBoolean.class;
    }

    public String getColumnName(int i) {
        return "Column " + new Integer(i).toString();
    }

    public int getRowCount() {
        return 0;
    }

    public Object getValueAt(int row, int col) {
        return null;
    }

    public void setValueAt(Object value, int row, int col) {
    }

    public void treeNodesChanged(TreeModelEvent e) {
        reload();
    }

    public void treeNodesInserted(TreeModelEvent e) {
        reload();
    }

    public void treeNodesRemoved(TreeModelEvent e) {
        reload();
    }

    public void treeStructureChanged(TreeModelEvent e) {
        reload();
    }

    public void reload() {
        newDataAvailable(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
    }
}
