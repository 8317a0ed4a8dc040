package unnamed;

import com.zerog.resources.ZGExternalMediaLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Just read through the process catching end of file, and switching to next file.
 * Result is a single contiguous stream.
 */
public class SpanResourceInputStream extends InputStream {
    // Affected OBJECTS
    private ZGExternalMediaLoader loader; // media getter for the streams

    // Current State
    private InputStream stream; // current file cursor
    private int spanIndex; // span iterator position

    // Initialization
    private MediaIds mediaEntry = null; // sub-elements provide info about the spans
    private String resourceName = null; // name of the resource opened on each span

    /**
     * Simple constructor.
     * @param entryName the name of the entry to read.
     * @param me the media ids for this entry
     * @throws IOException when the stream of the first span cannot be opened.
     */
    public SpanResourceInputStream(String entryName, MediaIds me) throws IOException {
        this.mediaEntry = me;
        this.resourceName = entryName;
        
        ZGExternalMediaLoader zgemlOld = loader;
        loader = ZGExternalMediaLoader.getInstance();
        
        stream = loader.getInputStreamForMedia(entryName,me.firstMediaId());
        // Span 0 was opened above, so the next span to open is index 1.
        spanIndex = 1;
    }

    @Override
    public int available() {
        // Always 0, which the InputStream contract allows; callers must not size reads from it.
        return 0;
    }

    @Override
    public synchronized void mark(int readlimit) {
        System.err.println("ResourceInputStream:mark(int readlimit) - Not implemented yet\n");
    }

    @Override
    public synchronized void reset() throws IOException {
        System.err.println("ResourceInputStream:reset() - Not implemented yet\n");
    }

    @Override
    public boolean markSupported() {
        System.err.println("ResourceInputStream:markSupported() - Not implemented yet\n");
        // Returns false, so callers must not rely on mark and reset, which only print.
        return false;
    }

    @Override
    public int read() throws IOException {
        int res = stream.read();
        // At most one span switch happens per call. After the last span, -1 is returned as end of
        // stream.
        if (res == -1 && spanIndex < mediaEntry.size()) {
            stream.close();
            loader.closeCurrentZipFile();

            // Switch to the next span, and read from it
            stream = loader.getInputStreamForMedia(resourceName,mediaEntry.getMediaId(spanIndex++));
            res = stream.read();
        }
        return res;
    }

    @Override
    public int read(byte[] b) throws IOException {
        // Delegates so that span switching is handled in one place.
        return read(b,0,b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int res = stream.read(b,off,len);
        if (res == -1 && spanIndex < mediaEntry.size()) {
            stream.close();
            loader.closeCurrentZipFile();

            // Switch to the next span, and read from it
            stream = loader.getInputStreamForMedia(resourceName,mediaEntry.getMediaId(spanIndex++));
            res = stream.read(b,off,len);
        }
        return res;
    }

    @Override
    public long skip(long n) {
        System.err.println("ResourceInputStream:skip() - Not implemented yet\n");
        // Always skips nothing, so callers must read to advance.
        return 0;
    }

    /** Close all file descriptors */
    @Override
    public void close() throws IOException {
        // Closes the current span stream, then the loader's current zip file.
        stream.close();
        loader.closeCurrentZipFile();
        super.close();
    }
}
