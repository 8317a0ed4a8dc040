/*
 * Builds installer jars in-process with InstallerJar from a script made by ActionScript, runs them
 * silently through InstallerJar.main, and then checks the install log and the licensing notice.
 * Both tests start from SCRIPT, which installs hello.txt into a lib folder; each test alters it in
 * its own way before running it.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.actions.ActionScript;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.IntegrityDigest;

public class SilentInstallTest {

    /**
     * Script whose lib folder (dir1) holds hello.txt (file1); the trailing ids are passed to
     * ActionScript.script with the XML.
     */
    private static final String SCRIPT = ActionScript.script(new String[0], new String[0],
        "<object class=\"com.zerog.ia.installer.actions.InstallDirectory\" objectID=\"dir1\"><property name=\"destinationName\"><string><![CDATA[lib]]></string></property>"
        + "<visualChildren>" + ActionScript.installFile("file1", "hello.txt") + "</visualChildren></object>", "dir1", "file1");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // an XML install log with timestamps names each action by its description, not by the time before it
    @Test
    public void anXmlInstallLogWithTimestampsNamesEachAction() throws Exception {
        // Inserts the XML log format and timestamp properties just before supportsSilentUI. If
        // SCRIPT ever lacks that exact text with its leading space, replace changes nothing and
        // the log keeps its default format.
        String script = SCRIPT.replace(" <property name=\"supportsSilentUI\">", " <property name=\"installLogFormat\"><string><![CDATA[xml]]></string></property>\n"
            + " <property name=\"includeTimestamp\"><boolean>true</boolean></property>\n <property name=\"supportsSilentUI\">");
        File jar = new InstallerJar(script).entry("payload/hello.txt", "hello\n").write(folder.newFile("installer.jar"));
        File app = new File(folder.getRoot(), "app");
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), null, "-i", "silent",
            "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        // The install writes its logs under the product's installation folder in app; the test
        // reads the first file listed there as the log.
        File[] logs = new File(app, "_Demo_installation/Logs").listFiles();
        String log = new String(java.nio.file.Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log, log.contains("<Action name=\"Install File\" status=\"SUCCESSFUL\">"));
    }

    // The built script carries no authorization; one given the text "ZGAUTH:" (its digest made again, as a changed
    // jar would have it) is no more licensed: no text passes the check
    @Test
    public void anInstallerStaysUnlicensedWhateverAuthorizationItsScriptCarries() throws Exception {
        // A normally built jar is the starting point; only its script and manifest are replaced
        // below.
        File built = new InstallerJar(SCRIPT).entry("payload/hello.txt", "hello\n").write(folder.newFile("built.jar"));
        File jar = folder.newFile("installer.jar");
        try (ZipFile in = new ZipFile(built); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            // The authorization is set inside the script text only; everything else in the script
            // is kept.
            byte[] script = new String(in.getInputStream(in.getEntry("InstallScript.iap_xml")).readAllBytes(), "UTF-8")
                .replace("<authorizationID></authorizationID>", "<authorizationID>90,71,65,85,84,72,58</authorizationID>").getBytes("UTF-8");
            // writeDigest runs the lambda on a stream that discards its output and returns the
            // digest of what was written, here the new script bytes, as hex for the manifest.
            String digest = IntegrityDigest.writeDigest(OutputStream.nullOutputStream(), o -> {
                try {
                    o.write(script);
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }).toHex();
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] data = in.getInputStream(e).readAllBytes();
                boolean changed = e.getName().equals("InstallScript.iap_xml") || e.getName().equals("META-INF/MANIFEST.MF");
                // The two rewritten entries get fresh ZipEntry objects so no size or CRC from the
                // old content is carried; the others copy their metadata.
                ZipEntry copy = changed ? new ZipEntry(e.getName()) : new ZipEntry(e);
                // Recompressing can give a different size, so the copied compressed size is
                // cleared and ZipOutputStream works it out again.
                copy.setCompressedSize(-1);
                out.putNextEntry(copy);
                // The manifest keeps all its lines except IA-Digest, whose value becomes the
                // digest of the new script, so the integrity check matches the changed jar.
                out.write(e.getName().equals("InstallScript.iap_xml") ? script : changed
                    ? new String(data, "UTF-8").replaceAll("IA-Digest: \\w+", "IA-Digest: " + digest).getBytes("UTF-8") : data);
            }
        }
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), null, "-i", "silent",
            "-DUSER_INSTALL_DIR=" + new File(folder.getRoot(), "app").getPath());
        // The install still succeeds with exit code 0; only the licence status is affected.
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].contains("built with an unlicensed edition"));
    }
}
