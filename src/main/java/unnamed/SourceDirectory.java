package unnamed;

import java.io.File;

/*
 * A folder of the project's source tree whose content the designer adds to the install tree.
 */
public class SourceDirectory {
    private File directory;

    public SourceDirectory(String path) {
        this.directory = new File(path);
    }

    // The names in the folder; null if there is no such folder.
    public String[] list() {
        // A missing path, or a path to a file, answers null rather than throwing.
        if (!this.directory.isDirectory()) {
            return null;
        }
        String[] names = this.directory.list();
        if (names == null) {
            // An existing folder that cannot be read throws instead.
            throw new FileScanException("Cannot read the folder " + this.directory.getAbsolutePath());
        }
        // Sorted by String order, case-sensitive, so the result does not depend on the file
        // system's order.
        java.util.Arrays.sort(names);
        return names;
    }
}
