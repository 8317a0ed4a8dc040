// A stand-in for Apple's MRJ toolbox of Mac OS Classic, which does not exist on this system.
// Only the members that com.zerog.util.nativelib.macos calls; off Mac OS Classic nothing here reaches a toolbox.
package com.apple.mrj.macos.generated;

public class FileFunctions {
    /** unimpErr: the File Manager routine is not available on this system. */
    private static final short unimpErr = -4;

    /** Deletes the file or empty folder of spec; here there is no File Manager, so it answers unimpErr. */
    public static short FSpDelete(FSSpecStruct spec) {
        return unimpErr;
    }
}
