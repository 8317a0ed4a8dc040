/*
 * Runs the designer end to end, each run in a VM of its own. One path goes through the designer's
 * start class with no display. The other goes through DesignerDriver, which works the windows on a
 * private Xvfb display from a list of steps and prints what it sees as tagged lines (TREE:, CELL:,
 * TEXT:, MENU). The class setup skips every test when the start class cannot be loaded or Xvfb
 * cannot be launched. The display is shared through the static InstallerJar.display, which driven
 * sets and the teardown after each test clears. Most tests first create and save a blank project
 * with newProject, then reopen it in a later run and check the printed rows or the saved script.
 */
package com.zerog.ia.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.InstallerJar;

/**
 * Job tests of the designer, each from its start (Designer) in a VM of its own, the windows worked by
 * DesignerDriver on an X display (Xvfb) this test starts. The designer runs unlicensed, as it does
 * here: cut and copy, licensed features, are offered disabled.
 */
public class DesignerTest {
    /**
     * Loaded by name in startDisplay, so a build without it skips the tests rather than failing
     * them; also the main class of the runs with no display.
     */
    private static final String START = "com.zerog.ia.designer.Designer";
    /**
     * Shared by all tests of the class; it stays null until a free display number is launched, and
     * setting it also ends the search loop.
     */
    private static Process xvfb;
    private static String display;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startDisplay() throws Exception {
        boolean built;
        try {
            Class.forName(START);
            built = true;
        } catch (ClassNotFoundException e) {
            built = false;
        }
        // An assumption, not an assertion: JUnit marks the whole class skipped, and no display is
        // started.
        assumeTrue("the designer's start is not in this build yet", built);
        // Tries display numbers 91 to 119 and stops at the first one it launches; if every number
        // is taken, xvfb and display both stay null.
        for (int n = 91; n < 120 && xvfb == null; n++) {
            // A number counts as free only when neither its socket nor its lock file exists under
            // /tmp.
            if (!new File("/tmp/.X11-unix/X" + n).exists() && !new File("/tmp/.X" + n + "-lock").exists()) {
                try {
                    xvfb = new ProcessBuilder("Xvfb", ":" + n, "-screen", "0", "1280x1024x24").redirectErrorStream(true)
                            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                } catch (java.io.IOException noXvfb) {
                    // A launch that fails skips the class before display is set.
                    assumeTrue("Xvfb is not installed", false);
                }
                display = ":" + n;
                // Waits for the server's socket to appear, at most 50 times 100 ms (about five
                // seconds), and goes on either way.
                for (int i = 0; i < 50 && !new File("/tmp/.X11-unix/X" + n).exists(); i++) {
                    Thread.sleep(100);
                }
            }
        }
    }

    @AfterClass
    public static void stopDisplay() {
        if (xvfb != null) {
            // Stops the server started in startDisplay; clearing the field lets a later setup in
            // the same VM search for a display again.
            xvfb.destroy();
            xvfb = null;
        }
    }

    @After
    public void headlessAgain() {
        // driven stores the display in the static InstallerJar.display; clearing it after each
        // test keeps later runs with no display unless they set it again.
        InstallerJar.display = null;
    }

    /**
     * Runs the start class with no display, with the temporary folder as working directory and its
     * home subfolder as home; the result holds the exit code at [0] and the output at [1], as the
     * assertions read them.
     */
    private String[] designer(String... args) throws Exception {
        File home = new File(folder.getRoot(), "home");
        home.mkdirs();
        return InstallerJar.run(folder.getRoot(), home, InstallerJar.classPath(), null, START, args);
    }

    /**
     * Like designer, but runs DesignerDriver on the Xvfb display. The tests pass a project path,
     * if any, before "--" and the driver's steps after it. Every call within a test uses the same
     * home folder, so a run sees what earlier runs left there.
     */
    String[] driven(String... args) throws Exception {
        InstallerJar.display = display;
        File home = new File(folder.getRoot(), "home");
        home.mkdirs();
        return InstallerJar.run(folder.getRoot(), home, InstallerJar.classPath(), null, DesignerDriver.class.getName(), args);
    }

    // The rows of the install tree the driver printed, indented two blanks a level.
    private static List<String> tree(String output) {
        List<String> found = new ArrayList<String>();
        for (String line : output.split("\n")) {
            if (line.startsWith("TREE: ")) {
                // Keeps the leading blanks, which give the depth, and drops the trailing ones; for
                // example "TREE:     Home Folder ($UNIX_USER_HOME$) " becomes "    Home Folder
                // ($UNIX_USER_HOME$)".
                found.add(line.substring("TREE: ".length()).replaceAll("\\s+$", ""));
            }
        }
        return found;
    }

    // New Project on the welcome card, a blank project in a folder of its own, saved at once.
    File newProject(List<String> tree) throws Exception {
        // TemporaryFolder.newFolder fails when the folder already exists, so newProject can be
        // called only once per test.
        File projects = folder.newFolder("projects");
        // The steps name the file, pick the projects folder in the combo box, confirm, wait until
        // Demo.iap_xml shows and print the tree.
        String[] run = driven("--", "click:New Project", "type:FileNameField=Demo.iap_xml", "combo:" + projects.getPath(), "click:OK", "wait:Demo.iap_xml", "tree");
        assertEquals(run[1], "0", run[0]);
        // The rows go into the caller's list so the caller can compare them with a later run.
        tree.addAll(tree(run[1]));
        // The designer puts the project in a folder named after it: projects/Demo/Demo.iap_xml.
        return new File(projects, "Demo" + File.separator + "Demo.iap_xml");
    }

    @Test
    public void theStartShowsItsUsageAndRefusesAProjectThatIsNotThere() throws Exception {
        // "-?" prints the usage and exits with 0; a path that does not exist makes the start exit
        // with 1 and name the file.
        String[] usage = designer("-?");
        assertEquals(usage[1], "0", usage[0]);
        assertTrue(usage[1], usage[1].contains("Usage: InstallAnywhere [ flags ] [ file | [ options ] ]"));
        String[] missing = designer(new File(folder.getRoot(), "nothere.iap_xml").getPath());
        assertEquals(missing[1], "1", missing[0]);
        assertTrue(missing[1], missing[1].contains("nothere.iap_xml does not exist"));
    }

    @Test
    public void aNewProjectIsSavedAndOpensAgainWithTheSameInstallTree() throws Exception {
        List<String> tree = new ArrayList<String>();
        File project = newProject(tree);
        assertTrue(project.isFile());
        assertTrue(tree.toString(), tree.contains("    User Install Folder ($USER_INSTALL_DIR$)"));
        // A second VM opens the saved file; its tree must match the rows printed when the project
        // was new, row for row and in order.
        String[] reopened = driven(project.getPath(), "--", "wait:Demo.iap_xml", "tree");
        assertEquals(reopened[1], "0", reopened[0]);
        assertEquals(tree, tree(reopened[1]));
    }

    @Test
    public void theInstallTreeIsEditedAndSaved() throws Exception {
        File project = newProject(new ArrayList<String>());
        // Row of the uninstaller action, selected later so it can be deleted.
        String uninstaller = "select:Change $PRODUCT_NAME$ Installation";
        // Clicking Uninstall, choosing Home Folder, then clicking Install puts the uninstaller
        // under Home Folder, and the tree is printed at that point. Cut and copy are then tried
        // while disabled, the uninstaller is deleted and the project saved, with a second's pause
        // after the save.
        String[] moved = driven(project.getPath(), "--", "wait:Demo.iap_xml", "click:Uninstall", "choose:Home Folder", "click:Install",
                "tree", "menu:cut", "menu:copy", uninstaller, "click:Delete", "menu:save", "sleep:1000");
        assertEquals(moved[1], "0", moved[0]);
        List<String> tree = tree(moved[1]);
        // The row right after Home Folder must be the uninstaller, one level deeper: six leading
        // blanks against four.
        assertEquals(moved[1], "      Change $PRODUCT_NAME$ Installation", tree.get(tree.indexOf("    Home Folder ($UNIX_USER_HOME$)") + 1));
        // The unlicensed designer reports both menu items as disabled.
        assertTrue(moved[1], moved[1].contains("MENU cut disabled") && moved[1].contains("MENU copy disabled"));
        String[] reopened = driven(project.getPath(), "--", "wait:Demo.iap_xml", "tree");
        assertEquals(reopened[1], "0", reopened[0]);
        assertTrue(reopened[1], tree(reopened[1]).contains("    User Install Folder ($USER_INSTALL_DIR$)"));
        // The reopened project keeps the install folder but no longer holds the deleted
        // uninstaller.
        assertTrue(reopened[1], !reopened[1].contains("Change $PRODUCT_NAME$ Installation"));
    }

    @Test
    public void aRuleAndASavedRuleExpressionAreAddedToAnAction() throws Exception {
        File project = newProject(new ArrayList<String>());
        // Adds a plain rule to the action, builds a saved expression holding one rule in Manage
        // Expressions, then adds that saved expression as a further rule and saves.
        String[] run = driven(project.getPath(), "--", "wait:Demo.iap_xml", "select:Change $PRODUCT_NAME$ Installation", "tab:Rules",
                "click:Add Rule", "list:0", "click:Add",
                "click:Manage Expressions...", "click:New Expression", "click:Add Rule", "list:0", "click:Add", "close:Manage Expressions",
                "click:Add Rule", "tab:Saved Expressions", "list:0", "click:Add", "menu:save", "sleep:1000");
        assertEquals(run[1], "0", run[0]);
        String script = new String(java.nio.file.Files.readAllBytes(project.toPath()), "UTF-8");
        // Matches an expression of the form "IDa && (IDb)", combining two IDs, and captures both
        // of them.
        java.util.regex.Matcher expression = java.util.regex.Pattern.compile("<!\\[CDATA\\[(ID\\w+) && \\((ID\\w+)\\)\\]\\]>").matcher(script);
        assertTrue(script, expression.find());
        // Each captured ID must also appear alone in a CDATA of its own elsewhere in the script.
        assertTrue(script, script.contains("<![CDATA[" + expression.group(1) + "]]>") && script.contains("<![CDATA[" + expression.group(2) + "]]>"));
        assertTrue(script, script.contains("<property name=\"expressionID\">"));
    }

    @Test
    public void theInstallersLookIsCustomizedInThePropertySheetsAndSaved() throws Exception {
        File project = newProject(new ArrayList<String>());
        // Edits three rows of the property sheet on the Project's Installer Look & Feel tab: the
        // frame size to 777, the panel border off, the beveled border on.
        String[] run = driven(project.getPath(), "--", "wait:Demo.iap_xml", "click:Project", "tab:Installer Look & Feel",
                "edit:Installer frame size:", "type:InputField=777", "edit:Installer panel border", "choose:No panel border",
                "edit:Create a beveled border", "choose:Yes", "menu:save", "sleep:1000");
        assertEquals(run[1], "0", run[0]);
        // Dropping all whitespace makes the checks ignore line breaks and indentation; it also
        // joins "property name" into "propertyname".
        String script = new String(java.nio.file.Files.readAllBytes(project.toPath()), "UTF-8").replaceAll("\\s+", "");
        assertTrue(script, script.contains("<propertyname=\"installFrameWidth\"><int>777</int>"));
        assertTrue(script, script.contains("<propertyname=\"panelBorder\"><boolean>false</boolean>"));
        assertTrue(script, script.contains("<propertyname=\"bevelDecoration\"><boolean>true</boolean>"));
    }

    // The welcome card shows the copyright text the designer ships in its home ($IA_HOME$: where it starts).
    @Test
    public void theWelcomeCardShowsTheCopyright() throws Exception {
        InstallerJar.display = display;
        String[] run = InstallerJar.run(new File(System.getProperty("user.dir")), folder.newFolder("home"), InstallerJar.classPath(), null,
                DesignerDriver.class.getName(), "--", "text:Copyright");
        assertEquals(run[1], "0", run[0]);
        // The output must also contain no exception.
        assertTrue(run[1], run[1].contains("TEXT: Copyright (c)") && !run[1].contains("Exception"));
    }

    // A new project: files and a folder added (Add Files) and a folder made (Add Action: Create Folder)
    // go to the component the Install task's header names; a Check the Platform rule (by default it leaves
    // out all but Windows) on one file. The default configuration builds this machine's platform without
    // and with a VM; no VM pack is installed here, so the one with a VM is reported missing and the one
    // without (Linux: install.bin) is made, and installs the files but the one the rule leaves out.
    @Test
    public void theOpenProjectIsBuiltByTheBuildDriverAndInstallsItsFiles() throws Exception {
        File project = newProject(new ArrayList<String>());
        // The same home folder that driven uses, so the files written here are already in it when
        // the designer runs.
        File home = new File(folder.getRoot(), "home");
        new File(home, "docs").mkdirs();
        // Each file holds its own relative name as its content.
        for (String name : new String[] {"readme.txt", "notes.txt", "docs/guide.txt"}) {
            java.nio.file.Files.write(new File(home, name).toPath(), name.getBytes());
        }
        // Adds all the files, checks that AInstallDirectory shows, adds the action at list index 4
        // and gives notes.txt the rule at list index 1. It then prints the rule cells, builds, and
        // prints the build text.
        String[] run = driven(project.getPath(), "--", "wait:Demo.iap_xml", "click:Install", "click:Add Files...", "click:Add All", "click:Done",
                "shows:AInstallDirectory", "click:Add Action...", "list:4", "click:Add", "click:Close", "select:notes.txt", "tab:Rules",
                "click:Add Rule", "list:1", "click:Add", "cells", "menu:build", "text:Build f");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].contains("CELL: Check the Platform") && run[1].contains("TEXT: Building Default Configuration"));
        // Output path of the Linux build without a VM, in the project's folder.
        File bin = new File(project.getParentFile(), "Demo_Build_Output/Default_Configuration/Web_Installers/InstData/Linux/NoVM/install.bin");
        assertTrue(run[1], run[1].contains("TEXT:     " + bin));
        File app = new File(folder.getRoot(), "app");
        // Installs into app from the built install.bin, with the same working directory and home
        // as the designer runs.
        run = InstallerJar.installBin(bin, folder.getRoot(), home, app);
        String out = run[1];
        assertEquals(out, "0", run[0]);
        assertTrue(out, new File(app, "readme.txt").isFile() && new File(app, "docs/guide.txt").isFile() && new File(app, "docs/New Folder").isDirectory());
        // notes.txt carries the platform rule, so it is left out on this machine.
        assertTrue(out, !new File(app, "notes.txt").exists());
        // the uninstaller it installed in the install folder removes them (the blank project's uninstall categories)
        run = InstallerJar.sh(new File(app, "Change Demo Installation"), folder.getRoot(), home, "-i", "silent");
        // After the silent uninstall, only the _Demo_installation folder remains in app.
        assertEquals(run[1], "[_Demo_installation]", java.util.Arrays.toString(app.list()));
    }
}
