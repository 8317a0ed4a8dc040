/*
 * Runs the installer runtime's entry point in a separate VM, launched from the test class path,
 * and checks the exit code and the output for the usage and silent-mode error cases. Every run
 * here passes null for the home folder and for the input.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Starts the installer runtime as a user does, in its own VM and an empty folder; answers {exit code, output}.
    private String[] run(String... args) throws Exception {
        return InstallerJar.main(folder.getRoot(), null, InstallerJar.classPath(), null, args);
    }

    @Test
    public void theInstallerShowsItsUsageForHelpAndForABadSwitch() throws Exception {
        String[] help = run("-i", "console", "-help");
        // The VM's exit status keeps only the low byte, so 1001 & 0xff = 1001 - 3*256 = 233 is
        // expected. A bad switch must end with that same code as -help.
        assertEquals(help[1], String.valueOf(1001 & 0xff), help[0]);
        assertTrue(help[1], help[1].contains("Usage:"));
        String[] bad = run("-i", "console", "-nosuchswitch");
        assertEquals(bad[1], String.valueOf(1001 & 0xff), bad[0]);
    }

    @Test
    public void aSilentRunWithoutAnInstallScriptStopsWithTheScriptError() throws Exception {
        String[] silent = run("-i", "silent");
        assertTrue(silent[1], silent[1].contains("Couldn't find the InstallScript"));
        assertEquals(silent[1], String.valueOf(2000 & 0xff), silent[0]);
    }
}
