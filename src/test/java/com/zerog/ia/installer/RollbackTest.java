/*
 * Builds an installer whose last actions create extra/blocked as a folder and then try to install
 * a file at that same path, and compares the outcome with project rollback on and off. With
 * rollbackEnabledProject set, the failure must undo the whole install, including the uninstaller,
 * and leave an empty product list. Without it, everything made before the failure stays on disk.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RollbackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // after the uninstaller, a folder "blocked" and then a file of the same name, which the install cannot write: an error that rolls back
    private static final String BROKEN = "<object class=\"com.zerog.ia.installer.actions.InstallDirectory\" objectID=\"dir3\">"
        + "<property name=\"destinationName\"><string><![CDATA[extra]]></string></property><visualChildren>"
        + "<object class=\"com.zerog.ia.installer.actions.InstallDirectory\" objectID=\"dir4\">"
        + "<property name=\"destinationName\"><string><![CDATA[blocked]]></string></property></object>"
        + "<object class=\"com.zerog.ia.installer.actions.InstallFile\" objectID=\"broken\">"
        + "<property name=\"rollbackEnabledError\"><boolean>true</boolean></property>"
        + "<property name=\"sourcePath\"><string><![CDATA[payload]]></string></property>"
        + "<property name=\"sourceName\"><string><![CDATA[hello.txt]]></string></property>"
        + "<property name=\"destinationName\"><string><![CDATA[blocked]]></string></property>"
        + "<property name=\"fileSize\"><long>6</long></property></object></visualChildren></object>";

    /**
     * Lists the three objects of BROKEN as component children through the COMPONENT place, so the
     * component installs them along with the rest of the payload.
     */
    private static final String BROKEN_REFS = "<object refID=\"dir3\"/><object refID=\"dir4\"/><object refID=\"broken\"/>";

    @Test
    public void aFailedInstallTakesBackWhatItInstalled() throws Exception {
        File home = folder.newFolder("home");
        File app = new File(folder.getRoot(), "app");
        // LAST places the failing actions after the uninstaller, and INSTALLER adds the
        // project-wide rollbackEnabledProject switch, which the second test leaves out.
        File jar = ProductScript.jar("VERSION", "1.0.0.0", "LAST", BROKEN, "COMPONENT", BROKEN_REFS,
                "INSTALLER", "<property name=\"rollbackEnabledProject\"><boolean>true</boolean></property>").write(folder.newFile("broken.jar"));
        String[] run = InstallerJar.main(folder.getRoot(), home, InstallerJar.jarPath(jar), null, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
        // the rollback ends as an uninstall does, with 7000 (the process reports its low byte)
        assertEquals(run[1], String.valueOf(7000 & 0xFF), run[0]);
        // The payload folder, the extra folder holding the blocked folder, and the uninstaller
        // folder must all be gone. The registry keeps no product.
        assertFalse(run[1], new File(app, "lib").exists());
        assertFalse(run[1], new File(app, "extra").exists());
        assertFalse(run[1], new File(app, "Uninstall_Demo").exists());
        String registry = new String(Files.readAllBytes(new File(home, ".com.zerog.registry.xml").toPath()), "UTF-8");
        assertTrue(registry, registry.contains("<products/>"));
    }

    @Test
    public void withoutRollbackInTheProjectTheInstallKeepsWhatItInstalled() throws Exception {
        File app = new File(folder.getRoot(), "app");
        // There is no INSTALLER pair, so ProductScript.of empties that place and project rollback
        // stays off, even though the file action sets rollbackEnabledError. The exit code is not
        // checked here.
        File jar = ProductScript.jar("VERSION", "1.0.0.0", "LAST", BROKEN, "COMPONENT", BROKEN_REFS).write(folder.newFile("broken.jar"));
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), null, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertTrue(run[1], new File(app, "lib/hello.txt").isFile());
        assertTrue(run[1], new File(app, "Uninstall_Demo/uninstaller.jar").isFile());
        // The folder that blocked the file survives, which shows the failure came after it was
        // made and nothing was taken back.
        assertTrue(run[1], new File(app, "extra/blocked").isDirectory());
    }
}
