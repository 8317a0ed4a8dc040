/*
 * Tests that a silent install runs a chain of XML-editing actions over an installed conf.xml and
 * leaves the XSL transform action without effect. The script installs conf.xml from the jar's
 * payload, then edits it in order: replace port, read host into $HOST$, write $HOST$ into copy,
 * write a value with an ampersand into owner, and finally attempt the transform. The checks then
 * read the installed file and confirm that port.txt was not written.
 */
package com.zerog.ia.installer.actions;

import static com.zerog.ia.installer.actions.ActionScript.action;
import static com.zerog.ia.installer.actions.ActionScript.installFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.InstallerJar;

public class XmlActionsTest {

    /**
     * copy and owner start empty so the test can see that the later actions fill them.
     */
    private static final String CONF = "<conf><host>db.local</host><port>8080</port><copy/><owner/></conf>";
    /**
     * With text output the transform would write port= followed by the port value, so a port.txt
     * file is the sign it ran.
     */
    private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
        + "<xsl:output method=\"text\"/><xsl:template match=\"/\">port=<xsl:value-of select=\"conf/port\"/></xsl:template></xsl:stylesheet>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aSilentInstallEditsAnInstalledXmlFileAndTheEditionRefusesTheXslTransform() throws Exception {
        File xsl = folder.newFile("t.xsl");
        Files.write(xsl.toPath(), XSL.getBytes("UTF-8"));
        File app = new File(folder.getRoot(), "app");
        // Actions run in the listed order, so rx2 must set $HOST$ before rx3 substitutes it into
        // copy, giving db.local; rx1, rx3 and rx4 pass stringToReplace with mode 2, rx2 passes
        // varToStoreReadValue with mode 1, and rx3 finds the file by path with access mode 9
        // instead of by the #file1 reference used with 8.
        String script = ActionScript.script(new String[0], new String[0],
            installFile("file1", "conf.xml")
            + action("ReadReplaceXML", "rx1", "actionOperationMode", (short) 2, "tagName", "port", "stringToReplace", "9090",
                "fileAccessMode", (short) 8, "targetAction", "#file1")
            + action("ReadReplaceXML", "rx2", "actionOperationMode", (short) 1, "tagName", "host", "varToStoreReadValue", "$HOST$",
                "fileAccessMode", (short) 8, "targetAction", "#file1")
            + action("ReadReplaceXML", "rx3", "actionOperationMode", (short) 2, "tagName", "copy", "stringToReplace", "$HOST$",
                "fileAccessMode", (short) 9, "existingFilePath", "$USER_INSTALL_DIR$/conf.xml")
            + action("ReadReplaceXML", "rx4", "actionOperationMode", (short) 2, "tagName", "owner", "stringToReplace", "R&D",
                "fileAccessMode", (short) 8, "targetAction", "#file1")
            + action("PerformXSLT", "xslt1", "sourceFileType", 0, "targetAction", "#file1", "transformationSystemFilePath", xsl.getPath(),
                "destinationFilePath", "$USER_INSTALL_DIR$/port.txt"),
            "file1", "rx1", "rx2", "rx3", "rx4", "xslt1");
        // The entry supplies the conf.xml bytes that installFile("file1", "conf.xml") installs.
        File jar = new InstallerJar(script).entry("payload/conf.xml", CONF).write(folder.newFile("installer.jar"));
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), null,
            "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
        // A status of 0 shows the skipped transform does not fail the install.
        assertEquals(run[1], "0", run[0]);
        String conf = new String(Files.readAllBytes(new File(app, "conf.xml").toPath()), "UTF-8");
        assertTrue(conf, conf.contains("<port>9090</port>"));
        assertTrue(conf, conf.contains("<copy>db.local</copy>"));
        // The ampersand in R&D must be written escaped for the file to stay valid XML.
        assertTrue(conf, conf.contains("<owner>R&amp;D</owner>"));
        // the XSL transform is an edition feature (flag bit 23) that an unlicensed installer does not have
        assertTrue(run[1], !new File(app, "port.txt").exists());
    }
}
