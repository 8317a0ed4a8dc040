/*
 * Drives real Swing installs on a private Xvfb display and checks what they leave on disk. Each
 * test builds an installer jar from an XML project put together by script and group. drive then
 * runs Driver in a child VM whose class path has the jar followed by the test classes. Driver
 * starts Main on a thread of its own and carries out verb:argument steps against whatever windows
 * show. startXvfb must run before any drive call, because it sets InstallerJar.display, which the
 * child VM receives as DISPLAY. Other test classes reuse the static xvfb, startXvfb, stopXvfb,
 * script and Driver helpers.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The GUI install (Main -i swing) on an X server of its own (Xvfb), driven by Driver: a main run in
 * the installer's VM that starts Main and presses the panels' buttons as a user does.
 */
public class GuiInstallTest {

    /**
     * Only the opening of an object element: callers close the class attribute with a quote and
     * then add attributes, a body or "/>".
     */
    static final String OBJ = "<object class=\"com.zerog.ia.installer.";

    /**
     * Builds one GUIGroupData element whose components come from label/variable pairs. For
     * example, group(4, "Colour", "Red", "$RED$", "Blue", "$BLUE$") yields two GUIComponentData
     * entries. The varargs must have an even length, or labelAndVariable[i + 1] runs off the end.
     * Texts go into CDATA as they are.
     */
    static String group(int type, String caption, String... labelAndVariable) {
        StringBuilder s = new StringBuilder("<method name=\"addElement\">" + OBJ + "util.GUIGroupData\">"
                + "<property name=\"groupType\"><int>" + type + "</int></property>"
                + "<property name=\"caption\"><string><![CDATA[" + caption + "]]></string></property>"
                + "<property name=\"components\"><object class=\"java.util.Vector\">");
        // Steps by two, so each iteration reads one label and the variable that follows it.
        for (int i = 0; i < labelAndVariable.length; i += 2) {
            s.append("<method name=\"addElement\">" + OBJ + "util.GUIComponentData\">"
                    + "<property name=\"label\"><string><![CDATA[" + labelAndVariable[i] + "]]></string></property>"
                    + "<property name=\"variableName\"><string><![CDATA[" + labelAndVariable[i + 1] + "]]></string></property></object></method>");
        }
        // Closes, in order, the components Vector, its property, the group object and the
        // addElement method opened above.
        return s.append("</object></property></object></method>").toString();
    }

    /**
     * Builds a minimal project. An Installer named Demo runs the given pre-install fragment inside
     * the preInstallActions Vector. One InstallFile copies payload/hello.txt into the install
     * folder under fileName. It sits in install set Typical, feature App and component Core, which
     * later refer back by refID. fileName may hold $VARIABLES$ that are resolved at install time.
     * fileSize 6 matches the "hello\n" entry that callers add.
     */
    static String script(String preInstall, String fileName) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<InstallAnywhere_Deployment_Project increments=\"100\">"
            + "<essentialScriptInfo><versionID major=\"17\" minor=\"0\" revision=\"0\"/></essentialScriptInfo><installationObjects uniqueObjects=\"12\">"
            + OBJ + "Installer\" objectID=\"inst1\">"
            + "<property name=\"installerInfoData\">" + OBJ + "util.InstallerInfoData\" objectID=\"info1\">"
            + "<property name=\"productName\"><string><![CDATA[Demo]]></string></property></object></property>"
            + "<property name=\"preInstallActions\"><object class=\"java.util.Vector\">" + preInstall + "</object></property>"
            + "<visualChildren>" + OBJ + "hosts.OSHost\" objectID=\"host1\"><visualChildren>"
            + OBJ + "GhostDirectory\" objectID=\"ghost1\"><property name=\"destinationFolder\">"
            + OBJ + "util.magicfolders.InstallDirMF\" factoryID=\"155\" objectID=\"mf155\"/></property><visualChildren>"
            + OBJ + "actions.InstallFile\" objectID=\"file1\">"
            + "<property name=\"sourcePath\"><string><![CDATA[payload]]></string></property>"
            + "<property name=\"sourceName\"><string><![CDATA[hello.txt]]></string></property>"
            + "<property name=\"destinationName\"><string><![CDATA[" + fileName + "]]></string></property>"
            + "<property name=\"fileSize\"><long>6</long></property></object></visualChildren></object></visualChildren></object>"
            + OBJ + "InstallSet\" objectID=\"set1\"><property name=\"installSetName\"><string><![CDATA[Typical]]></string></property>"
            + "<property name=\"imagePath\"><string><![CDATA[com/zerog/ia/installer/images/]]></string></property>"
            + "<property name=\"imageName\"><string><![CDATA[typical.png]]></string></property>"
            + "<installChildren>" + OBJ + "InstallBundle\" objectID=\"feat1\"><property name=\"bundleName\"><string><![CDATA[App]]></string></property>"
            + "<installChildren>" + OBJ + "InstallComponent\" objectID=\"comp1\"><property name=\"componentName\"><string><![CDATA[Core]]></string></property>"
            + "<property name=\"uniqueId\"><string><![CDATA[5a6b7c8d-1234-4abc-9def-001122334457]]></string></property>"
            + "<installChildren><object refID=\"file1\"/></installChildren></object></installChildren></object></installChildren></object>"
            + "<object refID=\"feat1\"/><object refID=\"comp1\"/></visualChildren><installChildren><object refID=\"set1\"/></installChildren>"
            + "</object></installationObjects></InstallAnywhere_Deployment_Project>\n";
    }

    /**
     * Shared with the other GUI test classes. While it holds a live process, startXvfb starts
     * nothing new, which is why those classes set it to null first.
     */
    static Process xvfb;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startXvfb() throws Exception {
        // assumeTrue skips the tests of the class, rather than failing them, on machines without
        // Xvfb.
        assumeTrue("Xvfb is not installed", new File("/usr/bin/Xvfb").canExecute());
        // The first display number depends on the pid: pid 4321 gives 4321 % 20 = 1, so it tries
        // ":71". While the started server is not alive after the wait, the loop tries the next
        // number. A display already in use makes Xvfb exit.
        for (int n = 70 + (int) (ProcessHandle.current().pid() % 20); xvfb == null || !xvfb.isAlive(); n++) {
            xvfb = new ProcessBuilder("/usr/bin/Xvfb", ":" + n, "-screen", "0", "1024x768x24").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // Gives the server time either to come up or to exit before isAlive is checked.
            Thread.sleep(1500);
            // Set on each attempt, so after the loop it names the display of the live server.
            InstallerJar.display = ":" + n;
        }
    }

    @AfterClass
    public static void stopXvfb() {
        // With display null, later runs of InstallerJar go headless.
        InstallerJar.display = null;
        if (xvfb != null) {
            // destroy does not wait for the process to end, so a following class may still find
            // its display taken.
            xvfb.destroy();
        }
    }

    /**
     * Appends "--", "-i", "swing" to the steps, and "-u" for a jar named uninstaller.jar. It runs
     * Driver in a child VM and answers {exit code, output}.
     */
    static String[] drive(File dir, File home, File jar, String... steps) throws Exception {
        List<String> args = new ArrayList<String>(Arrays.asList(steps));
        args.addAll(Arrays.asList("--", "-i", "swing"));
        if (jar.getName().equals("uninstaller.jar")) {
            args.add("-u");
        }
        return InstallerJar.run(dir, home, InstallerJar.driverPath(jar), null, Driver.class.getName(), args.toArray(new String[0]));
    }

    @Test
    public void aGuiInstallGoesThroughTheIntroLicenceAndInputPanelsRefusesAnEmptyPasswordAndInstallsIntoTheChosenFolder() throws Exception {
        // Six pre-install panels in the order the steps below expect: intro, licence, folder
        // choice, install set, user input and password.
        String pre = "<method name=\"addElement\">" + OBJ + "actions.IntroAction\"/></method>"
            + "<method name=\"addElement\">" + OBJ + "actions.LicenseAgrAction\"><property name=\"plainText\"><boolean>true</boolean></property>"
            + "<property name=\"resourcePath\"><string><![CDATA[$IA_PROJECT_DIR$]]></string></property>"
            + "<property name=\"resourceName\"><string><![CDATA[license.txt]]></string></property></object></method>"
            + "<method name=\"addElement\">" + OBJ + "actions.ChooseFolder\">"
            + "<property name=\"selection\"><string><![CDATA[$USER_INSTALL_DIR$]]></string></property>"
            + "<property name=\"defaultPath\"><string><![CDATA[$USER_INSTALL_DIR$]]></string></property></object></method>"
            + "<method name=\"addElement\">" + OBJ + "actions.ChooseInstallSetAction\"/></method>"
            + "<method name=\"addElement\">" + OBJ + "actions.GetUserInput\"><property name=\"guiGroups\"><object class=\"java.util.Vector\">"
            + group(5, "Name", "Your name", "$NAME$") + group(3, "Options", "Start at login", "$AT_LOGIN$")
            + group(4, "Colour", "Red", "$RED$", "Blue", "$BLUE$") + "</object></property></object></method>"
            + "<method name=\"addElement\">" + OBJ + "actions.GetPassword\"><property name=\"prompt\"><string><![CDATA[Password:]]></string></property></object></method>";
        // The destination name is resolved from the input panel's variables, and license.txt is
        // read from the project folder through $IA_PROJECT_DIR$.
        File jar = new InstallerJar(script(pre, "$NAME$-$AT_LOGIN$-$RED$$BLUE$.txt")).entry("payload/hello.txt", "hello\n").entry("license.txt", "Terms of use.").write(folder.newFile("installer.jar"));
        File typed = new File(folder.getRoot(), "typed");
        File chosen = folder.newFolder("chosen");
        // Typing a path and then choosing another one shows that the chooser's folder replaces the
        // typed one. The first "click:Install" with no password brings the refusal notice, whose
        // OK leads back to the password field.
        String[] run = drive(folder.getRoot(), folder.newFolder("home"), jar,
            "click:OK", // the notice of an installer built by an unlicensed edition
            "click:Next", "wait:Terms of use.", "click:I accept the terms of the License Agreement", "click:Next",
            "type:" + typed, "choose:" + chosen, "click:Next", "wait:Typical", "click:Next",
            "type:Ada", "click:Start at login", "select:Blue", "click:Next",
            "click:Install", "wait:Please enter the password to continue.", "click:OK",
            "type:secret", "click:Install");
        assertEquals(run[1], "0", run[0]);
        // The name is traced from the pattern: $NAME$ = Ada, $AT_LOGIN$ = 1 after the checkbox
        // click, and $RED$ $BLUE$ = 0 and 1 after Blue is selected, which gives "Ada-1-01.txt".
        assertTrue(run[1], new File(chosen, "Ada-1-01.txt").isFile());
    }

    // The install folder panel (InstallDirAction) and the install set panel of a project whose pieces are not under an
    // OSHost: Basic chosen, its feature alone is installed into the folder typed
    @Test
    public void theInstallSetChosenIsInstalledIntoTheFolderTyped() throws Exception {
        // Uses the project with install sets from FeatureChoiceConsoleTest, with both payload
        // files present, so only the set chosen decides what gets installed.
        File jar = new InstallerJar(FeatureChoiceConsoleTest.SETS).entry("payload/core.txt", "core\n").entry("payload/extras.txt", "extras\n")
            .write(folder.newFile("installer.jar"));
        File app = new File(folder.getRoot(), "app");
        String[] run = drive(folder.getRoot(), folder.newFolder("home"), jar, "click:OK", "wait:Where would you like to install?", "type:" + app,
            "click:Next", "click:Basic", "click:Next");
        assertEquals(run[1], "0", run[0]);
        // Both conditions are needed: core installed proves the folder typed was used, and extras
        // absent proves only Basic's feature went in.
        assertTrue(run[1], new File(app, "core.txt").isFile() && !new File(app, "extras.txt").exists());
    }

    @Test
    public void theHtmlPanelShowsItsPageAndTheJavaVmPanelListsTheVmsFound() throws Exception {
        String pre = "<method name=\"addElement\">" + OBJ + "actions.HTMLPanelAction\">"
            + "<property name=\"resourceName\"><string><![CDATA[page.html]]></string></property></object></method>"
            + "<method name=\"addElement\">" + OBJ + "actions.ChooseJavaVMAction\"/></method>";
        File jar = new InstallerJar(script(pre, "hello.txt")).entry("payload/hello.txt", "hello\n")
            .entry("page.html", "<html><body><p>Hello from the page.</p></body></html>").write(folder.newFile("installer.jar"));
        // The java of this VM, which the child VM also runs, so the VM panel is expected to list
        // this path.
        String java = new File(System.getProperty("java.home"), "bin" + File.separator + "java").getPath();
        // "wait:" + java matches through find's JList case, where the path only needs to be one
        // item of a list.
        String[] run = drive(folder.getRoot(), folder.newFolder("home"), jar,
            "click:OK", "wait:Hello from the page.", "click:Next", "wait:" + java, "click:Install");
        assertEquals(run[1], "0", run[0]);
    }

    @Test
    public void theGuiUninstallerTheInstallWroteRemovesThePayload() throws Exception {
        File jar = new InstallerJar(UninstallTest.SCRIPT).entry("payload/hello.txt", "hello\n").write(folder.newFile("installer.jar"));
        File home = folder.newFolder("home");
        File app = new File(folder.getRoot(), "app");
        // A silent install first, with only the built jar on the class path, so the install writes
        // the uninstaller that is driven below.
        String[] run = InstallerJar.main(folder.getRoot(), home, InstallerJar.jarPath(jar), null, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
        // UninstallTest's script installs the payload under lib in the install folder.
        File hello = new File(app, "lib" + File.separator + "hello.txt");
        assertTrue(run[1], hello.isFile());
        // The jar's name is uninstaller.jar, so drive adds -u.
        run = drive(folder.getRoot(), home, new File(app, "Uninstall_Demo" + File.separator + "uninstaller.jar"), "click:OK");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], !hello.exists());
    }

    // the maintenance mode panel (MaintModeActionPanel) of the uninstaller of MaintenanceModeTest's project: Repair
    // Installation puts back the file deleted and adds no feature
    @Test
    public void theGuiMaintenancePanelRepairsTheInstallation() throws Exception {
        File jar = new InstallerJar(com.zerog.ia.installer.actions.MaintenanceModeTest.SCRIPT).entry("payload/hello.txt", "hello\n")
            .entry("payload/extra.txt", "extra\n").write(folder.newFile("installer.jar"));
        File home = folder.newFolder("home");
        File app = new File(folder.getRoot(), "app");
        InstallerJar.main(folder.getRoot(), home, InstallerJar.jarPath(jar), null, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
        File hello = new File(app, "lib" + File.separator + "hello.txt");
        // The deleted file is what the repair must put back.
        assertTrue(hello.delete());
        String[] run = drive(folder.getRoot(), home, new File(app, "Uninstall_Demo" + File.separator + "uninstaller.jar"),
            "click:OK", "wait:Uninstall Product", "click:Repair Installation", "click:Next", "click:Install");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], hello.isFile() && !new File(app, "lib" + File.separator + "extra.txt").exists());
        assertTrue(run[1], !run[1].contains("loading failed"));
    }

    /** Starts Main (the arguments after "--") in this VM and carries out the steps on its windows. */
    public static class Driver {

        /**
         * Carries out the steps in order, each split at its first colon into a verb and an
         * argument. type, select and choose act on the first matching component; click presses the
         * button whose text matches. Any other verb, such as wait, only blocks until a component
         * with the argument as its text shows.
         */
        public static void main(String[] args) throws Exception {
            for (String step : startMain(args)) {
                // Each step needs a colon: with none, indexOf gives -1 and substring throws.
                String verb = step.substring(0, step.indexOf(':'));
                String arg = step.substring(step.indexOf(':') + 1);
                // The echo lands in the output that tests pass as their assert message, so a
                // failing run shows the last step reached.
                System.out.println("driver: " + step);
                if (verb.equals("type")) {
                    // With no text, find returns the first editable text component shown, in
                    // window and component order.
                    JTextComponent field = (JTextComponent) find(null, JTextComponent.class);
                    // invokeAndWait changes the field on the event thread and returns only once it
                    // is set, so the next step sees the text.
                    SwingUtilities.invokeAndWait(() -> field.setText(arg));
                } else if (verb.equals("select")) {
                    JComboBox box = (JComboBox) find(null, JComboBox.class);
                    // The argument must equal an item of the combo box for the selection to
                    // change.
                    SwingUtilities.invokeAndWait(() -> box.setSelectedItem(arg));
                } else if (verb.equals("choose")) {
                    AbstractButton browse = (AbstractButton) find("Choose...", AbstractButton.class);
                    // invokeLater leaves this thread free to go on to find the chooser that the
                    // click opens.
                    SwingUtilities.invokeLater(browse::doClick);
                    JFileChooser chooser = (JFileChooser) find(null, JFileChooser.class);
                    SwingUtilities.invokeAndWait(() -> {
                        chooser.setSelectedFile(new File(arg));
                        chooser.approveSelection();
                    });
                    // Gives the chooser time to close and the panel time to take the path before
                    // the next step.
                    Thread.sleep(500);
                } else {
                    // For click, the component found must be an AbstractButton, or the cast
                    // throws.
                    Component c = find(arg, Component.class);
                    if (verb.equals("click")) {
                        SwingUtilities.invokeLater(((AbstractButton) c)::doClick);
                        // Lets the click's effects, such as the next panel, start before the next
                        // search.
                        Thread.sleep(500);
                    }
                }
            }
        }

        // starts Main with the arguments after "--" in a thread of its own; answers the steps before it
        static String[] startMain(String[] args) {
            // args must contain "--": the steps come before it, and Main's arguments after it.
            int dash = Arrays.asList(args).indexOf("--");
            final String[] mainArgs = Arrays.copyOfRange(args, dash + 1, args.length);
            new Thread(() -> {
                try {
                    Main.main(mainArgs);
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Exit code 4 marks a failure inside Main, apart from find's 3 and a normal 0.
                    System.exit(4);
                }
            }, "main").start();
            return Arrays.copyOfRange(args, 0, dash);
        }

        // waits for a shown, enabled component of the kind (with the text, when given)
        static Component find(String text, Class kind) throws Exception {
            // 300 tries 100 ms apart give a component about 30 seconds to show.
            for (int i = 0; i < 300; i++) {
                List<Component> all = new ArrayList<Component>();
                for (Window w : Window.getWindows()) {
                    collect(w, all);
                }
                for (Component c : all) {
                    // A JList passes even when disabled, and it matches if any of its items equals
                    // the text. Other components must be enabled and have exactly that text. With
                    // no text, read-only text components are passed over so typing lands in an
                    // editable field.
                    if (c.isShowing() && (c.isEnabled() || c instanceof JList) && kind.isInstance(c) && (text == null || text.equals(text(c))
                            || c instanceof JList && listed((JList) c, text))
                            && !(text == null && c instanceof JTextComponent && !((JTextComponent) c).isEditable())) {
                        return c;
                    }
                }
                Thread.sleep(100);
            }
            // Exits with 3 so the test's exit-code assertion fails, with this line in the output.
            System.out.println("driver: nothing shows " + (text == null ? kind.getName() : text));
            System.exit(3);
            return null;
        }

        static boolean listed(JList list, String text) {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                // Items are compared as String.valueOf, exactly and without trimming.
                if (text.equals(String.valueOf(list.getModel().getElementAt(i)))) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Depth first, each container before its children; this order decides which match find and
         * field return first.
         */
        static void collect(Component c, List<Component> all) {
            all.add(c);
            if (c instanceof Container) {
                for (Component k : ((Container) c).getComponents()) {
                    collect(k, all);
                }
            }
        }

        static String text(Component c) {
            if (c instanceof AbstractButton) {
                return ((AbstractButton) c).getText();
            }
            if (c instanceof JTextComponent) {
                javax.swing.text.Document d = ((JTextComponent) c).getDocument();
                try {
                    // Text components are compared trimmed, while button and label texts are
                    // compared as they are.
                    return d.getText(0, d.getLength()).trim();
                } catch (javax.swing.text.BadLocationException e) {
                    return null;
                }
            }
            // Other kinds give null, so they match only when find is called with no text.
            return c instanceof javax.swing.JLabel ? ((javax.swing.JLabel) c).getText() : null;
        }
    }
}
