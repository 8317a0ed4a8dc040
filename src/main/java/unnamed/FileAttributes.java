package unnamed;

import java.io.File;

/*
 * What the file system says of a file the designer may write.
 */
public class FileAttributes {
    private File file;

    public FileAttributes(String path) {
        this.file = new File(path);
    }

    /** True when the file exists and cannot be written. */
    public boolean isReadOnly() {
        // A missing file is not read-only, so a new file may be written there.
        return this.file.exists() && !this.file.canWrite();
    }
}
