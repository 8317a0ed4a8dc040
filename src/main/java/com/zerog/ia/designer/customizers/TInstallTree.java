/*
 * Shows the project as a tree of install sets and what they install, with a tabbed pane below it
 * holding the properties and rules of the selected node. A tree selection listener passes each
 * selected node to both the properties dashboard and the rules container. setup swaps in a new
 * model rooted at the current installer and empties both panes. The nested model's getChildren
 * decides which pieces appear under which node. createUI must run once to place the tree and tabs
 * in the task's grid.
 */
package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.TaskCustomizer;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import unnamed.DesignerTree;
import unnamed.DesignerTreeModel;
import unnamed.RulesContainer;

/**
 * The Organization task: the project's install sets with the features and components they install,
 * and the properties and rules of the one selected.
 */
public class TInstallTree extends TaskCustomizer {
    /**
     * The tree is built at once with a model rooted at null, so the listener can be attached in
     * the constructor before any project exists; setup replaces this model.
     */
    private DesignerTree tree = new DesignerTree(new InstallChildrenModel(null));
    private final RuleDashboard properties = new RuleDashboard();
    private final RulesContainer rules = new RulesContainer();

    public TInstallTree(ZGTaskButton taskButton, DesignerHost designerHost) {
        super(taskButton, designerHost);
        // Both panes are fed the same node on every selection change, so properties and rules
        // always describe the same piece.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                properties.setObject(tree.getSelectedNode());
                rules.setObject(tree.getSelectedNode());
            }
        });
    }

    public DesignerTree getTree() {
        return tree;
    }

    public void createUI() {
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.propertiesCustomizer"), properties);
        tabs.addTab(IAResourceBundle.getValue("Designer.Customizer.DialogAddRules.rules"), rules);
        // The tree sits on top in a scroll pane and the tabs sit below; a resize weight of 0.5
        // splits extra height evenly between them.
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tree), tabs);
        split.setResizeWeight(0.5);
        add(split, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), GridBagConstraints.NORTHWEST, 1.0, 1.0);
    }

    public void setup() {
        // getObject must return an Installer or null, or the cast throws; a new model is built
        // rather than re-rooting the old one.
        tree.setModel(new InstallChildrenModel((Installer) getObject()));
        // The old selection belonged to the previous model, so both panes are cleared until the
        // user picks a node in the new tree.
        properties.setObject(null);
        rules.setObject(null);
    }

    // Install sets under the project, then what each set, feature or component installs; a feature below
    // a feature (its visual child, which the sets install beside it) shows under that feature.
    private static class InstallChildrenModel extends DesignerTreeModel {
        InstallChildrenModel(Installer installer) {
            super(installer);
        }

        /**
         * A bundle lists its visual children first, then what it installs, minus bundles whose
         * visual parent is a bundle. Example: A installs component C and feature B, B's visual
         * parent is A, and A's visual child is B. A then lists B and C. A set that installs A and
         * B lists only A.
         */
        public Vector getChildren(Object node) {
            Vector children = null;
            if (node instanceof Installer) {
                // The installer's installSets vector is returned directly, not copied.
                children = ((Installer) node).installSets;
            } else if (node instanceof InstallPiece) {
                children = new Vector();
                if (node instanceof InstallBundle) {
                    children.addAll(((InstallPiece) node).getAllVisualChildren());
                }
                Vector installed = ((InstallPiece) node).getAllInstallChildren();
                for (int i = 0; i < installed.size(); i++) {
                    InstallPiece child = (InstallPiece) installed.elementAt(i);
                    // Bundles nested visually under a bundle are left out here, because they
                    // already show under their visual parent.
                    if (!(child instanceof InstallBundle && child.getVisualParent() instanceof InstallBundle)) {
                        children.addElement(child);
                    }
                }
            }
            // Unknown node types and a null installSets both yield an empty vector, so the tree
            // never gets null.
            return children != null ? children : new Vector();
        }
    }
}
