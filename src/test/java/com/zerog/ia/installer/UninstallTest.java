/*
 * Installs a product and then runs the uninstaller that the install left behind, checking what it
 * removes. The first test builds an installer jar from the inline SCRIPT, installs silently, and
 * runs the written uninstaller.jar in console mode. The second builds a project with the
 * command-line build tool, installs through the generated Unix install.bin, and runs the uninstall
 * launcher script silently. In each test, install and uninstall share one home folder, so both
 * runs use the same registry file.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.actions.ActionScript;

public class UninstallTest {

    /**
     * SCRIPT describes product Demo with a fixed productID. It has an uninstall category whose
     * file and directory actions let the uninstaller delete hello.txt and its lib folder, and a
     * Core component that references dir1, file1, dir2 and uninst1, so all four are installed into
     * the InstallDirMF folder.
     */
    static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<InstallAnywhere_Deployment_Project increments=\"100\">\n"
        + "<essentialScriptInfo><versionID major=\"17\" minor=\"0\" revision=\"0\"/></essentialScriptInfo>\n"
        + "<installationObjects uniqueObjects=\"10\">\n"
        + "<object class=\"com.zerog.ia.installer.Installer\" objectID=\"inst1\">\n"
        + " <property name=\"installerInfoData\"><object class=\"com.zerog.ia.installer.util.InstallerInfoData\" objectID=\"info1\">\n"
        + "  <property name=\"productName\"><string><![CDATA[Demo]]></string></property>\n"
        + "  <property name=\"productID\"><object class=\"com.zerog.registry.UUID\"><method name=\"update\"><string><![CDATA[3f1c2a10-1b2c-4d5e-8f90-0a1b2c3d4e5f]]></string></method></object></property></object></property>\n"
        + " <property name=\"uninstallCategories\"><object class=\"java.util.Vector\"><method name=\"addElement\"><object class=\"com.zerog.ia.installer.actions.UninstallCategory\" objectID=\"cat1\"><visualChildren>\n"
        + "  <object class=\"com.zerog.ia.installer.actions.ExecuteUninstallAction\" objectID=\"ex1\"><property name=\"resourceType\"><string><![CDATA[file]]></string></property></object>\n"
        + "  <object class=\"com.zerog.ia.installer.actions.ExecuteUninstallAction\" objectID=\"ex2\"><property name=\"resourceType\"><string><![CDATA[directory]]></string></property></object>\n"
        + " </visualChildren></object></method></object></property>\n"
        + " <property name=\"supportsSilentUI\"><boolean>true</boolean></property>\n"
        + " <property name=\"preInstallActions\"><object class=\"java.util.Vector\"/></property>\n"
        + " <property name=\"postInstallActions\"><object class=\"java.util.Vector\"/></property>\n"
        + " <visualChildren>\n"
        + "  <object class=\"com.zerog.ia.installer.GhostDirectory\" objectID=\"ghost1\">\n"
        + "   <property name=\"destinationFolder\"><object class=\"com.zerog.ia.installer.util.magicfolders.InstallDirMF\" factoryID=\"155\" objectID=\"mf155\"/></property>\n"
        + "   <visualChildren><object class=\"com.zerog.ia.installer.actions.InstallDirectory\" objectID=\"dir1\">\n"
        + "    <property name=\"destinationName\"><string><![CDATA[lib]]></string></property>\n"
        + "    <visualChildren><object class=\"com.zerog.ia.installer.actions.InstallFile\" objectID=\"file1\">\n"
        + "     <property name=\"sourcePath\"><string><![CDATA[payload]]></string></property>\n"
        + "     <property name=\"sourceName\"><string><![CDATA[hello.txt]]></string></property>\n"
        + "     <property name=\"destinationName\"><string><![CDATA[hello.txt]]></string></property>\n"
        + "     <property name=\"fileSize\"><long>6</long></property>\n"
        + "    </object></visualChildren>\n"
        + "   </object>\n"
        + "   <object class=\"com.zerog.ia.installer.actions.InstallDirectory\" objectID=\"dir2\">\n"
        + "    <property name=\"destinationName\"><string><![CDATA[Uninstall_Demo]]></string></property>\n"
        + "    <visualChildren><object class=\"com.zerog.ia.installer.actions.InstallUninstaller\" objectID=\"uninst1\"/></visualChildren>\n"
        + "   </object></visualChildren>\n"
        + "  </object>\n"
        + "  <object class=\"com.zerog.ia.installer.InstallSet\" objectID=\"set1\">\n"
        + "   <property name=\"installSetName\"><string><![CDATA[Typical]]></string></property>\n"
        + "   <property name=\"shortName\"><string><![CDATA[Typical]]></string></property>\n"
        + "   <installChildren><object class=\"com.zerog.ia.installer.InstallBundle\" objectID=\"feat1\">\n"
        + "    <property name=\"bundleName\"><string><![CDATA[Application]]></string></property>\n"
        + "    <property name=\"shortName\"><string><![CDATA[App]]></string></property>\n"
        + "    <installChildren><object class=\"com.zerog.ia.installer.InstallComponent\" objectID=\"comp1\">\n"
        + "     <property name=\"componentName\"><string><![CDATA[Core]]></string></property>\n"
        + "     <property name=\"uniqueId\"><string><![CDATA[5a6b7c8d-1234-4abc-9def-001122334455]]></string></property>\n"
        + "     <installChildren><object refID=\"dir1\"/><object refID=\"file1\"/><object refID=\"dir2\"/><object refID=\"uninst1\"/></installChildren>\n"
        + "    </object></installChildren>\n"
        + "   </object></installChildren>\n"
        + "  </object>\n"
        + "  <object refID=\"feat1\"/>\n"
        + "  <object refID=\"comp1\"/>\n"
        + " </visualChildren>\n"
        + " <installChildren><object refID=\"set1\"/></installChildren>\n"
        + "</object>\n"
        + "</installationObjects>\n"
        + "</InstallAnywhere_Deployment_Project>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theUninstallerTheInstallWroteRemovesThePayload() throws Exception {
        // The entry name payload/hello.txt matches sourcePath plus sourceName in SCRIPT, and
        // "hello\n" is the 6 bytes its fileSize declares.
        File jar = new InstallerJar(SCRIPT).entry("payload/hello.txt", "hello\n").write(folder.newFile("installer.jar"));
        File home = folder.newFolder("home");
        File app = new File(folder.getRoot(), "app");
        // The install folder is chosen only through -DUSER_INSTALL_DIR, and app is not created
        // beforehand.
        String[] run = InstallerJar.main(folder.getRoot(), home, InstallerJar.jarPath(jar), null, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        File hello = new File(app, "lib" + File.separator + "hello.txt");
        assertTrue(run[1], hello.isFile());
        File uninstaller = new File(app, "Uninstall_Demo" + File.separator + "uninstaller.jar");
        assertTrue(run[1], uninstaller.isFile());
        // the uninstall flow ends with Uninstaller.exit(7000), which the process reports modulo 256
        run = InstallerJar.main(folder.getRoot(), home, InstallerJar.jarPath(uninstaller), null, "-u", "-i", "console");
        assertEquals(run[1], String.valueOf(7000 & 0xFF), run[0]);
        // The product name must appear as its own line "Uninstall Demo" in the uninstaller's
        // output.
        assertTrue(run[1], run[1].contains("\nUninstall Demo\n"));
        assertFalse(run[1], hello.exists());
        // The lib folder is gone as well, not just the file, which the directory uninstall
        // category accounts for.
        assertFalse(run[1], hello.getParentFile().exists());
    }

    // an install.bin install: its link, the launcher MakeExecutable made, what a tar expanded (with the folder its
    // entry implies) and the uninstaller with its launcher all go; the log folder stays, and the log says so
    @Test
    public void theUninstallerOfAUnixInstallRemovesItsLinksLaunchersAndExpandedTar() throws Exception {
        // The project folder holds Project.iap_xml and the payload, and the build writes
        // Project_Build_Output into it.
        File dir = folder.newFolder("project");
        // action() returns exactly one closing object tag when all its properties are strings, so
        // replace() nests the uninstaller action inside the Uninstall_Demo directory action.
        String uninstaller = ActionScript.action("InstallDirectory", "d1", "destinationName", "Uninstall_Demo")
            .replace("</object>", "<visualChildren>" + ActionScript.action("InstallUninstaller", "u1") + "</visualChildren></object>");
        // the uninstaller removes the resource types its uninstall categories name
        String categories = "<property name=\"uninstallCategories\"><object class=\"java.util.Vector\"><method name=\"addElement\">"
            + ActionScript.action("UninstallCategory", "cat1").replace("</object>", "<visualChildren>" + ActionScript.action("ExecuteUninstallAction", "ex1", "resourceType", "file")
            + ActionScript.action("ExecuteUninstallAction", "ex2", "resourceType", "shortcut") + ActionScript.action("ExecuteUninstallAction", "ex3", "resourceType", "directory")
            + "</visualChildren></object>") + "</method></object></property>\n <property name=\"supportsConsoleUI\">";
        // The categories string ends with the opening of the supportsConsoleUI property, so
        // replacing that opening inserts the uninstall categories just before it and leaves the
        // property intact. Here "#f1" turns into a refID, making the link point at the installed
        // a.txt. All six ids become component children, including u1, which also sits nested in
        // d1.
        Files.write(new File(dir, "Project.iap_xml").toPath(), ActionScript.script(new String[0], new String[0], ActionScript.installFile("f1", "a.txt")
            + ActionScript.action("CreateShortcut", "sc1", "targetAction", "#f1", "useInstalledFile", true, "destinationName", "a-link")
            + ActionScript.action("MakeExecutable", "exe1", "destinationName", "tool", "mainClass", "Tool")
            + ActionScript.action("ExpandTarArchive", "tar1", "sourcePath", "payload", "sourceName", "t.tar") + uninstaller,
            "f1", "sc1", "exe1", "tar1", "d1", "u1").replace("<property name=\"supportsConsoleUI\">", categories).getBytes("UTF-8"));
        new File(dir, "payload").mkdir();
        Files.write(new File(dir, "payload/a.txt").toPath(), "a".getBytes("UTF-8"));
        // The size set before putNextEntry has to equal the bytes written: "y\n" is 2 bytes. No
        // entry is written for tdir itself.
        try (TarOutputStream tar = new TarOutputStream(new FileOutputStream(new File(dir, "payload/t.tar")))) {
            TarEntry y = new TarEntry("tdir/y");
            y.setSize(2);
            tar.putNextEntry(y);
            tar.write("y\n".getBytes("UTF-8"));
            tar.closeEntry();
        }
        File home = folder.newFolder("home");
        // Runs the build class in its own VM from the project folder, with the test class path. A
        // zero exit means the build output below exists.
        String[] run = InstallerJar.run(dir, home, InstallerJar.classPath(), null, "com.zerog.ia.designer.build.CommandLineBuild", "Project.iap_xml", "+u", "-j", "-l", "-lv");
        assertEquals(run[1], "0", run[0]);
        File app = new File(folder.getRoot(), "app");
        // Installs through the GenericUnix install.bin of the default configuration's web
        // installers into app, using the same home folder.
        run = InstallerJar.installBin(new File(dir, "Project_Build_Output/Default_Configuration/Web_Installers/InstData/GenericUnix/install.bin"), folder.getRoot(), home, app);
        String[] made = app.list();
        Arrays.sort(made);
        // Arrays.sort uses String order, so Uninstall_Demo ('U' is 85) comes before
        // _Demo_installation ('_' is 95), and both come before the lowercase names. Here tdir
        // comes from the tar, and tool and tool.lax come from MakeExecutable.
        assertEquals(run[1], "[Uninstall_Demo, _Demo_installation, a-link, a.txt, tdir, tool, tool.lax]", Arrays.toString(made));
        // The uninstall launcher inside Uninstall_Demo is run through sh in silent mode.
        run = InstallerJar.sh(new File(app, "Uninstall_Demo/Change Demo Installation"), folder.getRoot(), home, "-i", "silent");
        assertEquals(run[1], String.valueOf(7000 & 0xFF), run[0]);
        // Only the log folder may remain.
        assertEquals(run[1], "[_Demo_installation]", Arrays.toString(app.list()));
        String logs = "";
        // Concatenates every log file, since the test does not rely on any one log's name.
        for (File log : new File(app, "_Demo_installation/Logs").listFiles()) {
            logs += new String(Files.readAllBytes(log.toPath()), "UTF-8");
        }
        // (?s) lets .* span lines and Pattern.quote escapes the path. The log must show the
        // install folder itself with a WARNING status and the note that it was not removed, which
        // fits _Demo_installation still being inside it.
        assertTrue(logs, logs.matches("(?s).*Uninstall Folder: +" + java.util.regex.Pattern.quote(app.getPath()) + "\n +Status:WARNING\n +Additional Notes:WARNING - The folder was not removed\\..*"));
    }
}
