package unnamed;

import java.util.EventListener;

/**
 * Hears when a node of a TreeModel changed (its check state most of all).
 */
public interface TreeListener extends EventListener {

    /**
     * Called with the model as the event source and the node that changed.
     */
    void nodeChanged(TreeNodeEvent event);
}
