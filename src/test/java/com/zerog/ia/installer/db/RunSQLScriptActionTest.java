/*
 * Runs silent installs whose database host carries SQL script actions against both servers of one
 * DatabaseServers, then checks tables and logs through direct JDBC connections. The servers start
 * once before all tests and stop after them, so each test works in database and table names of its
 * own. runSql builds the XML of one action. install wraps the actions into an installer jar, runs
 * it, and returns the exit code in element 0 and the output in element 1.
 */
package com.zerog.ia.installer.db;

import static com.zerog.ia.installer.HostScript.OBJ;
import static com.zerog.ia.installer.HostScript.prop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.InstallerJar;
import com.zerog.ia.installer.HostScript;

/** Silent installs that create a database and run an SQL script on MariaDB and on PostgreSQL. */
public class RunSQLScriptActionTest {

    /**
     * Shared by every test; stays null when the constructor's assumption skips the class, which
     * stopServers checks.
     */
    static DatabaseServers servers;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new DatabaseServers();
        servers.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        if (servers != null) {
            servers.stop();
        }
    }

    /** A RunSQLScriptAction of the script file on the server of the type and port; the password comes from the command line. */
    static String runSql(String id, String type, int port, String user, String db, boolean create, File sql) {
        // $DB_PASSWORD$ is matched by the -DDB_PASSWORD argument that install passes, so the
        // script holds no password; create sets createDatabase for dbName.
        return OBJ + "db.RunSQLScriptAction\" objectID=\"" + id + "\">" + prop("dbDriverType", type) + prop("serverHost", "127.0.0.1")
            + prop("serverPort", String.valueOf(port)) + prop("dbName", db) + prop("username", user) + prop("password", "$DB_PASSWORD$")
            + prop("scriptPath", sql.getPath()) + prop("createDatabase", create) + "</object>";
    }

    /** Installs silently a project whose database host holds the actions. */
    String[] install(String actions, String... ids) throws Exception {
        // The ids name the actions the install runs; install and sql each ask the rule's folder
        // for a fixed file name, so each can be called once per test.
        String script = HostScript.script(new String[0], "hosts.DBHost", prop("connectionName", "Shop") + "<visualChildren>" + actions + "</visualChildren>", ids);
        File jar = new InstallerJar(script).write(folder.newFile("installer.jar"));
        return InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), null,
            "-i", "silent", "-DUSER_INSTALL_DIR=" + new File(folder.getRoot(), "app").getPath(), "-DDB_PASSWORD=" + DatabaseServers.PASSWORD);
    }

    File sql(String text) throws Exception {
        File f = folder.newFile("script.sql");
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    static int count(Connection c, String table) throws Exception {
        // The connection passed in is closed here as well, so callers hand over a fresh one.
        try (Connection conn = c; ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM " + table)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void aSilentInstallCreatesTheDatabaseAndRunsTheScriptOnMariaDBAndPostgreSQL() throws Exception {
        // The semicolon inside 'red; or green' checks that statements are split only outside
        // quotes: both inserts must succeed for the count of 2.
        String text = "CREATE TABLE fruit (name VARCHAR(20), colour VARCHAR(20));\n"
            + "INSERT INTO fruit VALUES ('apple', 'red; or green');\nINSERT INTO fruit VALUES ('lemon', 'yellow');\n";
        File script = sql(text);
        // The same file runs on both servers, and each action creates its own shop database.
        String[] run = install(runSql("sql1", "MySQL", servers.mariaPort, "ia", "shop", true, script)
            + runSql("sql2", "PostgreSQL", servers.pgPort, "postgres", "shop", true, script), "sql1", "sql2");
        assertEquals(run[1], "0", run[0]);
        assertEquals(2, count(servers.mariaDB("shop"), "fruit"));
        assertEquals(2, count(servers.postgreSQL("shop"), "fruit"));
    }

    @Test
    public void aBadStatementStopsTheScriptAndIsLogged() throws Exception {
        String text = "CREATE TABLE pet (name VARCHAR(20));\nINSERT INTO pet VALUES ('cat');\nINSERT INTO nowhere VALUES ('dog');\n"
            + "INSERT INTO pet VALUES ('fish');\n";
        // zoo is made beforehand because these actions have createDatabase false; the PostgreSQL
        // action uses the existing postgres database.
        try (Connection c = servers.mariaDB("")) {
            c.createStatement().execute("CREATE DATABASE zoo");
        }
        File script = sql(text);
        String[] run = install(runSql("sql1", "MySQL", servers.mariaPort, "ia", "zoo", false, script)
            + runSql("sql2", "PostgreSQL", servers.pgPort, "postgres", "postgres", false, script), "sql1", "sql2");
        // a non-fatal error ends the install with exit code 2
        assertEquals(run[1], "2", run[0]);
        // One row each: cat went in, the insert into nowhere failed, and fish never ran.
        assertEquals(1, count(servers.mariaDB("zoo"), "pet"));
        assertEquals(1, count(servers.postgreSQL("postgres"), "pet"));
        File app = new File(folder.getRoot(), "app");
        // Reads the first file found in the install's log folder.
        String log = new String(Files.readAllBytes(new File(app, "_Demo_installation/Logs").listFiles()[0].toPath()), "UTF-8");
        assertTrue(log, log.contains("ERROR - The SQL script contains an error. (1146) Table 'zoo.nowhere' doesn't exist"));
        assertTrue(log, log.contains("ERROR - The SQL script contains an error. (0) ERROR: relation \"nowhere\" does not exist"));
        // The statement after the failing one must not reach the log.
        assertFalse(log, log.contains("'fish'"));
    }
}
