package unnamed;

import java.io.File;

/*
 * Orders directory uninstall entries ("<removeRecursively> <path>") deepest first, so that a folder
 * is removed after the folders inside it.
 */
public class DirectorySortComparison implements SortComparator {
    public int compare(Object first, Object second) {
        String a = pathOf(first.toString());
        String b = pathOf(second.toString());
        // A path with more separators is deeper, and b's depth minus a's puts the deeper one
        // first: "/x/y" (2) sorts before "/x" (1).
        int depth = depthOf(b) - depthOf(a);
        if (depth != 0) {
            return depth;
        }
        // At equal depth, reverse string order keeps the order total and repeatable.
        return b.compareTo(a);
    }

    private static String pathOf(String entry) {
        // Only the first blank is cut, so a path that contains blanks stays whole.
        int blank = entry.indexOf(' ');
        return blank >= 0 ? entry.substring(blank + 1) : entry;
    }

    private static int depthOf(String path) {
        int depth = 0;
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '/' || c == File.separatorChar) {
                depth++;
            }
        }
        return depth;
    }
}
