/*
 * Checks the HTTP download action during silent installs against a small web server that is
 * started on the loopback address before each test and stopped after it. The server answers any
 * path under /files/ with the text "contents of " plus the file name, or with 404 for names that
 * start with missing. install builds an installer whose single DownloadFile action fetches the
 * given URL into the install folder.
 */
package com.zerog.ia.installer.actions;

import static com.zerog.ia.installer.actions.ActionScript.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;
import com.zerog.ia.installer.InstallerJar;

public class DownloadFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back through getAddress; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/", exchange -> {
            // For /files/a.txt the name is a.txt, so the body is "contents of a.txt".
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            byte[] body = ("contents of " + name).getBytes("UTF-8");
            if (name.startsWith("missing")) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String[] install(String url) throws Exception {
        // destinationFolder refers to the object mf155, and the tests expect the downloads
        // directly in app.
        String script = ActionScript.script(new String[0], new String[0],
            action("DownloadFile", "dl1", "protocol", (short) 2, "urlForHttp", url, "destinationFolder", "#mf155"), "dl1");
        File jar = new InstallerJar(script).write(folder.newFile("installer.jar"));
        return InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), null,
            "-i", "silent", "-DUSER_INSTALL_DIR=" + new File(folder.getRoot(), "app").getPath());
    }

    @Test
    public void aSilentInstallDownloadsFilesOverHttpIntoTheInstallFolder() throws Exception {
        // The URL lists two files joined by '<', the second given only as a path on the same
        // server; both must arrive.
        String[] run = install("http://127.0.0.1:" + server.getAddress().getPort() + "/files/a.txt</files/b.txt");
        assertEquals(run[1], "0", run[0]);
        File app = new File(folder.getRoot(), "app");
        assertEquals(run[1], "contents of a.txt", new String(Files.readAllBytes(new File(app, "a.txt").toPath()), "UTF-8"));
        assertEquals(run[1], "contents of b.txt", new String(Files.readAllBytes(new File(app, "b.txt").toPath()), "UTF-8"));
    }

    @Test
    public void aFileTheServerDoesNotHaveIsAnError() throws Exception {
        String[] run = install("http://127.0.0.1:" + server.getAddress().getPort() + "/files/missing.txt");
        File app = new File(folder.getRoot(), "app");
        // non-fatal errors end the install with exit code 2; the log says what went wrong
        assertEquals(run[1], "2", run[0]);
        String log = new String(Files.readAllBytes(new File(app, "_Demo_installation/Logs").listFiles()[0].toPath()), "UTF-8");
        assertTrue(log, log.contains("ERROR - The file to download was not found on the server."));
        // No file named after the missing download is left behind.
        assertTrue(!new File(app, "missing.txt").exists());
    }
}
