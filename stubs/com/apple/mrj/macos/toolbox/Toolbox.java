// A stand-in for Apple's MRJ toolbox of Mac OS Classic, which does not exist on this system.
// Only the members that com.zerog.util.nativelib.macos calls; off Mac OS Classic nothing here reaches a toolbox.
package com.apple.mrj.macos.toolbox;

public class Toolbox {
    /** The lock held around every toolbox call. */
    public static final Object LOCK = new Object();
}
