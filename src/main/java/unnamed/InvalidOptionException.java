package unnamed;

// An option whose own text is malformed (a -D without '=').
public class InvalidOptionException extends CommandLineParseException {

    /**
     * The message is passed on unchanged.
     */
    public InvalidOptionException(String message) {
        super(message);
    }
}
