package com.zerog.util;

/**
 * What kind of build the running designer is: its beta level is '0' for a release and a letter
 * for a beta (the about box then adds "(Beta)" to the version).
 */
public class BuildInfo {
    private static final char BETA_LEVEL = '0';

    public static char getBetaLevel() {
        return BETA_LEVEL;
    }
}
