/*
 * Describes a database reached purely through a user-supplied JDBC URL. getConnectionUrl returns
 * the template unchanged, so host, port and database never enter it. The type reports a full URL
 * template, no required database name, and no database creation or transactions.
 */
package unnamed;

import java.util.Vector;

public class GenericDatabase extends AbstractDatabase
implements Database {
    public GenericDatabase() {
        // Default template with placeholder words, shown until the user supplies a real URL.
        this.urlTemplate = "jdbc:dbms://server_path:port/database_name";
    }

    @Override
    public String getConnectionUrl() {
        return this.getUrlTemplate();
    }

    @Override
    public boolean usesFullUrlTemplate() {
        return true;
    }

    @Override
    public boolean requiresDatabaseName() {
        return false;
    }

    @Override
    public boolean supportsDatabaseCreate() {
        return false;
    }

    @Override
    public boolean supportsTransactions() {
        return false;
    }

    @Override
    public boolean supportsHostPort() {
        return true;
    }

    @Override
    public Vector getDependencies() {
        return new Vector();
    }

    @Override
    public String getDownloadSite() {
        return "Generic";
    }
}
