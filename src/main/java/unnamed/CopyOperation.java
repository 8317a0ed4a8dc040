package unnamed;

/** Marks an action that copies a file or a folder to the destination and leaves the source. */
public interface CopyOperation {
}
