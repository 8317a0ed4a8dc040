// A stand-in for Apple's MRJ toolbox of Mac OS Classic, which does not exist on this system.
// Only the members that com.zerog.util.nativelib.macos calls; off Mac OS Classic nothing here reaches a toolbox.
package com.apple.mrj.macos.toolbox;

public class MacOSError extends RuntimeException {
    private int error;

    public MacOSError(int error) {
        super("Mac OS error " + error);
        this.error = error;
    }

    public int getErrorCode() {
        return this.error;
    }
}
