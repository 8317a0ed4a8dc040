/*
 * Checked exception with an optional message; the no-argument form leaves the message null.
 */
package unnamed;

public class OperationException extends Exception {
    public OperationException() {
    }

    public OperationException(String message) {
        super(message);
    }
}
