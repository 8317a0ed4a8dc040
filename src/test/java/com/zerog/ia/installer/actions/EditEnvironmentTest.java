/*
 * Checks the environment-variable action in user mode. Each install runs silently in a new process
 * whose SHELL variable is /bin/<shell> and whose home is a folder of its own, and sets DEMO_HOME
 * to the install folder /opt/demo. The test then reads the startup file of that shell in that
 * home.
 */
package com.zerog.ia.installer.actions;

import static com.zerog.ia.installer.actions.ActionScript.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.InstallerJar;

public class EditEnvironmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // installs with the user's login shell set to shell; answers the home the edit went into
    private File install(String shell, int appendMode) throws Exception {
        return install(shell, appendMode, "0");
    }

    /**
     * Jar and home are named after the shell, so that two installs in one test do not clash on
     * folder.newFile and newFolder.
     */
    private File install(String shell, int appendMode, String exitCode) throws Exception {
        String script = ActionScript.script(new String[0], new String[0],
            action("EditEnvironment", "env1", "variable", "DEMO_HOME", "value", "$USER_INSTALL_DIR$", "appendMode", appendMode, "isUserMode", true), "env1");
        File jar = new InstallerJar(script).write(folder.newFile(shell + ".jar"));
        File home = folder.newFolder(shell + "-home");
        // Runs Main directly, with the extra environment entry; exitCode is the one the caller
        // expects.
        String[] run = InstallerJar.run(Collections.singletonMap("SHELL", "/bin/" + shell), folder.getRoot(), home, InstallerJar.jarPath(jar), null,
            "com.zerog.ia.installer.Main", "-i", "silent", "-DUSER_INSTALL_DIR=/opt/demo");
        assertEquals(run[1], exitCode, run[0]);
        return home;
    }

    private static String read(File f) throws Exception {
        // A missing file gives a text naming it, which then fails the contains checks with a
        // readable message.
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "(no " + f + ")";
    }

    @Test
    public void aSilentInstallSetsTheVariableInTheStartUpFileOfTheUsersShell() throws Exception {
        // bash gets appendMode 3 and tcsh appendMode 1, and each assertion pins the text written
        // for that pairing: an assignment plus export in .profile, and a setenv that keeps the old
        // value ahead of the new one in .cshrc.
        String profile = read(new File(install("bash", 3), ".profile"));
        assertTrue(profile, profile.contains("DEMO_HOME=\"/opt/demo\"\nexport DEMO_HOME"));
        assertTrue(profile, profile.contains("# New environment setting added by Demo on "));
        String cshrc = read(new File(install("tcsh", 1), ".cshrc"));
        assertTrue(cshrc, cshrc.contains("setenv DEMO_HOME \"${DEMO_HOME}:/opt/demo\""));
    }

    @Test
    public void aShellWithoutAnEditorIsANonFatalErrorThatEditsNothing() throws Exception {
        File home = install("fish", 3, "2");
        // Apart from .java, the home holds only the registry file, so no startup file was written
        // for fish.
        assertEquals(java.util.Arrays.asList(".com.zerog.registry.xml"), java.util.Arrays.asList(home.list((d, n) -> !n.equals(".java"))));
    }
}
