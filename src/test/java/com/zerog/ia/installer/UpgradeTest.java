package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpgradeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Wraps a version string in a Version object built through setVersionFromString. UPGRADE uses
     * it for the min and max of its range.
     */
    private static String version(String v) {
        return "<object class=\"com.zerog.ia.installer.util.Version\"><method name=\"setVersionFromString\"><string><![CDATA[" + v + "]]></string></method></object>";
    }

    // upgrades the product (same product code) of versions 1.0 to 1.9.9.9: removes it first, installs where it was
    private static final String UPGRADE = "<property name=\"upgradeSettings\"><object class=\"com.zerog.ia.installer.UpgradeSettings\">"
        + "<property name=\"enableUpgrade\"><boolean>true</boolean></property>"
        + "<property name=\"allowCustomizationOfUserInstallDirectory\"><boolean>false</boolean></property>"
        + "<property name=\"automaticallyRemoveAllExistingInstallations\"><boolean>true</boolean></property>"
        + "<property name=\"abortInstallationIfUninstallFails\"><boolean>true</boolean></property>"
        + "<property name=\"upgradeConfigurationsList\"><object class=\"java.util.Vector\"><method name=\"addElement\">"
        + "<object class=\"com.zerog.ia.installer.UpgradeConfiguration\"><property name=\"detectionBasedOn\"><string><![CDATA[PRODUCT_CODE]]></string></property>"
        + "<property name=\"minVersion\">" + version("1.0.0.0") + "</property><property name=\"maxVersion\">" + version("1.9.9.9") + "</property>"
        + "</object></method></object></property></object></property>";

    private static final String OLD = "<object class=\"com.zerog.ia.installer.actions.InstallFile\" objectID=\"old\">"
        + "<property name=\"sourcePath\"><string><![CDATA[payload]]></string></property>"
        + "<property name=\"sourceName\"><string><![CDATA[old.txt]]></string></property>"
        + "<property name=\"destinationName\"><string><![CDATA[old.txt]]></string></property>"
        + "<property name=\"fileSize\"><long>4</long></property></object>";

    /**
     * Prepends "-i silent" to the given arguments and writes the jar to a new temporary file named
     * name, so each name must be unique within a test, as newFile throws if the file exists. The
     * run gets no console input.
     */
    private String[] install(File home, String name, InstallerJar jar, String... args) throws Exception {
        String[] cmd = new String[args.length + 2];
        cmd[0] = "-i";
        cmd[1] = "silent";
        System.arraycopy(args, 0, cmd, 2, args.length);
        return InstallerJar.main(folder.getRoot(), home, InstallerJar.jarPath(jar.write(folder.newFile(name))), null, cmd);
    }

    @Test
    public void aNewerVersionRemovesTheInstalledOneAndTakesItsPlace() throws Exception {
        File home = folder.newFolder("home");
        File app = new File(folder.getRoot(), "app");
        // version 1's uninstaller is the first piece of its component (the key file that gives the component its location)
        String v1 = ProductScript.of("VERSION", "1.0.0.0", "INSTALL", OLD, "COMPONENT", "<object refID=\"old\"/>").replace("<object refID=\"dir1\"/><object refID=\"file1\"/>"
            + "<object refID=\"dir2\"/><object refID=\"uninst1\"/>", "<object refID=\"uninst1\"/><object refID=\"dir1\"/><object refID=\"file1\"/><object refID=\"dir2\"/>");
        // The INSTALL place adds OLD and the COMPONENT place makes it a component child. The
        // replace moves uninst1 to the front of the component's children. "old\n" is the 4 bytes
        // OLD declares as fileSize.
        String[] run = install(home, "v1.jar", new InstallerJar(v1).entry("payload/hello.txt", "hello\n").entry("payload/old.txt", "old\n"),
                "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        assertTrue(new File(app, "lib/old.txt").isFile());

        // Version 2 gets no install folder argument, yet its files are checked in app. UPGRADE
        // turns off customizing the install folder and removes existing installations first, and
        // version 2 has no OLD, so old.txt must disappear. The assertion below expects the later
        // payload/hello.txt content, "hello 2\n", to win.
        run = install(home, "v2.jar", ProductScript.jar("VERSION", "2.0.0.0", "INSTALLER", UPGRADE).entry("payload/hello.txt", "hello 2\n"));
        assertEquals(run[1], "0", run[0]);
        assertFalse(run[1], new File(app, "lib/old.txt").exists());
        assertEquals("hello 2\n", new String(Files.readAllBytes(new File(app, "lib/hello.txt").toPath()), "UTF-8"));
        String registry = new String(Files.readAllBytes(new File(home, ".com.zerog.registry.xml").toPath()), "UTF-8");
        // Exactly one product entry remains, and it carries version 2.0.0.0.
        assertEquals(registry, 1, registry.split("<product ", -1).length - 1);
        assertTrue(registry, registry.contains("version=\"2.0.0.0\""));
    }

    @Test
    public void aHigherInstalledVersionStopsTheUpgrade() throws Exception {
        File home = folder.newFolder("home");
        File app = new File(folder.getRoot(), "app");
        // Version 2 is installed plainly, without upgrade settings.
        String[] run = install(home, "v2.jar", ProductScript.jar("VERSION", "2.0.0.0").entry("payload/hello.txt", "hello 2\n"), "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        run = install(home, "v15.jar", ProductScript.jar("VERSION", "1.5.0.0", "INSTALLER", UPGRADE));
        // a silent installer exits with 8000 (the process reports its low byte)
        assertEquals(run[1], String.valueOf(8000 & 0xFF), run[0]);
        // The installed file still holds version 2's content, so nothing was removed or
        // overwritten.
        assertEquals("hello 2\n", new String(Files.readAllBytes(new File(app, "lib/hello.txt").toPath()), "UTF-8"));
    }
}
