/*
 * A checked exception that carries only a message, thrown by the database operations.
 */
package unnamed;

public class DatabaseException extends Exception {
    public DatabaseException(String message) {
        super(message);
    }
}
