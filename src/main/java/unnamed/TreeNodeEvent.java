package unnamed;

import java.util.EventObject;

/**
 * Sent by a TreeModel (the source) to its TreeListeners when one of its nodes changed.
 */
public class TreeNodeEvent extends EventObject {

    private TreeNode node;

    /**
     * The model becomes the event source; getNode gives the node that changed.
     */
    public TreeNodeEvent(TreeModel model, TreeNode node) {
        super(model);
        this.node = node;
    }

    public TreeNode getNode() {
        return this.node;
    }
}
