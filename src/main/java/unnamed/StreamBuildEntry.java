package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * An archive entry whose contents come from a stream: bytes held by the entry, or a stream
 * the writer is given with the entry (size and CRC then read from a first pass over it).
 */
public class StreamBuildEntry extends ZipEntryWriter {
    private byte[] data;

    public StreamBuildEntry(String name, String path) throws IOException {
        super(name);
        this.path = path;
        this.setTime(-1L);
    }

    public StreamBuildEntry(String name, byte[] data) throws IOException {
        super(name);
        this.data = data;
        this.setTime(-1L);
        this.setCrcFromStream(new ByteArrayInputStream(data), -1, -1);
    }

    public StreamBuildEntry(String name, int method, long time, InputStream in) throws IOException {
        super(name);
        // Any other method value leaves the entry's method as it is.
        if (method == ZipEntry.STORED || method == ZipEntry.DEFLATED) {
            this.entry.setMethod(method);
        }
        this.setTime(time);
        // The stream is read here for its size and CRC, before the entry is written.
        this.setCrcFromStream(in, -1, -1);
    }

    public InputStream getInputStream() throws IOException {
        if (this.data != null) {
            // A new stream on each call, so the held bytes can be read more than once.
            return new ByteArrayInputStream(this.data);
        }
        // Null when the entry holds no bytes of its own.
        return null;
    }
}
