/*
 * Installs the same product version twice into one folder, with a different description each time.
 * It checks that both silent runs succeed without a NullPointerException, that the payload is in
 * place, and that the registry file under the shared home folder keeps one product entry, updated
 * to the second description.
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

public class ReinstallTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aSecondInstallIntoTheSameFolderUpdatesTheRegisteredProduct() throws Exception {
        File home = folder.newFolder("home");
        File app = new File(folder.getRoot(), "app");
        for (String description : new String[] {"first", "second"}) {
            // Each jar goes to its own file named after the description, so the two installers
            // differ only in DESCRIPTION while VERSION stays 1.0.0.0.
            File jar = ProductScript.jar("VERSION", "1.0.0.0", "DESCRIPTION", description).write(folder.newFile(description + ".jar"));
            String[] run = InstallerJar.main(folder.getRoot(), home, InstallerJar.jarPath(jar), null, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
            assertEquals(run[1], "0", run[0]);
            assertFalse(run[1], run[1].contains("NullPointerException"));
        }
        assertTrue(new File(app, "lib/hello.txt").isFile());
        // the over-top install changes the one entry of the product at that place (here its description)
        String registry = new String(Files.readAllBytes(new File(home, ".com.zerog.registry.xml").toPath()), "UTF-8");
        // With limit -1, split keeps trailing empty strings, so the number of pieces minus one
        // equals the number of "<product " occurrences: one entry gives two pieces, and 2 - 1 = 1.
        assertEquals(registry, 1, registry.split("<product ", -1).length - 1);
        assertTrue(registry, registry.contains("description=\"second\" location=\"" + app.getPath() + "\""));
    }
}
