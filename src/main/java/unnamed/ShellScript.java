package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * A shell script the installer writes and then runs with /bin/sh: a header, the lines a subclass
 * writes, a footer. A temporary script lives in the temp folder and is deleted once it has run.
 */
public class ShellScript {
    private boolean temporary = false;
    private String scriptPath = null;

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public String getScriptPath() {
        // The path is chosen once and reused, so execute runs and deletes the same file the script
        // was written to.
        if (this.scriptPath == null) {
            try {
                File script = File.createTempFile("ia_script", ".sh");
                // deleteOnExit applies to every script, temporary or not, when the JVM exits.
                script.deleteOnExit();
                this.scriptPath = script.getAbsolutePath();
            } catch (IOException e) {
                // The fallback only names a timestamped file in java.io.tmpdir; nothing is created
                // there.
                this.scriptPath = new File(System.getProperty("java.io.tmpdir"), "ia_script" + System.currentTimeMillis() + ".sh").getAbsolutePath();
            }
        }
        return this.scriptPath;
    }

    public String getScriptHeader() {
        return "#!/bin/sh\n";
    }

    public String getScriptFooter() {
        return "exit 0\n";
    }

    // runs the script and waits for it; answers its exit code
    public int execute() throws IOException, InterruptedException {
        Process process = new ProcessBuilder("/bin/sh", this.getScriptPath()).redirectErrorStream(true).start();
        // Standard input is closed, so a script that reads input gets end of file instead of
        // waiting.
        process.getOutputStream().close();
        // All output is read before waitFor, so the script cannot block on a full pipe. Error
        // output is merged into it.
        byte[] output = process.getInputStream().readAllBytes();
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            DebugLog.log("ShellScript " + this.getScriptPath() + " exited with " + exitCode + ": " + new String(output));
        }
        if (this.temporary) {
            // Only a temporary script is deleted; a failed delete is ignored.
            new File(this.getScriptPath()).delete();
        }
        return exitCode;
    }
}
