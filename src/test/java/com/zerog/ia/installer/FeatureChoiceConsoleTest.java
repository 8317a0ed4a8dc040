package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The console's feature choice (CustomizeBundlesConsole, its list drawn by Flexeraac1): a feature turned off is not installed. */
public class FeatureChoiceConsoleTest {

    // ConsoleInstallTest's product with a second feature (Docs) and the feature choice in place of the folder prompt
    static final String SCRIPT = ConsoleInstallTest.SCRIPT
        .replace("uniqueObjects=\"12\"", "uniqueObjects=\"16\"")
        .replaceFirst("<object class=\"com.zerog.ia.installer.actions.InstallDirActionConsole\"[\\s\\S]*?</object>",
            "<object class=\"com.zerog.ia.installer.actions.CustomizeBundlesConsole\" objectID=\"cb1\"/>")
        .replace("</property>\n    </object></visualChildren>", "</property>\n    </object>" + file("file2", "docs.txt") + "</visualChildren>")
        .replace("</object></installChildren>\n   </object></installChildren>", "</object></installChildren>\n   </object>"
            + "<object class=\"com.zerog.ia.installer.InstallBundle\" objectID=\"feat2\"><property name=\"bundleName\"><string><![CDATA[Docs]]></string></property>"
            + "<installChildren><object class=\"com.zerog.ia.installer.InstallComponent\" objectID=\"comp2\">"
            + "<property name=\"uniqueId\"><string><![CDATA[5a6b7c8d-1234-4abc-9def-001122334457]]></string></property>"
            + "<installChildren><object refID=\"dir1\"/><object refID=\"file2\"/></installChildren></object></installChildren></object></installChildren>")
        .replace("<object refID=\"comp1\"/>", "<object refID=\"comp1\"/><object refID=\"feat2\"/><object refID=\"comp2\"/>");

    static String file(String id, String name) {
        return "<object class=\"com.zerog.ia.installer.actions.InstallFile\" objectID=\"" + id + "\"><property name=\"sourcePath\"><string><![CDATA[payload]]></string></property>"
            + "<property name=\"sourceName\"><string><![CDATA[" + name + "]]></string></property><property name=\"destinationName\"><string><![CDATA[" + name
            + "]]></string></property><property name=\"fileSize\"><long>5</long></property></object>";
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theFeatureTurnedOffIsNotInstalled() throws Exception {
        File jar = new InstallerJar(SCRIPT).entry("payload/hello.txt", "hello\n").entry("payload/docs.txt", "docs\n").write(folder.newFile("installer.jar"));
        File app = new File(folder.getRoot(), "app");
        // "2" turns Docs off, Enter ends the choice, Enter leaves the "installation complete" step
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), "2\n\n\n", "-i", "console",
            "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].contains("1- [X] Application") && run[1].contains("2- [X] Docs"));
        assertTrue(run[1], new File(app, "lib" + File.separator + "hello.txt").isFile());
        assertTrue(run[1], !new File(app, "lib" + File.separator + "docs.txt").exists());
    }
}
