/*
 * An event object carrying an install's exit code, 0 until set, and whether a reboot was
 * requested, false until set; handlers read or change both.
 */
package unnamed;

import java.util.EventObject;

public class InstallEvent extends EventObject {
    private int exitCode = 0;
    private boolean rebootRequested = false;

    public InstallEvent(Object source) {
        super(source);
    }

    public int getExitCode() {
        return this.exitCode;
    }

    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    public boolean isRebootRequested() {
        return this.rebootRequested;
    }

    public void setRebootRequested(boolean rebootRequested) {
        this.rebootRequested = rebootRequested;
    }
}
