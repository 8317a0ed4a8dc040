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

    private static final String UUID = "0f6a3c2e5d8b4e1aa0c9b7d6e5f40312";

    // a pre-install action finds the ISMP product and puts the folder of its highest version into
    // USER_INSTALL_DIR, where the payload then goes
    private static String script(String vpd) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<InstallAnywhere_Deployment_Project increments=\"100\">\n"
            + "<essentialScriptInfo><versionID major=\"17\" minor=\"0\" revision=\"0\"/></essentialScriptInfo>\n"
            + "<installationObjects uniqueObjects=\"10\">\n"
            + "<object class=\"com.zerog.ia.installer.Installer\" objectID=\"inst1\">\n"
            + " <property name=\"installerInfoData\"><object class=\"com.zerog.ia.installer.util.InstallerInfoData\" objectID=\"info1\">\n"
            + "  <property name=\"productName\"><string><![CDATA[Demo]]></string></property></object></property>\n"
            + " <property name=\"supportsSilentUI\"><boolean>true</boolean></property>\n"
            + " <property name=\"preInstallActions\"><object class=\"java.util.Vector\"><method name=\"addElement\">\n"
            + "  <object class=\"com.zerog.ia.installer.actions.IsmpSoftwareInfo\" objectID=\"ismp1\">\n"
            + "   <property name=\"uuid\"><string><![CDATA[" + UUID + "]]></string></property>\n"
            + "   <property name=\"vpdLocation\"><string><![CDATA[" + vpd + "]]></string></property>\n"
            + "   <property name=\"useInstallLocation\"><boolean>false</boolean></property>\n"
            + "   <property name=\"locationsVariable\"><string><![CDATA[$USER_INSTALL_DIR$]]></string></property>\n"
            + "  </object></method></object></property>\n"
            + " <property name=\"postInstallActions\"><object class=\"java.util.Vector\"/></property>\n"
            + " <visualChildren>\n"
            + "  <object class=\"com.zerog.ia.installer.GhostDirectory\" objectID=\"ghost1\">\n"
            + "   <property name=\"destinationFolder\"><object class=\"com.zerog.ia.installer.util.magicfolders.InstallDirMF\" factoryID=\"155\" objectID=\"mf155\"/></property>\n"
            + "   <visualChildren><object class=\"com.zerog.ia.installer.actions.InstallFile\" objectID=\"file1\">\n"
            + "    <property name=\"sourcePath\"><string><![CDATA[payload]]></string></property>\n"
            + "    <property name=\"sourceName\"><string><![CDATA[plugin.txt]]></string></property>\n"
            + "    <property name=\"destinationName\"><string><![CDATA[plugin.txt]]></string></property>\n"
            + "    <property name=\"fileSize\"><long>7</long></property>\n"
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
            + "     <property name=\"uniqueId\"><string><![CDATA[5a6b7c8d-1234-4abc-9def-001122334456]]></string></property>\n"
            + "     <installChildren><object refID=\"file1\"/></installChildren>\n"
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
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theInstallGoesWhereTheRegistryHasTheHighestVersionOfTheProduct() throws Exception {
        File vpd = folder.newFolder("vpd");
        File older = new File(folder.getRoot(), "product-1.2");
        File newer = new File(folder.getRoot(), "product-2.0");
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + new File(vpd, "vpd") + ";shutdown=true", "SA", "");
             Statement s = c.createStatement()) {
            s.execute("CREATE TABLE SOFTWARE_OBJECTS (UUID VARCHAR(64), VERSION VARCHAR(32), INSTALL_LOCATION VARCHAR(1024))");
            s.execute("INSERT INTO SOFTWARE_OBJECTS VALUES ('" + UUID + "', '1.2', '" + older + "')");
            s.execute("INSERT INTO SOFTWARE_OBJECTS VALUES ('" + UUID + "', '2.0', '" + newer + "')");
            s.execute("INSERT INTO SOFTWARE_OBJECTS VALUES ('another', '9.0', '" + folder.getRoot() + "')");
        }
        File jar = new InstallerJar(script(vpd.getPath())).entry("payload/plugin.txt", "plugin\n").write(folder.newFile("installer.jar"));
        File home = folder.newFolder("home");
        String[] run = InstallerJar.main(folder.getRoot(), home, InstallerJar.classPath(jar), null, "-i", "silent");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], new File(newer, "plugin.txt").isFile());
        assertTrue(run[1], !older.exists());
    }
}
