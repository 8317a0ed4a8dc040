package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/*
 * Writes one installed file from a stream, telling its progress listeners after each block. A file
 * that cannot be opened for writing (read-only, busy) is made writable; if that is not enough and
 * the file may be replaced (risks reboot), the data goes to a temporary file next to it that is then
 * renamed over it.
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
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }

    public InstallResult install(InputStream in) throws InstallException, IOException {
        File target = new File(this.destination);
        InstallResult result = new InstallResult(this, target.getPath());
        if (!this.overwrite && target.exists()) {
            return result;
        }
        File temporary = null;
        OutputStream out;
        try {
            out = open(target);
        } catch (IOException e) {
            if (!this.risksReboot) {
                throw new InstallException("Cannot write " + target.getPath() + ": " + e.getMessage(), e);
            }
            temporary = new File(target.getAbsoluteFile().getParentFile(), target.getName() + ".ia" + System.currentTimeMillis());
            out = open(temporary);
        }
        try {
            byte[] buffer = new byte[32768];
            long done = 0L;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                result.setBytesDone(done);
                fireStatusChanged(result);
            }
        } finally {
            out.close();
        }
        if (temporary != null && !temporary.renameTo(target)) {
            temporary.delete();
            throw new InstallException("Cannot replace " + target.getPath(), null);
        }
        return result;
    }

    private static OutputStream open(File file) throws IOException {
        if (file.exists() && !file.canWrite()) {
            file.setWritable(true);
        }
        return new FileOutputStream(file);
    }

    private void fireStatusChanged(InstallResult result) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ProgressListener) this.listeners.elementAt(i)).statusChanged(result);
        }
    }
}
