package com.zerog.ia.installer.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A JDBC driver loaded by the SQL runner, handed to DriverManager through this class: DriverManager
 * only uses a driver whose class the caller's class loader sees, and a driver loaded from the
 * installer's own folders is not seen by it.
 */
public class SQLRunnerDriverProxy implements Driver {
    private Driver driver;

    /**
     * Every method passes straight to the wrapped driver; the proxy adds only its own class.
     */
    public SQLRunnerDriverProxy(Driver driver) {
        this.driver = driver;
    }

    public Connection connect(String url, Properties info) throws SQLException {
        // Per JDBC, a driver returns null for a URL that is not its own, and DriverManager then
        // tries the next driver.
        return this.driver.connect(url, info);
    }

    public boolean acceptsURL(String url) throws SQLException {
        return this.driver.acceptsURL(url);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return this.driver.getPropertyInfo(url, info);
    }

    public int getMajorVersion() {
        return this.driver.getMajorVersion();
    }

    public int getMinorVersion() {
        return this.driver.getMinorVersion();
    }

    public boolean jdbcCompliant() {
        return this.driver.jdbcCompliant();
    }

    /**
     * Required by the Driver interface; the wrapped driver's result or exception is passed
     * through.
     */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return this.driver.getParentLogger();
    }
}
