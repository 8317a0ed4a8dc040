package unnamed;

import com.zerog.ia.installer.InstallPiece;

import java.util.Vector;

/**
 * The model of an action tree (ActionJTree): a piece and, below it, the visual children its evaluator
 * accepts.
 */
public class ActionTreeModel extends DesignerTreeModel {
    protected TreeEvaluator evaluator;

    // rootVisible names the root the tree is made with; the root piece shows its own name
    public ActionTreeModel(InstallPiece root, TreeEvaluator evaluator, String rootVisible) {
        super(root);
        this.evaluator = evaluator;
    }

    public Vector getChildren(Object node) {
        // Children keep their order; each must be an InstallPiece, or the cast fails.
        Vector children = super.getChildren(node);
        Vector shown = new Vector();
        for (int i = 0; i < children.size(); i++) {
            if (isShown((InstallPiece) children.elementAt(i))) {
                shown.addElement(children.elementAt(i));
            }
        }
        return shown;
    }

    protected boolean isShown(InstallPiece piece) {
        // With no evaluator every child is shown. The root itself is never filtered.
        return evaluator == null || evaluator.evaluate(piece);
    }

    // Fills the tree again, with the pieces the evaluator accepts now.
    public void populate(InstallPiece root, TreeEvaluator evaluator) {
        // The new evaluator applies to every node once reload runs.
        this.evaluator = evaluator;
        reload();
    }
}
