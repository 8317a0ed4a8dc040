/*
 * Starts Xvfb and both database servers once for the class. drive writes an installer whose
 * pre-install panel chooses a database connection and whose DB host, named Shop, runs a
 * two-statement SQL script. It then runs GuiInstallTest.Driver, which performs the GUI steps given
 * before "--" and passes the remaining arguments on to the installer. The tests either read back
 * the row the script inserted or look for the connection error in the output.
 */
package com.zerog.ia.installer.db;

import static com.zerog.ia.installer.HostScript.OBJ;
import static com.zerog.ia.installer.HostScript.prop;
import static org.junit.Assert.assertEquals;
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

import com.zerog.ia.installer.GuiInstallTest;
import com.zerog.ia.installer.HostScript;
import com.zerog.ia.installer.InstallerJar;

/**
 * The database connection panel of a GUI install (Main -i swing under Xvfb) tests the connection its
 * fields hold (filled from the command line's variables), on MariaDB and on PostgreSQL; the SQL script
 * then runs on the database the panel named.
 */
public class DatabaseConnectionPanelTest {

    /**
     * Shared by all tests and set in start; it stays null if start fails before the assignment,
     * which is why stop checks it.
     */
    static DatabaseServers servers;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        GuiInstallTest.startXvfb();
        servers = new DatabaseServers();
        servers.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        GuiInstallTest.stopXvfb();
        if (servers != null) {
            servers.stop();
        }
    }

    String[] drive(String type, int port, String user, String password, String... steps) throws Exception {
        File sql = folder.newFile("script.sql");
        Files.write(sql.toPath(), "CREATE TABLE visit (who VARCHAR(20));\nINSERT INTO visit VALUES ('gui');\n".getBytes("UTF-8"));
        // dbDriverType picks the server kind; "MySQL" is the type used against the MariaDB server.
        String panel = OBJ + "actions.ChooseDBConnectionAction\" objectID=\"db1\">" + prop("dbDriverType", type) + "</object>";
        String runSql = OBJ + "db.RunSQLScriptAction\" objectID=\"sql1\">" + prop("scriptPath", sql.getPath()) + "</object>";
        // The SQL action is a visual child of the DB host, so it runs against the connection the
        // host holds.
        String script = HostScript.script(new String[] {panel}, "hosts.DBHost", prop("connectionName", "Shop") + "<visualChildren>" + runSql + "</visualChildren>", "sql1");
        File jar = new InstallerJar(script).write(folder.newFile("installer.jar"));
        // 9 is the number of fixed arguments copied in after the steps: "--", the mode and seven
        // -D variables.
        String[] args = new String[steps.length + 9];
        System.arraycopy(steps, 0, args, 0, steps.length);
        System.arraycopy(new String[] {"--", "-i", "swing", "-DUSER_INSTALL_DIR=" + new File(folder.getRoot(), "app"), "-DDB_SERVER_HOST=127.0.0.1",
            "-DDB_SERVER_PORT=" + port, "-DDB_NAME=visits", "-DDB_USERNAME=" + user, "-DDB_PASSWORD=" + password}, 0, args, steps.length, 9);
        return InstallerJar.run(folder.getRoot(), folder.newFolder("home"), InstallerJar.driverPath(jar), null, GuiInstallTest.Driver.class.getName(), args);
    }

    @Test
    public void theTestOfGoodCredentialsPassesAndTheScriptRunsOnTheDatabaseThePanelNamed() throws Exception {
        // The empty database name connects without selecting a database, so that visits can be
        // created; the panel's DB_NAME then points the script at it.
        try (Connection c = servers.mariaDB("")) {
            c.createStatement().execute("CREATE DATABASE visits");
        }
        String[] run = drive("MySQL", servers.mariaPort, "ia", DatabaseServers.PASSWORD, "click:OK", "click:Test Connection", "wait:The connection to the database succeeded.",
            "click:OK", "click:Install");
        assertEquals(run[1], "0", run[0]);
        // A row with "gui" shows that the script ran on visits.
        try (Connection c = servers.mariaDB("visits"); ResultSet rs = c.createStatement().executeQuery("SELECT who FROM visit")) {
            assertTrue(rs.next());
            assertEquals("gui", rs.getString(1));
        }
    }

    @Test
    public void aWrongPasswordFailsTheTestAndTheReasonIsPrinted() throws Exception {
        // After the failed test, Cancel and then Yes abandon the install.
        String[] run = drive("PostgreSQL", servers.pgPort, "postgres", "wrong", "click:OK", "click:Test Connection",
            "wait:The connection to the database failed. Check the settings and try again.", "click:OK", "click:Cancel", "click:Yes");
        // The driver's own message is printed with the server's reason appended.
        assertTrue(run[1], run[1].contains("Could not connect to the database. FATAL: password authentication failed for user \"postgres\""));
    }
}
