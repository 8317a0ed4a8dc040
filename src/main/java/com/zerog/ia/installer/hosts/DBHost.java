package com.zerog.ia.installer.hosts;

/**
 * A database the pieces under it (SQL scripts, custom code) are run against, known by the name of
 * its connection.
 */
public class DBHost extends InstallHost {
    private String connectionName = "";

    public static String[] getSerializableProperties() {
        return new String[]{"connectionName"};
    }

    public String getVisualNameSelf() {
        // The tree shows the connection name, which is blank until set.
        return this.connectionName;
    }

    public boolean canHostClass(Class pieceClass) {
        // Accepts DBHostable and any subtype; null is rejected.
        return pieceClass != null && DBHostable.class.isAssignableFrom(pieceClass);
    }

    public String getConnectionName() {
        return this.connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }
}
