/*
 * Runs PerformXSLT in-process on files in a temporary folder, using a stylesheet that reduces a
 * conf document to its port element. transform sets the source, the stylesheet and the result's
 * destination, and each test calls installSelf. The tests then check the result variable, the
 * rewritten source and the .bak copy, or that a failed run leaves all of them as they were.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;

/** The transform itself, behind the edition check that an unlicensed installer does not pass (see XmlActionsTest). */
public class PerformXSLTTest {

    /**
     * Emits only a port element holding conf/port's text, with no XML declaration, so the result
     * compares as a plain string.
     */
    private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
        + "<xsl:output method=\"xml\" omit-xml-declaration=\"yes\"/><xsl:template match=\"/\"><port><xsl:value-of select=\"conf/port\"/></port></xsl:template></xsl:stylesheet>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File f = new File(folder.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /**
     * Each call builds a fresh action on a new Installer; the source is read from an existing
     * path.
     */
    private PerformXSLT transform(File source, File xsl, int destinationType) {
        PerformXSLT action = new PerformXSLT();
        action.setInstaller(new Installer());
        action.setSourceFileType(PerformXSLT.EXISTING);
        action.setSourceSystemFilePath(source.getPath());
        action.setTransformationSystemFilePath(xsl.getPath());
        action.setDestinationFileType(destinationType);
        return action;
    }

    @Test
    public void theResultGoesIntoAVariableOrReplacesTheSourceWhichIsKeptAsABackup() throws Exception {
        File conf = write("conf.xml", "<conf><port>8080</port></conf>");
        File xsl = write("t.xsl", XSL);
        // The variable facade is static and shared, so values set here stay visible to later
        // actions in the same JVM.
        InstallPiece.variableFacade.setVariable("$INSTALLER_TEMP_DIR$", folder.newFolder("tmp").getPath());
        // IA_VARIABLE writes the output into $XML_TRANSFORM_RESULT$ and leaves conf.xml untouched,
        // so the second run still reads the original.
        transform(conf, xsl, PerformXSLT.IA_VARIABLE).installSelf();
        assertEquals("<port>8080</port>", InstallPiece.variableFacade.substitute("$XML_TRANSFORM_RESULT$"));
        // ORIGINAL_FILE overwrites the source with the output and keeps the previous content in
        // conf.xml.bak.
        assertEquals(IAStatus.SUCCESSFUL, transform(conf, xsl, PerformXSLT.ORIGINAL_FILE).installSelf().getSuccessLevel());
        assertEquals("<port>8080</port>", new String(Files.readAllBytes(conf.toPath()), "UTF-8"));
        assertEquals("<conf><port>8080</port></conf>", new String(Files.readAllBytes(new File(conf + ".bak").toPath()), "UTF-8"));

    }

    @Test
    public void aMissingTransformIsAnErrorAndLeavesTheSource() throws Exception {
        File conf = write("conf.xml", "<conf/>");
        // The stylesheet path does not exist: the status is ERROR, and neither the source nor a
        // backup is touched.
        IAStatus status = transform(conf, new File(folder.getRoot(), "none.xsl"), PerformXSLT.ORIGINAL_FILE).installSelf();
        assertEquals(IAStatus.ERROR, status.getSuccessLevel());
        assertEquals("<conf/>", new String(Files.readAllBytes(conf.toPath()), "UTF-8"));
        assertFalse(new File(conf + ".bak").exists());
    }
}
