package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs a command line (split at blanks) and hands its standard output back line by line;
 * readLine answers null once the command's output has ended. What the command writes to its
 * standard error is dropped.
 */
public class CommandOutputReader {

    private final BufferedReader reader;

    public CommandOutputReader(String command) throws IOException {
        Vector args = new Vector();
        // Splits at whitespace only, so a quoted argument that contains blanks becomes several
        // words.
        StringTokenizer st = new StringTokenizer(command);
        while (st.hasMoreTokens()) {
            args.addElement(st.nextToken());
        }
        ProcessBuilder builder = new ProcessBuilder(args);
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        Process process = builder.start();
        // Closing standard input at once means a command that reads input sees its end and does
        // not wait for it.
        process.getOutputStream().close();
        this.reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
    }

    /**
     * The reader is closed once output ends. A further call then throws an IOException.
     */
    public String readLine() throws IOException {
        String line = this.reader.readLine();
        if (line == null) {
            this.reader.close();
        }
        return line;
    }
}
