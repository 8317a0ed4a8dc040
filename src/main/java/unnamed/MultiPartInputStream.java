package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.attribute.UserDefinedFileAttributeView;

/**
 * Reads a file in its three parts, as Mac OS keeps them: the data (the first part, which the
 * plain read methods give too), the Finder information and the resource fork. The last two are
 * the file's extended attributes com.apple.FinderInfo and com.apple.ResourceFork, empty where the
 * file has none or its file system keeps no such attributes. Each readXPart answers -1 at the end
 * of its part.
 */
public class MultiPartInputStream extends InputStream {

    static final String FINDER_INFO = "com.apple.FinderInfo";
    static final String RESOURCE_FORK = "com.apple.ResourceFork";

    private final InputStream data;
    private final ByteArrayInputStream finderInfo;
    private final ByteArrayInputStream resourceFork;

    public MultiPartInputStream(File file) throws IOException {
        // Only opening the data can throw; a missing or unreadable attribute gives an empty part.
        this.data = new FileInputStream(file);
        // Both attributes are read whole into memory when the stream is made.
        this.finderInfo = new ByteArrayInputStream(readAttribute(file, FINDER_INFO));
        this.resourceFork = new ByteArrayInputStream(readAttribute(file, RESOURCE_FORK));
    }

    private static byte[] readAttribute(File file, String name) {
        try {
            UserDefinedFileAttributeView view = Files.getFileAttributeView(file.toPath(), UserDefinedFileAttributeView.class);
            // getFileAttributeView gives null where the file system has no such view; the part is
            // then empty.
            if (view != null && view.list().contains(name)) {
                ByteBuffer buffer = ByteBuffer.allocate(view.size(name));
                view.read(name, buffer);
                return buffer.array();
            }
        } catch (IOException | UnsupportedOperationException e) {
            // the file system keeps no extended attributes: the part is empty
        }
        return new byte[0];
    }

    public int read() throws IOException {
        return this.data.read();
    }

    /**
     * The plain reads and readFirstPart share one position in the data, so mixing them splits the
     * data between them.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        return this.data.read(b, off, len);
    }

    public int readFirstPart(byte[] b, int off, int len) throws IOException {
        return this.data.read(b, off, len);
    }

    public int readSecondPart(byte[] b, int off, int len) {
        // An empty part answers -1 at the first read with a non-zero length.
        return this.finderInfo.read(b, off, len);
    }

    public int readThirdPart(byte[] b, int off, int len) {
        return this.resourceFork.read(b, off, len);
    }

    public void close() throws IOException {
        // Only the data holds an open file; the other two parts are in memory.
        this.data.close();
    }
}
