/*
 * Holds bit masks for product features in a 64-bit long and reports whether the fixed built-in set
 * grants them. Only bit 21 is set in flags, so a check passes only when the mask is zero or its
 * sole bit is bit 21.
 */
package unnamed;

public class FeatureFlags {
    public static final long flagBit5 = 1L << 5;
    public static final long flagBit6 = 1L << 6;
    public static final long flagBit10 = 1L << 10;
    public static final long flagBit11 = 1L << 11;
    public static final long flagBit12 = 1L << 12;
    public static final long flagBit16 = 1L << 16;
    public static final long flagBit17 = 1L << 17;
    public static final long flagBit19 = 1L << 19;
    public static final long flagBit20 = 1L << 20;
    public static final long flagBit21 = 1L << 21;
    public static final long flagBit22 = 1L << 22;
    public static final long flagBit23 = 1L << 23;
    public static final long flagBit24 = 1L << 24;
    public static final long flagBit27 = 1L << 27;
    public static final long flagBit29 = 1L << 29;
    public static final long flagBit31 = 1L << 31;
    public static final long flagBit33 = 1L << 33;
    public static final long flagBit34 = 1L << 34;
    public static final long flagBit36 = 1L << 36;
    public static final long flagBit46 = 1L << 46;
    public static final long flagBit48 = 1L << 48;
    public static final long flagBit50 = 1L << 50;
    public static final long flagBit51 = 1L << 51;

    /**
     * Several names share one bit: introActionMask, introPanelFlag and introConsoleFlag are all
     * bit 21, so all three are granted.
     */
    public static final long BILLBOARDS = flagBit17;
    public static final long introActionMask = flagBit21;
    public static final long introPanelFlag = introActionMask;
    public static final long introConsoleFlag = introActionMask;
    public static final long MACOSX_AUTHENTICATION = 1L << 40;
    public static final long SPEED_REGISTRY_FLAG = 1L << 41;
    public static final long INSTALL_SUMMARY = 1L << 42;
    public static final long FEATURE_UNINSTALL = 1L << 43;
    public static final long jumpFlag = 1L << 44;
    public static final long ASCII_FILE_MANIPULATOR = 1L << 45;
    public static final long BACKGROUND_COLOR_SETTINGS = 1L << 47;
    public static final long SPLASH_PANEL = 1L << 49;
    public static final long EXIT_PANEL = 1L << 52;
    public static final long RULE_PANEL = 1L << 53;

    // Only the base features every edition has (actions and steps). Edition features
    // stay locked: nothing here grants them.
    private static final long flags = flagBit21;

    public static boolean hasFlags(long mask) {
        // Every bit of the mask must be present: hasFlags(flagBit21) is true, hasFlags(flagBit21 |
        // BILLBOARDS) is false because bit 17 is clear, and hasFlags(0) is true.
        return (flags & mask) == mask;
    }

    public static boolean isEnabled(long feature) {
        return hasFlags(feature);
    }

    /**
     * isEnabled and isPermitted always give the same answer, since both go through hasFlags.
     */
    public static boolean isPermitted(long feature) {
        return hasFlags(feature);
    }
}
