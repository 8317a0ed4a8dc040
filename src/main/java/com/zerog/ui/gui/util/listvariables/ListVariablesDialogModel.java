/*
 * Builds the tree model for choosing a variable: a root labelled from the resource bundle with two
 * groups, magic folder variables first and install variables second. Each group is filled from
 * ListVariables with leaves that display only the variable name.
 */
package com.zerog.ui.gui.util.listvariables;

import com.zerog.ia.installer.util.ListVariables;
import com.zerog.util.IAResourceBundle;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The variables of the "insert a variable" dialog, grouped: the magic folders' and the install
 * variables. A leaf holds {"$NAME$", description}.
 */
public class ListVariablesDialogModel extends DefaultTreeModel {

    public ListVariablesDialogModel() {
        super(new DefaultMutableTreeNode(IAResourceBundle.getValue("designer.listvariables.root")));
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
        root.add(group(IAResourceBundle.getValue("designer.listvariables.magicFolders"), ListVariables.getMagicFolderVariables()));
        root.add(group(IAResourceBundle.getValue("designer.listvariables.installVariables"), ListVariables.getInstallVariables()));
    }

    /**
     * Each element of variables must be a String[] whose first entry is the name; leaves are
     * created with allowsChildren false.
     */
    private static DefaultMutableTreeNode group(String name, Vector variables) {
        DefaultMutableTreeNode group = new DefaultMutableTreeNode(name);
        for (int i = 0; i < variables.size(); i++) {
            group.add(new DefaultMutableTreeNode(variables.elementAt(i), false) {
                // Shows the name only, so the description never appears in the tree itself.
                public String toString() {
                    return ((String[]) getUserObject())[0];
                }
            });
        }
        return group;
    }
}
