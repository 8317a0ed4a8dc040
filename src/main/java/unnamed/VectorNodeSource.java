package unnamed;

import com.zerog.ia.installer.InstallPiece;

import java.util.Vector;

/** The nodes a task header lists: the pieces of a vector (install sets, features or components), by visual name. */
public class VectorNodeSource {
    private final Vector nodes;

    public VectorNodeSource(Vector nodes) {
        // A null vector reads as empty. A given vector is kept, not copied, so later changes show.
        this.nodes = nodes != null ? nodes : new Vector();
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public String getNodeName(int index) {
        Object node = nodes.elementAt(index);
        // Anything not a piece shows by String.valueOf, so a null shows as "null".
        return node instanceof InstallPiece ? ((InstallPiece) node).getVisualName() : String.valueOf(node);
    }
}
