package com.zerog.ia.installer.actions;

import static com.zerog.ia.installer.actions.ActionScript.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.InstallerJar;

public class ConsoleScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aConsoleInstallShowsTheSummaryAndPassesOverThePanels() throws Exception {
        String script = ActionScript.script(
            new String[] {action("IntroAction", "intro1"), action("ShowDialogAction", "dialog1", "title", "Hello"),
                action("InstallSummaryConsole", "summary1")},
            new String[] {action("InstallFailedAction", "failed1"), action("InstallCompleteActionConsole", "done1")}, "");
        File jar = new InstallerJar(script).write(folder.newFile("installer.jar"));
        File app = new File(folder.getRoot(), "app");
        // Enter after the summary, Enter to leave the last step
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.classPath(jar), "\n\n",
            "-i", "console", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        String out = run[1];
        assertTrue(out, out.contains("Pre-Installation Summary"));
        assertTrue(out, out.contains("Please review the following before continuing:"));
        assertTrue(out, out.contains("Product Name:\nDemo"));
        assertTrue(out, out.contains("Install Folder:\n" + app.getPath()));
        assertTrue(out, out.indexOf("Installation Complete") > out.indexOf("Install Folder:"));
    }
}
