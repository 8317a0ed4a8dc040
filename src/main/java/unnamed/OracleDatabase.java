/*
 * Supplies Oracle thin-driver defaults (port 1521) and builds URLs where host, port and database
 * are joined by colons, such as jdbc:oracle:thin:@h:1521:name. It reports no dependencies.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;

import java.util.Vector;

public class OracleDatabase extends AbstractDatabase
implements Database {
    public OracleDatabase() {
        this.port = "1521";
        this.driverClassName = "oracle.jdbc.OracleDriver";
    }

    @Override
    public String getConnectionUrl() {
        return "jdbc:oracle:thin:@" + this.getHost() + ":" + this.getPort() + ":" + this.getDatabase();
    }

    @Override
    public Vector getDependencies() {
        return new Vector();
    }

    @Override
    public String getDownloadSite() {
        return IAResourceBundle.getValue("Designer.Dashboard.DBHost.driverDownloadSiteOracle");
    }
}
