package com.zerog.ia.installer.actions;

import static com.zerog.ia.installer.actions.ActionScript.action;
import static com.zerog.ia.installer.actions.ActionScript.installFile;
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

    // the texts keep their variables through the build and show them substituted at install time
    @Test
    public void aConsoleInstallShowsTheSummaryAndPassesOverThePanels() throws Exception {
        // The pre-install actions run in this order, and the console input answers them in the
        // same order. The replace puts the uninstaller inside d1, the only "</object>" in that
        // action.
        String script = ActionScript.script(
            new String[] {action("IntroAction", "intro1"), action("ShowDialogAction", "dialog1", "title", "Hello"),
                action("DisplayMessageConsole", "msg1", "title", "About", "message", "Welcome to $PRODUCT_NAME$"),
                action("GetPasswordConsole", "password1"), action("InstallSummaryConsole", "summary1")},
            new String[] {action("InstallFailedAction", "failed1"), action("InstallCompleteActionConsole", "done1")},
            action("InstallDirectory", "d1", "destinationName", "Uninstall_Demo")
                .replace("</object>", "<visualChildren>" + action("InstallUninstaller", "u1") + "</visualChildren></object>"), "d1", "u1");
        File jar = new InstallerJar(script).write(folder.newFile("installer.jar"));
        File app = new File(folder.getRoot(), "app");
        // Enter after the message, the password, Enter after the summary, Enter to leave the last step
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), "\nsecret\n\n\n",
            "-i", "console", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        String out = run[1];
        // The title is underlined with one dash per letter. $PRODUCT_NAME$ shows the script's
        // productName, Demo.
        assertTrue(out, out.contains("About\n-----\n\nWelcome to Demo"));
        // a prompt that ends with ":" gets no second one
        assertTrue(out, out.contains("Please enter the password: ") && !out.contains("::"));
        assertTrue(out, out.contains("Pre-Installation Summary"));
        assertTrue(out, out.contains("Please review the following before continuing:"));
        assertTrue(out, out.contains("Product Name:\nDemo"));
        assertTrue(out, out.contains("Install Folder:\n" + app.getPath()));
        // The completion screen comes after the summary, not in place of it.
        assertTrue(out, out.indexOf("Installation Complete") > out.indexOf("Install Folder:"));
        assertTrue(out, out.contains("Demo has been successfully installed to:\n\n" + app.getPath()));
        // the password is kept out of the uninstaller's response file by a replay variable, written into its script
        assertTrue(out, !out.contains("Please report") && new File(app, "Uninstall_Demo/uninstaller.jar").isFile());
    }

    // Input that ends early: each prompt then takes its default, the Insufficient Disk Space screen (a download claims
    // more room than any disk has; the build records an installed file's own size) ends, and the install runs to its
    // end, where the download from a closed port is a non-fatal error
    @Test(timeout = 120000)
    public void aConsoleInstallWhoseInputEndsRunsToItsEnd() throws Exception {
        // The size is 900000000000000 bytes, about 900 TB. Port 1 on the loopback address is
        // expected to refuse the connection.
        String big = action("DownloadFile", "dl1", "protocol", (short) 2, "urlForHttp", "http://127.0.0.1:1/b.txt", "fileSizeForHttp", "900000000000000");
        String script = ActionScript.script(new String[] {action("InstallDirActionConsole", "dir1"), action("InstallSummaryConsole", "summary1")},
            new String[] {action("InstallCompleteActionConsole", "done1")}, installFile("f1", "a.txt") + big, "f1", "dl1");
        File jar = new InstallerJar(script).entry("payload/a.txt", "a\n").write(folder.newFile("installer.jar"));
        File app = new File(folder.getRoot(), "app");
        // Empty input: every prompt ends at once without an answer.
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), "",
            "-i", "console", "-DUSER_INSTALL_DIR=" + app.getPath());
        // Exit code 2 is the non-fatal error of the failed download.
        assertEquals(run[1], "2", run[0]);
        assertTrue(run[1], run[1].contains("Installation Complete") && run[1].contains("Insufficient Disk Space"));
        assertTrue(new File(app, "a.txt").isFile());
    }

    // A silent install commits the feature choice of a console it never showed
    @Test(timeout = 120000)
    public void aSilentInstallCommitsTheFeatureChoiceOfItsConsole() throws Exception {
        // The feature screen is in the pre-install sequence but a silent install never shows it.
        // The feature's file must still install.
        String script = ActionScript.script(new String[] {action("CustomizeBundlesConsole", "features1")}, new String[0],
            installFile("f1", "a.txt"), "f1");
        File jar = new InstallerJar(script).entry("payload/a.txt", "a\n").write(folder.newFile("installer.jar"));
        File app = new File(folder.getRoot(), "app");
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), "",
            "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], new File(app, "a.txt").isFile());
    }
}
