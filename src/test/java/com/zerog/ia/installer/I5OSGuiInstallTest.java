/*
 * Drives the i5/OS panels of a Swing install on GuiInstallTest's Xvfb, reusing its script builder,
 * Xvfb control and Driver helpers. install builds the jar from a pre-install fragment and a file
 * name that may hold variables, and runs this class's Driver with the steps, "--" and Main's
 * arguments. The Driver adds field:N:text and signon steps on top of GuiInstallTest.Driver's
 * startMain, find and collect. The checks rest on the installed file's name and on lines the
 * Driver prints.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.iseries.util.i5OSObjectCoord;
import com.zerog.util.IAResourceBundle;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The i5/OS panels in a GUI install (Main -i swing on the Xvfb of GuiInstallTest), driven as a user
 * does. No i5/OS system can be had: the sign on goes to 127.0.0.1, where nothing listens.
 */
public class I5OSGuiInstallTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startXvfb() throws Exception {
        GuiInstallTest.xvfb = null; // one that GuiInstallTest stopped may not have ended yet
        GuiInstallTest.startXvfb();
    }

    @AfterClass
    public static void stopXvfb() {
        GuiInstallTest.stopXvfb();
    }

    /**
     * The install folder is always passed as USER_INSTALL_DIR, so the tests do not need a folder
     * panel.
     */
    private String[] install(String preInstall, String fileName, File app, String... steps) throws Exception {
        File jar = new InstallerJar(GuiInstallTest.script(preInstall, fileName)).entry("payload/hello.txt", "hello\n").write(folder.newFile("installer.jar"));
        List<String> args = new ArrayList<String>(Arrays.asList(steps));
        args.addAll(Arrays.asList("--", "-i", "swing", "-DUSER_INSTALL_DIR=" + app.getPath()));
        return InstallerJar.run(folder.getRoot(), folder.newFolder("home"), InstallerJar.driverPath(jar), null, Driver.class.getName(), args.toArray(new String[0]));
    }

    @Test
    public void theLibraryOverridePanelShowsAndKeepsTheLibraryTyped() throws Exception {
        String pre = "<method name=\"addElement\">" + GuiInstallTest.OBJ + "iseries.Installi5OSLibraryOverrideAction\">"
            + "<property name=\"libraries\"><string><![CDATA[MYAPP MYDATA]]></string></property></object></method>";
        File app = new File(folder.getRoot(), "app");
        // "9lib" brings the invalidName notice, and "newapp" is then kept upper-cased: "libs
        // $IA_OS400_OVERRIDE_LIBS$.txt" becomes "libs NEWAPP MYDATA.txt", with the second library
        // unchanged.
        String[] run = install(pre, "libs $IA_OS400_OVERRIDE_LIBS$.txt", app,
            "click:OK", // the notice of an installer built by an unlicensed edition
            "wait:MYDATA", "field:0:9lib", "click:Install", "wait:" + IAResourceBundle.getValue("I5LibraryOverrideBasePanel.invalidName"), "click:OK",
            "field:0:newapp", "click:Install");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], new File(app, "libs NEWAPP MYDATA.txt").isFile());
    }

    @Test
    public void theLoginPanelKeepsTheSignOnAndHandsItToTheService() throws Exception {
        String pre = "<method name=\"addElement\">" + GuiInstallTest.OBJ + "iseries.i5OSLoginCredential\"/></method>";
        String[] run = install(pre, "hello.txt", new File(folder.getRoot(), "app"),
            "click:OK", "field:0:127.0.0.1", "field:1:tester", "field:2:secret", "click:Install",
            "wait:The installer cannot sign on to 127.0.0.1 (TESTER)", "wait:java.net.ConnectException: Connection refused", "click:OK", "signon");
        assertEquals(run[1], "0", run[0]);
        // The service is expected to hold the upper-cased user, a connect result of 1, and
        // $ia_signon_i5OS$ resolved to host/user/password as typed.
        assertTrue(run[1], run[1].contains("signon: 127.0.0.1/TESTER 1 127.0.0.1/tester/secret"));
        assertTrue(run[1], run[1].contains("condition: true"));
    }

    /**
     * GuiInstallTest's driver with two more steps: field:N:text types into the N-th text field
     * shown; signon prints the connection the i5/OS service holds and $ia_signon_i5OS$, and ends.
     */
    public static class Driver {

        public static void main(String[] args) throws Exception {
            for (String step : GuiInstallTest.Driver.startMain(args)) {
                System.out.println("driver: " + step);
                String[] parts = step.split(":", 3);
                if (parts[0].equals("field")) {
                    JTextComponent field = field(Integer.parseInt(parts[1]));
                    SwingUtilities.invokeAndWait(() -> field.setText(parts[2]));
                } else if (parts[0].equals("signon")) {
                    // with the login panel in the installer, an i5/OS condition waits for the sign on
                    com.zerog.ia.installer.rules.i5OSLicensedPgmInstalledCondition licpgm = new com.zerog.ia.installer.rules.i5OSLicensedPgmInstalledCondition();
                    licpgm.setProductID("5770SS1");
                    licpgm.setTrueIfFileExistsOnTarget(true);
                    // checkSelf(null) runs the condition with the sign on in place; the test
                    // expects true.
                    System.out.println("condition: " + licpgm.checkSelf(null));
                    System.out.println("signon: " + i5OSObjectCoord.getAS400Object().getSystemName() + "/" + i5OSObjectCoord.getAS400Object().getUserId()
                        + " " + i5OSObjectCoord.getConnectResult() + " " + com.zerog.ia.installer.util.VariableFacade.getInstance().substitute("$ia_signon_i5OS$"));
                    // Exits at once with Main still running, so any steps after signon are never
                    // carried out.
                    System.exit(0);
                } else {
                    // The text is everything after the first colon rather than parts[1], so a wait
                    // text that holds colons still matches whole.
                    Component c = GuiInstallTest.Driver.find(step.substring(step.indexOf(':') + 1), Component.class);
                    if (parts[0].equals("click")) {
                        SwingUtilities.invokeLater(((AbstractButton) c)::doClick);
                        Thread.sleep(500);
                    }
                }
            }
        }

        /**
         * Returns the n-th (from 0) editable text component shown, in collect's order. It waits up
         * to about 30 seconds, like find, and exits with 3 otherwise.
         */
        static JTextComponent field(int n) throws Exception {
            for (int i = 0; i < 300; i++) {
                List<Component> all = new ArrayList<Component>();
                for (Window w : Window.getWindows()) {
                    GuiInstallTest.Driver.collect(w, all);
                }
                List<JTextComponent> fields = new ArrayList<JTextComponent>();
                for (Component c : all) {
                    if (c.isShowing() && c instanceof JTextComponent && ((JTextComponent) c).isEditable()) {
                        fields.add((JTextComponent) c);
                    }
                }
                // Waits until at least n + 1 fields show, since a panel's fields may appear one at
                // a time.
                if (fields.size() > n) {
                    return fields.get(n);
                }
                Thread.sleep(100);
            }
            System.out.println("driver: no text field " + n);
            System.exit(3);
            return null;
        }
    }
}
