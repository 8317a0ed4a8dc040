/*
 * Checks that an installer started with -gui_auto:<port> reports its windows and panels over TCP
 * to a listener on that port. A loopback server socket takes one line from each connection on a
 * background thread while GuiInstallTest's Driver clicks through the intro and install panels. The
 * test then closes the socket, which ends the listener, and checks the exit code, the installed
 * file and the reports. It starts its own Xvfb through GuiInstallTest's static xvfb field and
 * waits for it to end afterwards.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GuiAutoArgsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void display() throws Exception {
        GuiInstallTest.xvfb = null; // an X server of its own, not one that another test is stopping
        GuiInstallTest.startXvfb();
    }

    @AfterClass
    public static void noDisplay() throws Exception {
        GuiInstallTest.stopXvfb();
        // Waiting for the process to end before clearing the field keeps the next test class from
        // starting while this X server still holds its display.
        if (GuiInstallTest.xvfb != null) {
            GuiInstallTest.xvfb.waitFor();
            GuiInstallTest.xvfb = null;
        }
    }

    @Test
    public void aGuiTestDriverNamedByTheFirstArgumentHearsOfTheWindowsAndPanelsShown() throws Exception {
        final List<String> reports = new Vector<String>();
        // Port 0 lets the system pick a free port, read back with getLocalPort; binding to
        // loopback keeps the listener local.
        final ServerSocket driver = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread listener = new Thread(() -> {
            try {
                // The loop ends only when accept throws, which closing the socket after the run
                // causes; the empty catch is how the listener stops.
                while (true) {
                    try (Socket s = driver.accept()) {
                        // Only the first line of each connection is kept, so each report is
                        // expected as one line per connection.
                        reports.add(new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine());
                    }
                }
            } catch (Exception closed) {
            }
        });
        listener.start();
        String pre = "<method name=\"addElement\">" + GuiInstallTest.OBJ + "actions.IntroAction\"/></method>";
        File jar = new InstallerJar(GuiInstallTest.script(pre, "hello.txt")).entry("payload/hello.txt", "hello\n").write(folder.newFile("installer.jar"));
        File app = new File(folder.getRoot(), "app");
        // The steps before "--" go to Driver, and the rest go to Main.
        String[] run = InstallerJar.run(folder.getRoot(), folder.newFolder("home"), InstallerJar.driverPath(jar), null,
            GuiInstallTest.Driver.class.getName(), "click:OK", "click:Install", "--",
            "-gui_auto:" + driver.getLocalPort(), "-i", "swing", "-DUSER_INSTALL_DIR=" + app.getPath());
        driver.close();
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], new File(app, "hello.txt").isFile());
        // A report is tab-separated: kind, event, then detail, as the expected
        // "panel\tshown\tIntroduction" shows.
        assertTrue(reports.toString(), reports.stream().anyMatch(r -> r.startsWith("window\tactivated\t")));
        assertTrue(reports.toString(), reports.contains("panel\tshown\tIntroduction"));
    }
}
