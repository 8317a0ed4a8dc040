// A stand-in for Apple's MRJ toolbox of Mac OS Classic, which does not exist on this system.
// Only the members that com.zerog.util.nativelib.macos calls; off Mac OS Classic nothing here reaches a toolbox.
package com.apple.MacOS;

public class MacOSError extends RuntimeException {
    private int error;

    public MacOSError(int error) {
        super("Mac OS error " + error);
        this.error = error;
    }

    /** Throws a MacOSError for any result but noErr (0). */
    public static void CheckResult(int error) {
        if (error != 0) {
            throw new MacOSError(error);
        }
    }
}
