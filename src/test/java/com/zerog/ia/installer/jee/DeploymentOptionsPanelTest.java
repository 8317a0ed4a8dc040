/*
 * Drives GUI installs on a virtual display, clicking through a deployment options panel whose
 * fields come from -D variables, and checks that the archive was deployed. It reuses
 * DeployJEEArchiveActionTest's script and war together with the same server fixtures. drive packs
 * the install into a jar and hands click and wait steps to GuiInstallTest.Driver. Xvfb starts once
 * before the class and stops after it.
 */
package com.zerog.ia.installer.jee;

import static com.zerog.ia.installer.HostScript.OBJ;
import static com.zerog.ia.installer.HostScript.prop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.websphere.management.StandInServer;
import com.zerog.ia.installer.GuiInstallTest;
import com.zerog.ia.installer.HostScript;
import com.zerog.ia.installer.InstallerJar;

/**
 * The deployment options panels of a GUI install (Main -i swing under Xvfb), their fields filled from
 * the command line's variables: on Install the panel tests the connection and the archive is deployed.
 */
public class DeploymentOptionsPanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startXvfb() throws Exception {
        GuiInstallTest.startXvfb();
    }

    @AfterClass
    public static void stopXvfb() {
        GuiInstallTest.stopXvfb();
    }

    String[] drive(String script, String[] steps, String... variables) throws Exception {
        File jar = new InstallerJar(script)
            .write(folder.newFile("installer.jar"));
        // The arguments are laid out as steps, then -- with three installer arguments, then the
        // variables: three steps and five variables make 3 + 4 + 5 = 12 entries.
        String[] args = new String[steps.length + 4 + variables.length];
        System.arraycopy(steps, 0, args, 0, steps.length);
        System.arraycopy(new String[] {"--", "-i", "swing", "-DUSER_INSTALL_DIR=" + new File(folder.getRoot(), "app")}, 0, args, steps.length, 4);
        System.arraycopy(variables, 0, args, steps.length + 4, variables.length);
        return InstallerJar.run(folder.getRoot(), folder.newFolder("home"), InstallerJar.driverPath(jar), null, GuiInstallTest.Driver.class.getName(), args);
    }

    @Test
    public void theTomcatPanelDeploysThroughTheManagerOfTheRemoteServer() throws Exception {
        TomcatServer tomcat = new TomcatServer(folder.newFolder("tomcat"));
        tomcat.start();
        try {
            String options = OBJ + "actions.TomcatDeploymentOptionsAction\" objectID=\"opt1\">" + prop("associatedServerName", "Tomcat 10") + "</object>";
            // Only remote deploy is enabled on this host, matching TOMCAT_DEPLOYMENT_OPTION=2.
            String host = prop("serverName", "Tomcat 10") + prop("serverType", "tomcat") + prop("localTomcatDeploy", false) + prop("remoteTomcatDeploy", true);
            // The steps click OK, wait until the remote deploy text shows, and then click Install.
            String[] run = drive(DeployJEEArchiveActionTest.script(options, host, DeployJEEArchiveActionTest.war(folder).getPath()),
                new String[] {"click:OK", "wait:Deploy to a remote Tomcat server", "click:Install"},
                "-DTOMCAT_DEPLOYMENT_OPTION=2", "-DTOMCAT_HOST_NAME=127.0.0.1", "-DTOMCAT_PORT=" + tomcat.port,
                "-DTOMCAT_USERNAME=" + TomcatServer.USER, "-DTOMCAT_PASSWORD=" + TomcatServer.PASSWORD);
            assertEquals(run[1], "0", run[0]);
            assertTrue(tomcat.page("/demo/").contains("Hello from demo"));
        } finally {
            tomcat.stop();
        }
    }

    @Test
    public void theWebSpherePanelDeploysThroughTheSoapConnection() throws Exception {
        int port;
        // A free port for the SOAP server, found by binding port 0 and releasing it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File was = folder.newFolder("was");
        StandInServer server = new StandInServer(port, was, null, null);
        try {
            String options = OBJ + "actions.WebsphereDeploymentOptionsAction\" objectID=\"opt1\">" + prop("associatedServerName", "WAS") + "</object>";
            String host = prop("connectionName", "WAS") + prop("serverType", "websphere") + prop("localRemoteWebsphereDeploy", true);
            // WAS_SECURITY_ENABLED=NO stands where the console test types n for security.
            String[] run = drive(DeployJEEArchiveActionTest.script(options, host, DeployJEEArchiveActionTest.war(folder).getPath()),
                new String[] {"click:OK", "wait:Deploy to the WebSphere server", "click:Install"},
                "-DWAS_DEPLOYMENT_OPTION=1", "-DWAS_SECURITY_ENABLED=NO", "-DWAS_HOST_NAME=127.0.0.1", "-DWAS_SOAP_PORT=" + port);
            assertEquals(run[1], "0", run[0]);
            // The ear under installedApps shows that the deployment over the SOAP connection went
            // through.
            assertTrue(run[1], new File(was, "installedApps/demo.ear").isFile());
        } finally {
            server.stop();
        }
    }
}
