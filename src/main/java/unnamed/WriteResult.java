package unnamed;

/**
 * What a write did: the path written (a file), the bytes of the entry written and
 * the bytes it took in the archive (a zip entry or part of one), and whether the
 * entry was written whole.
 */
public class WriteResult
{
    private String writtenPath;
    private long entryBytes;
    private long zipBytes;
    private boolean complete;

    /**
     * A file write: the same count fills both entry and archive bytes, and the write is always
     * complete.
     */
    public WriteResult(String writtenPath, long bytes)
    {
        this.writtenPath = writtenPath;
        this.entryBytes = bytes;
        this.zipBytes = bytes;
        this.complete = true;
    }

    /**
     * An archive write has no path; complete false means the entry was not written whole.
     */
    public WriteResult(long entryBytes, long zipBytes, boolean complete)
    {
        this.writtenPath = null;
        this.entryBytes = entryBytes;
        this.zipBytes = zipBytes;
        this.complete = complete;
    }

    public String getWrittenPath()
    {
        return this.writtenPath;
    }

    public long getEntryBytes()
    {
        return this.entryBytes;
    }

    public long getZipBytes()
    {
        return this.zipBytes;
    }

    public boolean isComplete()
    {
        return this.complete;
    }
}
