package unnamed;

public class BufferUtil {

    /** The hash of the buffer's characters, as String.hashCode computes it. */
    public static int hashBuffer(StringBuffer buffer) {
        int hash = 0;
        for (int i = 0; i < buffer.length(); i++) {
            // Overflow wraps as in String.hashCode, e.g. "ab" gives 97*31+98 = 3105. An empty
            // buffer gives 0.
            hash = 31 * hash + buffer.charAt(i);
        }
        return hash;
    }
}
