package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.attribute.UserDefinedFileAttributeView;

/**
 * Writes a file in the three parts MultiPartInputStream reads: the data (which the plain write
 * methods write too), the Finder information and the resource fork. Each part is set when it is
 * finished; a non-empty second or third part is dropped where the file system keeps no extended
 * attributes.
 */
public class MultiPartOutputStream extends OutputStream {

    private final File file;
    private final OutputStream data;
    /**
     * The second and third parts are collected in memory and reach the file only when they are
     * finished.
     */
    private final ByteArrayOutputStream finderInfo = new ByteArrayOutputStream();
    private final ByteArrayOutputStream resourceFork = new ByteArrayOutputStream();

    public MultiPartOutputStream(File file) throws IOException {
        this.file = file;
        // FileOutputStream without append starts the data of an existing file empty.
        this.data = new FileOutputStream(file);
    }

    public void write(int b) throws IOException {
        this.data.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        // The plain writes and writeFirstPart write to the same data, in the order they are
        // called.
        this.data.write(b, off, len);
    }

    public void writeFirstPart(byte[] b, int off, int len) throws IOException {
        this.data.write(b, off, len);
    }

    public void finishFirstPart() throws IOException {
        this.data.flush();
    }

    public void writeSecondPart(byte[] b, int off, int len) {
        this.finderInfo.write(b, off, len);
    }

    public void finishSecondPart() {
        // Finishing again writes the attribute anew with all bytes collected so far.
        writeAttribute(MultiPartInputStream.FINDER_INFO, this.finderInfo.toByteArray());
    }

    public void writeThirdPart(byte[] b, int off, int len) {
        this.resourceFork.write(b, off, len);
    }

    public void finishThirdPart() {
        writeAttribute(MultiPartInputStream.RESOURCE_FORK, this.resourceFork.toByteArray());
    }

    private void writeAttribute(String name, byte[] value) {
        // An empty part sets no attribute at all.
        if (value.length == 0) {
            return;
        }
        try {
            UserDefinedFileAttributeView view = Files.getFileAttributeView(this.file.toPath(), UserDefinedFileAttributeView.class);
            // A null view means no extended attributes; the part is dropped without a log entry.
            if (view != null) {
                view.write(name, ByteBuffer.wrap(value));
            }
        } catch (IOException | UnsupportedOperationException e) {
            // The attribute is dropped with a log entry, and the data is written anyway.
            DebugLog.log("MultiPartOutputStream: " + name + " of " + this.file + " dropped: " + e);
        }
    }

    public void flush() throws IOException {
        this.data.flush();
    }

    public void close() throws IOException {
        // Closing does not finish the second or third part; an unfinished one is never written.
        this.data.close();
    }
}
