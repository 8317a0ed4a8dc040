/*
 * installSelf makes a Database of the chosen driver type and resolves each connection setting
 * through the variable facade when the install runs. Driver class and URL template replace the
 * database's own only when they are not empty. The database is created if asked and supported, and
 * the script is run when a path is set. A failure comes back as an ERROR entry in the returned
 * IAStatus, not as an exception. Getters and setters hold the unresolved text, and
 * getSerializableProperties names all eleven fields.
 */
package com.zerog.ia.installer.db;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.hosts.DBHostable;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import unnamed.AbstractDatabase;
import unnamed.Database;
import unnamed.DatabaseException;
import unnamed.DatabaseFactory;
import unnamed.TextUtil;

/*
 * Runs an SQL script on a database at install time, after creating the database when asked to. The
 * connection settings default to the variables the database connection panel (ChooseDBConnectionAction)
 * sets; dbDriverType is one of DatabaseFactory's types. The first statement that fails stops the
 * script: the error and the statements run go to the install log.
 */
public class RunSQLScriptAction extends Action implements DBHostable {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.RunSQLScriptAction.visualName");

    /**
     * Passed to DatabaseFactory as it is. A type the factory does not know gives null, and
     * installSelf then reports an error.
     */
    private String dbDriverType = "MySQL";
    /**
     * These connection fields default to variable references and are resolved only in installSelf,
     * so values entered on an earlier screen are the ones used.
     */
    private String serverHost = "$DB_SERVER_HOST$";
    private String serverPort = "$DB_SERVER_PORT$";
    private String dbName = "$DB_NAME$";
    private String username = "$DB_USERNAME$";
    private String password = "$DB_PASSWORD$";
    /**
     * Empty means the database keeps its own driver class. The same holds for urlTemplate below.
     */
    private String driverClassName = "";
    private String urlTemplate = "";
    /**
     * Empty means no script runs, though createDatabase can still create the database.
     */
    private String scriptPath = "";
    /**
     * Given to runSqlScript as it is; unlike the other settings, it is not resolved through the
     * variable facade.
     */
    private String delimiter = ";";
    /**
     * Ignored when the database type does not support creating databases.
     */
    private boolean createDatabase = false;

    static {
        ClassInfoManager.register(RunSQLScriptAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actionIcon.png");
    }

    public IAStatus installSelf() {
        // Starts as successful. Each failure below appends an ERROR entry to the same status.
        IAStatus status = new IAStatus(this, IAStatus.SUCCESSFUL);
        Database database = DatabaseFactory.createDatabaseType(this.dbDriverType);
        // An unknown driver type ends the action before any connection setting is applied.
        if (database == null) {
            status.appendStatus(AbstractDatabase.connectionErrorMessage + " " + this.dbDriverType, IAStatus.ERROR);
            return status;
        }
        database.setHost(substitute(this.serverHost));
        database.setPort(substitute(this.serverPort));
        database.setDatabase(substitute(this.dbName));
        database.setUser(substitute(this.username));
        database.setPassword(substitute(this.password));
        if (!this.driverClassName.equals("")) {
            database.setDriverClassName(substitute(this.driverClassName));
        }
        if (!this.urlTemplate.equals("")) {
            database.setUrlTemplate(substitute(this.urlTemplate));
        }
        try {
            if (this.createDatabase && database.supportsDatabaseCreate()) {
                // The database is created before the script runs so the script can use it. If
                // creating it throws, the script does not run.
                database.createDatabase(substitute(this.dbName));
            }
            if (!this.scriptPath.equals("")) {
                database.runSqlScript(substitute(this.scriptPath), this.delimiter);
            }
        } catch (DatabaseException e) {
            // Only DatabaseException is caught. The trimmed script log goes with the error
            // message.
            status.appendStatus(e.getMessage(), IAStatus.ERROR, database.getScriptLog().trim());
        }
        // The status is still successful when neither the create step nor the script ran.
        return status;
    }

    private static String substitute(String value) {
        return InstallPiece.variableFacade.substitute(value);
    }

    public String getLogDescription() {
        // Unlike getVisualNameSelf, the log line resolves variables in the script path.
        return TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.runSQLScriptAction.description"), 26) + substitute(this.scriptPath);
    }

    public String getVisualNameSelf() {
        // Shows the stored path unresolved: "$SCRIPTS$/init.sql" stays as written.
        return DESCRIPTION + ": " + this.scriptPath;
    }

    public String getDbDriverType() {
        return this.dbDriverType;
    }

    public void setDbDriverType(String dbDriverType) {
        this.dbDriverType = dbDriverType;
    }

    public String getServerHost() {
        return this.serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getServerPort() {
        return this.serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public String getDbName() {
        return this.dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDriverClassName() {
        return this.driverClassName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public String getUrlTemplate() {
        return this.urlTemplate;
    }

    public void setUrlTemplate(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    public String getScriptPath() {
        return this.scriptPath;
    }

    public void setScriptPath(String scriptPath) {
        this.scriptPath = scriptPath;
    }

    public String getDelimiter() {
        return this.delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public boolean getCreateDatabase() {
        return this.createDatabase;
    }

    public void setCreateDatabase(boolean createDatabase) {
        this.createDatabase = createDatabase;
    }

    public static String[] getSerializableProperties() {
        // Eleven names, one for each field above, each matching a get/set pair.
        return new String[] {"dbDriverType", "serverHost", "serverPort", "dbName", "username", "password", "driverClassName", "urlTemplate", "scriptPath", "delimiter", "createDatabase"};
    }
}
