package unnamed;

import com.zerog.resources.ZGExternalMediaLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource of the installer's media (by its entry name), read from the given offset on, and
 * the operator that reads it.
 */
public abstract class InstallerResource {

    protected String name;
    protected long size;
    protected long offset;
    protected ResourceOperator operator;

    /**
     * For subclasses that set the fields themselves.
     */
    protected InstallerResource() {
    }

    protected InstallerResource(String path, long offset, ResourceOperator operator) throws IOException {
        this.name = path;
        this.offset = offset;
        this.operator = operator;
        // size counts the bytes from the offset to the end. For example, a 1000-byte resource read
        // from offset 200 has a size of 800.
        this.size = ZGExternalMediaLoader.getInstance().getFileActionResource(path).getSize() - offset;
    }

    public long getSize() {
        return this.size;
    }

    // The resource's bytes from the offset on, read through the media (across spans).
    protected InputStream openSource() throws IOException {
        InputStream in = ZGExternalMediaLoader.getInstance().getInputStream(this.name);
        long toSkip = this.offset;
        // The offset is passed one byte at a time with read(). If the stream ends before the
        // offset, it is returned positioned at its end.
        while (toSkip > 0 && in.read() != -1) {
            toSkip--;
        }
        return in;
    }
}
