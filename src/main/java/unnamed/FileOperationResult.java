/*
 * Records the outcome of one file operation: the path, one of the STATUS codes, and the flags and
 * pending source path that callers set for later processing. The source argument is not kept.
 */
package unnamed;

public class FileOperationResult {

    public static final int STATUS_DONE = 0;
    public static final int STATUS_WRITTEN = 1;
    public static final int STATUS_POST_PROCESS_PENDING = 2;
    public static final int STATUS_TEMP_CLEANUP_PENDING = 3;
    public static final int STATUS_IN_USE = 4;
    public static final int STATUS_FAILED = 5;

    private String path;
    /**
     * A new result counts as done, and so as successful, until a status is set.
     */
    private int status = STATUS_DONE;
    private boolean handledByPostProcess = false;
    private boolean ignored = false;
    private String pendingSourcePath;

    public FileOperationResult(Object source, String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSuccessful() {
        // Only FAILED and IN_USE fail, so WRITTEN and both PENDING states count as success.
        return this.status != STATUS_FAILED && this.status != STATUS_IN_USE;
    }

    public void setHandledByPostProcess(boolean handledByPostProcess) {
        this.handledByPostProcess = handledByPostProcess;
    }

    public boolean isHandledByPostProcess() {
        return this.handledByPostProcess;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public boolean isIgnored() {
        return this.ignored;
    }

    public void setPendingSourcePath(String pendingSourcePath) {
        this.pendingSourcePath = pendingSourcePath;
    }

    public String getPendingSourcePath() {
        return this.pendingSourcePath;
    }

    /** Throws when the operation did not succeed, so that a caller may chain it. */
    public void commit() throws FileOperationException {
        if (!isSuccessful()) {
            // A result in use gives "file is in use" and any other failure gives "file operation
            // failed", both with operation "commit" and no cause.
            String what = this.status == STATUS_IN_USE ? "file is in use" : "file operation failed";
            throw new FileOperationException(what, "commit", null, this.path);
        }
    }
}
