/*
 * Runs Tomcat as a child JVM against a server folder that the constructor builds, so that tests
 * can deploy to it and read pages. The constructor skips the test when Tomcat is missing, picks a
 * free port and writes the configuration. start launches the server and waits until the manager
 * answers. page polls a path until it returns 200, and stop ends the process. Call start before
 * get or page, since nothing listens on the port until then.
 */
package com.zerog.ia.installer.jee;

import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Test fixture: Debian's Tomcat 10 (tomcat10, with the manager of tomcat10-admin) run from a server
 * folder of its own (CATALINA_BASE) on 127.0.0.1 and a free port; the manager's user "deployer" with
 * the password "s3cret" has the role manager-script. Skipped when Tomcat is not installed.
 */
public class TomcatServer {

    static final String HOME = "/usr/share/tomcat10";
    static final String USER = "deployer";
    static final String PASSWORD = "s3cret";

    final File base;
    final int port;
    private Process process;

    TomcatServer(File base) throws Exception {
        // Both the Tomcat jars and the manager web app must exist, or the test is skipped before
        // anything is written.
        assumeTrue("Tomcat 10 is not installed", new File(HOME, "bin/bootstrap.jar").isFile() && new File("/usr/share/tomcat10-admin/manager").isDirectory());
        this.base = base;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File conf = new File(base, "conf");
        new File(conf, "Catalina/localhost").mkdirs();
        // Four files come from the system configuration, manager.xml among them as the manager's
        // context file; server.xml and tomcat-users.xml are written below.
        for (String name : new String[] {"web.xml", "context.xml", "catalina.properties", "Catalina/localhost/manager.xml"}) {
            Files.copy(new File("/etc/tomcat10", name).toPath(), new File(conf, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Shutdown port -1 disables the shutdown socket, so stop ends the server by ending its
        // process; backgroundProcessorDelay 1 makes autoDeploy check webapps every second.
        write(new File(conf, "server.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Server port=\"-1\" shutdown=\"SHUTDOWN\">\n"
            + " <Service name=\"Catalina\">\n  <Connector port=\"" + port + "\" address=\"127.0.0.1\" protocol=\"HTTP/1.1\"/>\n"
            + "  <Engine name=\"Catalina\" defaultHost=\"localhost\" backgroundProcessorDelay=\"1\">\n"
            + "   <Realm className=\"org.apache.catalina.realm.MemoryRealm\"/>\n"
            + "   <Host name=\"localhost\" appBase=\"webapps\" unpackWARs=\"true\" autoDeploy=\"true\"/>\n"
            + "  </Engine>\n </Service>\n</Server>\n");
        // The MemoryRealm reads this file, which gives the deployer user the manager-script role
        // that /manager/text requires.
        write(new File(conf, "tomcat-users.xml"), "<tomcat-users><role rolename=\"manager-script\"/>"
            + "<user username=\"" + USER + "\" password=\"" + PASSWORD + "\" roles=\"manager-script\"/></tomcat-users>\n");
        // logs must exist before start, which sends console output to logs/console.log; temp
        // serves as java.io.tmpdir.
        for (String dir : new String[] {"webapps", "logs", "temp", "work"}) {
            new File(base, dir).mkdirs();
        }
    }

    void start() throws Exception {
        // Runs on the same Java installation as the tests.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dcatalina.home=" + HOME, "-Dcatalina.base=" + base,
            "-Djava.io.tmpdir=" + new File(base, "temp"), "-cp", HOME + "/bin/bootstrap.jar:" + HOME + "/bin/tomcat-juli.jar",
            "org.apache.catalina.startup.Bootstrap", "start").redirectErrorStream(true).redirectOutput(new File(base, "logs/console.log")).start();
        // A 401 from the manager's text API shows that both the connector and the manager app are
        // up, since the request carries no login. The loop polls up to 300 times at 100 ms, about
        // 30 seconds, and fails at once if the process dies, showing its console log.
        for (int i = 0; get("/manager/text/serverinfo") != 401; i++) {
            if (i == 300 || !process.isAlive()) {
                throw new IllegalStateException("Tomcat did not start: " + new String(Files.readAllBytes(new File(base, "logs/console.log").toPath()), "UTF-8"));
            }
            Thread.sleep(100);
        }
    }

    void stop() throws Exception {
        // Does nothing if start was never called.
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }

    /** The status of a GET of the path, -1 when nothing answers. */
    int get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
            return c.getResponseCode();
        } catch (Exception e) {
            // Any failure, such as a refused connection while the server is starting, counts as no
            // answer.
            return -1;
        }
    }

    /** The page at the path, waiting for it (the server deploys what lands in its folder within a second or two). */
    String page(String path) throws Exception {
        // Waits up to 100 polls, about 10 seconds, and then reads anyway, so a page that is still
        // missing surfaces as an exception from openStream.
        for (int i = 0; get(path) != 200 && i < 100; i++) {
            Thread.sleep(100);
        }
        try (InputStream in = new URL("http://127.0.0.1:" + port + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }
}
