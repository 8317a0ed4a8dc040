package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

/*
 * A file or folder whose contents the uninstaller removes itself, after its run.
 */
public class ManagedFile extends File {

    public ManagedFile(String path) {
        super(path);
    }

    // The paths inside this folder, each folder before its contents (all levels when recursive).
    public String[] getContentPaths(boolean recursive) throws FileNotFoundException {
        // A missing path throws. An existing plain file gives an empty array, since listFiles
        // returns null for it.
        if (!exists()) {
            throw new FileNotFoundException(getPath());
        }
        Vector paths = new Vector();
        collect(this, recursive, paths);
        String[] result = new String[paths.size()];
        paths.copyInto(result);
        return result;
    }

    private static void collect(File dir, boolean recursive, Vector paths) {
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            // Each child is added before descending, so a folder's path always precedes its
            // contents. Children come in listFiles order, which is unspecified.
            paths.addElement(children[i].getAbsolutePath());
            if (recursive && children[i].isDirectory()) {
                collect(children[i], true, paths);
            }
        }
    }
}
