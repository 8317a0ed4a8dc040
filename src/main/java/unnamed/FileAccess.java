package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One way of reading, writing, renaming and deleting a target file: plain
 * (PlainFileAccess), in three parts (MultiPartFileAccess), or replacing a file
 * in use (InUseFileReplacer, when in-use handling is enabled). The bytes it
 * writes are told to its progress listener.
 */
public abstract class FileAccess {

    private String path;
    /**
     * Off by default. Only an InUseFileReplacer acts on it.
     */
    private boolean inUseHandlingEnabled = false;
    private ProgressListener progressListener;

    public FileAccess(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isInUseHandlingEnabled() {
        return this.inUseHandlingEnabled;
    }

    public void setInUseHandlingEnabled(boolean inUseHandlingEnabled) {
        this.inUseHandlingEnabled = inUseHandlingEnabled;
    }

    public void setProgressListener(ProgressListener pl) {
        this.progressListener = pl;
    }

    public abstract InputStream getStream() throws FileOperationException, FileNotFoundException;

    /** Writes the stream into the file; useRawInput: the input is closed when the copy fails too. */
    public abstract FileOperationResult putStream(InputStream stream, boolean useRawInput) throws FileOperationException;

    public abstract FileOperationResult renameTo(String newPath) throws FileOperationException, FileNotFoundException;

    public abstract FileOperationResult delete() throws FileOperationException;

    /** Copies all of in to out, telling the progress listener the bytes written so far. */
    public void copyData(InputStream in, OutputStream out) throws IOException {
        // One result object is reused for every report, so the listener sees the same object with
        // a growing byte count.
        InstallResult progress = new InstallResult(this, this.path);
        // With 32 KB reads, a 100000-byte stream reports about 32768, 65536, 98304 and 100000
        // bytes.
        byte[] buffer = new byte[32768];
        long done = 0L;
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            done += count;
            if (this.progressListener != null) {
                progress.setBytesDone(done);
                this.progressListener.statusChanged(progress);
            }
        }
        // The data is flushed before returning, so the caller can close or rename the target.
        out.flush();
    }

    /** copyData, then closes both streams; when it fails, closes out, and in if inputInterruptable. */
    public void copyStream(InputStream in, OutputStream out, boolean inputInterruptable) throws IOException {
        try {
            copyData(in, out);
        } catch (IOException e) {
            // The input is closed on failure only when asked. Otherwise it stays open for the
            // caller.
            if (inputInterruptable) {
                in.close();
            }
            try {
                out.close();
            } catch (IOException closing) {
                // the failure of the copy is the one to tell
            }
            throw e;
        }
        // After a successful copy both streams are always closed, whatever inputInterruptable is.
        out.close();
        in.close();
    }
}
