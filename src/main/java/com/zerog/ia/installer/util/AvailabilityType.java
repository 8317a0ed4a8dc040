package com.zerog.ia.installer.util;

import java.util.Locale;

/**
 * Where a plug-in may be added (its "plugin.available" property lists these, spaces or commas
 * between them): the install and uninstall phases of a project.
 */
public enum AvailabilityType {
    PRE_INSTALL, INSTALL, POST_INSTALL, PRE_UNINSTALL, POST_UNINSTALL;

    /**
     * Computed once, because values() builds a new array on every call.
     */
    public static final AvailabilityType[] ALL = values();

    /** The type a token names ("preinstall", "pre-install", "PRE_INSTALL"...), or null. */
    public static AvailabilityType parse(String token) {
        // Dashes and underscores are dropped before matching, so "pre-install" and "PRE_INSTALL"
        // both become "PREINSTALL". A null token throws. The English locale keeps upper-casing
        // independent of the machine's language.
        String name = token.trim().replace("-", "").replace("_", "").toUpperCase(Locale.ENGLISH);
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].name().replace("_", "").equals(name)) {
                return ALL[i];
            }
        }
        return null;
    }
}
