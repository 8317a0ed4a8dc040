/*
 * Checks that a pre-install action reading an ISMP product registry decides where the payload
 * goes. The test builds that registry as an HSQLDB file database with a SOFTWARE_OBJECTS table,
 * then runs a silent install without USER_INSTALL_DIR, so only the action's lookup sets the
 * folder.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.InstallerJar;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IsmpSoftwareInfoTest {

    /**
     * The product id, used both in the action and in the registry rows it must match.
     */
    private static final String UUID = "0f6a3c2e5d8b4e1aa0c9b7d6e5f40312";

    // a pre-install action finds the ISMP product and puts the folder of its highest version into
    // USER_INSTALL_DIR, where the payload then goes
    private static String script(String vpd) {
        return ActionScript.script(new String[] {ActionScript.action("IsmpSoftwareInfo", "ismp1", "uuid", UUID, "vpdLocation", vpd,
            "useInstallLocation", false, "locationsVariable", "$USER_INSTALL_DIR$")}, new String[0], ActionScript.installFile("file1", "plugin.txt"), "file1");
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theInstallGoesWhereTheRegistryHasTheHighestVersionOfTheProduct() throws Exception {
        File vpd = folder.newFolder("vpd");
        File older = new File(folder.getRoot(), "product-1.2");
        File newer = new File(folder.getRoot(), "product-2.0");
        // shutdown=true closes the database when this connection closes, so its files are complete
        // before the installer opens them.
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + new File(vpd, "vpd") + ";shutdown=true", "SA", "");
             Statement s = c.createStatement()) {
            s.execute("CREATE TABLE SOFTWARE_OBJECTS (UUID VARCHAR(64), VERSION VARCHAR(32), INSTALL_LOCATION VARCHAR(1024))");
            s.execute("INSERT INTO SOFTWARE_OBJECTS VALUES ('" + UUID + "', '1.2', '" + older + "')");
            s.execute("INSERT INTO SOFTWARE_OBJECTS VALUES ('" + UUID + "', '2.0', '" + newer + "')");
            // A different product with a higher version; the install must ignore it and not go to
            // the temporary folder's root.
            s.execute("INSERT INTO SOFTWARE_OBJECTS VALUES ('another', '9.0', '" + folder.getRoot() + "')");
        }
        File jar = new InstallerJar(script(vpd.getPath())).entry("payload/plugin.txt", "plugin\n").write(folder.newFile("installer.jar"));
        File home = folder.newFolder("home");
        String[] run = InstallerJar.main(folder.getRoot(), home, InstallerJar.jarPath(jar), null, "-i", "silent");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], new File(newer, "plugin.txt").isFile());
        // The older version's folder is never created by the test, so its absence shows nothing
        // was installed there.
        assertTrue(run[1], !older.exists());
    }
}
