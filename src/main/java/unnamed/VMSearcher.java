package unnamed;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Searches directories for Java VMs: java executables (named as the exe patterns say) in a "bin"
 * folder, down to a few levels below each root. One search runs at a time; its listeners hear the
 * directories searched and the VMs found, and stopSearch() ends it early.
 */
public class VMSearcher {

    private static final VMSearcher instance = new VMSearcher();
    private static final int MAX_DEPTH = 4;

    private final Vector listeners = new Vector();
    private volatile boolean searching = false;
    private volatile boolean stopRequested = false;
    private volatile String currentDirectory = "";

    public static VMSearcher getInstance() {
        return instance;
    }

    public synchronized void addListener(VMSearchListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }

    public synchronized void removeListener(VMSearchListener listener) {
        this.listeners.removeElement(listener);
    }

    public static boolean isSearching() {
        return instance.searching;
    }

    public static void stopSearch() {
        // Sets the flag only while a search runs, so a stop sent with no search running leaves
        // nothing behind.
        instance.stopRequested = instance.searching;
    }

    public String getCurrentDirectory() {
        return this.currentDirectory;
    }

    /**
     * Whether the file name of path is one of the exe patterns (separated by ';', ',' or spaces;
     * '*' stands for any text); without patterns, java and java.exe match.
     */
    public static boolean matchesExePatterns(String path, String patterns) {
        if (path == null) {
            return false;
        }
        String name = new File(path).getName();
        // Null or blank patterns fall back to java and java.exe.
        if (patterns == null || patterns.trim().length() == 0) {
            patterns = "java;java.exe";
        }
        StringTokenizer st = new StringTokenizer(patterns, ";, ");
        while (st.hasMoreTokens()) {
            // Only '.' and '*' are translated. The match is case-insensitive and covers the whole
            // name: "java*" matches "JAVAW.EXE" but not "myjava".
            String regex = st.nextToken().replace(".", "\\.").replace("*", ".*");
            if (name.matches("(?i)" + regex)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches the roots and answers the java executables found (each told to the listeners).
     */
    public Vector search(String[] roots, String exePatterns) {
        Vector found = new Vector();
        // Test and set under the lock, so only one search runs at a time. A caller arriving during
        // a search gets an empty vector at once.
        synchronized (this) {
            if (this.searching) {
                return found;
            }
            this.searching = true;
            this.stopRequested = false;
        }
        try {
            // Stops are honoured between roots, directories and files. What was found so far is
            // still returned.
            for (int i = 0; i < roots.length && !this.stopRequested; i++) {
                if (roots[i] != null) {
                    searchDirectory(new File(roots[i]), exePatterns, 0, found);
                }
            }
        } finally {
            // Reset even when a listener throws, so a later search can start.
            this.searching = false;
            this.stopRequested = false;
            this.currentDirectory = "";
        }
        return found;
    }

    private void searchDirectory(File dir, String exePatterns, int depth, Vector found) {
        File[] files = dir.listFiles();
        // listFiles answers null for non-directories and unreadable folders; these are skipped
        // without any notice.
        if (files == null || this.stopRequested) {
            return;
        }
        this.currentDirectory = dir.getPath();
        // A copy of the listeners, so a listener may add or remove listeners during its callback.
        Object[] hearers = this.listeners.toArray();
        for (int i = 0; i < hearers.length; i++) {
            ((VMSearchListener) hearers[i]).directoryChanged(this.currentDirectory);
        }
        for (int i = 0; i < files.length && !this.stopRequested; i++) {
            File f = files[i];
            // Only files whose parent folder is named exactly "bin" (case-sensitive) count. The
            // contains check drops a path already reported through an overlapping root.
            if (f.isFile() && dir.getName().equals("bin") && matchesExePatterns(f.getPath(), exePatterns) && !found.contains(f.getPath())) {
                found.addElement(f.getPath());
                hearers = this.listeners.toArray();
                for (int j = 0; j < hearers.length; j++) {
                    ((VMSearchListener) hearers[j]).vmFound(f.getPath());
                }
            } else if (f.isDirectory() && depth < MAX_DEPTH) {
                // Roots are depth 0 and folders are listed down to depth 4, which also bounds
                // looping links.
                searchDirectory(f, exePatterns, depth + 1, found);
            }
        }
    }
}
