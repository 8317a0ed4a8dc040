/*
 * Checks the platform rule, which decides from an install-on list and a do-not-install-on list
 * whether to install on the running OS. The check helper wraps each array in a Vector, sets both
 * lists on a fresh rule and returns checkSelf(null).
 */
package com.zerog.ia.installer.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import unnamed.MirebexRegex;

public class PlatformChkTest {

    /**
     * Taken from os.name, so the expectations hold on whichever OS runs the tests.
     */
    private static final String HERE = System.getProperty("os.name");

    private static boolean check(String[] installOn, String[] doNotInstallOn) {
        PlatformChk rule = new PlatformChk();
        rule.setInstallOnPlatformList(new Vector(Arrays.asList(installOn)));
        rule.setDoNotInstallOnPlatformList(new Vector(Arrays.asList(doNotInstallOn)));
        return rule.checkSelf(null);
    }

    @Test
    public void theDoNotListWinsAndUnlistedPlatformsInstallOnlyWhenAsked() {
        assertTrue(check(new String[] {HERE}, new String[0]));
        // A platform in both lists is refused: the do-not list wins.
        assertFalse(check(new String[] {HERE}, new String[] {HERE}));
        assertFalse(check(new String[] {"Solaris"}, new String[0]));
        // "Unlisted Platforms" lets a platform named in neither list install.
        assertTrue(check(new String[] {"Solaris", "Unlisted Platforms"}, new String[0]));
        // It does not override a do-not entry for this platform.
        assertFalse(check(new String[] {"Unlisted Platforms"}, new String[] {HERE}));
    }

    @Test
    public void patternsMatchTheOsNameAndPlainNamesAreNotPatterns() {
        // A "^"-anchored pattern built from the first three letters of the OS name matches it.
        assertTrue(check(new String[] {"^" + HERE.substring(0, 3) + ".*"}, new String[0]));
        // WINDOWS_PLATFORM is a pattern, and false is expected here, so this test assumes a host
        // outside that pattern.
        assertFalse(check(new String[] {PlatformChk.WINDOWS_PLATFORM}, new String[0]));
        assertTrue(MirebexRegex.isRegex(PlatformChk.WINDOWS_PLATFORM));
        assertFalse(MirebexRegex.isRegex("HP-UX"));
        assertFalse(MirebexRegex.isRegex("OS/400"));
        // Names with "-", "/" or an unclosed bracket are not taken as patterns.
        assertFalse(MirebexRegex.isRegex("Windows ["));
    }
}
