/*
 * Builds an installer script with a service start, a restart action and a later file copy. It runs
 * the script silently with RESTART_NEEDED=YES and checks that the install exits with 0 and that
 * the copy placed after the restart still ran.
 */
package com.zerog.ia.installer.actions;

import static com.zerog.ia.installer.actions.ActionScript.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.InstallerJar;

public class RebootServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // The restart and the service commands ("net start ...") are Windows system calls: elsewhere both
    // actions leave the install to finish as it would without them.
    @Test
    public void offWindowsARestartNeededAndAServiceStartLeaveTheInstallToFinish() throws Exception {
        String script = ActionScript.script(
            new String[] {action("NTServiceController", "svc1", "serviceName", "DemoService", "operationType", 0)},
            new String[] {action("RebootAction", "reboot1"), action("CopyFileAction", "after1", "existingFilePath", "$USER_INSTALL_DIR$/a.txt",
                "destination", "$USER_INSTALL_DIR$/after")}, "");
        File app = folder.newFolder("app");
        // The copy reads a.txt from the install folder, so the file must exist before the
        // installer starts.
        java.nio.file.Files.write(new File(app, "a.txt").toPath(), "a".getBytes("UTF-8"));
        File jar = new InstallerJar(script).write(folder.newFile("installer.jar"));
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), null,
            "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath(), "-DRESTART_NEEDED=YES");
        assertEquals(run[1], "0", run[0]);
        // This file is there only if the action after RebootAction ran.
        assertTrue(run[1], new File(app, "after/a.txt").isFile());
    }
}
