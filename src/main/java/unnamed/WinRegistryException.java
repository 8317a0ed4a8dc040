/*
 * Checked exception thrown by the registry classes, carrying only a message.
 */
package unnamed;

public class WinRegistryException extends Exception {

    public WinRegistryException(String message) {
        super(message);
    }
}
