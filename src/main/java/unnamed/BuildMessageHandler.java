package unnamed;

/**
 * Collects the messages of a build (shown to the user at its end).
 */
public interface BuildMessageHandler {
    /** Whether the message was already given (with its type prefix counted when withType). */
    boolean hasMessage(String message, boolean withType);

    /**
     * The type is the prefix that hasMessage counts when asked withType.
     */
    void addMessage(String type, String message);
}
