/*
 * Reads and writes one target file as a single stream of bytes, and renames or deletes it,
 * reporting each outcome as a FileOperationResult tied to a path. Every write goes through the
 * private writeStream, which copies the input into a new FileOutputStream and turns any
 * IOException into a FileOperationException with the operation name "write". Before deleting, it
 * asks DirectoryAccess whether the uninstaller removes the path after its run; if so, it only
 * marks the result as handled.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A target file read and written as one plain stream of bytes.
 */
public class PlainFileAccess extends FileAccess {

    public PlainFileAccess(String path) {
        super(path);
    }

    /** True when the uninstaller deletes the path itself after its run (see DirectoryAccess). */
    public static boolean isPathDeleteAlwaysHandled(String path) {
        return DirectoryAccess.isPathDeleteAlwaysHandled(path);
    }

    public File getFile() {
        return new File(getPath());
    }

    public InputStream getStream() throws FileOperationException, FileNotFoundException {
        return new FileInputStream(getFile());
    }

    public FileOperationResult putStream(InputStream in, boolean useRawInput) throws FileOperationException {
        // putStream passes the caller's raw-input flag through, while the one-argument writeStream
        // always passes true.
        return writeStream(in, useRawInput);
    }

    // Writes the stream the plain way, whatever putStream a subclass makes of it.
    public FileOperationResult writeStream(InputStream in) throws FileOperationException {
        return writeStream(in, true);
    }

    private FileOperationResult writeStream(InputStream in, boolean useRawInput) throws FileOperationException {
        FileOperationResult result = new FileOperationResult(this, getPath());
        try {
            copyStream(in, new FileOutputStream(getFile()), useRawInput);
        } catch (IOException e) {
            throw new FileOperationException(e.getMessage(), "write", e, getPath());
        }
        result.setStatus(FileOperationResult.STATUS_WRITTEN);
        return result;
    }

    public FileOperationResult renameTo(String newPath) throws FileOperationException {
        // File.renameTo reports failure by returning false rather than throwing, so a false result
        // becomes the exception here; a successful result carries the new path.
        if (!getFile().renameTo(new File(newPath))) {
            throw new FileOperationException("file could not be renamed to " + newPath, "rename", null, getPath());
        }
        return new FileOperationResult(this, newPath);
    }

    public FileOperationResult delete() throws FileOperationException {
        FileOperationResult result = new FileOperationResult(this, getPath());
        if (isPathDeleteAlwaysHandled(getPath())) {
            result.setHandledByPostProcess(true);
        } else if (!getFile().delete() && getFile().exists()) {
            throw new FileOperationException("file could not be deleted", "delete", null, getPath());
        }
        return result;
    }
}
