/*
 * Tests that XMLScriptReader turns script bytes into an Installer object tree and refuses bytes
 * whose digest does not match. Each test computes the expected digest by passing a byte array to
 * IntegrityDigest.writeDigest, then hands the script stream and that digest to
 * readMergedInstaller. The tree checks cover a string property, a boolean, a vector built through
 * addElement and a visual child, and one case checks that a start tag broken over lines still
 * parses. The last test digests the original bytes but reads changed ones, and expects a
 * DigestException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;

import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallDirActionConsole;

public class XMLScriptReaderTest {

    /**
     * uniqueObjects is 5 to match the five objectIDs: inst1, info1, dir1, ghost1 and mf155.
     */
    private static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<InstallAnywhere_Deployment_Project increments=\"10\">\n"
        + "<essentialScriptInfo><versionID major=\"17\" minor=\"0\" revision=\"0\"/></essentialScriptInfo>\n"
        + "<installationObjects uniqueObjects=\"5\">\n"
        + "<object class=\"com.zerog.ia.installer.Installer\" objectID=\"inst1\">\n"
        + " <property name=\"installerInfoData\"><object class=\"com.zerog.ia.installer.util.InstallerInfoData\" objectID=\"info1\">\n"
        + "  <property name=\"productName\"><string><![CDATA[Demo]]></string></property></object></property>\n"
        + " <property name=\"supportsSilentUI\"><boolean>true</boolean></property>\n"
        + " <property name=\"preInstallActions\"><object class=\"java.util.Vector\"><method name=\"addElement\">\n"
        + "  <object class=\"com.zerog.ia.installer.actions.InstallDirActionConsole\" objectID=\"dir1\">\n"
        + "   <property name=\"prompt\"><string><![CDATA[Where would you like to install?]]></string></property></object>\n"
        + " </method></object></property>\n"
        + " <visualChildren><object class=\"com.zerog.ia.installer.GhostDirectory\" objectID=\"ghost1\">\n"
        + "  <property name=\"destinationFolder\"><object class=\"com.zerog.ia.installer.util.magicfolders.InstallDirMF\" factoryID=\"155\" objectID=\"mf155\"/></property>\n"
        + " </object></visualChildren>\n"
        + "</object>\n"
        + "</installationObjects>\n"
        + "</InstallAnywhere_Deployment_Project>\n";

    // The digest a build stamps into the installer's manifest for these script bytes.
    private static IntegrityDigest digestOf(byte[] script) throws Exception {
        // The callback writes the script into a throwaway stream and reports success as true or
        // false, catching the IOException itself since the lambda cannot throw it.
        return IntegrityDigest.writeDigest(new ByteArrayOutputStream(), out -> {
            try {
                out.write(script);
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    @Test
    public void anInstallScriptIsReadIntoTheInstallerTree() throws Exception {
        byte[] script = SCRIPT.getBytes("UTF-8");
        // The digest comes from the same bytes that are read, so the check passes and the tree can
        // be inspected.
        Installer installer = XMLScriptReader.readMergedInstaller(new ByteArrayInputStream(script), digestOf(script));
        assertEquals("Demo", installer.getInstallerInfoData().getProductName());
        assertTrue(installer.getSupportsSilentUI());
        // The vector holds the actions added by the addElement method elements, here exactly one.
        Vector pre = installer.getPreInstallActions();
        assertEquals(1, pre.size());
        assertEquals("Where would you like to install?", ((InstallDirActionConsole) pre.elementAt(0)).getPrompt());
        assertTrue(installer.getVisualChildren().nextElement() instanceof GhostDirectory);
    }

    // a script written by hand may break a start tag over lines
    @Test
    public void aStartTagBrokenOverLinesIsRead() throws Exception {
        // The digest is taken over the changed bytes, so only the parsing of the split tag is
        // under test.
        byte[] script = SCRIPT.replace("<property name=\"supportsSilentUI\">", "<property\nname=\"supportsSilentUI\">").getBytes("UTF-8");
        assertTrue(XMLScriptReader.readMergedInstaller(new ByteArrayInputStream(script), digestOf(script)).getSupportsSilentUI());
    }

    @Test(expected = DigestException.class)
    public void aScriptChangedAfterTheBuildIsRefused() throws Exception {
        byte[] script = SCRIPT.getBytes("UTF-8");
        // A single changed character is enough for the digest of the original bytes to stop
        // matching.
        byte[] changed = SCRIPT.replace("Demo", "Dem0").getBytes("UTF-8");
        XMLScriptReader.readMergedInstaller(new ByteArrayInputStream(changed), digestOf(script));
    }
}
