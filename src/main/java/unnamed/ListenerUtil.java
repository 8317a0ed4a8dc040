/*
 * Builds an immutable binary tree of listeners. add returns a lone non-null argument as it is and
 * wraps two listeners in a new node. Dispatch calls the left side and then the right, so listeners
 * hear events in the order they were added.
 */
package unnamed;

/*
 * Chains file progress listeners into one, in the manner of AWTEventMulticaster.
 */
public class ListenerUtil implements FileProgressListener {
    private final FileProgressListener a;
    private final FileProgressListener b;

    private ListenerUtil(FileProgressListener a, FileProgressListener b) {
        this.a = a;
        this.b = b;
    }

    public static FileProgressListener add(FileProgressListener a, FileProgressListener b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return new ListenerUtil(a, b);
    }

    /**
     * Matches by identity and searches both sides, so every occurrence goes. Removing y from
     * ((x,y),z) gives x on the left and then a new node (x,z); subtrees that do not change are
     * returned as they are.
     */
    public static FileProgressListener remove(FileProgressListener l, FileProgressListener old) {
        if (l == old || l == null) {
            return null;
        }
        if (l instanceof ListenerUtil) {
            ListenerUtil chain = (ListenerUtil) l;
            FileProgressListener a2 = remove(chain.a, old);
            FileProgressListener b2 = remove(chain.b, old);
            if (a2 == chain.a && b2 == chain.b) {
                return chain;
            }
            return add(a2, b2);
        }
        return l;
    }

    public void handleFileEvent(FileEvent event) {
        this.a.handleFileEvent(event);
        this.b.handleFileEvent(event);
    }

    public void handleByteEvent(ByteEvent event) {
        this.a.handleByteEvent(event);
        this.b.handleByteEvent(event);
    }
}
