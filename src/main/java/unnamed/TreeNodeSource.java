package unnamed;

/**
 * A tree as TreeImageRenderer walks it: the root, each node's first child and next sibling
 * (null when there is none) and the text drawn for a node.
 */
public interface TreeNodeSource {

    public Object getRoot();

    public Object getFirstChild(Object node);

    public Object getNextSibling(Object node);

    /**
     * Children are reached as the first child and then its siblings in turn.
     */
    public String getNodeString(Object node);
}
