package unnamed;

/**
 * Helper class for handling the gui_auto.
 */
public class GuiAutoArgs {

    /**
     * Processes the arguments.
     * 
     * @return The arguments with the gui_auto args removed.
     */
    public static String[] processArgs(String[] args) {
        // If the first argument is -gui_auto:port
        if (hasGuiAutoArg(args)) {
            // Extract the port
            int port = parseGuiAutoPort(args);

            // Install listeners to send information about the installer.
            WindowActivationListener.install(new WindowEventReporter(port));
            MirebexComponentShownListener.addShownListener(new ShownEventReporter(port));

            // Return the args stripped of the gui_auto arg.
            return stripGuiAutoArg(args);
        } else {
            return args;
        }
    }

    /**
     * @return True if the installer was launched with the gui_auto arg.
     */
    private static boolean hasGuiAutoArg(String[] args) {
        // Only the first argument is checked. A -gui_auto: argument later in the list passes
        // through as an ordinary argument.
        return args.length > 0 && args[0].startsWith("-gui_auto:");
    }

    /**
     * Extracts the gui_auto port.
     */
    private static int parseGuiAutoPort(String[] args) {
        // For example -gui_auto:5000 gives 5000. A non-numeric port such as -gui_auto:abc throws
        // NumberFormatException out of processArgs.
        return Integer.parseInt(args[0].substring("-gui_auto:".length()));
    }

    /**
     * Removes the gui_auto arg. It is assumed that the first argument is the
     * gui_auto arg.
     */
    private static String[] stripGuiAutoArg(String[] args) {
        // For example {-gui_auto:5000, a, b} becomes {a, b}.
        String[] result = new String[args.length - 1];
        System.arraycopy(args, 1, result, 0, result.length);
        return result;
    }
}
