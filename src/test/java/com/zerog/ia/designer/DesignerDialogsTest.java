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
    private final DesignerTest designer = new DesignerTest();

    @Rule
    public TemporaryFolder folder = designer.folder;

    @BeforeClass
    public static void startDisplay() throws Exception {
        DesignerTest.startDisplay();
    }

    @AfterClass
    public static void stopDisplay() {
        DesignerTest.stopDisplay();
    }

    @After
    public void headlessAgain() {
        designer.headlessAgain();
    }

    private static String script(File project) throws Exception {
        return new String(Files.readAllBytes(project.toPath()), "UTF-8");
    }

    // Add Files: the chooser opens in the user's home; Add All takes what it lists, Done adds them.
    private String[] addFiles(File project) throws Exception {
        File home = new File(folder.getRoot(), "home");
        new File(home, "docs").mkdirs();
        Files.write(new File(home, "readme.txt").toPath(), "read me".getBytes());
        Files.write(new File(home, "docs" + File.separator + "guide.txt").toPath(), "guide".getBytes());
        String[] run = designer.driven(project.getPath(), "--", "wait:Demo.iap_xml", "click:Install", "click:Add Files...", "click:Add All", "click:Done",
                "tree", "menu:save", "sleep:1000");
        assertEquals(run[1], "0", run[0]);
        return run;
    }

    @Test
    public void anActionChosenInTheAddActionDialogIsAddedToTheInstallTree() throws Exception {
        File project = designer.newProject(new ArrayList<String>());
        String[] run = designer.driven(project.getPath(), "--", "wait:Demo.iap_xml", "click:Install", "click:Add Action...", "list:0", "click:Add",
                "click:Close", "tree", "menu:save", "sleep:1000");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].contains("TREE:       Create Alias, Link, Shortcut"));
        assertTrue(script(project).contains("class=\"com.zerog.ia.installer.actions.CreateShortcut\""));
    }

    @Test
    public void filesAndFoldersAddedInTheChooserBecomeInstallPieces() throws Exception {
        File project = designer.newProject(new ArrayList<String>());
        String[] run = addFiles(project);
        assertTrue(run[1], run[1].contains("TREE:       readme.txt") && run[1].contains("TREE:       docs\nTREE:         guide.txt"));
        String script = script(project);
        assertTrue(script, script.contains("<![CDATA[readme.txt]]>") && script.contains("<![CDATA[guide.txt]]>"));
    }

    // The module: the project with the files, built as a merge module (+merge); the project is blank again. A file
    // that is not a merge module is refused with a message; the module's feature goes below the project's
    // (as children of an existing feature, picked by its name) and is saved there.
    @Test
    public void aMergeModuleIsImportedIntoTheOpenProject() throws Exception {
        File project = designer.newProject(new ArrayList<String>());
        byte[] blank = Files.readAllBytes(project.toPath());
        addFiles(project);
        File home = new File(folder.getRoot(), "home");
        String[] built = InstallerJar.run(home, home, InstallerJar.classPath(), null, CommandLineBuild.class.getName(), project.getPath(), "-l", "-lv", "+merge");
        assertEquals(built[1], "0", built[0]);
        File output = new File(project.getParentFile(), "Demo_Build_Output");
        Files.move(new File(output, "Default_Configuration/Merge_Modules/Demo.iam.zip").toPath(), new File(home, "Files.iam.zip").toPath());
        Files.move(output.toPath(), new File(folder.getRoot(), "output").toPath());
        Files.write(new File(home, "Bad.iam.zip").toPath(), "not a module".getBytes());
        Files.write(project.toPath(), blank);
        Files.delete(new File(home, "docs" + File.separator + "guide.txt").toPath());
        Files.delete(new File(home, "docs").toPath());
        String[] run = designer.driven(project.getPath(), "--", "wait:Demo.iap_xml", "menu:importMergeModule", "list:0", "click:Open",
                "text:Please select a merge module", "click:OK", "menu:importMergeModule", "list:1", "click:Open",
                "click:Import the features as children of an existing feature", "click:OK", "click:OK", "click:OK", "tree", "menu:save", "sleep:1000");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].contains("TREE:       readme.txt") && run[1].contains("TREE:         guide.txt"));
        String script = script(project);
        assertTrue(script, script.contains("<![CDATA[guide.txt]]>"));
        assertTrue(script, script.replaceAll("\\s+", "").contains("<visualChildren><objectclass=\"com.zerog.ia.installer.InstallBundle\""));
    }

    @Test
    public void aButtonColorChosenInTheLookPropertySheetIsSaved() throws Exception {
        File project = designer.newProject(new ArrayList<String>());
        String[] run = designer.driven(project.getPath(), "--", "wait:Demo.iap_xml", "click:Project", "tab:Installer Look & Feel",
                "edit:Button text color", "click:Specify a background color", "click:...", "color:#FF0000", "click:OK", "menu:save", "sleep:1000");
        assertEquals(run[1], "0", run[0]);
        String script = script(project).replaceAll("\\s+", "");
        assertTrue(script, script.contains("<propertyname=\"runtimePanelDisplayButtonBehavior\"><int>1</int>"));
        assertTrue(script, script.contains("<propertyname=\"runtimePanelDisplayButtonColor\"><int>" + 0xFFFF0000 + "</int>"));
    }

    // Jobs 6 and 7: the class path entry dialog refuses a blank entry (its OK stays off) and adds a path.
    @Test
    public void anAdditionalClassPathEntryIsSavedAndABlankOneRefused() throws Exception {
        File project = designer.newProject(new ArrayList<String>());
        String[] run = designer.driven(project.getPath(), "--", "wait:Demo.iap_xml", "click:Project", "tab:Additional Classpath", "click:Add",
                "type:DesignerTextField=  ", "state:OK", "type:DesignerTextField=lib/extra.jar", "click:OK", "menu:save", "sleep:1000");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].contains("STATE OK disabled"));
        String script = script(project).replaceAll("\\s+", "");
        assertTrue(script, script.contains("<propertyname=\"additionalClasspaths\"><objectclass=\"java.util.Vector\"><methodname=\"addElement\"><string><![CDATA[lib/extra.jar]]>"));
    }
}
