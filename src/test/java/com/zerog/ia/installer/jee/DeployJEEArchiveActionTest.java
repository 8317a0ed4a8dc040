/*
 * Runs console and silent installs that deploy a small web archive to Tomcat, WebSphere and
 * Geronimo targets and checks that the archive reached each one. script builds an install whose
 * pre-install shows a deployment options screen and whose host holds the deploy action. war writes
 * the archive. consoleInstall packs the script into a jar and feeds typed answers to the console
 * install. Each test stops its server in a finally block, so a failed assertion still ends the
 * server process.
 */
package com.zerog.ia.installer.jee;

import static com.zerog.ia.installer.HostScript.OBJ;
import static com.zerog.ia.installer.HostScript.prop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.websphere.management.StandInServer;
import com.zerog.ia.installer.HostScript;
import com.zerog.ia.installer.InstallerJar;

/** Console installs that deploy a web archive to the server their deployment options screen names. */
public class DeployJEEArchiveActionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An install script whose pre-install shows the options screen and whose install deploys the archive to the host. */
    static String script(String optionsScreen, String host, String war) {
        // The options screen goes in the pre-install list, and the deploy action is a visual child
        // of the host; deploy1 is the one id the install runs.
        return HostScript.script(new String[] {optionsScreen}, "hosts.JEEHost", host + "<visualChildren>" + OBJ + "jee.DeployJEEArchiveAction\" objectID=\"deploy1\">"
            + prop("archivePath", war) + "</object></visualChildren>", "deploy1");
    }

    /** A web archive that shows one page. */
    static File war(TemporaryFolder folder) throws Exception {
        // The file name gives the context path, so demo.war is served under /demo/, the path the
        // Tomcat tests read.
        File war = new File(folder.newFolder("archives"), "demo.war");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(war))) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html><body>Hello from demo</body></html>".getBytes("UTF-8"));
            zip.closeEntry();
        }
        return war;
    }

    String[] consoleInstall(String script, String input) throws Exception {
        File jar = new InstallerJar(script).write(folder.newFile("installer.jar"));
        // input is what the console install reads as typed answers, one per line; null is passed
        // where nothing is typed.
        return InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), input,
            "-i", "console", "-DUSER_INSTALL_DIR=" + new File(folder.getRoot(), "app").getPath());
    }

    @Test
    public void aConsoleInstallDeploysTheArchiveThroughTheManagerOfTheRemoteTomcatTyped() throws Exception {
        TomcatServer tomcat = new TomcatServer(folder.newFolder("tomcat"));
        tomcat.start();
        try {
            String options = OBJ + "actions.TomcatDeploymentOptionsActionConsole\" objectID=\"opt1\">" + prop("associatedServerName", "Tomcat 10") + "</object>";
            // The typed option 2 chooses the remote deploy that remoteTomcatDeploy allows.
            String host = prop("serverName", "Tomcat 10") + prop("serverType", "tomcat") + prop("remoteTomcatDeploy", true);
            // option 2 (remote), host, port, user, password, no SSL; Enter to leave the last step
            String[] run = consoleInstall(script(options, host, war(folder).getPath()),
                "2\n127.0.0.1\n" + tomcat.port + "\n" + TomcatServer.USER + "\n" + TomcatServer.PASSWORD + "\nn\n\n\n");
            assertEquals(run[1], "0", run[0]);
            assertTrue(run[1], run[1].contains("Deploy to a remote Tomcat server"));
            // The page shows the archive's index.html, which proves that the manager deployed it
            // under /demo/.
            assertTrue(tomcat.page("/demo/").contains("Hello from demo"));
        } finally {
            tomcat.stop();
        }
    }

    @Test
    public void aConsoleInstallCopiesTheArchiveIntoTheLocalTomcatFolderTyped() throws Exception {
        TomcatServer tomcat = new TomcatServer(folder.newFolder("tomcat"));
        tomcat.start();
        try {
            String options = OBJ + "actions.TomcatDeploymentOptionsActionConsole\" objectID=\"opt1\">" + prop("associatedServerName", "Tomcat 10") + "</object>";
            // remoteTomcatDeploy is true here too; the typed 1 picks the local folder instead.
            String host = prop("serverName", "Tomcat 10") + prop("serverType", "tomcat") + prop("remoteTomcatDeploy", true);
            // option 1 (local), the server's folder; Enter to leave the last step
            String[] run = consoleInstall(script(options, host, war(folder).getPath()), "1\n" + tomcat.base + "\n\n\n");
            assertEquals(run[1], "0", run[0]);
            // The copy lands under webapps, which the server's autoDeploy unpacks and serves.
            assertTrue(run[1], new File(tomcat.base, "webapps/demo.war").isFile());
            assertTrue(tomcat.page("/demo/").contains("Hello from demo"));
        } finally {
            tomcat.stop();
        }
    }

    @Test
    public void aConsoleInstallDeploysTheArchiveToWebSphereThroughItsSoapConnection() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a free port for the SOAP server to listen
        // on.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File was = folder.newFolder("was");
        // The server listens on that port and places installed applications under the was folder,
        // where the assertions look.
        StandInServer server = new StandInServer(port, was, null, null);
        try {
            String options = OBJ + "actions.WebsphereDeploymentOptionsActionConsole\" objectID=\"opt1\">" + prop("associatedServerName", "WAS") + "</object>";
            String host = prop("connectionName", "WAS") + prop("serverType", "websphere") + prop("localRemoteWebsphereDeploy", true);
            // Enter after the notice, host, SOAP port, no security; Enter to leave the last step
            String[] run = consoleInstall(script(options, host, war(folder).getPath()), "\n127.0.0.1\n" + port + "\nn\n\n\n");
            assertEquals(run[1], "0", run[0]);
            assertTrue(run[1], run[1].contains("The application will be deployed to the WebSphere server."));
            // The action wraps the war in demo.ear together with an application.xml, as the two
            // entries checked below show.
            File ear = new File(was, "installedApps/demo.ear");
            assertTrue(run[1], ear.isFile());
            try (ZipFile zip = new ZipFile(ear)) {
                assertNotNull(zip.getEntry("demo.war"));
                assertNotNull(zip.getEntry("META-INF/application.xml"));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSilentInstallDeploysToGeronimoThroughTheDeploymentFactoryOfItsJar() throws Exception {
        File geronimo = folder.newFolder("geronimo");
        // lib must exist before the factory jar is written into it.
        new File(geronimo, "lib").mkdirs();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // The manifest attribute names the factory class that the installer looks for in this jar.
        manifest.getMainAttributes().putValue("J2EE-DeploymentFactory-Implementation-Class", FakeDeploymentFactory.class.getName());
        // the server's jar carries the factory it names (the installer runs alone, without the test classes)
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(geronimo, "lib/jsr88-deploymentfactory.jar")), manifest)) {
            jar.putNextEntry(new ZipEntry(FakeDeploymentFactory.class.getName().replace('.', '/') + ".class"));
            // Copies only the outer class file, read as a resource next to this test's own class.
            jar.write(FakeDeploymentFactory.class.getResourceAsStream("FakeDeploymentFactory.class").readAllBytes());
        }
        File deployed = folder.newFolder("deployed");
        String deploy = OBJ + "jee.DeployJEEArchiveAction\" objectID=\"deploy1\">" + prop("archivePath", war(folder).getPath())
            + prop("serverInstallDir", geronimo.getPath()) + prop("domainName", "1099") + prop("targetDirectory", deployed.getPath()) + "</object>";
        String script = HostScript.script(new String[0], "hosts.JEEHost", prop("serverName", "Geronimo") + prop("serverType", "geronimo")
            + "<visualChildren>" + deploy + "</visualChildren>", "deploy1");
        File jar = new InstallerJar(script).write(folder.newFile("installer.jar"));
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), null,
            "-i", "silent", "-DUSER_INSTALL_DIR=" + new File(folder.getRoot(), "app").getPath());
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], new File(deployed, "demo.war").isFile());
    }
}
