package unnamed;

/** Marks an action that moves a file or a folder to the destination: the source is gone after it. */
public interface FileMoveOperation {
}
