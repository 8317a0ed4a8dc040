package unnamed;

import com.zerog.ia.installer.InstallPiece;

import java.util.Vector;

/**
 * The other model of an action tree: a piece the evaluator refuses is still shown when pieces it
 * accepts are below it, so that they can be reached.
 */
public class AlternateActionTreeModel extends ActionTreeModel {

    public AlternateActionTreeModel(InstallPiece root, TreeEvaluator evaluator, String rootVisible) {
        super(root, evaluator, rootVisible);
    }

    /**
     * A refused piece stays when any accepted piece lies below it at any depth, so the search
     * recurses through the whole subtree.
     */
    protected boolean isShown(InstallPiece piece) {
        if (super.isShown(piece)) {
            return true;
        }
        // Reads the piece's visual children directly. Null children mean a leaf.
        Vector children = piece.getVisualChildrenVector();
        for (int i = 0; children != null && i < children.size(); i++) {
            if (isShown((InstallPiece) children.elementAt(i))) {
                return true;
            }
        }
        return false;
    }
}
