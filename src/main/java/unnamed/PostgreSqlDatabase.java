package unnamed;

import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Vector;

public class PostgreSqlDatabase extends AbstractDatabase
implements Database {
    public PostgreSqlDatabase() {
        this.port = "5432";
        this.driverClassName = "org.postgresql.Driver";
    }

    @Override
    public String getConnectionUrl() {
        return "jdbc:postgresql://" + this.getHost() + ":" + this.getPort() + "/" + this.getDatabase();
    }

    /**
     * Builds the list on every call: the driver jar and license.jar, both in db/drivers/PostgreSQL
     * under the resource directory, given as absolute paths.
     */
    @Override
    public Vector getDependencies() {
        Vector dependencies = new Vector();
        dependencies.add(new DependenciesPropertyData("postgresql-9.3-1101.jdbc41.jar", new File(ZGUtil.getResourceDirectory(), "db/drivers/PostgreSQL").getAbsolutePath()));
        dependencies.add(new DependenciesPropertyData("license.jar", new File(ZGUtil.getResourceDirectory(), "db/drivers/PostgreSQL").getAbsolutePath()));
        return dependencies;
    }

    @Override
    public String getDownloadSite() {
        return "PostGRESQL";
    }
}
