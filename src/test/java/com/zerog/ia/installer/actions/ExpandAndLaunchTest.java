/*
 * Tests that build a small installer jar around one or two actions, run it as a silent install
 * into a temporary app folder, and check the files it leaves there. Each test first writes its
 * payload under installer.jar.project/payload beside the jar, then calls install, which builds the
 * script, writes the jar and runs it. The read helper and the app field only work after that call.
 * The returned array holds the exit status at index 0 and the output at index 1, which the
 * assertions pass as their failure message. Two tests also open the built jar to check values the
 * build wrote into its install script.
 */
package com.zerog.ia.installer.actions;

import static com.zerog.ia.installer.actions.ActionScript.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.InstallerJar;

public class ExpandAndLaunchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by install and used by read as the base for relative paths, so it is null until install
     * has run.
     */
    private File app;

    private String[] install(String actions, String... ids) throws Exception {
        // The script gets no extra entries from the two empty arrays, only the given actions XML
        // and ids, and the jar is written into the temporary root.
        File jar = new InstallerJar(ActionScript.script(new String[0], new String[0], actions, ids)).write(new File(folder.getRoot(), "installer.jar"));
        app = new File(folder.getRoot(), "app");
        // USER_INSTALL_DIR points the silent install at app; newFolder("home") throws if the
        // folder already exists, so each test can call install only once.
        return InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), null, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
    }

    private String read(String path) throws Exception {
        // Decodes as UTF-8 so the tests compare file contents as strings.
        return new String(Files.readAllBytes(new File(app, path).toPath()), "UTF-8");
    }

    @Test
    public void aZipOfTheInstallerExpandsAllItsEntries() throws Exception {
        // The action's sourcePath of payload is resolved against this project folder next to the
        // jar.
        File zip = new File(folder.getRoot(), "installer.jar.project/payload/bundle.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"one.txt", "d/two.txt", "three.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry holds its own name as content, so one read checks both where the file
                // landed and what it holds.
                out.write(name.getBytes("UTF-8"));
            }
        }
        String[] run = install(action("ExpandFile", "x1", "sourcePath", "payload", "sourceName", "bundle.zip"), "x1");
        assertEquals(run[1], "0", run[0]);
        assertEquals("one.txt", read("one.txt"));
        assertEquals("d/two.txt", read("d/two.txt"));
        assertEquals("three.txt", read("three.txt"));
        // nothing else: no copy of the archive, no file named null
        String[] files = app.list();
        Arrays.sort(files);
        // Sorting makes the listing order fixed; the _Demo_installation entry is created by the
        // install itself and is the only name not from the zip.
        assertEquals("[_Demo_installation, d, one.txt, three.txt]", Arrays.toString(files));
    }

    // the build records the archive's size: a tar of one byte installs, and its size is in the built script
    @Test
    public void aOneByteTarInstallsWithTheSizeTheBuildRecorded() throws Exception {
        File tar = new File(folder.getRoot(), "installer.jar.project/payload/one.tar");
        tar.getParentFile().mkdirs();
        try (TarOutputStream out = new TarOutputStream(new FileOutputStream(tar))) {
            TarEntry one = new TarEntry("odir/one.txt");
            // The header must hold the size before the entry is written, and closeEntry fails if
            // fewer bytes than that size were written.
            one.setSize(1);
            out.putNextEntry(one);
            out.write("x".getBytes("UTF-8"));
            out.closeEntry();
        }
        String[] run = install(action("ExpandTarArchive", "t1", "sourcePath", "payload", "sourceName", "one.tar"), "t1");
        assertEquals(run[1], "0", run[0]);
        assertEquals("x", read("odir/one.txt"));
        try (JarFile jar = new JarFile(new File(folder.getRoot(), "installer.jar"))) {
            String script = new String(jar.getInputStream(jar.getEntry("InstallScript.iap_xml")).readAllBytes(), "UTF-8");
            // (?s) lets .* cross line breaks, and \s* allows whitespace between the property tag
            // and the <long> value.
            assertTrue(script, script.matches("(?s).*name=\"sizeOfArchive\">\\s*<long>1</long>.*"));
        }
    }

    // tar stops at a link to a file the archive lacks: the action fails, and so does the install
    @Test
    public void aTarThatTarCannotExpandFailsTheInstall() throws Exception {
        File tar = new File(folder.getRoot(), "installer.jar.project/payload/bad.tar");
        tar.getParentFile().mkdirs();
        try (TarOutputStream out = new TarOutputStream(new FileOutputStream(tar))) {
            TarEntry one = new TarEntry("one.txt");
            one.setSize(1);
            out.putNextEntry(one);
            out.write("x".getBytes("UTF-8"));
            out.closeEntry();
            // A hard-link entry carries no data, so it is closed straight away; missing.txt is
            // never added to the archive.
            TarEntry link = new TarEntry("two.txt", TarEntry.LF_LINK);
            link.setLinkName("missing.txt");
            out.putNextEntry(link);
            out.closeEntry();
        }
        String[] run = install(action("ExpandTarArchive", "t1", "sourcePath", "payload", "sourceName", "bad.tar"), "t1");
        // Only a nonzero status is required, not a particular code.
        assertNotEquals(run[1], "0", run[0]);
    }

    // a text file, and a file with no extension, are copied as they are: bytes from 0x80 up are not re-encoded
    @Test
    public void aTextFileAndAFileWithoutExtensionInstallTheirBytesUnchanged() throws Exception {
        // In UTF-8 this is ten bytes: three for caf, two for the accented e, one space, three for
        // the euro sign and one newline.
        byte[] bytes = "caf\u00e9 \u20ac\n".getBytes("UTF-8");
        File payload = new File(folder.getRoot(), "installer.jar.project/payload");
        payload.mkdirs();
        Files.write(new File(payload, "notes.txt").toPath(), bytes);
        Files.write(new File(payload, "README").toPath(), bytes);
        String[] run = install(action("ExpandFile", "x1", "sourcePath", "payload", "sourceName", "notes.txt")
            + action("ExpandFile", "x2", "sourcePath", "payload", "sourceName", "README"), "x1", "x2");
        // the file without extension is copied with a warning that its type is unknown, so the install ends with 1
        assertEquals(run[1], "1", run[0]);
        // Comparing Arrays.toString output shows the differing bytes in the failure message.
        assertEquals(Arrays.toString(bytes), Arrays.toString(Files.readAllBytes(new File(app, "notes.txt").toPath())));
        assertEquals(Arrays.toString(bytes), Arrays.toString(Files.readAllBytes(new File(app, "README").toPath())));
    }

    @Test
    public void anArchiveWithADestinationNameExpandsIntoThatNewFolder() throws Exception {
        File war = new File(folder.getRoot(), "installer.jar.project/payload/site.war");
        war.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war))) {
            for (String name : new String[] {"META-INF/MANIFEST.MF", "index.html"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
            }
        }
        // The destination name has a subfolder, so both x and jar-out must be created under app
        // before the entries land there.
        String[] run = install(action("ExpandFile", "x1", "sourcePath", "payload", "sourceName", "site.war", "destinationName", "x/jar-out"), "x1");
        assertEquals(run[1], "0", run[0]);
        assertEquals("META-INF/MANIFEST.MF", read("x/jar-out/META-INF/MANIFEST.MF"));
        assertEquals("index.html", read("x/jar-out/index.html"));
    }

    // the launcher's main class is one of the JDK's, so it runs without a jar of its own
    @Test
    public void aLauncherKeepsItsMainClassPropertiesAndLevelThroughTheBuild() throws Exception {
        // The fragment ends with a closing object tag because it replaces the closing tag of the
        // action object, placing the property list inside it.
        String props = "<property name=\"propertyList\"><object class=\"java.util.Vector\">" + lax("lax.class.path", "lib/app.jar")
            + lax("lax.command.line.args", "-version") + "</object></property></object>";
        // execLevel is passed as an int so the built script records it as <int>.
        String[] run = install(action("MakeExecutable", "exe1", "destinationName", "tool", "mainClass", "com.sun.tools.javac.Main", "execLevel", 2)
            .replace("</object>", props), "exe1");
        assertEquals(run[1], "0", run[0]);
        try (JarFile jar = new JarFile(new File(folder.getRoot(), "installer.jar"))) {
            String script = new String(jar.getInputStream(jar.getEntry("InstallScript.iap_xml")).readAllBytes(), "UTF-8");
            assertTrue(script, script.matches("(?s).*name=\"execLevel\">\\s*<int>2</int>.*"));
        }
        // The generated launcher joins the class path relative to its own folder, the main class
        // and the command-line argument in that order.
        assertTrue(read("tool"), read("tool").contains("-cp \"$LAUNCHER_DIR/lib/app.jar\" com.sun.tools.javac.Main -version"));
        assertTrue(read("tool.lax"), read("tool.lax").contains("lax.class.path=lib/app.jar"));
        // Running through sh avoids needing an execute bit; merging stderr into stdout captures
        // the javac version text whichever stream it is printed on.
        Process p = new ProcessBuilder("sh", new File(app, "tool").getPath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, p.waitFor());
        // The missing lib/app.jar does not matter, since javac's main class comes from the JDK.
        assertTrue(out, out.startsWith("javac "));
    }

    /**
     * Builds one addElement entry for the property list; CDATA keeps the name and value from
     * needing XML escaping.
     */
    private static String lax(String name, String value) {
        return "<method name=\"addElement\"><object class=\"com.zerog.ia.installer.util.LAXPropertyData\">"
            + "<property name=\"propertyName\"><string><![CDATA[" + name + "]]></string></property>"
            + "<property name=\"propertyValue\"><string><![CDATA[" + value + "]]></string></property></object></method>";
    }
}
