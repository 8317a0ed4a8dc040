package unnamed;

import com.zerog.ia.installer.context.FileActionResource;

import java.io.IOException;
import java.io.InputStream;

/*
 * Payload that does not come from the installer zip: a stream (a file of the resource folder, an
 * entry of the media), installed by an InstallFile in place of its archive entry.
 */
public class NonZipResource implements FileActionResource {
    /**
     * getInputStream hands out this same stream on every call, so a second reader continues where
     * the first stopped.
     */
    private InputStream stream;
    private String name;
    private long size;
    private long time;

    public NonZipResource(InputStream stream) {
        this.stream = stream;
        // The time is when this object was made, not a time taken from the source.
        this.time = System.currentTimeMillis();
        try {
            // size is whatever available() reports here, or -1 when that call fails.
            this.size = stream.available();
        } catch (IOException e) {
            this.size = -1L;
        }
    }

    public String getName() {
        // null until setName is called.
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return this.time;
    }

    public long getSize() {
        return this.size;
    }

    public InputStream getInputStream() throws IOException {
        return this.stream;
    }
}
