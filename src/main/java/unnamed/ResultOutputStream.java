package unnamed;

/**
 * An output stream into a target file that tells, once written, what became of the file.
 */
public interface ResultOutputStream {

    /**
     * This is meaningful once the stream has been written.
     */
    FileOperationResult getResult();
}
