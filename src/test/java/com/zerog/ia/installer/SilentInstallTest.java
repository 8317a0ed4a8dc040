package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.actions.ActionScript;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SilentInstallTest {

    private static final String SCRIPT = ActionScript.script(new String[0], new String[0],
        "<object class=\"com.zerog.ia.installer.actions.InstallDirectory\" objectID=\"dir1\"><property name=\"destinationName\"><string><![CDATA[lib]]></string></property>"
        + "<visualChildren>" + ActionScript.installFile("file1", "hello.txt") + "</visualChildren></object>", "dir1", "file1");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aSilentInstallPutsThePayloadIntoTheInstallDirectory() throws Exception {
        File jar = new InstallerJar(SCRIPT).entry("payload/hello.txt", "hello\n").write(folder.newFile("installer.jar"));
        File home = folder.newFolder("home");
        File app = new File(folder.getRoot(), "app");
        String[] run = InstallerJar.main(folder.getRoot(), home, InstallerJar.jarPath(jar), null, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        File hello = new File(app, "lib" + File.separator + "hello.txt");
        assertTrue(run[1], new File(home, ".com.zerog.registry.xml").isFile());
        assertEquals(run[1], "hello\n", hello.exists() ? new String(Files.readAllBytes(hello.toPath()), "UTF-8") : null);
    }
}
