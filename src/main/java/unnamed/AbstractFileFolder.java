package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file of the target system that an install writes, reads, renames or deletes, wherever it
 * lives: on this machine or, as I5FileFolder, on another system that a subclass reaches.
 */
public abstract class AbstractFileFolder {

    private final String path;

    protected AbstractFileFolder(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Whether the file's folder is on this machine's file systems. */
    public boolean isLocal() {
        // A null path is never local.
        if (path == null) {
            return false;
        }
        // A relative path resolves against the working directory. A file whose folder does not
        // exist yet counts as not local.
        File parent = new File(path).getAbsoluteFile().getParentFile();
        return parent != null && parent.isDirectory();
    }

    /** Copies in to out and closes out; closeInput closes in as well. */
    protected void copyStream(InputStream in, OutputStream out, boolean closeInput) throws IOException {
        StreamCopier.copyInto(in, out, closeInput, true);
    }

    public abstract InputStream getStream() throws FileOperationException, FileNotFoundException;

    public abstract OutputStream getOutputStream() throws FileNotFoundException, IOException;

    /** Writes the stream into the file; closeInput closes the stream afterwards. */
    public abstract FileOperationResult putStream(InputStream in, boolean closeInput) throws FileOperationException;

    public abstract FileOperationResult renameTo(String destination) throws FileOperationException, FileNotFoundException;

    public abstract FileOperationResult delete() throws FileOperationException;
}
