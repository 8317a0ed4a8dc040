package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

/**
 * The tree panel of a task: its install tree in a scroll pane.
 */
public class TTPanel extends JPanel {
    private final InstallTree tree;

    public TTPanel(InstallTreeModel model) {
        super(new BorderLayout());
        this.tree = new InstallTree(model);
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    public InstallTree getTree() {
        return tree;
    }

    // Shows the tree as the project now is, keeping the nodes that were expanded open.
    public void refreshTree() {
        // Collected before the reload and reopened after it. This is null when the root itself is
        // not expanded, and then nothing is reopened.
        java.util.Enumeration open = tree.getExpandedDescendants(new TreePath(tree.getModel().getRoot()));
        ((DesignerTreeModel) tree.getModel()).reload();
        while (open != null && open.hasMoreElements()) {
            tree.expandPath((TreePath) open.nextElement());
        }
        // Expanding paths alone may not redraw node text that changed, so the tree is repainted.
        tree.repaint();
    }
}
