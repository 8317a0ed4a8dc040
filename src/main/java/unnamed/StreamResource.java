/*
 * Wraps an already opened InputStream as a FileActionResource with a settable name. getInputStream
 * returns the same stream object on every call, so all readers share its position.
 */
package unnamed;

import com.zerog.ia.installer.context.FileActionResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class StreamResource implements FileActionResource {
    private InputStream stream = null;
    private String name = "";
    public long time = -1;
    private long size = -1;

    public StreamResource(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long getTime() {
        // -1 means unset; unless the public time field is assigned, each call returns the current
        // clock time in milliseconds.
        return this.time != -1 ? this.time : new Date().getTime();
    }

    @Override
    public long getSize() {
        // Size starts at -1, which is reported as 0.
        return this.size != -1 ? this.size : 0;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.stream;
    }
}
