package unnamed;

/**
 * Runs a command and its arguments, given as the words of a command line: the blanks around each
 * word are not part of it.
 */
public class CommandExecutor extends ExternalCommand {

    /**
     * A null arguments array runs the command alone. A null command or a null argument throws.
     */
    public CommandExecutor(String command, String[] arguments) {
        super(command.trim());
        String[] words = new String[arguments == null ? 0 : arguments.length];
        for (int i = 0; i < words.length; i++) {
            words[i] = arguments[i].trim();
        }
        this.setArguments(words);
    }
}
