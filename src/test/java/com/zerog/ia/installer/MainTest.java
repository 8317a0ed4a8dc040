package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Starts the installer runtime as a user does, in its own VM and an empty folder; answers {exit code, output}.
    private String[] run(String... args) throws Exception {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "--add-exports", "java.desktop/sun.awt.shell=ALL-UNNAMED", "-Djava.awt.headless=true", "-cp", cp, Main.class.getName()));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(folder.getRoot()).redirectErrorStream(true).start();
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        return new String[] {String.valueOf(p.waitFor()), out};
    }

    @Test
    public void theInstallerShowsItsUsageForHelpAndForABadSwitch() throws Exception {
        String[] help = run("-i", "console", "-help");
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
