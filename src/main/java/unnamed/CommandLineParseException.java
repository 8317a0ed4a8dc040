package unnamed;

// A command line that the installer's parser cannot accept.
public class CommandLineParseException extends Exception {

    public CommandLineParseException(String message) {
        super(message);
    }
}
