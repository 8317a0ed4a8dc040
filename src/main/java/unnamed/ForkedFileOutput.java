package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.zerog.util.ZGUtil;

/*
 * Writes a file fork by fork, as ForkedFileInput reads it: fork 0 is the data; fork 1, the resource
 * fork, is opened on Mac OS X when first written.
 */
public class ForkedFileOutput {
    private File file;
    /**
     * Slot 1 stays null until the resource fork is first written, so a file never written to fork
     * 1 gets no resource fork.
     */
    private OutputStream[] forks = new OutputStream[2];

    private ForkedFileOutput(File file, OutputStream data) {
        this.file = file;
        this.forks[0] = data;
    }

    public static ForkedFileOutput open(File file) throws FileNotFoundException, IOException {
        return new ForkedFileOutput(file, new FileOutputStream(file));
    }

    // the resource fork of a file on Mac OS X, null elsewhere
    static File resourceFork(File file) {
        return ZGUtil.MACOSX ? new File(file, "..namedfork/rsrc") : null;
    }

    public void write(int fork, byte[] buffer, int offset, int length) throws IOException {
        // Only slot 1 can be null here, so fork must be 0 or 1. Writing fork 1 off Mac OS X throws
        // instead of opening a stream.
        if (this.forks[fork] == null) {
            File rsrc = resourceFork(this.file);
            if (rsrc == null) {
                throw new IOException("no fork " + fork + " on this system: " + this.file);
            }
            this.forks[fork] = new FileOutputStream(rsrc);
        }
        this.forks[fork].write(buffer, offset, length);
    }

    public void flush() throws IOException {
        // Skips a resource fork that was never opened.
        for (int i = 0; i < this.forks.length; i++) {
            if (this.forks[i] != null) {
                this.forks[i].flush();
            }
        }
    }

    public void close() throws IOException {
        for (int i = 0; i < this.forks.length; i++) {
            if (this.forks[i] != null) {
                this.forks[i].close();
            }
        }
    }
}
