/*
 * Serves queries on the InstallShield Universal VPD through JDBC. setVpdLocation has to be called
 * before any query, because until then the location is empty and every connection is made to a
 * path under the working directory. Each query opens its own connection, reads the
 * SOFTWARE_OBJECTS rows of one UUID, filters them by version, and closes the connection. The
 * results come back sorted from highest version to lowest, and the single-object lookup takes the
 * first one whose install location matches.
 */
package unnamed;

import com.zerog.ia.api.pub.InstallShieldUniversalRegistry;
import com.zerog.ia.api.pub.InstallShieldUniversalSoftwareObject;
import com.zerog.ia.installer.util.Version;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Creates the readers of the InstallShield Universal registry. The VPD is an embedded database
 * named "vpd" in its folder (HSQLDB, whose jar the action carries, or else Derby), with the table
 * SOFTWARE_OBJECTS (UUID, VERSION, INSTALL_LOCATION): one row per installed software object.
 */
public class RegistryFactory {

    public static InstallShieldUniversalRegistry createRegistry() {
        return new VpdRegistry();
    }

    private static class VpdRegistry implements InstallShieldUniversalRegistry {
        /**
         * An empty location means no VPD is set.
         */
        private String location = "";

        public void setVpdLocation(String location) {
            // Null becomes empty and blanks are trimmed, so "  " counts as no location.
            this.location = location == null ? "" : location.trim();
        }

        public boolean isVpdAvailable() {
            if (this.location.length() == 0) {
                return false;
            }
            try {
                // Opening and closing one connection is the whole check; no table is read.
                this.connect().close();
                return true;
            } catch (SQLException e) {
                DebugLog.log("ISMP registry: no VPD at " + this.location + ": " + e.getMessage());
                return false;
            }
        }

        // the database of the location, opened only when it exists (and closed with its last connection)
        private Connection connect() throws SQLException {
            String db = new File(this.location, "vpd").getPath();
            try {
                // The HSQLDB driver is used when its class loads; ifexists=true stops a new empty
                // database from being created.
                Class.forName("org.hsqldb.jdbc.JDBCDriver");
                return DriverManager.getConnection("jdbc:hsqldb:file:" + db + ";ifexists=true;shutdown=true", "SA", "");
            } catch (ClassNotFoundException e) {
                // Derby is the fallback when HSQLDB is absent; without create=true, Derby connects
                // only to a database that already exists.
                return DriverManager.getConnection("jdbc:derby:" + db);
            }
        }

        public InstallShieldUniversalSoftwareObject getSoftwareObject(String uuid, String installLocation) {
            // A null version with mode -1 skips the version filter entirely.
            return this.getSoftwareObject(uuid, installLocation, null, -1);
        }

        public InstallShieldUniversalSoftwareObject getSoftwareObject(String uuid, String installLocation, String version, int compareMode) {
            InstallShieldUniversalSoftwareObject[] found = this.getSoftwareObjects(uuid, version, compareMode);
            for (int i = 0; i < found.length; i++) {
                // Objects come sorted from highest version down, so the newest object at the given
                // location is returned.
                if (new File(found[i].getInstallLocation()).equals(new File(installLocation))) {
                    return found[i];
                }
            }
            return null;
        }

        public InstallShieldUniversalSoftwareObject[] getSoftwareObjects(String uuid) {
            return this.getSoftwareObjects(uuid, null, -1);
        }

        public InstallShieldUniversalSoftwareObject[] getSoftwareObjects(String uuid, String version, int compareMode) {
            Vector found = new Vector();
            try {
                Connection connection = this.connect();
                try {
                    PreparedStatement query = connection.prepareStatement("SELECT VERSION, INSTALL_LOCATION FROM SOFTWARE_OBJECTS WHERE UUID = ?");
                    query.setString(1, uuid);
                    ResultSet rows = query.executeQuery();
                    while (rows.next()) {
                        SoftwareObject object = new SoftwareObject(rows.getString(1), rows.getString(2));
                        // Row version 2.0 against requested 1.5 compares above zero, so the row is
                        // kept for modes 3 and 4 only.
                        if (version == null || matches(new Version(object.getVersion()).compareTo(new Version(version)), compareMode)) {
                            found.addElement(object);
                        }
                    }
                } finally {
                    connection.close();
                }
            } catch (SQLException e) {
                // A SQL error is logged, and the rows read before it are still sorted and
                // returned, so callers may get an empty or partial array.
                DebugLog.log("ISMP registry: could not read the VPD at " + this.location + ": " + e.getMessage());
            }
            Collections.sort(found, new Comparator() {
                public int compare(Object a, Object b) {
                    // b is compared with a, which sorts in descending order of version.
                    return new Version(((SoftwareObject) b).getVersion()).compareTo(new Version(((SoftwareObject) a).getVersion()));
                }
            });
            InstallShieldUniversalSoftwareObject[] objects = new InstallShieldUniversalSoftwareObject[found.size()];
            found.copyInto(objects);
            return objects;
        }

        // the compare modes of the action: 0 lower, 1 lower or equal, 2 equal, 3 higher or equal, 4 higher
        private static boolean matches(int comparison, int compareMode) {
            // A mode outside 0 to 4 matches no comparison, so a version filter with such a mode
            // returns nothing.
            if (comparison < 0) {
                return compareMode == 0 || compareMode == 1;
            }
            if (comparison > 0) {
                return compareMode == 3 || compareMode == 4;
            }
            return compareMode == 1 || compareMode == 2 || compareMode == 3;
        }
    }

    private static class SoftwareObject implements InstallShieldUniversalSoftwareObject {
        private final String version;
        private final String installLocation;

        SoftwareObject(String version, String installLocation) {
            // Null columns are stored as empty strings, so the version comparison and the File
            // built from the location get a string, not null.
            this.version = version == null ? "" : version;
            this.installLocation = installLocation == null ? "" : installLocation;
        }

        public String getInstallLocation() {
            return this.installLocation;
        }

        public String getVersion() {
            return this.version;
        }
    }
}
