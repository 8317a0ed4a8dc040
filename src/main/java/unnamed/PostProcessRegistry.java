package unnamed;

import com.zerog.ia.installer.util.VariableFacade;

import java.io.File;
import java.util.Vector;

/**
 * What the installer could not do to files in use, left for after its run:
 * files to move into place, files and folders to delete, temporary files to
 * remove. A move or a deletion is only sure to be done once the machine has
 * restarted, so registering one sets RESTART_NEEDED (read by the default rules
 * of RebootAction). When the installer exits, process() does what it can of
 * what is registered; what still fails stays registered.
 */
public class PostProcessRegistry {

    private static PostProcessRegistry instance;

    private Vector moves = new Vector(); // {source, target}
    private Vector deletions = new Vector();
    private Vector tempFiles = new Vector();

    public static synchronized PostProcessRegistry getInstance() {
        if (instance == null) {
            // The shutdown hook is added once, with the first instance, so process() runs when the
            // JVM exits.
            final PostProcessRegistry registry = instance = new PostProcessRegistry();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    registry.process();
                }
            });
        }
        return instance;
    }

    public synchronized void registerForMove(String source, String target) {
        DebugLog.log("PostProcessRegistry: move after the run: " + source + " to " + target);
        // Moves are not checked for duplicates; each one registered is tried.
        this.moves.addElement(new String[] {source, target});
        VariableFacade.getInstance().setVariable("RESTART_NEEDED", "YES_REQUIRED");
    }

    public synchronized void registerForDeletion(String path) {
        DebugLog.log("PostProcessRegistry: delete after the run: " + path);
        // A path is kept once per absolute path, but RESTART_NEEDED is set even for a repeat.
        if (!isRegisteredForDeletion(path)) {
            this.deletions.addElement(path);
        }
        VariableFacade.getInstance().setVariable("RESTART_NEEDED", "YES_REQUIRED");
    }

    public synchronized void registerTempFileForDeletion(String path) {
        // Temporary files neither set RESTART_NEEDED nor are checked for duplicates.
        this.tempFiles.addElement(path);
    }

    public synchronized boolean isRegisteredForDeletion(String path) {
        for (int i = 0; i < this.deletions.size(); i++) {
            if (new File((String) this.deletions.elementAt(i)).getAbsoluteFile().equals(new File(path).getAbsoluteFile())) {
                return true;
            }
        }
        return false;
    }

    /** Moves each file into place, then deletes the files and folders (the deepest first) and the temporary files. */
    public synchronized void process() {
        Vector left = new Vector();
        for (int i = 0; i < this.moves.size(); i++) {
            String[] move = (String[]) this.moves.elementAt(i);
            File source = new File(move[0]);
            File target = new File(move[1]);
            // A source already gone drops the move. When the direct rename fails, the target is
            // set aside as target.old, only if no such file exists yet, and the rename is tried
            // again.
            if (source.exists() && !source.renameTo(target)) {
                File kept = new File(move[1] + ".old");
                boolean aside = target.exists() && !kept.exists() && target.renameTo(kept);
                if (source.renameTo(target)) {
                    // On success the set-aside copy is deleted. On failure it is put back, and the
                    // move stays registered for a later call.
                    if (aside) {
                        kept.delete();
                    }
                } else {
                    if (aside) {
                        kept.renameTo(target);
                    }
                    left.addElement(move);
                }
            }
        }
        this.moves = left;
        this.deletions = deleteAll(this.deletions);
        this.tempFiles = deleteAll(this.tempFiles);
    }

    private static Vector deleteAll(Vector paths) {
        String[] sorted = (String[]) paths.toArray(new String[paths.size()]);
        // Longest path first. A file or subfolder path is longer than its folder's, so a folder's
        // contents are deleted before the folder itself.
        java.util.Arrays.sort(sorted, new java.util.Comparator<String>() {
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
        Vector left = new Vector();
        for (int i = 0; i < sorted.length; i++) {
            File file = new File(sorted[i]);
            // A path already gone counts as done; one still there is kept for the next call.
            if (!file.delete() && file.exists()) {
                left.addElement(sorted[i]);
            }
        }
        return left;
    }
}
