package unnamed;

import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Vector;

public class MsSqlDatabase extends AbstractDatabase implements Database {
    public MsSqlDatabase() {
        this.port = "1433";
        this.driverClassName = "net.sourceforge.jtds.jdbc.Driver";
    }

    @Override
    public String getConnectionUrl() {
        return "jdbc:jtds:sqlserver://" + this.getHost() + ":" + this.getPort() + "/" + this.getDatabase();
    }

    /**
     * Builds the list on every call: two jars, both in db/drivers/jTDS under the resource
     * directory, given as absolute paths.
     */
    @Override
    public Vector getDependencies() {
        Vector dependencies = new Vector();
        dependencies.add(new DependenciesPropertyData("jtds-1.3.1.jar", new File(ZGUtil.getResourceDirectory(), "db/drivers/jTDS").getAbsolutePath()));
        dependencies.add(new DependenciesPropertyData("license.jar", new File(ZGUtil.getResourceDirectory(), "db/drivers/jTDS").getAbsolutePath()));
        return dependencies;
    }

    @Override
    public String getDownloadSite() {
        return IAResourceBundle.getValue("Designer.Dashboard.DBHost.driverDownloadSiteMSSQL");
    }
}
