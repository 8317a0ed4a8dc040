/*
 * Holds one small project script with console support as a string, from which other tests build
 * installer jars. FeatureChoiceConsoleTest derives its own script from this text by exact
 * replacement. String.replace returns the text unchanged when nothing matches, so changing the
 * spacing or order of these lines can silently leave the derived script as it was.
 */
package com.zerog.ia.installer;

/**
 * Test data: a product (Demo: lib/hello.txt) with an install-folder console screen, which the console tests
 * change; CommandLineBuildTest installs a built project in the console.
 */
public class ConsoleInstallTest {

    /**
     * Installer Demo runs in the console, asks for the install folder before installing and shows
     * the completion step after. Its visual tree puts lib/hello.txt, read from payload/hello.txt
     * in the jar, in the install folder. The install set Typical holds the feature Application,
     * whose component Core refers back to the same folder and file objects through refID, so each
     * objectID must stay unique in the script. The fileSize of 6 matches the six bytes of
     * "hello\n" that the tests put in the jar.
     */
    static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<InstallAnywhere_Deployment_Project increments=\"100\">\n"
        + "<essentialScriptInfo><versionID major=\"17\" minor=\"0\" revision=\"0\"/></essentialScriptInfo>\n"
        + "<installationObjects uniqueObjects=\"12\">\n"
        + "<object class=\"com.zerog.ia.installer.Installer\" objectID=\"inst1\">\n"
        + " <property name=\"installerInfoData\"><object class=\"com.zerog.ia.installer.util.InstallerInfoData\" objectID=\"info1\">\n"
        + "  <property name=\"productName\"><string><![CDATA[Demo]]></string></property></object></property>\n"
        + " <property name=\"supportsConsoleUI\"><boolean>true</boolean></property>\n"
        + " <property name=\"preInstallActions\"><object class=\"java.util.Vector\"><method name=\"addElement\">\n"
        + "  <object class=\"com.zerog.ia.installer.actions.InstallDirActionConsole\" objectID=\"dirPanel1\">\n"
        + "   <property name=\"prompt\"><string><![CDATA[Where would you like to install?]]></string></property>\n"
        + "  </object></method></object></property>\n"
        + " <property name=\"postInstallActions\"><object class=\"java.util.Vector\"><method name=\"addElement\">\n"
        + "  <object class=\"com.zerog.ia.installer.actions.InstallCompleteActionConsole\" objectID=\"done1\"/></method></object></property>\n"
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
        + "   </object></visualChildren>\n"
        + "  </object>\n"
        + "  <object class=\"com.zerog.ia.installer.InstallSet\" objectID=\"set1\">\n"
        + "   <property name=\"installSetName\"><string><![CDATA[Typical]]></string></property>\n"
        + "   <installChildren><object class=\"com.zerog.ia.installer.InstallBundle\" objectID=\"feat1\">\n"
        + "    <property name=\"bundleName\"><string><![CDATA[Application]]></string></property>\n"
        + "    <installChildren><object class=\"com.zerog.ia.installer.InstallComponent\" objectID=\"comp1\">\n"
        + "     <property name=\"componentName\"><string><![CDATA[Core]]></string></property>\n"
        + "     <property name=\"uniqueId\"><string><![CDATA[5a6b7c8d-1234-4abc-9def-001122334456]]></string></property>\n"
        + "     <installChildren><object refID=\"dir1\"/><object refID=\"file1\"/></installChildren>\n"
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
