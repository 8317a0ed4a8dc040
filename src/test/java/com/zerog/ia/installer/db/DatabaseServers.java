/*
 * Starts a MariaDB and a PostgreSQL server for tests and tears them down again. The constructor
 * skips the test when either server binary is missing and then makes a temporary folder. start
 * initialises both data folders side by side, launches the two servers on free loopback ports, and
 * blocks until each server accepts a JDBC login. stop kills the servers and deletes the folder.
 * Every data folder, script and log lives under dir, and each launched program writes its output
 * to a log named after it there. Call start before mariaDB or postgreSQL, because the ports stay
 * zero until then.
 */
package com.zerog.ia.installer.db;

import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.UserPrincipal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Test fixture: a MariaDB and a PostgreSQL server of Debian's packages, each started on 127.0.0.1 on a
 * free port with its data in a folder of its own; the user "ia" (MariaDB) and "postgres" (PostgreSQL)
 * have the password "secret". A test whose server binary is absent is skipped.
 */
public class DatabaseServers {

    // the newest PostgreSQL of Debian's packages
    static final String PG_BIN = pgBin();
    /**
     * Login password on both servers: initdb reads it from the pw file, the MariaDB init file
     * embeds it, and both connection helpers send it.
     */
    static final String PASSWORD = "secret";

    final Path dir;
    /**
     * Holds only the long-running server processes, which stop tears down; start awaits the two
     * init processes and does not keep them here.
     */
    final List<Process> processes = new ArrayList<Process>();
    int mariaPort;
    int pgPort;

    /**
     * The JUnit assumptions skip the calling test before any folder is made, so a machine without
     * the servers gets no temporary folder.
     */
    DatabaseServers() throws Exception {
        assumeTrue("MariaDB is not installed", new File("/usr/sbin/mariadbd").canExecute());
        assumeTrue("PostgreSQL is not installed", new File(PG_BIN + "postgres").canExecute());
        dir = Files.createTempDirectory("ia-db");
        if (isRoot()) {
            // PostgreSQL refuses to run as root: its data belongs to the postgres user
            UserPrincipal postgres = dir.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("postgres");
            Files.setOwner(dir, postgres);
        }
    }

    /**
     * Picks the highest version folder by sorting shorter names first and then by text: for 9, 13
     * and 15 this gives 9, 13, 15 and takes 15, where a plain text sort would end on 9. With no
     * versions it returns a path that does not exist, so the constructor's canExecute check fails
     * and the test is skipped.
     */
    static String pgBin() {
        String[] versions = new File("/usr/lib/postgresql").list();
        if (versions == null || versions.length == 0) {
            return "/usr/lib/postgresql/none/bin/";
        }
        Arrays.sort(versions, Comparator.comparing(String::length).thenComparing(v -> v));
        return "/usr/lib/postgresql/" + versions[versions.length - 1] + "/bin/";
    }

    /**
     * The answer decides both the ownership change in the constructor and the runuser prefix in
     * asPostgres.
     */
    static boolean isRoot() {
        return "root".equals(System.getProperty("user.name"));
    }

    void start() throws Exception {
        mariaPort = freePort();
        pgPort = freePort();
        File maria = new File(dir.toFile(), "maria");
        File init = new File(dir.toFile(), "init.sql");
        // mariadbd runs this file on each start, creating the ia user for any host with all
        // rights; IF NOT EXISTS keeps a rerun from failing.
        Files.write(init.toPath(), ("CREATE USER IF NOT EXISTS 'ia'@'%' IDENTIFIED BY '" + PASSWORD + "';\nGRANT ALL ON *.* TO 'ia'@'%';\n").getBytes("UTF-8"));
        File pw = new File(dir.toFile(), "pw");
        Files.write(pw.toPath(), PASSWORD.getBytes("UTF-8"));
        File pg = new File(dir.toFile(), "pg");
        // Both init programs are launched before either is awaited, so they run side by side; each
        // server starts only after its own init exits with 0.
        Process mariaInit = run("mariadb-install-db", "mariadb-install-db", "--no-defaults", "--datadir=" + maria, "--user=" + System.getProperty("user.name"),
            "--auth-root-authentication-method=normal", "--skip-test-db");
        Process pgInit = asPostgres("initdb", PG_BIN + "initdb", "-D", pg.getPath(), "-U", "postgres", "--auth=md5", "--pwfile=" + pw, "-E", "UTF8", "--no-sync");
        // The name passed to waitFor must equal the log name given to run, because waitFor reads
        // that file into its error message.
        waitFor(mariaInit, "mariadb-install-db");
        // --no-defaults ignores option files, and the socket sits inside the data folder, so the
        // server reads and writes nothing outside the temporary folder.
        processes.add(run("mariadbd", "mariadbd", "--no-defaults", "--datadir=" + maria, "--port=" + mariaPort, "--bind-address=127.0.0.1", "--skip-name-resolve",
            "--socket=" + new File(maria, "sock"), "--user=" + System.getProperty("user.name"), "--skip-log-bin", "--init-file=" + init));
        waitFor(pgInit, "initdb");
        // -k puts PostgreSQL's Unix socket in its data folder rather than the system default.
        processes.add(asPostgres("postgres", PG_BIN + "postgres", "-D", pg.getPath(), "-p", String.valueOf(pgPort), "-k", pg.getPath(), "-c", "listen_addresses=127.0.0.1"));
        // Polls with the same URLs and users the tests use, so start returns only once both
        // servers accept a login.
        waitForConnection("jdbc:mysql://127.0.0.1:" + mariaPort + "/?useSSL=false&allowPublicKeyRetrieval=true", "ia");
        waitForConnection("jdbc:postgresql://127.0.0.1:" + pgPort + "/postgres", "postgres");
    }

    void stop() throws Exception {
        for (Process p : processes) {
            // Children are killed first: under root the tracked process is runuser, and its
            // postgres child could otherwise outlive it.
            p.descendants().forEach(ProcessHandle::destroy);
            p.destroy();
            p.waitFor();
        }
        // rm is awaited, so the data folders, including those made as postgres, are gone before
        // stop returns.
        run("rm", "rm", "-rf", dir.toString()).waitFor();
    }

    Connection mariaDB(String database) throws Exception {
        // An empty database name gives a URL with no default database, which a test uses to create
        // one.
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + mariaPort + "/" + database + "?useSSL=false&allowPublicKeyRetrieval=true", "ia", PASSWORD);
    }

    Connection postgreSQL(String database) throws Exception {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + pgPort + "/" + database, "postgres", PASSWORD);
    }

    private Process asPostgres(String log, String... cmd) throws Exception {
        List<String> all = new ArrayList<String>();
        if (isRoot()) {
            // As root the command is prefixed so that it runs as the postgres user, who owns dir;
            // otherwise it runs as the current user.
            all.addAll(Arrays.asList("runuser", "-u", "postgres", "--"));
        }
        all.addAll(Arrays.asList(cmd));
        return run(log, all.toArray(new String[0]));
    }

    private Process run(String log, String... cmd) throws Exception {
        // Every program runs in dir with stderr merged into dir/<log>.log, overwriting any earlier
        // log of that name.
        return new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(new File(dir.toFile(), log + ".log")).start();
    }

    private void waitFor(Process p, String what) throws Exception {
        if (p.waitFor() != 0) {
            // A non-zero exit fails start, with the program's whole log in the message.
            throw new IllegalStateException(what + " failed: " + new String(Files.readAllBytes(new File(dir.toFile(), what + ".log").toPath()), "UTF-8"));
        }
    }

    private void waitForConnection(String url, String user) throws Exception {
        // Tries up to 151 logins with a 100 ms sleep between them, about 15 seconds in all, and
        // then rethrows the last failure.
        for (int i = 0; ; i++) {
            try {
                DriverManager.getConnection(url, user, PASSWORD).close();
                return;
            } catch (Exception e) {
                if (i == 150) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the OS choose a free port; the socket closes again before a server
        // binds that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
