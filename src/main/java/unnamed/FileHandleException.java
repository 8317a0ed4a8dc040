package unnamed;

import java.io.IOException;

/** A target file could not be opened for writing. */
public class FileHandleException extends IOException {

    /**
     * The message is the only detail, and no cause is kept.
     */
    public FileHandleException(String message) {
        super(message);
    }
}
