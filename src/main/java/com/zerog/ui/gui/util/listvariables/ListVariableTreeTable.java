/*
 * Shows a ListVariablesDialogModel as a tree with its root hidden. On each selection change it
 * passes the chosen leaf's name and description to one optional listener, or two nulls for a group
 * node.
 */
package com.zerog.ui.gui.util.listvariables;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree of the "insert a variable" dialog: choosing a variable tells the selection listener its
 * name and description.
 */
public class ListVariableTreeTable extends JTree {
    /**
     * Set through the setter, and a new call replaces it; while it is null, selection changes are
     * ignored.
     */
    private ListVariableTreeTableNodeSelectionListener listener;

    public ListVariableTreeTable(ListVariablesDialogModel model) {
        super(model);
        setRootVisible(false);
        setShowsRootHandles(true);
        addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                Object node = e.getPath().getLastPathComponent();
                // Leaf user objects are String[] {name, description}; group nodes hold a plain
                // label, so variable stays null and both arguments passed are null.
                Object value = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
                if (listener != null) {
                    String[] variable = value instanceof String[] ? (String[]) value : null;
                    listener.nodeSelected(variable != null ? variable[0] : null, variable != null ? variable[1] : null);
                }
            }
        });
    }

    public void setListVariableTreeTableNodeSelectionListener(ListVariableTreeTableNodeSelectionListener listener) {
        this.listener = listener;
    }
}
