/*
 * Holds the settings of a database connection panel: each connection field stores the name of a
 * variable, not a value, and the collected values sit in the transient hashMaps map. Title and
 * description are substituted on read and handed out for localization. The static block registers
 * the class with ClassInfoManager under DESCRIPTION and the panel icon when the class loads.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import java.util.HashMap;

/**
 * Asks for the settings of a database connection (installpanels.ChooseDBConnectionActionPanel): server
 * host and port, database name, user name and password go into the variables the properties name;
 * RunSQLScriptAction reads the same variables. dbDriverType is one of DatabaseFactory's types; the
 * panel can test the connection with its driver, on a button and on Next.
 */
public class ChooseDBConnectionAction extends InstallPanelAction {
    /**
     * Read from the resource bundle once, when the class loads.
     */
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.ChooseDBConnectionAction.visualName");

    private String description = "";
    private String dbDriverType = "MySQL";
    /**
     * Changing one of these default names means RunSQLScriptAction has to be pointed at the new
     * variable name too.
     */
    private String serverHost = "$DB_SERVER_HOST$";
    private String serverPort = "$DB_SERVER_PORT$";
    private String dbName = "$DB_NAME$";
    private String username = "$DB_USERNAME$";
    private String password = "$DB_PASSWORD$";
    private boolean includeTestConnectionButton = true;
    private boolean performTestConnectionOnClickingNext = false;
    // the values the panel shows, by variable name; set as variables when the user goes on
    private transient HashMap hashMaps = new HashMap();

    static {
        ClassInfoManager.register(ChooseDBConnectionAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public ChooseDBConnectionAction() {
        this.setTitle(IAResourceBundle.getValue("ChooseDBConnectionAction.title"));
    }

    /**
     * Returns the live map itself, not a copy, so entries callers put in are visible to the
     * action.
     */
    public HashMap getHashMaps() {
        return this.hashMaps;
    }

    /**
     * Substituted on every read, so a description holding variables reflects their current values;
     * the setter stores the raw text.
     */
    public String getDescription() {
        return InstallPiece.variableFacade.substitute(this.description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDbDriverType() {
        return this.dbDriverType;
    }

    public void setDbDriverType(String dbDriverType) {
        this.dbDriverType = dbDriverType;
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

    public boolean isIncludeTestConnectionButton() {
        return this.includeTestConnectionButton;
    }

    public void setIncludeTestConnectionButton(boolean includeTestConnectionButton) {
        this.includeTestConnectionButton = includeTestConnectionButton;
    }

    public boolean isPerformTestConnectionOnClickingNext() {
        return this.performTestConnectionOnClickingNext;
    }

    public void setPerformTestConnectionOnClickingNext(boolean performTestConnectionOnClickingNext) {
        this.performTestConnectionOnClickingNext = performTestConnectionOnClickingNext;
    }

    /**
     * A blank or null title falls back to NONE_YET, so the tree still shows DESCRIPTION, a colon
     * and that placeholder.
     */
    public String getVisualNameSelf() {
        String title = this.getTitle();
        if (title == null || title.trim().equals("")) {
            title = InstallPanelAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    /**
     * Only the title and the description go out for localization; driver type and variable names
     * do not.
     */
    public String[] getExternalizedProperties() {
        return new String[] { "title", "description" };
    }

    /**
     * Names the properties stored with the project; hashMaps is left out, and with its default the
     * password entry holds only a variable reference.
     */
    public static String[] getSerializableProperties() {
        return new String[] { "title", "description", "dbDriverType", "serverHost", "serverPort", "dbName", "username", "password",
                "includeTestConnectionButton", "performTestConnectionOnClickingNext" };
    }
}
