package unnamed;

import com.zerog.util.IAResourceBundle;

import java.util.Vector;

public class DB2Database extends AbstractDatabase implements Database {
    public DB2Database() {
        this.port = "50000";
        this.driverClassName = "com.ibm.db2.jcc.DB2Driver";
    }

    @Override
    public String getConnectionUrl() {
        return "jdbc:db2://" + this.getHost() + ":" + this.getPort() + "/" + this.getDatabase();
    }

    @Override
    public Vector getDependencies() {
        return new Vector();
    }

    @Override
    public String getDownloadSite() {
        return IAResourceBundle.getValue("Designer.Dashboard.DBHost.driverDownloadSiteDB2");
    }
}
