/*
 * Turns a nonzero Mac OS result code into a checked exception. The check methods throw it for any
 * result other than 0, and the MacOSError constructor keeps that error as the cause.
 */
package unnamed;

import com.apple.mrj.macos.toolbox.MacOSError;

/** A Mac OS result code other than noErr (0), raised from a native call's result. */
public class MacOSErrorException extends Exception {
    private int errorCode;

    public MacOSErrorException(int errorCode) {
        super("Mac OS error " + errorCode);
        this.errorCode = errorCode;
    }

    public MacOSErrorException(MacOSError e) {
        this(e.getErrorCode());
        this.initCause(e);
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public static void checkIntResult(int result) throws MacOSErrorException {
        if (result != 0) {
            throw new MacOSErrorException(result);
        }
    }

    public static void checkShortResult(short result) throws MacOSErrorException {
        // The short is widened to int, so negative codes keep their sign.
        checkIntResult(result);
    }
}
