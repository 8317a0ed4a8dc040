/*
 * Console step that stores a title and the variable names for host, port, database, user and
 * password. The constructor names the console UI class by its fully qualified name, so renaming
 * that class needs this string changed too. The static block registers the action with the console
 * icon.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/**
 * The console twin of ChooseDBConnectionAction (consoles.ChooseDBConnectionActionConsoleUI): asks for
 * the server host and port, the database name, the user name and the password, each into the variable
 * the property names (the same variables RunSQLScriptAction reads).
 */
public class ChooseDBConnectionActionConsole extends InstallConsoleAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.ChooseDBConnectionActionConsole.visualName");
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.ChooseDBConnectionActionConsoleUI";

    /**
     * Unlike in the panel action, the title lives here, and getTitle substitutes variables into it
     * on each read.
     */
    private String title = IAResourceBundle.getValue("ChooseDBConnectionAction.title");
    private String serverHost = "$DB_SERVER_HOST$";
    private String serverPort = "$DB_SERVER_PORT$";
    private String dbName = "$DB_NAME$";
    private String username = "$DB_USERNAME$";
    private String password = "$DB_PASSWORD$";

    static {
        ClassInfoManager.register(ChooseDBConnectionActionConsole.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/consoleIcon.png");
    }

    public ChooseDBConnectionActionConsole() {
        this.setInstallConsoleClassName(INSTALL_CONSOLE_CLASS_NAME);
    }

    public String getTitle() {
        return variableFacade.substitute(this.title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getServerHost() {
        return this.serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getServerPort() {
        return this.serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public String getDbName() {
        return this.dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the stored variable names, not their values; the password variable is not among the
     * four.
     */
    public String[] getReplayVariables() {
        return new String[] {this.serverHost, this.serverPort, this.dbName, this.username};
    }

    /**
     * Uses the stored title without substitution, so variable references appear as typed.
     */
    public String getVisualNameSelf() {
        return DESCRIPTION + ": " + this.title;
    }

    /**
     * The password is persisted like the other names; with its default it holds only a variable
     * reference.
     */
    public static String[] getSerializableProperties() {
        return new String[] {"title", "serverHost", "serverPort", "dbName", "username", "password"};
    }
}
