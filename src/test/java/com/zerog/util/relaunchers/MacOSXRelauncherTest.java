package com.zerog.util.relaunchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.InstallerJar;
import com.zerog.ia.installer.actions.ActionScript;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MacOSXRelauncherTest {

    /**
     * the install script shared by every test: it installs readme.txt from the payload as the
     * single action "file1"
     */
    private static final String SCRIPT = ActionScript.script(new String[0], new String[0], ActionScript.installFile("file1", "readme.txt"), "file1");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // a CD's installer bundle: the relauncher copies it into a temporary folder and starts the
    // installer there (LAX, then Main) in a new VM, which installs the payload; the VM options
    // given on the command line (here: no display) come after those of the bundle
    @Test
    public void theInstallerRelaunchedFromTheBundleInstallsThePayload() throws Exception {
        File resources = new File(folder.getRoot(), "CD/Demo.app/Contents/Resources");
        File java = new File(resources, "Java");
        java.mkdirs();
        Files.write(new File(resources, "SelfExtractor.icns").toPath(), new byte[0]);
        File jar = new InstallerJar(SCRIPT).entry("payload/readme.txt", "read me\n").write(new File(java, "installer.zip"));
        // the bundle's Execute.zip: the payload zip of the built installer (its media records in the bundle are empty)
        try (ZipFile built = new ZipFile(jar)) {
            Files.copy(built.getInputStream(built.getEntry("Disk1/InstData/Resource1.zip")), new File(java, "Execute.zip").toPath());
        }
        // installscript.zip is a zip with no entries, closed as soon as it is opened
        new ZipOutputStream(new FileOutputStream(new File(java, "installscript.zip"))).close();
        File home = folder.newFolder("home");
        File app = new File(folder.getRoot(), "app");
        write(new File(java, "MediaFiles.properties"), "");
        write(new File(java, "InstalledMedias.properties"), "");
        write(new File(java, "relauncher.properties"), "application.args=installer.lax\n");
        write(new File(java, "installer.lax"), "lax.main.class=com.zerog.ia.installer.Main\nlax.command.line.args=-i silent -DUSER_INSTALL_DIR=\"" + app + "\"\n");

        // args.extra is one argument and is quoted, so its three VM options reach the relauncher
        // together
        String[] run = InstallerJar.run(folder.getRoot(), home, InstallerJar.jarPath(jar), null, MacOSXRelauncher.class.getName(),
                "-psn_0_4242", "-Dargs.extra=\"-Duser.home=" + home.getPath() + " -Duser.name=tester -Djava.awt.headless=true\"");
        // run[0] is the exit status and run[1] the output, which serves as the failure message
        assertEquals(run[1], "0", run[0]);
        // the relaunched VM runs on after the relauncher; the registry entry is its install's last step
        File registry = new File(home, ".com.zerog.registry.xml");
        // waits at most 600 × 100 ms, one minute; if the registry is still missing, the assertions
        // below fail and show the relauncher's output
        for (int i = 0; i < 600 && !registry.isFile(); i++) {
            Thread.sleep(100);
        }
        File readme = new File(app, "readme.txt");
        // a missing readme compares as null, so the failure shows the output instead of throwing
        // from the read
        assertEquals(run[1], "read me\n", readme.exists() ? new String(Files.readAllBytes(readme.toPath()), "UTF-8") : null);
        assertTrue(run[1], registry.isFile());
        // the output line after this marker names the temporary copy the relauncher started from;
        // it is deleted up to the line's end, trimmed
        int at = run[1].indexOf("relaunching from ");
        if (at != -1) {
            deleteAll(new File(run[1].substring(at + "relaunching from ".length(), run[1].indexOf('\n', at)).trim()));
        }
    }

    /**
     * listFiles gives null for a plain file or an unreadable folder, so then only the delete runs;
     * a failed delete is ignored
     */
    private static void deleteAll(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteAll(files[i]);
        }
        file.delete();
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }
}
