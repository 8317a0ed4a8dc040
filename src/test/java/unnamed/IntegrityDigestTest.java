/*
 * Round-trips an XML script through IntegrityDigest. writeDigest hands the callback a stream to
 * write the document into, and readDigest hands the callback a stream to parse from. Each call
 * returns the digest of the bytes that passed through it. The first test checks that the digest
 * read back matches the written one after a trip through hex. The second test expects a
 * DigestException for changed text and for a malformed hex string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class IntegrityDigestTest {

    /**
     * The digest is passed back through a one-element array because the method's return value is
     * the script bytes.
     */
    private static byte[] writeScript(XmlElement root, IntegrityDigest[] digest) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The callback writes to the stream that writeDigest supplies, not to out directly, so
        // every byte of the document passes through the digest.
        digest[0] = IntegrityDigest.writeDigest(out, os -> {
            XmlWriter.writeDocument(root, os);
            return true;
        });
        return out.toByteArray();
    }

    private static IntegrityDigest readScript(byte[] bytes, XmlElement[] parsed) throws Exception {
        return IntegrityDigest.readDigest(new ByteArrayInputStream(bytes), in -> {
            try {
                // A parse failure makes the callback return false instead of throwing; parsed[0]
                // then stays null.
                parsed[0] = new XmlParser(in, true).parse();
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aWrittenScriptReadsBackWithTheDigestStampedInTheInstaller() throws Exception {
        XmlElement root = new XmlElement("InstallAnywhere_Deployment_Project");
        XmlElement objects = root.addChild("installationObjects", null);
        objects.addChild("object", null).setAttribute("class", "com.zerog.ia.installer.actions.InstallFile");
        IntegrityDigest[] written = new IntegrityDigest[1];
        byte[] script = writeScript(root, written);

        XmlElement[] parsed = new XmlElement[1];
        IntegrityDigest read = readScript(script, parsed);
        // Both toHex and fromHex are used, so the hex form used to stamp the digest must parse
        // back to an equal value.
        read.verify(IntegrityDigest.fromHex(written[0].toHex()));
        XmlElement object = XmlNodeFinder.findFirstByName(parsed[0], "object");
        assertEquals("com.zerog.ia.installer.actions.InstallFile", object.getAttribute("class"));
    }

    @Test
    public void aChangedScriptOrABadDigestIsRefused() throws Exception {
        XmlElement root = new XmlElement("InstallAnywhere_Deployment_Project");
        root.addChild("installationObjects", null);
        IntegrityDigest[] written = new IntegrityDigest[1];
        byte[] script = writeScript(root, written);
        // replace changes every occurrence of the name and keeps its length, so the tags still
        // match and the text still parses; the only difference is in the bytes that feed the
        // digest.
        String text = new String(script, "UTF-8").replace("installationObjects", "installationObjectz");

        try {
            // Either readScript or verify may throw the expected DigestException; the test accepts
            // both.
            readScript(text.getBytes("UTF-8"), new XmlElement[1]).verify(written[0]);
            fail("a changed script passed its digest");
        } catch (DigestException expected) {
        }
        try {
            IntegrityDigest.fromHex("not-a-digest");
            fail("a malformed digest was taken");
        } catch (DigestException expected) {
        }
    }
}
