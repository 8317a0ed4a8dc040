/*
 * Every check goes through isTrue and fail, so the message prefix and exception type are set in
 * one place.
 */
package unnamed;

/*
 * Checks of conditions that must hold; a failed check throws an IllegalArgumentException
 * with the given message.
 */
public class Assert {
    public static void fail(String message) {
        // The exception is unchecked, so callers need no throws clause. For example, fail("name")
        // gives "Assertion failed: name".
        throw new IllegalArgumentException("Assertion failed: " + message);
    }

    public static void isTrue(String message, boolean condition) {
        if (!condition) {
            fail(message);
        }
    }

    public static void assertTrue(String message, boolean condition) {
        isTrue(message, condition);
    }

    public static void check(String message, boolean condition) {
        isTrue(message, condition);
    }

    public static void check(boolean condition) {
        // Used when the caller gives no message of its own.
        isTrue("condition is false", condition);
    }

    public static void notNull(String message, Object object) {
        isTrue(message, object != null);
    }

    public static void assertNotNull(String message, Object object) {
        notNull(message, object);
    }
}
