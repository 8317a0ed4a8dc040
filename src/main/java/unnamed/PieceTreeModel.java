package unnamed;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The model of a PieceTree: the install pieces as tree nodes, the path to a piece, and the word
 * that the tree expanded a piece (so that the model can fill in the piece's children).
 */
public interface PieceTreeModel extends TreeModel {

    public TreePath getPathForPiece(Object piece);

    /**
     * Called by the tree each time it expands the piece's node.
     */
    public void notifyExpanded(Object piece);
}
