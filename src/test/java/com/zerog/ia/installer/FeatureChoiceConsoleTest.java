/*
 * Builds installer jars from project scripts made as strings, runs them in the console or
 * silently, and checks that only what was chosen lands on disk. SCRIPT adapts ConsoleInstallTest's
 * script by text replacement. SETS is assembled from the helpers step, set, feature and file,
 * which share the class-name prefix O and link objects by objectID; every refID they emit must
 * match an id made by another helper in the same script. Each run gets a home folder of its own
 * and reports its exit code at [0] and its output at [1].
 */
package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The console's feature choice (CustomizeBundlesConsole, its list drawn by CheckBoxTreeConsoleView): a feature turned off is not installed. */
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

    /**
     * Prefix of every object element for the installer classes; each helper closes the class name
     * with a quote and adds the objectID.
     */
    static final String O = "<object class=\"com.zerog.ia.installer.";

    // Core (core.txt) and Extras (extras.txt) in the install sets Full (both) and Basic (Core), not under an OSHost,
    // with the install folder and install set steps of the GUI and of the console
    static final String SETS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<InstallAnywhere_Deployment_Project increments=\"100\">"
        + "<essentialScriptInfo><versionID major=\"17\" minor=\"0\" revision=\"0\"/></essentialScriptInfo><installationObjects uniqueObjects=\"20\">"
        + O + "Installer\" objectID=\"inst1\"><property name=\"installerInfoData\">" + O + "util.InstallerInfoData\" objectID=\"info1\">"
        + "<property name=\"productName\"><string><![CDATA[Demo]]></string></property></object></property>"
        + "<property name=\"supportsConsoleUI\"><boolean>true</boolean></property><property name=\"supportsSilentUI\"><boolean>true</boolean></property>"
        + "<property name=\"preInstallActions\"><object class=\"java.util.Vector\">" + step("InstallDirAction") + step("InstallDirActionConsole")
        + step("ChooseInstallSetAction") + step("ChooseInstallSetActionConsole") + "</object></property><visualChildren>"
        + O + "GhostDirectory\" objectID=\"ghost1\"><property name=\"destinationFolder\">" + O + "util.magicfolders.InstallDirMF\" factoryID=\"155\" objectID=\"mf155\"/>"
        + "</property><visualChildren>" + file("file1", "core.txt") + file("file2", "extras.txt") + "</visualChildren></object>"
        + set("set1", "Full", feature(1, "Core") + feature(2, "Extras")) + set("set2", "Basic", "<object refID=\"feat1\"/>")
        + "<object refID=\"feat1\"/><object refID=\"feat2\"/><object refID=\"comp1\"/><object refID=\"comp2\"/></visualChildren>"
        + "<installChildren><object refID=\"set1\"/><object refID=\"set2\"/></installChildren></object>"
        + "</installationObjects></InstallAnywhere_Deployment_Project>\n";

    /**
     * Wraps one action in an addElement call for the preInstallActions Vector. The action's class
     * name doubles as its objectID, so each action class can appear only once per script. SETS
     * adds the GUI and console steps for the folder, then for the install set.
     */
    static String step(String action) {
        return "<method name=\"addElement\">" + O + "actions." + action + "\" objectID=\"" + action + "\"/></method>";
    }

    /**
     * Install set element using name as both its name and its short name; features is inserted as
     * given, so it can hold whole features or refIDs, as Basic holds only a refID to feat1.
     */
    static String set(String id, String name, String features) {
        return O + "InstallSet\" objectID=\"" + id + "\"><property name=\"installSetName\"><string><![CDATA[" + name + "]]></string></property>"
            + "<property name=\"shortName\"><string><![CDATA[" + name + "]]></string></property><installChildren>" + features + "</installChildren></object>";
    }

    /**
     * Feature featN holding component compN, which installs fileN by reference, so feature(1, ...)
     * needs file("file1", ...) in the same script. The uniqueId ends in 46 followed by n (…4461
     * for n = 1), which keeps components with n from 1 to 9 apart.
     */
    static String feature(int n, String name) {
        return O + "InstallBundle\" objectID=\"feat" + n + "\"><property name=\"bundleName\"><string><![CDATA[" + name + "]]></string></property>"
            + "<property name=\"shortName\"><string><![CDATA[" + name + "]]></string></property><installChildren>" + O + "InstallComponent\" objectID=\"comp" + n + "\">"
            + "<property name=\"uniqueId\"><string><![CDATA[5a6b7c8d-1234-4abc-9def-00112233446" + n + "]]></string></property>"
            + "<installChildren><object refID=\"file" + n + "\"/></installChildren></object></installChildren></object>";
    }

    /**
     * InstallFile read from payload/<name> in the jar and installed as <name>; every file made
     * here is given a size of 5.
     */
    static String file(String id, String name) {
        return "<object class=\"com.zerog.ia.installer.actions.InstallFile\" objectID=\"" + id + "\"><property name=\"sourcePath\"><string><![CDATA[payload]]></string></property>"
            + "<property name=\"sourceName\"><string><![CDATA[" + name + "]]></string></property><property name=\"destinationName\"><string><![CDATA[" + name
            + "]]></string></property><property name=\"fileSize\"><long>5</long></property></object>";
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theFeatureTurnedOffIsNotInstalled() throws Exception {
        // The jar entries sit under payload/ because each InstallFile's sourcePath is payload;
        // SCRIPT places docs.txt beside hello.txt in lib.
        File jar = new InstallerJar(SCRIPT).entry("payload/hello.txt", "hello\n").entry("payload/docs.txt", "docs\n").write(folder.newFile("installer.jar"));
        File app = new File(folder.getRoot(), "app");
        // "2" turns Docs off, Enter ends the choice, Enter leaves the "installation complete" step
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), "2\n\n\n", "-i", "console",
            "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        // Both features are listed and checked in the choice shown before the input turns Docs
        // off.
        assertTrue(run[1], run[1].contains("1- [X] Application") && run[1].contains("2- [X] Docs"));
        assertTrue(run[1], new File(app, "lib" + File.separator + "hello.txt").isFile());
        // Application's file is present and Docs' file is absent, so the choice changed what
        // installs.
        assertTrue(run[1], !new File(app, "lib" + File.separator + "docs.txt").exists());
    }

    // The install set chosen in the console installs alone, and so do the answers it recorded (-r to an absolute
    // path), replayed by a silent install (-f); a response file's feature list installs those features alone.
    @Test
    public void theInstallSetOrTheFeaturesChosenAreWhatInstalls() throws Exception {
        // SETS puts core.txt and extras.txt straight into the install folder, not into lib.
        File jar = new InstallerJar(SETS).entry("payload/core.txt", "core\n").entry("payload/extras.txt", "extras\n").write(folder.newFile("installer.jar"));
        File answers = new File(folder.newFolder("answers"), "basic.properties");
        // One target folder each for the console run, the replayed answers and the feature list.
        File[] apps = {new File(folder.getRoot(), "console"), new File(folder.getRoot(), "replay"), new File(folder.getRoot(), "features")};
        // the folder, "Y" to "is this correct?", "2" for Basic
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), apps[0] + "\nY\n2\n", "-i", "console",
            "-r", answers.getPath());
        // "-r" records the console answers into basic.properties, which the next run replays.
        assertEquals(run[1], "0", run[0]);
        // Full, the first set, carries the default marker, and Custom follows the two sets the
        // script defines.
        assertTrue(run[1], run[1].contains("->1- Full\n    2- Basic\n    3- Custom"));
        // Replays the recorded answers silently, with USER_INSTALL_DIR on the command line to
        // install into apps[1].
        run = InstallerJar.main(folder.getRoot(), folder.newFolder("home2"), InstallerJar.jarPath(jar), null, "-i", "silent", "-f", answers.getPath(),
            "-DUSER_INSTALL_DIR=" + apps[1]);
        assertEquals(run[1], "0", run[0]);
        File features = folder.newFile("features.properties");
        // A response file that names only the feature Core and chooses no install set.
        java.nio.file.Files.write(features.toPath(), "CHOSEN_INSTALL_FEATURE_LIST=Core\n".getBytes("UTF-8"));
        run = InstallerJar.main(folder.getRoot(), folder.newFolder("home3"), InstallerJar.jarPath(jar), null, "-i", "silent", "-f", features.getPath(),
            "-DUSER_INSTALL_DIR=" + apps[2]);
        assertEquals(run[1], "0", run[0]);
        // Each of the three runs must have installed core.txt alone; the messages show only the
        // last run's output.
        for (File app : apps) {
            assertTrue(run[1], new File(app, "core.txt").isFile() && !new File(app, "extras.txt").exists());
        }
    }
}
