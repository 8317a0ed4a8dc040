/*
 * Defines the contract the installer uses for one database type: setters for connection settings,
 * running a SQL script or creating a database, reading the log of the last run, and flags that say
 * which settings and operations apply. Failures of the operations are reported as
 * DatabaseException.
 */
package unnamed;

import java.util.Vector;

public interface Database {
    /**
     * delimiter is the text that separates statements inside the script file.
     */
    public void runSqlScript(String filePath, String delimiter) throws DatabaseException;

    public String getScriptLog();

    public void setHost(String host);

    public void setPort(String port);

    public void setDatabase(String database);

    public void setUser(String user);

    public void setPassword(String password);

    public void setDriverClassName(String driverClassName);

    public void setUrlTemplate(String urlTemplate);

    public String getHost();

    public String getUser();

    public String getPassword();

    public String getDriverClassName();

    public String getUrlTemplate();

    public Vector getDependencies();

    public boolean supportsDatabaseCreate();

    public boolean supportsTransactions();

    public boolean requiresDatabaseName();

    public boolean supportsHostPort();

    public boolean supportsRunSqlScript();

    public boolean supportsCredentials();

    public boolean usesFullUrlTemplate();

    public String getHelpText();

    public boolean isEnabled();

    public String getDownloadSite();

    public void createDatabase(String databaseName) throws DatabaseException;
}
