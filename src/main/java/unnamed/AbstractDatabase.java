/*
 * Provides the shared JDBC plumbing for every database type: connection settings live in public
 * fields, the configured driver is loaded and registered on first use, and each subclass supplies
 * the URL through getConnectionUrl. runSqlScript reads a script file, splits it into statements
 * with SqlSplitter, runs them until the first failure and stores the run's text log in scriptLog.
 * createDatabase follows the same path for a single CREATE DATABASE statement, connecting to the
 * URL with its last path segment cut off. Every failure surfaces as a DatabaseException, and
 * lastError keeps the text of the most recent statement failure. The capability flags here return
 * fixed values that subclasses override.
 */
package unnamed;

import com.zerog.ia.installer.db.SQLRunnerDriverProxy;
import com.zerog.util.IAResourceBundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public abstract class AbstractDatabase
implements Database {
    /**
     * Localized once when the class loads; the log lines and exception messages below use these as
     * prefixes.
     */
    public static final String affectedRowsMessage = IAResourceBundle.getValue("Installer.installLog.runSQLScriptAction.affectedRows");
    public static final String sqlErrorMessage = IAResourceBundle.getValue("Installer.installLog.runSQLScriptAction.sqlErrorMessage");
    public static final String errorMessage = IAResourceBundle.getValue("Installer.installLog.runSQLScriptAction.errorMessage");
    public static final String scriptErrorMessage = IAResourceBundle.getValue("Installer.installLog.runSQLScriptAction.scriptError");
    public static final String scriptNotFoundMessage = IAResourceBundle.getValue("Installer.installLog.runSQLScriptAction.scriptNotFound");
    public static final String connectionErrorMessage = IAResourceBundle.getValue("Installer.installLog.runSQLScriptAction.connectionError");
    public static final String dbCreationErrorMessage = IAResourceBundle.getValue("Installer.installLog.runSQLScriptAction.dbcreationerror");
    /**
     * Replaced by each runSqlScript or createDatabase call that gets as far as executing
     * statements. It holds each statement followed by its affected-rows line or its error line.
     */
    public String scriptLog = "";
    /**
     * Null until the first connection attempt, then reused, so the driver is loaded and registered
     * with DriverManager once per instance. If setDriver supplies a driver beforehand, loading and
     * registering are skipped.
     */
    public Driver driver = null;
    /**
     * Empty by default; subclass constructors preset port and driverClassName, and
     * getConnectionUrl concatenates these values as they stand.
     */
    public String host = "";
    public String port = "";
    public String user = "";
    public String password = "";
    public String database = "";
    public String driverClassName = "";
    public String urlTemplate = "";
    public String helpText = "";
    /**
     * Holds "(errorCode) message" for an SQLException, or the plain message for any other
     * exception.
     */
    public String lastError = "";

    /**
     * Creates the class by name through its no-argument constructor and wraps it in
     * SQLRunnerDriverProxy. A missing or uninstantiable class propagates as an exception, which
     * the callers turn into a DatabaseException.
     */
    public Driver loadDriver(String driverclassname) throws Exception {
        Driver driver = (Driver)Class.forName(driverclassname).newInstance();
        return new SQLRunnerDriverProxy(driver);
    }

    /**
     * Reads the whole file line by line, so every line ends with "\n" whatever the original line
     * ending was, then splits the text. The reader is closed even when reading fails.
     */
    public String[] parseScriptFile(File scriptFile, String delimiter) throws IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = new BufferedReader(new FileReader(scriptFile));
        try {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
        }
        finally {
            br.close();
        }
        return this.splitScript(sb.toString(), delimiter);
    }

    /**
     * Delimiters inside single- or double-quoted text do not split. With ";", the text "INSERT
     * INTO t VALUES ('a;b');\nSELECT 1;\n" yields "INSERT INTO t VALUES ('a;b')" and "\nSELECT 1".
     * The lone "\n" after the last delimiter is dropped.
     */
    public String[] splitScript(String body, String delimiter) {
        SqlSplitter splitter = new SqlSplitter();
        splitter.addDelimiter(delimiter);
        splitter.addQuoteMarker("'");
        splitter.addQuoteMarker("\"");
        return splitter.splitStatements(body);
    }

    /**
     * Runs each statement on its own Statement and appends the statement text and then a result or
     * error line to sb. Returns true only if no statement failed. With abortOnError the loop stops
     * at the first failure, and later statements never run.
     */
    public boolean executeStatements(String[] sql, Connection conn, boolean abortOnError, StringBuffer sb) {
        boolean hasErrors = false;
        for (int i = 0; i < sql.length; ++i) {
            try {
                Statement stmt = conn.createStatement();
                int affectedRows = -1;
                try {
                    sb.append(sql[i] + "\n");
                    // execute returns true when the first result is a ResultSet; such statements
                    // are logged as 0 affected rows, and the others use the update count.
                    if (stmt.execute(sql[i])) {
                        affectedRows = 0;
                    } else {
                        affectedRows = stmt.getUpdateCount();
                    }
                }
                finally {
                    // The Statement is closed before any exception from execute reaches the catch
                    // blocks below.
                    stmt.close();
                }
                IAResourceBundle.getValue("Installer.installLog.runSQLScriptAction.affectedRows");
                sb.append(affectedRowsMessage + ": " + affectedRows + "\n");
            }
            catch (SQLException e) {
                hasErrors = true;
                // Each failure overwrites this, so callers that put lastError into an exception
                // report the most recent failure.
                this.lastError = "(" + e.getErrorCode() + ") " + e.getMessage();
                sb.append(sqlErrorMessage + ": " + this.lastError);
                // Breaking here skips the newline appended below, so an aborted log ends with the
                // error text.
                if (abortOnError) break;
            }
            catch (Exception e) {
                hasErrors = true;
                this.lastError = e.getMessage();
                sb.append(errorMessage + ": " + this.lastError);
                if (abortOnError) break;
            }
            sb.append("\n");
        }
        return !hasErrors;
    }

    @Override
    public void runSqlScript(String filePath, String delimiter) throws DatabaseException {
        try {
            if (this.driver == null) {
                this.driver = this.loadDriver(this.driverClassName);
                DriverManager.registerDriver(this.driver);
            }
            String connectionName = this.getConnectionUrl();
            Connection conn = null;
            try {
                conn = DriverManager.getConnection(connectionName, this.user, this.password);
            }
            catch (Exception e) {
                // The outer catch rewraps this exception and keeps only its message, so the
                // connection-error prefix survives but the original cause does not.
                throw new DatabaseException(connectionErrorMessage + " " + e.getMessage());
            }
            File file = new File(filePath);
            if (!file.exists()) {
                throw new DatabaseException(scriptNotFoundMessage);
            }
            String[] statements = this.parseScriptFile(file, delimiter);
            StringBuffer sb = new StringBuffer();
            boolean hasErrors = true;
            try {
                // scriptLog is set before the error is thrown, so callers can still read the log
                // of a failed run.
                hasErrors = !this.executeStatements(statements, conn, true, sb);
                this.scriptLog = sb.toString();
                if (hasErrors) {
                    throw new DatabaseException(scriptErrorMessage + " " + this.lastError);
                }
            }
            finally {
                // The connection is closed whether execution succeeded or threw.
                conn.close();
            }
            return;
        }
        catch (Exception e) {
            // Every exception from the steps above becomes a DatabaseException carrying only its
            // message.
            throw new DatabaseException(e.getMessage());
        }
    }

    @Override
    public String getScriptLog() {
        return this.scriptLog;
    }

    /**
     * Each subclass builds its vendor URL from host, port and database, or returns the template.
     */
    public abstract String getConnectionUrl();

    @Override
    public String getHost() {
        return this.host;
    }

    public String getPort() {
        return this.port;
    }

    public String getDatabase() {
        return this.database;
    }

    @Override
    public String getUser() {
        return this.user;
    }

    @Override
    public String getPassword() {
        return this.password;
    }

    @Override
    public String getDriverClassName() {
        return this.driverClassName;
    }

    @Override
    public String getUrlTemplate() {
        return this.urlTemplate;
    }

    @Override
    public Vector getDependencies() {
        return null;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    @Override
    public void setUrlTemplate(String arg) {
        this.urlTemplate = arg;
    }

    @Override
    public void setDatabase(String arg) {
        this.database = arg;
    }

    @Override
    public void setDriverClassName(String arg) {
        this.driverClassName = arg;
    }

    @Override
    public void setPassword(String arg) {
        this.password = arg;
    }

    @Override
    public void setHost(String arg) {
        this.host = arg;
    }

    @Override
    public void setPort(String arg) {
        this.port = arg;
    }

    @Override
    public void setUser(String arg) {
        this.user = arg;
    }

    @Override
    public boolean usesFullUrlTemplate() {
        return false;
    }

    @Override
    public boolean requiresDatabaseName() {
        return true;
    }

    @Override
    public boolean supportsCredentials() {
        return true;
    }

    @Override
    public boolean supportsRunSqlScript() {
        return true;
    }

    @Override
    public boolean supportsDatabaseCreate() {
        return true;
    }

    @Override
    public boolean supportsTransactions() {
        return true;
    }

    @Override
    public boolean supportsHostPort() {
        return true;
    }

    public String getHelpText() {
        return this.helpText;
    }

    public boolean isEnabled() {
        return true;
    }

    @Override
    public void createDatabase(String databaseName) throws DatabaseException {
        try {
            if (this.driver == null) {
                this.driver = this.loadDriver(this.driverClassName);
                DriverManager.registerDriver(this.driver);
            }
            String connectionName = this.getConnectionUrl();
            // connect to the server itself, without the database part of the URL
            connectionName = connectionName.substring(0, connectionName.lastIndexOf("/") + 1);
            Connection conn = null;
            try {
                conn = DriverManager.getConnection(connectionName, this.user, this.password);
            }
            catch (Exception e) {
                throw new DatabaseException(connectionErrorMessage + " " + e.getMessage());
            }
            // databaseName is appended to the statement text exactly as given.
            String[] statements = new String[]{"CREATE DATABASE " + databaseName};
            StringBuffer sb = new StringBuffer();
            boolean hasErrors = true;
            try {
                hasErrors = !this.executeStatements(statements, conn, true, sb);
                this.scriptLog = sb.toString();
                if (hasErrors) {
                    throw new DatabaseException(dbCreationErrorMessage + " " + this.lastError);
                }
            }
            finally {
                conn.close();
            }
            return;
        }
        catch (Exception e) {
            throw new DatabaseException(e.getMessage());
        }
    }
}
