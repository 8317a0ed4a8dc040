package com.zerog.ia.installer.jee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.websphere.management.StandInServer;
import com.zerog.ia.installer.InstallerJar;

/** Console installs that deploy a web archive to the server their deployment options screen names. */
public class DeployJEEArchiveActionTest {

    static final String OBJ = "<object class=\"com.zerog.ia.installer.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static String prop(String name, Object value) {
        String type = value instanceof Boolean ? "boolean" : "string";
        return "<property name=\"" + name + "\"><" + type + ">" + (value instanceof Boolean ? value : "<![CDATA[" + value + "]]>") + "</" + type + "></property>";
    }

    /** An install script whose pre-install shows the options screen and whose install deploys the archive to the host. */
    static String script(String optionsScreen, String host, String war) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<InstallAnywhere_Deployment_Project increments=\"100\">"
            + "<essentialScriptInfo><versionID major=\"17\" minor=\"0\" revision=\"0\"/></essentialScriptInfo><installationObjects uniqueObjects=\"10\">"
            + OBJ + "Installer\" objectID=\"inst1\">"
            + "<property name=\"installerInfoData\">" + OBJ + "util.InstallerInfoData\" objectID=\"info1\">" + prop("productName", "Demo") + "</object></property>"
            + prop("supportsConsoleUI", true)
            + "<property name=\"preInstallActions\"><object class=\"java.util.Vector\"><method name=\"addElement\">" + optionsScreen + "</method></object></property>"
            + "<visualChildren>" + OBJ + "hosts.JEEHost\" objectID=\"host1\">" + host + "<visualChildren>"
            + OBJ + "jee.DeployJEEArchiveAction\" objectID=\"deploy1\">" + prop("archivePath", war) + "</object></visualChildren></object>"
            + OBJ + "InstallSet\" objectID=\"set1\">" + prop("installSetName", "Typical") + "<installChildren>"
            + OBJ + "InstallBundle\" objectID=\"feat1\">" + prop("bundleName", "App") + "<installChildren>"
            + OBJ + "InstallComponent\" objectID=\"comp1\">" + prop("componentName", "Core") + prop("uniqueId", "5a6b7c8d-1234-4abc-9def-0011223344b1")
            + "<installChildren><object refID=\"deploy1\"/></installChildren></object></installChildren></object></installChildren></object>"
            + "<object refID=\"feat1\"/><object refID=\"comp1\"/></visualChildren><installChildren><object refID=\"set1\"/></installChildren>"
            + "</object></installationObjects></InstallAnywhere_Deployment_Project>\n";
    }

    /** A web archive that shows one page. */
    File war() throws Exception {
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
        return InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.classPath(jar), input,
            "-i", "console", "-DUSER_INSTALL_DIR=" + new File(folder.getRoot(), "app").getPath());
    }

    @Test
    public void aConsoleInstallDeploysTheArchiveThroughTheManagerOfTheRemoteTomcatTyped() throws Exception {
        TomcatServer tomcat = new TomcatServer(folder.newFolder("tomcat"));
        tomcat.start();
        try {
            String options = OBJ + "actions.TomcatDeploymentOptionsActionConsole\" objectID=\"opt1\">" + prop("associatedServerName", "Tomcat 10") + "</object>";
            String host = prop("serverName", "Tomcat 10") + prop("serverType", "tomcat") + prop("remoteTomcatDeploy", true);
            // option 2 (remote), host, port, user, password, no SSL; Enter to leave the last step
            String[] run = consoleInstall(script(options, host, war().getPath()),
                "2\n127.0.0.1\n" + tomcat.port + "\n" + TomcatServer.USER + "\n" + TomcatServer.PASSWORD + "\nn\n\n\n");
            assertEquals(run[1], "0", run[0]);
            assertTrue(run[1], run[1].contains("Deploy to a remote Tomcat server"));
            assertTrue(tomcat.page("/demo/").contains("Hello from demo"));
        } finally {
            tomcat.stop();
        }
    }

    @Test
    public void aConsoleInstallDeploysTheArchiveToWebSphereThroughItsSoapConnection() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File was = folder.newFolder("was");
        StandInServer server = new StandInServer(port, was, null, null);
        try {
            String options = OBJ + "actions.WebsphereDeploymentOptionsActionConsole\" objectID=\"opt1\">" + prop("associatedServerName", "WAS") + "</object>";
            String host = prop("connectionName", "WAS") + prop("serverType", "websphere") + prop("localRemoteWebsphereDeploy", true);
            // Enter after the notice, host, SOAP port, no security; Enter to leave the last step
            String[] run = consoleInstall(script(options, host, war().getPath()), "\n127.0.0.1\n" + port + "\nn\n\n\n");
            assertEquals(run[1], "0", run[0]);
            assertTrue(run[1], run[1].contains("The application will be deployed to the WebSphere server."));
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
}
