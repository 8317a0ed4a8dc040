/*
 * Collects the File entries of the folder given at construction into a Vector, which getContents
 * builds anew on each call.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

/**
 * Lists what a folder holds: its entries, or with recursive everything below
 * it (the entries of a subfolder before the subfolder).
 */
public class DirectoryLister {

    private String path;

    public DirectoryLister(String path) {
        this.path = path;
    }

    public Vector<File> getContents(boolean recursive) throws FileNotFoundException {
        // A relative path is resolved against the working directory.
        File dir = new File(this.path).getAbsoluteFile();
        if (!dir.isDirectory()) {
            throw new FileNotFoundException(this.path + " is not a folder");
        }
        Vector<File> contents = new Vector<File>();
        list(dir, recursive, contents);
        return contents;
    }

    private static void list(File dir, boolean recursive, Vector<File> contents) {
        // listFiles returns null for an unreadable folder, which then contributes nothing; entry
        // order is whatever listFiles gives.
        File[] entries = dir.listFiles();
        for (int i = 0; entries != null && i < entries.length; i++) {
            // Symbolic links to folders are listed but never descended.
            if (recursive && entries[i].isDirectory() && !java.nio.file.Files.isSymbolicLink(entries[i].toPath())) {
                list(entries[i], true, contents);
            }
            contents.addElement(entries[i]);
        }
    }
}
