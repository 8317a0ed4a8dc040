package unnamed;

import java.util.Vector;

/**
 * Tidies the command line before the installer reads it: a GUI test driver's -gui_auto:port
 * first argument is taken off (see GuiAutoArgs), blank arguments
 * are dropped, the launcher's heap options (-jvmxms/-jvmxmx and their
 * sizes) are taken out, and "-D name=value" becomes "-Dname=value".
 */
public class ArgsProcessor {

    public static String[] processArgs(String[] args) {
        if (args == null) {
            // No arguments give an empty array, never null.
            return new String[0];
        }
        args = GuiAutoArgs.processArgs(args);
        Vector result = new Vector(args.length);
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg == null || arg.trim().length() == 0) {
                continue;
            }
            if (arg.equalsIgnoreCase("-jvmxms") || arg.equalsIgnoreCase("-jvmxmx")) {
                // Skips the size that follows the option too; e.g. {"-jvmxmx", "512m", "-x"} gives
                // {"-x"}.
                i++;
                continue;
            }
            // Joined only when the next argument has '=' after at least one character; e.g. {"-D",
            // "a=b"} gives {"-Da=b"}, while "-D" before "=b" stays alone.
            if (arg.equals("-D") && i + 1 < args.length && args[i + 1].indexOf('=') > 0) {
                i++;
                arg = "-D" + args[i];
            }
            result.addElement(arg);
        }
        String[] processed = new String[result.size()];
        result.copyInto(processed);
        return processed;
    }
}
