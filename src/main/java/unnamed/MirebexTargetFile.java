/*
 * Wraps one file path for the installer's writes, renames and deletes. Three flags shape each
 * operation. Overwrite guards an existing file, forced makes a read-only file writable before it
 * is written, replaced or deleted, and append makes a write add to the end. Once this handle has
 * opened its file for writing, it may write it again even with overwrite off. A successful rename
 * moves the handle to the new path, so later calls act on the moved file.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file the installer writes, renames or deletes. When overwrite is off an
 * existing file is left as it is; when forced, a read-only file is made
 * writable first.
 */
public class MirebexTargetFile implements FileHandle {

    private String path;
    private boolean overwrite = true;
    private boolean forced = false;
    private boolean append = false;

    // this handle wrote the file: no overwrite setting keeps it from writing it again
    private boolean written = false;

    public MirebexTargetFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    private File getFile() {
        return new File(this.path);
    }

    public boolean exists() {
        return getFile().exists();
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public OutputStream getOutputStream() throws IOException {
        File file = getFile();
        // Refuses only when the file exists, overwrite is off and this handle has not written it
        // yet. For example, with overwrite off, a file that did not exist is created on the first
        // call and may be opened again on a second call, because written is then true.
        if (file.exists() && !this.overwrite && !this.written) {
            throw new FileHandleException("File exists and may not be overwritten: " + this.path);
        }
        prepareForWrite(file);
        try {
            OutputStream out = new FileOutputStream(file, this.append);
            // Set only once the stream has opened, so a failed open leaves the overwrite guard as
            // it was.
            this.written = true;
            return out;
        } catch (IOException e) {
            throw new FileHandleException("Cannot open " + this.path + " for writing: " + e.getMessage());
        }
    }

    /** Writes the stream into the file; closeInput closes the stream afterwards, whatever happens. */
    public FileOperationResult putStream(InputStream in, boolean closeInput) throws FileOperationException {
        FileOperationResult result = new FileOperationResult(this, this.path);
        try {
            // The same test as in getOutputStream, but here a protected existing file yields an
            // ignored result instead of an exception.
            if (exists() && !this.overwrite && !this.written) {
                result.setIgnored(true);
                return result;
            }
            StreamCopier.copyInto(in, getOutputStream(), false, true);
        } catch (IOException e) {
            throw new FileOperationException(e.getMessage(), "write", e, this.path);
        } finally {
            if (closeInput) {
                try {
                    in.close();
                } catch (IOException e) {
                    // the data is written; a failing close of the source is of no account
                }
            }
        }
        // Reached only after the copy; the ignored case returned earlier without this status.
        result.setStatus(FileOperationResult.STATUS_WRITTEN);
        return result;
    }

    public FileOperationResult writeStream(InputStream in) throws FileOperationException {
        return putStream(in, true);
    }

    /** Moves the file to newPath; the result's path is where the file now is. */
    public FileOperationResult renameTo(String newPath) throws FileOperationException {
        FileOperationResult result = new FileOperationResult(this, newPath);
        File source = getFile();
        File target = new File(newPath);
        if (!source.exists()) {
            throw new FileOperationException("source does not exist", "rename", null, this.path);
        }
        // Renaming a file onto itself skips the delete, which would otherwise remove the source.
        if (target.exists() && !source.getAbsoluteFile().equals(target.getAbsoluteFile())) {
            if (!this.overwrite) {
                throw new FileOperationException("target exists", "rename", null, newPath);
            }
            if (this.forced) {
                target.setWritable(true);
            }
            // The existing target is removed first because File.renameTo may not replace an
            // existing file on every platform.
            if (!target.delete()) {
                throw new FileOperationException("target could not be replaced", "rename", null, newPath);
            }
        }
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // File.renameTo can fail, for example across file systems; the content is then copied and
        // the source deleted.
        if (!source.renameTo(target)) {
            copyAndDelete(source, target);
        }
        // The path changes only after a successful move, so a thrown error leaves the handle on
        // its old path.
        this.path = newPath;
        return result;
    }

    public FileOperationResult delete() throws FileOperationException {
        FileOperationResult result = new FileOperationResult(this, this.path);
        File file = getFile();
        // Deleting a file that is not there counts as success.
        if (!file.exists()) {
            return result;
        }
        if (this.forced) {
            file.setWritable(true);
        }
        if (!file.delete()) {
            throw new FileOperationException("file could not be deleted", "delete", null, this.path);
        }
        return result;
    }

    private void prepareForWrite(File file) {
        if (file.exists()) {
            if (this.forced && !file.canWrite()) {
                file.setWritable(true);
            }
        } else {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
    }

    private void copyAndDelete(File source, File target) throws FileOperationException {
        try {
            StreamCopier.copyInto(new FileInputStream(source), new FileOutputStream(target), true, true);
            // Gives the copy the source's modification time, as a plain rename would keep it.
            target.setLastModified(source.lastModified());
        } catch (IOException e) {
            // Removes a partial copy, so a failed rename leaves only the source.
            target.delete();
            throw new FileOperationException(e.getMessage(), "rename", e, this.path);
        }
        if (!source.delete()) {
            throw new FileOperationException("source could not be removed after the copy", "rename", null, this.path);
        }
    }
}
