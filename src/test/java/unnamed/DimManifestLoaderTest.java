/*
 * Checks that a manifest referenced by a project becomes install pieces of that project's
 * component. It reads a minimal product script into an Installer in design-time mode and loads the
 * manifest into the first component with DimManifestLoader. It then writes the script back, packs
 * it with the source files into an installer jar, runs it silently and checks the installed files,
 * folder and permissions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstallerJar;
import com.zerog.ia.installer.ProductScript;
import com.zerog.ia.installer.dim.DIMReference;
import com.zerog.ia.installer.dim.DIMVariable;
import com.zerog.util.ZGUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DimManifestLoaderTest {

    /**
     * The manifest declares build variable SRC, a doc file set holding readme and an empty logs
     * folder, and a bin file set holding run.sh with rwxr-xr-x. An update set then appends a line
     * to the file with uuid readme.
     */
    private static final String DIM = "<developerInstallationManifest>\n"
        + " <buildVariables><buildVariable name=\"SRC\" testValue=\"/nowhere\"/></buildVariables>\n"
        + " <fileSystem>\n"
        + "  <fileSet targetLocation=\"$[INSTALLDIR]/doc\">\n"
        + "   <file uuid=\"readme\" sourcePath=\"$(SRC)/readme.txt\"/>\n"
        + "   <emptyDirectory name=\"logs\"/>\n"
        + "  </fileSet>\n"
        + "  <fileSet targetLocation=\"$[INSTALLDIR]/bin\">\n"
        + "   <file uuid=\"run\" sourcePath=\"$(SRC)/bin/run.sh\"><fileAttributes unixPermissions=\"rwxr-xr-x\"/></file>\n"
        + "  </fileSet>\n"
        + "  <ASCIIFileUpdateSet associatedFile=\"readme\" commentChar=\"#\">\n"
        + "   <installSequence><addText operation=\"addLine\" position=\"endOfFile\"><textItem>Installed from a DIM</textItem></addText></installSequence>\n"
        + "  </ASCIIFileUpdateSet>\n"
        + " </fileSystem>\n"
        + "</developerInstallationManifest>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // at build time the DIM a project references becomes install pieces of its component; the
    // installer built from the project installs them
    @Test
    public void theFilesAndFoldersOfADimInstallAndItsTextEditsBecomePieces() throws Exception {
        // Beans.setDesignTime is global to the VM, so it is restored in finally for whatever runs
        // next.
        java.beans.Beans.setDesignTime(true);
        try {
            build();
        } finally {
            java.beans.Beans.setDesignTime(false);
        }
    }

    private void build() throws Exception {
        File src = folder.newFolder("src");
        new File(src, "bin").mkdir();
        write(new File(src, "readme.txt"), "Read me\n");
        write(new File(src, "bin/run.sh"), "#!/bin/sh\necho run\n");
        // write returns its file, so the manifest path can be kept in one step.
        File dim = write(new File(folder.getRoot(), "app.dim"), DIM);

        byte[] project = ProductScript.of("VERSION", "1.0.0.0").getBytes("UTF-8");
        // The lambda writes the same project bytes to the stream it is handed, returning true, or
        // false on an IOException.
        Installer installer = XMLScriptReader.readMergedInstaller(new ByteArrayInputStream(project), IntegrityDigest.writeDigest(new ByteArrayOutputStream(), out -> {
            try {
                out.write(project);
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        }));
        // The pieces go into the first install component of the read script.
        InstallComponent component = (InstallComponent) installer.getInstallComponents().nextElement();
        DIMReference reference = new DIMReference();
        reference.setDimFilePath(dim.getPath());
        reference.setSourceRoot("$USER_INSTALL_DIR$");
        Vector variables = new Vector();
        // SRC maps to the folder where readme.txt and bin/run.sh were just written.
        variables.add(new DIMVariable("SRC", src.getPath()));
        reference.setVariablePaths(variables);
        StringBuilder log = new StringBuilder();
        // Collects every warning and error, so the empty log checked below means the load reported
        // none.
        new DimManifestLoader(installer, component, reference, new DimLogger() {
            public void logWarning(String message) {
                log.append(message).append('\n');
            }

            public void logError(String message, Exception e) {
                log.append(message).append(e).append('\n');
            }
        }).loadManifest();
        assertEquals("", log.toString());
        // the text edit became a manipulator of the installed readme
        com.zerog.ia.installer.actions.ASCIIFileManipulator edit = null;
        // Scans the install folder's ghost directory; the last ASCIIFileManipulator found is kept,
        // and if none is found the next line fails on null.
        for (java.util.Enumeration e = installer.getOSHost().getGhostDirectory(installer.getInstallDir()).getVisualChildren(); e.hasMoreElements();) {
            Object piece = e.nextElement();
            if (piece instanceof com.zerog.ia.installer.actions.ASCIIFileManipulator) {
                edit = (com.zerog.ia.installer.actions.ASCIIFileManipulator) piece;
            }
        }
        // The textItem is expected back with a newline appended.
        assertEquals("Installed from a DIM\n", edit.getAdditionalText());
        // The edit's target is the action that installs readme.txt, the file with uuid readme.
        assertEquals("readme.txt", edit.getTargetAction().getDestinationName());

        ByteArrayOutputStream script = new ByteArrayOutputStream();
        // Written after loading, so the script carries the new pieces.
        XMLScriptWriter.writeScript(script, installer);
        // the payload where the build puts it: each source file under its archive path
        File jar = new InstallerJar(script.toString("UTF-8")).entry("payload/hello.txt", "hello\n")
                .entry(ZGUtil.makeZipArchivePath(src.getPath(), "readme.txt"), "Read me\n")
                .entry(ZGUtil.makeZipArchivePath(new File(src, "bin").getPath(), "run.sh"), "#!/bin/sh\necho run\n")
                .write(folder.newFile("installer.jar"));
        File app = new File(folder.getRoot(), "app");
        // The installer runs silently, with its own home folder and an install folder under the
        // temporary root.
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), null, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        File readme = new File(app, "doc/readme.txt");
        // (the text edit itself needs a licensed edition)
        assertTrue(run[1], readme.isFile() && new String(Files.readAllBytes(readme.toPath()), "UTF-8").startsWith("Read me\n"));
        // The manifest's emptyDirectory element becomes an installed folder.
        assertTrue(run[1], new File(app, "doc/logs").isDirectory());
        // The unixPermissions rwxr-xr-x make run.sh executable.
        assertTrue(run[1], new File(app, "bin/run.sh").canExecute());
    }

    private static File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }
}
