package unnamed;

/*
 * A file or resource could not be copied or written.
 */
public class ResourceException extends FileOperationException {

    public ResourceException(String message, String path) {
        // These are always reported as a copy operation; this form has no cause.
        super(message, "copy", null, path);
    }

    public ResourceException(String message, Throwable cause, String path) {
        super(message, "copy", cause, path);
    }
}
