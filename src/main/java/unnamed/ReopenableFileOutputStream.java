package unnamed;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream to a file that is opened by the first write, so that a file
 * that cannot be opened (one in use) fails that write, which may then be
 * retried; reopen carries on writing into another file. getPath stays the
 * file the stream was made for.
 */
public class ReopenableFileOutputStream extends OutputStream {

    private final String path;
    private String currentPath;
    private FileOutputStream out;

    /**
     * Nothing is opened here; the file is not created until the first write or close.
     */
    public ReopenableFileOutputStream(String path) throws FileNotFoundException, IOException {
        this.path = path;
        this.currentPath = path;
    }

    public String getPath() {
        return this.path;
    }

    /** Closes the file written so far and goes on writing into newPath. */
    public void reopen(String newPath) throws FileNotFoundException, IOException {
        // The file written so far is closed before switching.
        if (this.out != null) {
            this.out.close();
            this.out = null;
        }
        this.currentPath = newPath;
        // The new file is opened at once, so a failure shows here. currentPath is already changed,
        // so the next write tries newPath again.
        open();
    }

    private OutputStream open() throws FileNotFoundException {
        if (this.out == null) {
            // After a failed open, out stays null, so the next write tries to open again.
            this.out = new FileOutputStream(this.currentPath);
        }
        return this.out;
    }

    public void write(int b) throws IOException {
        open().write(b);
    }

    public void write(byte[] bytes) throws IOException {
        open().write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes, int offset, int length) throws IOException {
        open().write(bytes, offset, length);
    }

    /**
     * A flush before any write does nothing and creates no file.
     */
    public void flush() throws IOException {
        if (this.out != null) {
            this.out.flush();
        }
    }

    /** Closes the file; one nothing was written to is created empty. */
    public void close() throws IOException {
        // A stream never written still opens here, so an empty file is created.
        open().close();
    }
}
