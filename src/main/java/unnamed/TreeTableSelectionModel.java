package unnamed;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class TreeTableSelectionModel extends DefaultTreeSelectionModel {
    public boolean adjusting;

    public JTree tree;

    public JTable table;

    public TreeTableSelectionModel(JTree tree, JTable table) {
        super();
        listSelectionModel.setSelectionMode(0);
        getRowSelectionModel().addListSelectionListener(createSelectionListener());
        this.tree = tree;
        this.table = table;
    }

    public ListSelectionModel getRowSelectionModel() {
        return listSelectionModel;
    }

    public void resetRowSelection() {
        if (!adjusting) {
            adjusting = true;
            try {
                super.resetRowSelection();
            } finally {
                adjusting = false;
            }
        }
    }

    public ListSelectionListener createSelectionListener() {
        return new SelectionListener();
    }

    public void syncSelectionFromList() {
        if (!adjusting) {
            adjusting = true;
            try {
                int row = listSelectionModel.getMinSelectionIndex();
                if (row != -1) {
                    TreePath path = tree.getPathForRow(row);
                    setSelectionPath(path);
                }
            } finally {
                adjusting = false;
            }
        }
    }

    class SelectionListener implements ListSelectionListener {
        public SelectionListener() {
        }

        public void valueChanged(ListSelectionEvent ev) {
            if (!ev.getValueIsAdjusting() && !adjusting) {
                syncSelectionFromList();
            }
        }
    }
}
