/*
 * Builds installer jars from raw XML for i5/OS conditions and file actions, then runs them
 * silently with a sign-on that points at a loopback host where nothing listens. file and rule make
 * the XML of an install-file action and of its optional rule. script hands the pieces and the ids
 * to run to ActionScript. Each test checks which files reached the install folder, the exit code,
 * and the messages that the failed host connection leaves in the output and the install log.
 */
package com.zerog.ia.installer.iseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.InstallerJar;
import com.zerog.ia.installer.actions.ActionScript;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The i5/OS parts in an install. No i5/OS system can be had: the sign on points the installer at
 * 127.0.0.1, where nothing listens, so jt400's attempt to reach the host fails at once.
 */
public class I5OSInstallTest {

    private static final String SIGNON = "-Dia_signon_i5OS=127.0.0.1/TESTER/SECRET";

    /**
     * Shared by the two conditions that take a product ID.
     */
    private static final String TRUE_IF_INSTALLED = "<property name=\"trueIfFileExistsOnTarget\"><boolean>true</boolean></property>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String file(String id, String name, String rules) {
        // The sourcePath payload plus the name must match a jar entry the test adds, and fileSize
        // 3 is the length of the ok\n content each entry holds.
        return "    <object class=\"com.zerog.ia.installer.actions.InstallFile\" objectID=\"" + id + "\">\n"
            + "     <property name=\"sourcePath\"><string><![CDATA[payload]]></string></property>\n"
            + "     <property name=\"sourceName\"><string><![CDATA[" + name + "]]></string></property>\n"
            + "     <property name=\"destinationName\"><string><![CDATA[" + name + "]]></string></property>\n"
            + "     <property name=\"fileSize\"><long>3</long></property>\n"
            + (rules == null ? "" : "     <rules>" + rules + "</rules>\n")
            + "    </object>\n";
    }

    /**
     * ruleId repeats the objectID, so each rule is looked up under the id it was built with.
     */
    private static String rule(String cls, String id, String properties) {
        return "<object class=\"com.zerog.ia.installer.rules." + cls + "\" objectID=\"" + id + "\">" + properties
            + "<property name=\"ruleId\"><string><![CDATA[" + id + "]]></string></property></object>";
    }

    private static String script(String pieces, String... ids) {
        return ActionScript.script(new String[0], new String[0], pieces, ids);
    }

    @Test
    public void theConditionsAskTheHostAndAnswerFalseWhenItCannotBeReached() throws Exception {
        // f0 has no rule and must install; f1 to f3 each carry one condition, and with the host
        // out of reach each condition must answer false and keep its file out.
        String pieces = file("f0", "plain.txt", null)
            + file("f1", "licpgm.txt", rule("i5OSLicensedPgmInstalledCondition", "r1", TRUE_IF_INSTALLED + "<property name=\"productID\"><string><![CDATA[5770SS1]]></string></property>"))
            + file("f2", "ptf.txt", rule("i5OSPrerequisitePTFAppliedCondition", "r2", TRUE_IF_INSTALLED + "<property name=\"productID\"><string><![CDATA[5770SS1]]></string></property><property name=\"ptfID\"><string><![CDATA[SI12345]]></string></property>"))
            + file("f3", "lang.txt", rule("i5OSPrimaryLanguageInstallCondition", "r3", ""));
        File jar = new InstallerJar(script(pieces, "f0", "f1", "f2", "f3"))
            .entry("payload/plain.txt", "ok\n").entry("payload/licpgm.txt", "ok\n").entry("payload/ptf.txt", "ok\n").entry("payload/lang.txt", "ok\n")
            .write(folder.newFile("installer.jar"));
        File app = new File(folder.getRoot(), "app");
        // run[0] is the exit code and run[1] the output, which the assertions use as their
        // message.
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), null,
            "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath(), SIGNON);
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], new File(app, "plain.txt").isFile());
        assertFalse(run[1], new File(app, "licpgm.txt").exists());
        assertFalse(run[1], new File(app, "ptf.txt").exists());
        assertFalse(run[1], new File(app, "lang.txt").exists());
        // The lookup of product information reports the connect failure in the output while the
        // install still ends with exit 0.
        assertTrue(run[1], run[1].contains("Cannot retrieve the product information of 5770SS1 *BASE: java.net.ConnectException"));
    }

    @Test
    public void anI5OSFileActionHandsItsFileToTheServiceWhichReportsTheHostOutOfReach() throws Exception {
        // the plain file comes first: the installer's media loader fails its first call in a jar without media files
        String pieces = file("f0", "plain.txt", null) + "    <object class=\"com.zerog.ia.installer.iseries.i5OSFiles\" objectID=\"i5f\">\n"
            + "     <property name=\"sourceFileDir\"><string><![CDATA[payload]]></string></property>\n"
            + "     <property name=\"sourceFileName\"><string><![CDATA[app.jar]]></string></property>\n"
            + "     <property name=\"destination\"><string><![CDATA[/QIBM/UserData/Demo]]></string></property>\n"
            + "     <property name=\"fileSize\"><long>3</long></property>\n"
            + "    </object>\n";
        // Entries sit under payload to match sourceFileDir and sourcePath.
        File jar = new InstallerJar(script(pieces, "f0", "i5f"))
            .entry("payload/app.jar", "ok\n").entry("payload/plain.txt", "ok\n").write(folder.newFile("installer.jar"));
        File app = new File(folder.getRoot(), "app");
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), null,
            "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath(), SIGNON);
        // the service tried the host (jt400: Connection refused) and the action's status says what failed: a warning, exit 1
        assertEquals(run[1], "1", run[0]);
        assertTrue(run[1], run[1].contains("Connection refused"));
        File[] logs = new File(app, "_Demo_installation/Logs").listFiles();
        String log = new String(java.nio.file.Files.readAllBytes(logs[0].toPath()), "UTF-8");
        // The log joins the destination folder and the file name with a slash.
        assertTrue(log, log.contains("Destination:/QIBM/UserData/Demo/app.jar"));
        assertTrue(log, log.contains("Exception encountered creating directories for target."));
        // The i5/OS action's failure does not keep the plain file from being installed.
        assertTrue(run[1], new File(app, "plain.txt").isFile());
    }
}
