package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.IntegrityDigest;

public class UninstallTest {

    private static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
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

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private String run(int exit, File home, String cp, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "--add-exports", "java.desktop/sun.awt.shell=ALL-UNNAMED", "-Djava.awt.headless=true", "-Duser.home=" + home.getPath(), "-Duser.name=tester",
                "-cp", cp, Main.class.getName()));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(folder.getRoot()).redirectErrorStream(true).start();
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, exit, p.waitFor());
        return out;
    }

    @Test
    public void theUninstallerTheInstallWroteRemovesThePayload() throws Exception {
        byte[] script = SCRIPT.getBytes("UTF-8");
        IntegrityDigest digest = IntegrityDigest.writeDigest(new ByteArrayOutputStream(), out -> {
            try {
                out.write(script);
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        File jar = folder.newFile("installer.jar");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
            put(zip, "META-INF/MANIFEST.MF", ("Manifest-Version: 1.0\r\nIA-Digest: " + digest.toHex() + "\r\n\r\n").getBytes("UTF-8"));
            put(zip, "InstallScript.iap_xml", script);
            put(zip, "preinstaller.properties", "DefaultLanguage=en\nDesigner_Chosen_Default_Locale=English - en\n".getBytes("UTF-8"));
            put(zip, "payload/hello.txt", "hello\n".getBytes("UTF-8"));
            // the runtime classes, which the uninstaller jar is built from
            Path classes = Paths.get(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> all = Files.walk(classes)) {
                for (Path f : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
                    put(zip, classes.relativize(f).toString().replace(File.separatorChar, '/'), Files.readAllBytes(f));
                }
            }
        }
        File home = folder.newFolder("home");
        File app = new File(folder.getRoot(), "app");
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String out = run(0, home, jar.getPath() + File.pathSeparator + cp, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
        File hello = new File(app, "lib" + File.separator + "hello.txt");
        assertTrue(out, hello.isFile());
        File uninstaller = new File(app, "Uninstall_Demo" + File.separator + "uninstaller.jar");
        assertTrue(out, uninstaller.isFile());
        // the uninstall flow ends with Uninstaller.exit(7000), which the process reports modulo 256
        out = run(7000 & 0xFF, home, uninstaller.getPath() + File.pathSeparator + cp, "-u", "-i", "silent");
        assertFalse(out, hello.exists());
    }
}
