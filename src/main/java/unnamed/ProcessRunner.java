/*
 * Runs an executable with its arguments as a Runnable, so it can run on a thread of its own. The
 * process's standard input is closed at once, and two daemon threads read stdout and stderr to
 * their end, appending to the buffers only when capture is on. When waiting is on, run returns
 * only after the process exits and both readers finish, so the buffers are complete. Otherwise run
 * returns right after the start, and the buffers may still be filling.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/** Runs an external program, optionally waiting for it and keeping what it writes to stdout and stderr. */
public class ProcessRunner implements Runnable {
    private String executable;
    private String[] args;
    private boolean waitForExit = true;
    private boolean captureOutput = false;
    private boolean showConsole = false;
    private StringBuffer stdout = new StringBuffer();
    private StringBuffer stderr = new StringBuffer();

    public ProcessRunner(String executable, String[] args) {
        this.executable = executable;
        // A null argument list is treated as no arguments, so the command is the executable alone.
        this.args = args == null ? new String[0] : args;
    }

    public void setWaitForExit(boolean waitForExit) {
        this.waitForExit = waitForExit;
    }

    public void setCaptureOutput(boolean captureOutput) {
        this.captureOutput = captureOutput;
    }

    // only Windows launchers open a console; elsewhere the flag is kept and has no effect
    public void setShowConsole(boolean showConsole) {
        this.showConsole = showConsole;
    }

    public StringBuffer getStdout() {
        return this.stdout;
    }

    public StringBuffer getStderr() {
        return this.stderr;
    }

    public void run() {
        String[] command = new String[this.args.length + 1];
        command[0] = this.executable;
        System.arraycopy(this.args, 0, command, 1, this.args.length);
        try {
            Process process = Runtime.getRuntime().exec(command);
            // Closing the input tells the process no input will come, so a program that reads
            // stdin sees end of file instead of waiting.
            process.getOutputStream().close();
            Thread out = this.pump(process.getInputStream(), this.stdout);
            Thread err = this.pump(process.getErrorStream(), this.stderr);
            if (this.waitForExit) {
                process.waitFor();
                out.join();
                err.join();
            }
        } catch (IOException e) {
            DebugLog.logError("ProcessRunner: could not run " + this.executable + ": " + e.getMessage());
            // A failed start leaves its message in the stderr buffer even when capture is off.
            this.stderr.append(e.getMessage());
        } catch (InterruptedException e) {
            DebugLog.logError("ProcessRunner: interrupted while waiting for " + this.executable);
        }
    }

    // reads a stream of the process to its end (so the process never blocks), keeping it when output is captured
    private Thread pump(final InputStream in, final StringBuffer into) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    Reader reader = new InputStreamReader(in);
                    char[] buf = new char[1024];
                    int n;
                    while ((n = reader.read(buf)) != -1) {
                        if (ProcessRunner.this.captureOutput) {
                            synchronized (into) {
                                into.append(buf, 0, n);
                            }
                        }
                    }
                    reader.close();
                } catch (IOException e) {
                    // the process went away
                }
            }
        };
        // Daemon reader threads do not keep the JVM alive if the process outlives the run.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
