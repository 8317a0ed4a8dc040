package unnamed;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/*
 * Writes one installed file from a stream, telling its progress listeners after each block. A
 * read-only file is made writable first. A file that may be replaced at the risk of a reboot is
 * written through the InUseFileReplacer with its in-use handling: a file in use (on Windows) is
 * moved aside, or the data goes to a temporary file that is moved into place after the run.
 */
public class FileInstaller {
    private String destination;
    private boolean risksReboot = false;
    private boolean overwrite = true;
    private Vector listeners = new Vector();

    public FileInstaller(String destination) {
        this.destination = destination;
    }

    public void setRisksReboot(boolean risksReboot) {
        this.risksReboot = risksReboot;
    }

    // An existing file at the destination is replaced only while overwrite is on (the default).
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void addProgressListener(ProgressListener listener) {
        // Null and already registered listeners are ignored, so none is told twice.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }

    public InstallResult install(InputStream in) throws InstallException, IOException {
        File target = new File(this.destination);
        final InstallResult result = new InstallResult(this, target.getPath());
        // With overwrite off, an existing file is left alone. The listeners are not told and the
        // result reports no bytes.
        if (!this.overwrite && target.exists()) {
            return result;
        }
        if (target.exists() && !target.canWrite()) {
            // A read-only file is made writable so it can be replaced.
            target.setWritable(true);
        }
        InUseFileReplacer access = new InUseFileReplacer(this.destination);
        // In-use handling is only on when the file may be replaced at the risk of a reboot.
        access.setInUseHandlingEnabled(this.risksReboot);
        access.setProgressListener(new ProgressListener() {
            public void statusChanged(InstallResult written) {
                // The byte count is carried into this installer's result, so listeners see this
                // installer as source and the target path.
                result.setBytesDone(written.getBytesDone());
                fireStatusChanged(result);
            }
        });
        try {
            // the stream stays the caller's: an archive expander reads its next entry from it
            access.putStream(new FilterInputStream(in) {
                // Closing does nothing, so the caller's stream stays open even when the write
                // fails.
                public void close() {
                }
            }, true);
        } catch (FileOperationException e) {
            // The cause is kept, and the target path is added to the message.
            throw new InstallException("Cannot write " + target.getPath() + ": " + e.getMessage(), e);
        }
        return result;
    }

    private void fireStatusChanged(InstallResult result) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ProgressListener) this.listeners.elementAt(i)).statusChanged(result);
        }
    }
}
