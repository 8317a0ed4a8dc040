package unnamed;

import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.resources.ZGExternalMediaLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * A payload entry read from the installer's media; an entry split over
 * several media is read as one stream.
 */
public class StreamFileActionResource implements FileActionResource
{
    private String name;
    private long size;
    private MediaIds mediaIds;

    public StreamFileActionResource(String name, long size, MediaIds mediaIds)
    {
        this.name = name;
        this.size = size;
        this.mediaIds = mediaIds;
    }

    public String getName()
    {
        return this.name;
    }

    public long getSize()
    {
        return this.size;
    }

    public long getTime()
    {
        try
        {
            // The time comes from the entry on its first media. It is -1 when the entry is absent
            // or cannot be read, and only the second case is logged.
            ZipEntry ze = ZGExternalMediaLoader.getInstance().getZipEntry(this.name, this.mediaIds.firstMediaId());
            return ze == null ? -1L : ze.getTime();
        }
        catch (IOException e)
        {
            DebugLog.logException("Could not read the time of " + this.name, e);
            return -1L;
        }
    }

    /**
     * Opens the entry. The content of an entry that other (de-duplicated, empty)
     * entries share is kept aside when its original is read, and read from there.
     */
    public InputStream getInputStream() throws IOException
    {
        // Checked before opening, so a missing entry fails here with ResourceNotFoundException.
        ZipEntry ze = ZGExternalMediaLoader.getInstance().getZipEntry(this.name, this.mediaIds.firstMediaId());
        if (ze == null)
        {
            throw new ZGExternalMediaLoader.ResourceNotFoundException("Entry not found on its media: " + this.name);
        }
        InputStream raw = openStream();
        // DuplicateInputStream may hand back a stream other than raw, namely the content kept
        // aside for shared entries. Raw is then unused and is closed here.
        DuplicateInputStream stream = new DuplicateInputStream(ze, raw, this.size, true);
        if (stream.getStream() != raw)
        {
            raw.close();
        }
        return stream;
    }

    private InputStream openStream() throws IOException
    {
        // A fresh span stream on each call, which reads the entry across all of its media.
        return new SpanResourceInputStream(this.name, this.mediaIds);
    }
}
