package unnamed;

import com.zerog.ia.installer.InstallPiece;

/** Decides which pieces an action tree (ActionJTree) shows. */
public interface TreeEvaluator {

    /**
     * True when the piece is to be shown in the tree.
     */
    public boolean evaluate(InstallPiece piece);
}
