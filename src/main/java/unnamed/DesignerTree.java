/*
 * Shows the pieces of a DesignerTreeModel with its root hidden and one node selectable at a time,
 * so getSelectedNode returns that node or null. selectNode relies on the model's getPathTo, so it
 * only works while the model is a DesignerTreeModel.
 */
package unnamed;

import com.zerog.ia.installer.InstallPiece;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A tree of install pieces in the designer: each node shows the piece's visual name and class icon.
 */
public class DesignerTree extends JTree {

    public DesignerTree(DesignerTreeModel model) {
        super(model);
        setRootVisible(false);
        // Root handles let the top-level pieces be expanded even though the root itself is hidden.
        setShowsRootHandles(true);
        getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
        setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus) {
                // The super call applies the selection colours and the default text and icon; a
                // value that is not an InstallPiece keeps that default rendering.
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
                if (value instanceof InstallPiece) {
                    InstallPiece piece = (InstallPiece) value;
                    setText(piece.getVisualName());
                    Image icon = piece.getMyDesignerTreeIcon();
                    // A piece without an icon keeps the default leaf or folder icon that super
                    // chose.
                    if (icon != null) {
                        setIcon(new ImageIcon(icon));
                    }
                }
                // The one renderer instance is returned and reused for every cell.
                return this;
            }
        });
    }

    public Object getSelectedNode() {
        TreePath path = getSelectionPath();
        return path != null ? path.getLastPathComponent() : null;
    }

    // Selects the node and shows it (its ancestors expanded); a node not in the tree clears the selection.
    public void selectNode(Object node) {
        // getPathTo returns null for a node outside the root or missing from its parent's visual
        // children.
        TreePath path = ((DesignerTreeModel) getModel()).getPathTo(node);
        if (path == null) {
            clearSelection();
            return;
        }
        setSelectionPath(path);
        // scrollPathToVisible also expands the node's ancestors.
        scrollPathToVisible(path);
    }

    public void clearTreeSelection() {
        clearSelection();
    }
}
