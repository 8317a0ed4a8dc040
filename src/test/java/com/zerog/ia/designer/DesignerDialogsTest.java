package com.zerog.ia.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.designer.build.CommandLineBuild;
import com.zerog.ia.installer.InstallerJar;

/**
 * Job tests of the designer's dialogs, each opened where the designer calls it, from the designer's
 * start in a VM of its own (DesignerTest's runs, on the X display it starts); each reads the project
 * the designer saved.
 */
public class DesignerDialogsTest {
    /**
     * The helpers (newProject, driven, the display) are DesignerTest's; this instance lends them
     * its temporary folder.
     */
    private final DesignerTest designer = new DesignerTest();

    /**
     * JUnit applies rules only from the running test class, so designer.folder must be registered
     * here. Without it the folder is never created, and every folder.getRoot() in the helpers
     * throws.
     */
    @Rule
    public TemporaryFolder folder = designer.folder;

    /**
     * The X display is a static of DesignerTest shared by both classes. Starting it also skips
     * this class when the designer's start class is absent.
     */
    @BeforeClass
    public static void startDisplay() throws Exception {
        DesignerTest.startDisplay();
    }

    @AfterClass
    public static void stopDisplay() {
        DesignerTest.stopDisplay();
    }

    /**
     * driven leaves the display set in InstallerJar's static field; clearing it keeps it from
     * reaching the next test's runs.
     */
    @After
    public void headlessAgain() {
        designer.headlessAgain();
    }

    private static String script(File project) throws Exception {
        return new String(Files.readAllBytes(project.toPath()), "UTF-8");
    }

    // Add Files: the chooser opens in the user's home; Add All takes what it lists, Done adds them.
    private String[] addFiles(File project) throws Exception {
        // The run's home folder, where the chooser opens; Add All then takes readme.txt and the
        // folder docs.
        File home = new File(folder.getRoot(), "home");
        new File(home, "docs").mkdirs();
        Files.write(new File(home, "readme.txt").toPath(), "read me".getBytes());
        Files.write(new File(home, "docs" + File.separator + "guide.txt").toPath(), "guide".getBytes());
        // Clicks are queued on the Swing thread and the driver exits right after its last step.
        // sleep:1000 gives the save time to write the file before the VM ends.
        String[] run = designer.driven(project.getPath(), "--", "wait:Demo.iap_xml", "click:Install", "click:Add Files...", "click:Add All", "click:Done",
                "tree", "menu:save", "sleep:1000");
        // run[0] is the exit code as text and run[1] the printed output, which is shown when the
        // assertion fails.
        assertEquals(run[1], "0", run[0]);
        return run;
    }

    @Test
    public void anActionChosenInTheAddActionDialogIsAddedToTheInstallTree() throws Exception {
        File project = designer.newProject(new ArrayList<String>());
        String[] run = designer.driven(project.getPath(), "--", "wait:Demo.iap_xml", "click:Install", "click:Add Action...", "list:0", "click:Add",
                "click:Close", "tree", "menu:save", "sleep:1000");
        assertEquals(run[1], "0", run[0]);
        // Tree rows are indented two blanks per level below the root, so six blanks after "TREE: "
        // put the action three levels down.
        assertTrue(run[1], run[1].contains("TREE:       Create Alias, Link, Shortcut"));
        assertTrue(script(project).contains("class=\"com.zerog.ia.installer.actions.CreateShortcut\""));
    }

    @Test
    public void filesAndFoldersAddedInTheChooserBecomeInstallPieces() throws Exception {
        File project = designer.newProject(new ArrayList<String>());
        String[] run = addFiles(project);
        // docs at three levels, with guide.txt one level deeper, shows the chosen folder kept its
        // nesting.
        assertTrue(run[1], run[1].contains("TREE:       readme.txt") && run[1].contains("TREE:       docs\nTREE:         guide.txt"));
        String script = script(project);
        assertTrue(script, script.contains("<![CDATA[readme.txt]]>") && script.contains("<![CDATA[guide.txt]]>"));
    }

    // A merge module's project: the install set Typical over two features, ExtrasFeature (ExtrasCore: the folder
    // extras_dz holding a.txt and b.txt) and ToolsFeature (ToolsComp: tool.conf), its files in the folder given.
    private static String module(File files) {
        String o = "<object class=\"com.zerog.ia.installer.";
        // %s is the objectID, and %2$s fills both sourceName and destinationName with the file's
        // name. The folder path is spliced in unformatted, so it must hold no '%'.
        String file = o + "actions.InstallFile\" objectID=\"%s\"><property name=\"sourcePath\"><string><![CDATA[" + files.getPath()
                + "]]></string></property><property name=\"sourceName\"><string><![CDATA[%2$s]]></string></property>"
                + "<property name=\"destinationName\"><string><![CDATA[%2$s]]></string></property></object>";
        // The arguments are (number, name, component, children). %1$s reuses the number, while
        // plain %s keeps counting past it, so "1", "Extras", "ExtrasCore" give feat1 named
        // ExtrasFeature over comp1 named ExtrasCore.
        String feature = o + "InstallBundle\" objectID=\"feat%s\"><property name=\"bundleName\"><string><![CDATA[%sFeature]]></string></property>"
                + "<installChildren>" + o + "InstallComponent\" objectID=\"comp%1$s\"><property name=\"componentName\"><string><![CDATA[%s]]></string></property>"
                + "<installChildren>%s</installChildren></object></installChildren></object>";
        // The folder and every file are defined once under the ghost directory, and the features
        // point to them by refID. dir1 and file1 to file3 must keep the IDs the features name.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><InstallAnywhere_Deployment_Project increments=\"100\"><essentialScriptInfo>"
                + "<versionID major=\"17\" minor=\"0\" revision=\"0\"/></essentialScriptInfo><installationObjects uniqueObjects=\"20\">"
                + o + "Installer\" objectID=\"inst1\"><visualChildren>" + o + "hosts.OSHost\" objectID=\"os1\"><visualChildren>"
                + o + "GhostDirectory\" objectID=\"ghost1\"><property name=\"destinationFolder\"><object class=\"com.zerog.ia.installer.util.magicfolders.InstallDirMF\""
                + " factoryID=\"155\" objectID=\"mf155\"/></property><visualChildren>" + o + "actions.InstallDirectory\" objectID=\"dir1\">"
                + "<property name=\"destinationName\"><string><![CDATA[extras_dz]]></string></property><visualChildren>"
                + String.format(file, "file1", "a.txt") + String.format(file, "file2", "b.txt") + "</visualChildren></object>"
                + String.format(file, "file3", "tool.conf") + "</visualChildren></object></visualChildren></object>"
                + o + "InstallSet\" objectID=\"set1\"><property name=\"installSetName\"><string><![CDATA[Typical]]></string></property><installChildren>"
                + String.format(feature, "1", "Extras", "ExtrasCore", "<object refID=\"dir1\"/><object refID=\"file1\"/><object refID=\"file2\"/>")
                + String.format(feature, "2", "Tools", "ToolsComp", "<object refID=\"file3\"/>") + "</installChildren></object>"
                + "<object refID=\"feat1\"/><object refID=\"feat2\"/><object refID=\"comp1\"/><object refID=\"comp2\"/></visualChildren>"
                + "<installChildren><object refID=\"set1\"/></installChildren></object></installationObjects></InstallAnywhere_Deployment_Project>";
    }

    // The module of two features built as a merge module (+merge). A file that is not a merge module is refused with
    // a message; the module's features go below the project's (as children of an existing feature, picked by its
    // name), with their components. Opened again, the Organization task shows them there, and File > Build Project
    // makes an install.bin (Linux, no VM) that installs the module's files.
    @Test
    public void aMergeModuleIsImportedIntoTheOpenProject() throws Exception {
        File project = designer.newProject(new ArrayList<String>());
        File home = new File(folder.getRoot(), "home");
        File extras = folder.newFolder("extras");
        for (String name : new String[] {"a.txt", "b.txt", "tool.conf"}) {
            Files.write(new File(extras, name).toPath(), name.getBytes());
        }
        // The module project sits beside its files, and the build runs with extras as its working
        // folder.
        Files.write(new File(extras, "Extras.iap_xml").toPath(), module(extras).getBytes("UTF-8"));
        String[] built = InstallerJar.run(extras, home, InstallerJar.classPath(), null, CommandLineBuild.class.getName(), "Extras.iap_xml", "-l", "-lv", "+merge");
        assertEquals(built[1], "0", built[0]);
        // Moved into home, where the chooser opens. The steps rely on Bad.iam.zip being row 0 and
        // Extras.iam.zip row 1 of its list.
        Files.move(new File(extras, "Extras_Build_Output/Default_Configuration/Merge_Modules/Extras.iam.zip").toPath(), new File(home, "Extras.iam.zip").toPath());
        Files.write(new File(home, "Bad.iam.zip").toPath(), "not a module".getBytes());
        // First the file that is not a module, expecting the refusal message, then the real one
        // placed under an existing feature.
        String[] run = designer.driven(project.getPath(), "--", "wait:Demo.iap_xml", "menu:importMergeModule", "list:0", "click:Open",
                "text:Please select a merge module", "click:OK", "menu:importMergeModule", "list:1", "click:Open",
                "click:Import the features as children of an existing feature", "click:OK", "click:OK", "click:OK", "menu:save", "sleep:1000");
        assertEquals(run[1], "0", run[0]);
        // A second run opens the saved project afresh; text:Build f waits for the build's report
        // before the driver exits.
        run = designer.driven(project.getPath(), "--", "wait:Demo.iap_xml", "click:Organization", "tree", "menu:build", "text:Build f");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].contains("TREE:     Application\nTREE:       ExtrasFeature\nTREE:         ExtrasCore\n")
                && run[1].contains("TREE:       ToolsFeature\nTREE:         ToolsComp\nTREE:           tool.conf\n"));
        File app = new File(folder.getRoot(), "app");
        run = InstallerJar.installBin(new File(project.getParentFile(), "Demo_Build_Output/Default_Configuration/Web_Installers/InstData/Linux/NoVM/install.bin"),
                folder.getRoot(), home, app);
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], new File(app, "extras_dz/a.txt").isFile() && new File(app, "extras_dz/b.txt").isFile() && new File(app, "tool.conf").isFile());
        assertTrue(run[1], !run[1].contains("Exception"));
    }

    @Test
    public void aButtonColorChosenInTheLookPropertySheetIsSaved() throws Exception {
        File project = designer.newProject(new ArrayList<String>());
        String[] run = designer.driven(project.getPath(), "--", "wait:Demo.iap_xml", "click:Project", "tab:Installer Look & Feel",
                "edit:Button text color", "click:Specify a background color", "click:...", "color:#FF0000", "click:OK", "menu:save", "sleep:1000");
        assertEquals(run[1], "0", run[0]);
        // Whitespace is removed so the match does not depend on how the file is laid out; hence
        // "propertyname".
        String script = script(project).replaceAll("\\s+", "");
        assertTrue(script, script.contains("<propertyname=\"runtimePanelDisplayButtonBehavior\"><int>1</int>"));
        // Color.decode("#FF0000") is opaque red, ARGB 0xFFFF0000, which is saved as the int
        // -65536.
        assertTrue(script, script.contains("<propertyname=\"runtimePanelDisplayButtonColor\"><int>" + 0xFFFF0000 + "</int>"));
    }

    // Jobs 6 and 7: the class path entry dialog refuses a blank entry (its OK stays off) and adds a path.
    @Test
    public void anAdditionalClassPathEntryIsSavedAndABlankOneRefused() throws Exception {
        File project = designer.newProject(new ArrayList<String>());
        // Two blanks count as a blank entry. state:OK records whether OK is enabled before a real
        // path is typed.
        String[] run = designer.driven(project.getPath(), "--", "wait:Demo.iap_xml", "click:Project", "tab:Additional Classpath", "click:Add",
                "type:DesignerTextField=  ", "state:OK", "type:DesignerTextField=lib/extra.jar", "click:OK", "menu:save", "sleep:1000");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].contains("STATE OK disabled"));
        String script = script(project).replaceAll("\\s+", "");
        assertTrue(script, script.contains("<propertyname=\"additionalClasspaths\"><objectclass=\"java.util.Vector\"><methodname=\"addElement\"><string><![CDATA[lib/extra.jar]]>"));
    }
}
