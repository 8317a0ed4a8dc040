/*
 * Maps a display name to a new Database instance by exact, case-sensitive comparison and returns
 * null for unknown names. A null type throws NullPointerException from equals.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;

public class DatabaseFactory {
    public static Database createDatabaseType(String type) {
        if (type.equals("MySQL")) {
            return new MySqlDatabase();
        }
        if (type.equals("Oracle")) {
            return new OracleDatabase();
        }
        if (type.equals("MS SQL Server")) {
            return new MsSqlDatabase();
        }
        if (type.equals("DB2")) {
            return new DB2Database();
        }
        if (type.equals("PostgreSQL")) {
            return new PostgreSqlDatabase();
        }
        // Either the localized "generic" label or the fixed English label selects the generic JDBC
        // type.
        if (type.equals(DatabaseFactory.localizedDbHostString("generic")) || type.equals("Generic JDBC Connection")) {
            return new GenericDatabase();
        }
        return null;
    }

    private static String localizedDbHostString(String key) {
        return IAResourceBundle.getValue("Designer.Dashboard.DBHost." + key);
    }
}
