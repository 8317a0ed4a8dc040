/*
 * Supplies MySQL defaults (port 3306 and its driver class) and builds URLs that append the
 * useSSL=false query parameter. It reports no bundled dependencies.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;

import java.util.Vector;

public class MySqlDatabase extends AbstractDatabase
implements Database {
    public MySqlDatabase() {
        this.port = "3306";
        this.driverClassName = "com.mysql.jdbc.Driver";
    }

    @Override
    public String getConnectionUrl() {
        return "jdbc:mysql://" + this.getHost() + ":" + this.getPort() + "/" + this.getDatabase() + "?useSSL=false";
    }

    @Override
    public Vector getDependencies() {
        return new Vector();
    }

    @Override
    public String getDownloadSite() {
        return IAResourceBundle.getValue("Designer.Dashboard.DBHost.driverDownloadSiteMySQL");
    }
}
