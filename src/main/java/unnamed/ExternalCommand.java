package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Vector;

/**
 * Runs an operating system command (id, rpm, pkgadd...) in a process and keeps what it
 * printed and how it ended. The subclasses set the arguments, then call run().
 */
public class ExternalCommand {

    // status after run(): the command could not be found, or it failed (could not start or
    // ended with a non-zero exit code, except in RUN_MODE_EXIT_CODE)
    public static final int STATUS_NOT_FOUND = 1;
    public static final int STATUS_FAILED = 2;
    /**
     * These are other names for the same codes: NOT_INSTALLED and NOT_FOUND are 1, and FAILURE is
     * 2.
     */
    public static final int NOT_INSTALLED = STATUS_NOT_FOUND;
    public static final int NOT_FOUND = STATUS_NOT_FOUND;
    public static final int FAILURE = STATUS_FAILED;

    /**
     * Also the status before run() and after a run that did not fail.
     */
    private static final int STATUS_DONE = 0;
    // the exit code is the answer (plutil -lint): a non-zero code is no failure
    private static final int RUN_MODE_EXIT_CODE = 2;

    private String execName;
    private String[] arguments = new String[0];
    private boolean captureOutput = false;
    /**
     * By default errors are captured and output is not.
     */
    private boolean captureErrors = true;
    // output that is not captured goes to the console, unless echo is off
    private boolean echoOutput = true;
    /**
     * Mode 0, where a non-zero exit code counts as a failure.
     */
    private int runMode = 0;
    private int status = STATUS_DONE;
    private int exitCode = -1;
    private String failureMessage = null;
    private StringBuffer output = new StringBuffer();
    private StringBuffer errors = new StringBuffer();

    // the readers of the process's standard output and standard error
    protected Thread preInstallWindow = new Thread();
    protected Thread hasInstallContent = new Thread();

    public ExternalCommand(String execName) {
        this.execName = execName;
    }

    public void setArguments(String[] arguments) {
        // Null becomes no arguments, so run() always has an array to copy.
        this.arguments = arguments == null ? new String[0] : arguments;
    }

    public void setArguments(Vector arguments) {
        String[] array = new String[arguments == null ? 0 : arguments.size()];
        for (int i = 0; i < array.length; i++) {
            // String.valueOf turns a null element into the text "null".
            array[i] = String.valueOf(arguments.elementAt(i));
        }
        this.arguments = array;
    }

    public void setArgumentVector(Vector arguments) {
        setArguments(arguments);
    }

    public void setCaptureOutput(boolean captureOutput) {
        this.captureOutput = captureOutput;
    }

    public void setCaptureErrors(boolean captureErrors) {
        this.captureErrors = captureErrors;
    }

    public void setEchoOutput(boolean echoOutput) {
        this.echoOutput = echoOutput;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public void run() {
        // Each run starts from a clean result, so the same object can run again without earlier
        // output or status leaking in.
        this.output = new StringBuffer();
        this.errors = new StringBuffer();
        this.status = STATUS_DONE;
        this.exitCode = -1;
        this.failureMessage = null;
        String[] command = new String[this.arguments.length + 1];
        command[0] = this.execName;
        // The program name comes first and each argument is a separate word. No shell is used, so
        // blanks and quotes in an argument are neither split nor interpreted.
        System.arraycopy(this.arguments, 0, command, 1, this.arguments.length);
        DebugLog.log("ExternalCommand: running " + toCommandLine(command));

        Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (IOException e) {
            String message = String.valueOf(e.getMessage());
            // A start failure whose message has "error=2," or "No such file" means not found. Any
            // other start failure is STATUS_FAILED.
            this.status = message.indexOf("error=2,") != -1 || message.indexOf("No such file") != -1 ? STATUS_NOT_FOUND : STATUS_FAILED;
            this.failureMessage = message;
            // Unstarted threads replace the readers of an earlier run, so joining them returns at
            // once.
            this.preInstallWindow = new Thread();
            this.hasInstallContent = new Thread();
            return;
        }
        try {
            // Closing its input at once gives the command end of input, so a command that reads it
            // ends instead of waiting.
            process.getOutputStream().close();
        } catch (IOException e) {
            // the command reads no input
        }
        // Output is kept only when captured. Otherwise it is echoed to System.out, or dropped when
        // echo is off.
        this.preInstallWindow = new StreamReader(process.getInputStream(), this.captureOutput ? this.output : null, !this.captureOutput && this.echoOutput ? System.out : null);
        // Errors go to the buffer when captured, else straight to System.err. echoOutput does not
        // apply to them.
        this.hasInstallContent = new StreamReader(process.getErrorStream(), this.captureErrors ? this.errors : null, this.captureErrors ? null : System.err);
        // Both streams are drained at the same time, so a command that fills one pipe does not
        // block while the other is waited on.
        this.preInstallWindow.start();
        this.hasInstallContent.start();
        try {
            this.exitCode = process.waitFor();
            // Joining after the exit makes the buffers hold everything the command printed.
            this.preInstallWindow.join();
            this.hasInstallContent.join();
        } catch (InterruptedException e) {
            // On interrupt the process is killed and the readers are not joined, so the buffers
            // may be incomplete and the exit code may stay -1.
            process.destroy();
            this.status = STATUS_FAILED;
            this.failureMessage = this.execName + " was interrupted";
            return;
        }
        // In RUN_MODE_EXIT_CODE the status stays STATUS_DONE whatever the code, and getExitCode
        // gives the answer.
        if (this.exitCode != 0 && this.runMode != RUN_MODE_EXIT_CODE) {
            this.status = STATUS_FAILED;
        }
    }

    public int getStatus() {
        return this.status;
    }

    public int getExitStatus() {
        // Returns the status, not the process exit code.
        return this.status;
    }

    // -1 when the command did not run
    public Integer getExitCode() {
        return new Integer(this.exitCode);
    }

    /**
     * The buffer itself, not a copy. The next run() makes a new one and leaves this one as it is.
     */
    public StringBuffer getOutput() {
        return this.output;
    }

    public StringBuffer getStdout() {
        return this.output;
    }

    public String getErrorOutput() {
        return this.errors.toString();
    }

    // What went wrong: the command's error output, or else why it could not run or how it ended.
    public String getErrorMessage() {
        String text = this.errors.toString().trim();
        if (text.length() > 0) {
            return text;
        }
        if (this.failureMessage != null) {
            return this.failureMessage;
        }
        // For example "rpm exited with code 1".
        return this.execName + " exited with code " + this.exitCode;
    }

    private static String toCommandLine(String[] command) {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < command.length; i++) {
            if (i > 0) {
                line.append(' ');
            }
            line.append(command[i]);
        }
        return line.toString();
    }

    // Reads one stream of the process to its end, keeping it in a buffer and/or echoing it.
    private static class StreamReader extends Thread {
        private InputStream in;
        private StringBuffer buffer;
        private PrintStream echo;

        StreamReader(InputStream in, StringBuffer buffer, PrintStream echo) {
            this.in = in;
            this.buffer = buffer;
            this.echo = echo;
            // A daemon, so a reader blocked on the stream of a killed process cannot keep the VM
            // alive.
            setDaemon(true);
        }

        public void run() {
            char[] block = new char[4096];
            // Bytes are decoded in the platform's default charset.
            Reader reader = new InputStreamReader(this.in);
            try {
                int count;
                while ((count = reader.read(block)) != -1) {
                    if (this.buffer != null) {
                        this.buffer.append(block, 0, count);
                    }
                    if (this.echo != null) {
                        // Echoed block by block as it arrives, so a line can come out in pieces.
                        this.echo.print(new String(block, 0, count));
                    }
                }
            } catch (IOException e) {
                // the process closed its end
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
