package unnamed;

/**
 * What works through an installer resource (copies it, expands it): told how many of the
 * resource's bytes have been read so far, of how many.
 */
public interface ResourceOperator {

    /**
     * bytesRead is the total read so far, not the count since the last call.
     */
    public void resourceProgress(long bytesRead, long size);
}
