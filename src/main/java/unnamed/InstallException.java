package unnamed;

/*
 * A file that could not be installed.
 */
public class InstallException extends Exception {
    /**
     * cause is returned by getCause and may be null.
     */
    public InstallException(String message, Throwable cause) {
        super(message, cause);
    }
}
