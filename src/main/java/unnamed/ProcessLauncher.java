package unnamed;

import java.io.IOException;

/**
 * Starts a program in a process of its own, which writes to this program's console (or nowhere,
 * when its output is discarded).
 */
public class ProcessLauncher {
    private final String[] command;
    private final boolean waitForExit;
    private final boolean discardOutput;

    public ProcessLauncher(String[] command, boolean waitForExit, boolean discardOutput) {
        this.command = command;
        this.waitForExit = waitForExit;
        this.discardOutput = discardOutput;
    }

    /** Starts the process; answers its exit code when waiting for it, else 0. */
    public int launch() throws IOException {
        // Input is inherited in both modes, so the child reads this program's standard input.
        ProcessBuilder builder = new ProcessBuilder(this.command).redirectInput(ProcessBuilder.Redirect.INHERIT);
        if (this.discardOutput) {
            // Discarded output needs no reader, so the child cannot stall on a full pipe.
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
        } else {
            builder.redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT);
        }
        Process process = builder.start();
        // Without waiting, 0 only says the process started, not how it ended.
        if (!this.waitForExit) {
            return 0;
        }
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            // An interrupt while waiting surfaces as IOException, and the child keeps running.
            throw new IOException("interrupted while waiting for " + this.command[0]);
        }
    }
}
