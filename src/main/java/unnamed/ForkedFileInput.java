package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;


/*
 * Reads a file fork by fork: fork 0 is the data; on Mac OS X a non-empty resource fork
 * (file/..namedfork/rsrc) is fork 1. Other systems have only the data fork.
 */
public class ForkedFileInput {
    private InputStream[] forks;

    private ForkedFileInput(InputStream[] forks) {
        this.forks = forks;
    }

    public static ForkedFileInput open(File file) throws FileNotFoundException, IOException {
        InputStream data = new FileInputStream(file);
        File rsrc = ForkedFileOutput.resourceFork(file);
        // An empty resource fork counts as none, so getForkCount is then 1.
        if (rsrc != null && rsrc.length() > 0) {
            return new ForkedFileInput(new InputStream[]{data, new FileInputStream(rsrc)});
        }
        return new ForkedFileInput(new InputStream[]{data});
    }

    public int getForkCount() {
        return this.forks.length;
    }

    /**
     * fork must be below getForkCount. Returns -1 at the end of that fork, as InputStream.read
     * does.
     */
    public int read(int fork, byte[] buffer) throws IOException {
        return this.forks[fork].read(buffer);
    }

    public void close() throws IOException {
        for (int i = 0; i < this.forks.length; i++) {
            this.forks[i].close();
        }
    }
}
