package com.zerog.ia.installer.util;

import java.sql.Connection;
import java.sql.DriverManager;

import unnamed.AbstractDatabase;
import unnamed.DatabaseFactory;

/**
 * Tests the settings of a database connection (the database connection panel's Test Connection and
 * Next): the driver of the database type is loaded and a connection is opened and closed.
 */
public class DatabaseConnectionUtil {

    public static boolean testDatabaseConnection(String dbType, String host, String port, String dbName, String username, String password) {
        AbstractDatabase database = (AbstractDatabase) DatabaseFactory.createDatabaseType(dbType);
        if (database == null) {
            System.err.println("DatabaseConnectionUtil: unknown database type " + dbType);
            return false;
        }
        // Host, port, dbName and username must not be null. They are trimmed, but the password is
        // used as given.
        database.setHost(host.trim());
        database.setPort(port.trim());
        database.setDatabase(dbName.trim());
        database.setUser(username.trim());
        database.setPassword(password);
        try {
            // Registering the loaded driver lets DriverManager find it for the connection URL.
            DriverManager.registerDriver(database.loadDriver(database.getDriverClassName()));
            Connection connection = DriverManager.getConnection(database.getConnectionUrl(), username.trim(), password);
            connection.close();
            return true;
        } catch (Exception e) {
            System.err.println(AbstractDatabase.connectionErrorMessage + " " + e.getMessage());
            return false;
        }
    }
}
