/*
 * Runs installer jars as separate processes in a temporary folder. One test installs a payload
 * file over an existing read-only file and checks its content and its 750 permissions. The other
 * runs a console install with an install summary and compares the free space it prints with what
 * df reports for the same volume.
 */
package com.zerog.ia.installer.actions;

import static com.zerog.ia.installer.actions.ActionScript.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.InstallerJar;

public class TargetFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // The file there (read-only) is replaced through the in-use replacer; its permissions are set when the installer exits
    @Test
    public void anInstalledFileReplacesTheOneThereAndGetsItsPermissions() throws Exception {
        String script = ActionScript.script(new String[0], new String[0],
            action("InstallFile", "f1", "sourcePath", "payload", "sourceName", "a.sh", "destinationName", "a.sh",
                "overrideUnixPermissions", true, "unixPermissions", "750"), "f1");
        // Adds the payload entry whose content, "new\n", must replace the old file.
        File jar = new InstallerJar(script).entry("payload/a.sh", "new\n").write(folder.newFile("installer.jar"));
        File app = folder.newFolder("app");
        File old = new File(app, "a.sh");
        Files.write(old.toPath(), "old\n".getBytes("UTF-8"));
        // The target starts read-only, so it cannot simply be written over in place.
        Files.setPosixFilePermissions(old.toPath(), PosixFilePermissions.fromString("r--r--r--"));
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), null,
            "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        assertEquals("new\n", new String(Files.readAllBytes(old.toPath()), "UTF-8"));
        // 750 reads as owner rwx (7), group r-x (5), others --- (0).
        assertEquals("rwxr-x---", PosixFilePermissions.toString(Files.getPosixFilePermissions(old.toPath())));
    }

    // The console summary's available space is df's for the install folder's volume
    @Test
    public void theSummaryShowsTheFreeSpaceOfTheInstallFoldersVolume() throws Exception {
        String script = ActionScript.script(new String[] {action("InstallSummaryConsole", "summary1")}, new String[0], "");
        File jar = new InstallerJar(script).write(folder.newFile("installer.jar"));
        File app = new File(folder.getRoot(), "app");
        // the launcher's properties: the summary shows the disk space only when started by it
        String[] run = InstallerJar.run(Collections.singletonMap("JAVA_TOOL_OPTIONS", "-Dlax.version=17.0"), folder.getRoot(),
            folder.newFolder("home"), InstallerJar.jarPath(jar), "\n\n", "com.zerog.ia.installer.Main",
            "-i", "console", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        // The byte count is printed with grouping commas, which are stripped before parsing.
        Matcher shown = Pattern.compile("Available: *([0-9,]+) Bytes").matcher(run[1]);
        assertTrue(run[1], shown.find());
        Process df = new ProcessBuilder("df", "-kP", folder.getRoot().getPath()).start();
        // df -kP prints a header and then one line per volume; field 4 (index 3) is the available
        // space in 1024-byte blocks.
        String[] line = new String(df.getInputStream().readAllBytes(), "UTF-8").trim().split("\n")[1].trim().split("\\s+");
        long available = Long.parseLong(line[3]) * 1024;
        long free = Long.parseLong(shown.group(1).replace(",", ""));
        // A 64 MiB tolerance allows for free space changing between the installer's reading and
        // df's.
        assertTrue(free + " vs " + available, Math.abs(free - available) < 64L * 1024 * 1024);
    }
}
