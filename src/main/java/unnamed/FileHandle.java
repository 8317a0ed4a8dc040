package unnamed;

/** A file named by a path: a ZGFile, or a target file that is written through its handle. */
public interface FileHandle {

    /**
     * True when a file is at the path now.
     */
    boolean exists();
}
