package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Deletes the files left at the end of a run (the uninstaller's own files,
 * logs, temporary files). Deeper paths go first so that a directory is empty
 * when its turn comes; a directory that still holds anything is kept. What
 * cannot be deleted now (a file still in use) is deleted when the VM exits.
 */
public class FileCleaner {

    public static void cleanFiles(String[] paths, boolean rebootRequested) {
        if (paths == null) {
            return;
        }
        Vector files = new Vector();
        for (int i = 0; i < paths.length; i++) {
            // Null and blank paths are skipped, and each path is trimmed.
            if (paths[i] != null && paths[i].trim().length() > 0) {
                files.addElement(new File(paths[i].trim()).getAbsoluteFile());
            }
        }
        File[] sorted = new File[files.size()];
        files.copyInto(sorted);
        Arrays.sort(sorted, new Comparator() {
            public int compare(Object a, Object b) {
                // Longest path first. A child's absolute path is longer than its parent's, so
                // contents go before their directory.
                return ((File) b).getPath().length() - ((File) a).getPath().length();
            }
        });

        Vector failed = new Vector();
        for (int i = 0; i < sorted.length; i++) {
            File file = sorted[i];
            // a link whose target went first (a VM's legal notices) is still to delete
            if (!file.exists() && !Files.isSymbolicLink(file.toPath())) {
                continue;
            }
            if (file.isDirectory()) {
                String[] content = file.list();
                // A directory that is not empty is kept and is not queued for deletion at exit.
                if (content != null && content.length > 0) {
                    DebugLog.info("FileCleaner: not empty, kept: " + file);
                    continue;
                }
            }
            // Only a failed delete is retried at exit.
            if (!file.delete()) {
                failed.addElement(file);
            }
        }

        // File.deleteOnExit deletes in the reverse order of the calls: parents first here
        for (int i = failed.size() - 1; i >= 0; i--) {
            File file = (File) failed.elementAt(i);
            DebugLog.info("FileCleaner: deleting at exit" + (rebootRequested ? " (reboot requested)" : "") + ": " + file);
            file.deleteOnExit();
        }
    }
}
