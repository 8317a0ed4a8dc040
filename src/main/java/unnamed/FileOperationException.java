/*
 * Reports a failed file operation together with the operation and path it concerned, and an
 * optional table of per-file failure details.
 */
package unnamed;

import java.util.Hashtable;

public class FileOperationException extends Exception {

    public static final String DELETE_PROTECTED = "delete protected";

    private String operation;
    private String path;
    private Hashtable failureDetails;

    public FileOperationException(String message, String operation, Throwable cause, String path) {
        super(message, cause);
        this.operation = operation;
        this.path = path;
    }

    public String getOperation() {
        return this.operation;
    }

    public String getPath() {
        return this.path;
    }

    public void setFailureDetails(Hashtable failureDetails) {
        this.failureDetails = failureDetails;
    }

    public Hashtable getFailureDetails() {
        return this.failureDetails;
    }

    public boolean containsDeleteProtectedFiles() {
        // True when any detail value is DELETE_PROTECTED; false when no details were set.
        return this.failureDetails != null && this.failureDetails.containsValue(DELETE_PROTECTED);
    }

    public String toString() {
        // For example "FileOperationException: commit /opt/a.so: file is in use".
        return "FileOperationException: " + this.operation + " " + this.path + ": " + getMessage();
    }
}
