/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package unnamed;

public class XmlException extends RuntimeException {

    public XmlException(String message) {
        super(message);
    }
}
