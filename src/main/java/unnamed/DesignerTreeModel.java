package unnamed;

import com.zerog.ia.installer.InstallPiece;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The tree model of a designer tree: an install piece and its visual children, as the project holds
 * them (nothing is copied, so a change to the project shows once the node or the tree is refreshed).
 */
public class DesignerTreeModel implements javax.swing.tree.TreeModel {
    private final Object root;
    private final Vector listeners = new Vector();

    public DesignerTreeModel(Object root) {
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    // The children the tree shows of a node; the root may show only some of its children.
    public Vector getChildren(Object node) {
        // A node that is not an install piece, or has no visual children, counts as a leaf.
        Vector children = node instanceof InstallPiece ? ((InstallPiece) node).getVisualChildrenVector() : null;
        return children != null ? children : new Vector();
    }

    public Object getChild(Object parent, int index) {
        // Reads the piece's own vector, so an index past its end throws.
        return getChildren(parent).elementAt(index);
    }

    public int getChildCount(Object parent) {
        return getChildren(parent).size();
    }

    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
        // -1 when the child is not among the parent's visual children.
        return getChildren(parent).indexOf(child);
    }

    /**
     * Nodes are not edited in the tree, so an edited value is ignored.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener listener) {
        listeners.addElement(listener);
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.removeElement(listener);
    }

    // The path from the root down to the node, or null when the node is not in this tree.
    public TreePath getPathTo(Object node) {
        Vector path = new Vector();
        Object current = node;
        // Walks up the visual parents until it meets the root by identity; a node outside the tree
        // runs into null.
        while (current != null && current != root) {
            path.insertElementAt(current, 0);
            current = current instanceof InstallPiece ? ((InstallPiece) current).getVisualParent() : null;
        }
        // The walk ended without meeting the root. The root itself gives a path of one element.
        if (current == null) {
            return null;
        }
        path.insertElementAt(root, 0);
        // Each step must also be listed among its parent's visual children. A parent link without
        // the matching child entry leaves the node unreachable from the root, so there is no path.
        for (int i = 1; i < path.size(); i++) {
            if (getIndexOfChild(path.elementAt(i - 1), path.elementAt(i)) < 0) {
                return null;
            }
        }
        return new TreePath(path.toArray());
    }

    // Tells the views that the node's text and children may have changed.
    public void refreshNode(Object node) {
        TreePath path = getPathTo(node);
        if (path != null) {
            // A structure change rather than a node change, since children may have been added or
            // removed.
            fireStructureChanged(new TreeModelEvent(this, path));
        }
    }

    // Tells the views that the whole tree may have changed.
    public void reload() {
        // A path of the root alone makes the views reload the whole tree.
        fireStructureChanged(new TreeModelEvent(this, new Object[] {root}));
    }

    private void fireStructureChanged(TreeModelEvent event) {
        // A copy, so a listener may remove itself while being told.
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((TreeModelListener) all[i]).treeStructureChanged(event);
        }
    }
}
