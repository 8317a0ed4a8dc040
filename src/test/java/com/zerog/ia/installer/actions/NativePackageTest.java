/*
 * Builds a throwaway noarch rpm with rpmbuild and bundles it into an installer jar whose script
 * installs it and, depending on a flag, registers the product through an RPMSpec. The jar is then
 * run silently, as is the uninstaller it writes, and rpm is queried for both packages after each
 * run. buildPackage runs before each test and skips the class unless rpmbuild is executable and
 * the JVM runs as root. The rpm helper and the main helper both set HOME to the same test home, so
 * the commands and the installer share one rpm database.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.InstallerJar;
import com.zerog.ia.installer.Main;

/**
 * InstallRPMPackage installs a bundled .rpm and the Installer's RPMSpec registers the product in the rpm
 * database; the uninstaller the install wrote removes both. rpm keeps its database under $HOME, here the test's.
 */
public class NativePackageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * HOME for every rpm and installer process; set in buildPackage before any of them starts.
     */
    private File home;
    /**
     * The only file the package owns, placed under the temporary root; whether it exists shows
     * whether the package is on disk.
     */
    private File probe;

    @Before
    public void buildPackage() throws Exception {
        // assumeTrue skips rather than fails, so the test is silent on hosts without rpm tooling
        // or root.
        assumeTrue("rpm and rpmbuild are not installed", new File("/usr/bin/rpmbuild").canExecute());
        assumeTrue("rpm installs as root only", "root".equals(System.getProperty("user.name")));
        home = folder.newFolder("home");
        probe = new File(folder.getRoot(), "opt/probe.txt");
        File spec = folder.newFile("probe.spec");
        // %install creates probe's absolute path inside the build root and %files lists that path,
        // so installing the rpm puts the file exactly at probe.
        Files.write(spec.toPath(), ("Name: ia29probe\nVersion: 1\nRelease: 1\nSummary: probe\nLicense: none\nBuildArch: noarch\n"
            + "%description\nprobe\n%install\nmkdir -p %{buildroot}" + probe.getParent() + "\necho probe > %{buildroot}" + probe
            + "\n%files\n" + probe + "\n").getBytes("UTF-8"));
        // Setting _topdir inside the temporary folder keeps the build output there; the package
        // lands at top/RPMS/noarch/ia29probe-1-1.noarch.rpm, where install copies it from. Index 0
        // is the exit code.
        assertEquals("0", rpm("rpmbuild", "-bb", "--define", "_topdir " + folder.getRoot() + "/top", spec.getPath())[0]);
    }

    /**
     * Returns {exit code as text, stdout and stderr merged}; the output is read to the end before
     * waitFor, so a child that fills the pipe is not left blocked.
     */
    private String[] rpm(String... cmd) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().put("HOME", home.getPath());
        Process p = pb.start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        return new String[] {String.valueOf(p.waitFor()), out};
    }

    /**
     * Runs the installer's Main from the given jar with HOME set to the test home, giving the same
     * {exit code, output} pair the assertions read.
     */
    private String[] main(File jar, String... args) throws Exception {
        Map<String, String> env = Collections.singletonMap("HOME", home.getPath());
        return InstallerJar.run(env, folder.getRoot(), home, InstallerJar.jarPath(jar), null, Main.class.getName(), args);
    }

    /**
     * registered becomes the RPMSpec's enabled property. Uninstall categories and the RPMSpec are
     * spliced in by replacing the supportsConsoleUI tag, which the categories string ends with
     * again so the replaced element stays whole.
     */
    private File install(boolean registered) throws Exception {
        // Turns InstallUninstaller into a visual child of the InstallDirectory by rewriting the
        // directory's closing tag.
        String uninstaller = ActionScript.action("InstallDirectory", "d1", "destinationName", "Uninstall_Demo")
            .replace("</object>", "<visualChildren>" + ActionScript.action("InstallUninstaller", "u1") + "</visualChildren></object>");
        // the uninstaller adds the rpm_entry (registration) type to the last category itself
        String categories = "<property name=\"uninstallCategories\"><object class=\"java.util.Vector\"><method name=\"addElement\">"
            + ActionScript.action("UninstallCategory", "cat1").replace("</object>", "<visualChildren>"
            + ActionScript.action("ExecuteUninstallAction", "ex1", "resourceType", "rpm_or_deb_package") + "</visualChildren></object>")
            + "</method></object></property>\n <property name=\"rpmSpec\"><object class=\"com.zerog.ia.installer.RPMSpec\" objectID=\"spec1\">"
            + "<property name=\"enabled\"><boolean>" + registered + "</boolean></property><property name=\"name\"><string><![CDATA[ia29demo]]></string></property>"
            + "<property name=\"version\"><string><![CDATA[2.5]]></string></property><property name=\"license\"><string><![CDATA[MIT]]></string></property></object></property>\n <property name=\"supportsConsoleUI\">";
        // resourcePath "payload" and resourceName must match the folder and file name that are
        // staged below.
        String script = ActionScript.script(new String[0], new String[0], ActionScript.action("InstallRPMPackage", "rpm1",
            "resourcePath", "payload", "resourceName", "ia29probe-1-1.noarch.rpm") + uninstaller, "rpm1", "d1", "u1")
            .replace("<property name=\"supportsConsoleUI\">", categories);
        File payload = new File(folder.getRoot(), "installer.jar.project/payload");
        payload.mkdirs();
        // Files.copy refuses an existing target, so install is called only once per test, each
        // with a fresh temporary folder.
        Files.copy(new File(folder.getRoot(), "top/RPMS/noarch/ia29probe-1-1.noarch.rpm").toPath(), new File(payload, "ia29probe-1-1.noarch.rpm").toPath());
        return new InstallerJar(script).write(new File(folder.getRoot(), "installer.jar"));
    }

    @Test
    public void theUninstallerRemovesThePackageAndTheRegistration() throws Exception {
        File jar = install(true);
        File app = new File(folder.getRoot(), "app");
        String[] run = main(jar, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], probe.isFile());
        // rpm -q exits 0 only when the package is in the database.
        assertEquals(run[1], "0", rpm("rpm", "-q", "ia29probe")[0]);
        // The registration appears as name-version-release, built from the RPMSpec's name and
        // version with release 1.
        assertTrue(run[1], rpm("rpm", "-q", "ia29demo")[1].startsWith("ia29demo-2.5-1"));
        // The uninstaller sits in the Uninstall_Demo folder that the InstallDirectory action
        // created under the install folder.
        run = main(new File(app, "Uninstall_Demo/uninstaller.jar"), "-i", "silent");
        // A process exit status keeps only its low eight bits, so 7000 reaches the test as 7000 &
        // 0xFF = 88.
        assertEquals(run[1], String.valueOf(7000 & 0xFF), run[0]);
        assertTrue(run[1], rpm("rpm", "-q", "ia29probe")[1].contains("not installed"));
        assertTrue(run[1], rpm("rpm", "-q", "ia29demo")[1].contains("not installed"));
        assertFalse(run[1], probe.exists());
    }

    @Test
    public void aDisabledSpecRegistersNothing() throws Exception {
        // With enabled false the package still installs, but no ia29demo entry is written.
        String[] run = main(install(false), "-i", "silent", "-DUSER_INSTALL_DIR=" + new File(folder.getRoot(), "app").getPath());
        assertEquals(run[1], "0", run[0]);
        assertEquals(run[1], "0", rpm("rpm", "-q", "ia29probe")[0]);
        assertTrue(run[1], rpm("rpm", "-q", "ia29demo")[1].contains("not installed"));
    }
}
