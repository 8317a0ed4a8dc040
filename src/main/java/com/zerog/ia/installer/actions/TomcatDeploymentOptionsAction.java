/*
 * Holds the settings of the Tomcat deployment-options panel. The constructor sets the panel title
 * from the resource bundle and names the panel class; the remaining fields are strings behind
 * plain accessors. Most fields hold variable names, defaulting to $TOMCAT_...$ names, and their
 * getters return those names unsubstituted; only the prompt text is resolved through
 * variableFacade on read. The serializable list names every field of the class alongside its
 * accessor pair.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/**
 * Asks how the archives of the Tomcat server named associatedServerName (a JEEHost) are deployed
 * (installpanels.TomcatDeploymentOptionsPanel): the choice (1 a local server, 2 a remote one through its
 * manager, 3 none) and the server's folder or host, port, user, password and SSL go into the variables
 * the properties name, which DeployJEEArchiveAction reads.
 */
public class TomcatDeploymentOptionsAction extends InstallPanelAction {
    /**
     * Resolved once at class load; used for registration and as the prefix of the visual name.
     */
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.TomcatDeploymentOptionsAction.visualName");

    /**
     * Empty until set; the visual name then ends in ": " with nothing after it.
     */
    private String associatedServerName = "";
    private String prompt = "";
    /**
     * This and the six fields below default to variable names such as $TOMCAT_PORT$, not to a
     * path, port or password; the getters return the names as stored.
     */
    private String deploymentOptionChoice = "$TOMCAT_DEPLOYMENT_OPTION$";
    private String tomcatServerPath = "$TOMCAT_SERVER_PATH$";
    private String tomcatHostName = "$TOMCAT_HOST_NAME$";
    private String tomcatPort = "$TOMCAT_PORT$";
    private String tomcatUsername = "$TOMCAT_USERNAME$";
    private String tomcatPassword = "$TOMCAT_PASSWORD$";
    private String tomcatSSLConnectionStatus = "$TOMCAT_SSL_ENABLED$";

    static {
        // Registers the class with its display name and the panel icon when it is first loaded.
        ClassInfoManager.register(TomcatDeploymentOptionsAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public TomcatDeploymentOptionsAction() {
        this.setTitle(IAResourceBundle.getValue("TomcatDeploymentOptionsAction.title"));
        // Binds the action to TomcatDeploymentOptionsPanel, the class that displays it.
        this.setInstallPanelClassName("com.zerog.ia.installer.installpanels.TomcatDeploymentOptionsPanel");
    }

    public String getAssociatedServerName() {
        return this.associatedServerName;
    }

    public void setAssociatedServerName(String associatedServerName) {
        this.associatedServerName = associatedServerName;
    }

    /**
     * Substituted on every read; setPrompt stores the raw text.
     */
    public String getPrompt() {
        return InstallPiece.variableFacade.substitute(this.prompt);
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    /**
     * Returns the variable name, not the chosen option; the value lives in that variable.
     */
    public String getDeploymentOptionChoice() {
        return this.deploymentOptionChoice;
    }

    public void setDeploymentOptionChoice(String deploymentOptionChoice) {
        this.deploymentOptionChoice = deploymentOptionChoice;
    }

    public String getTomcatServerPath() {
        return this.tomcatServerPath;
    }

    public void setTomcatServerPath(String tomcatServerPath) {
        this.tomcatServerPath = tomcatServerPath;
    }

    public String getTomcatHostName() {
        return this.tomcatHostName;
    }

    public void setTomcatHostName(String tomcatHostName) {
        this.tomcatHostName = tomcatHostName;
    }

    public String getTomcatPort() {
        return this.tomcatPort;
    }

    public void setTomcatPort(String tomcatPort) {
        this.tomcatPort = tomcatPort;
    }

    public String getTomcatUsername() {
        return this.tomcatUsername;
    }

    public void setTomcatUsername(String tomcatUsername) {
        this.tomcatUsername = tomcatUsername;
    }

    public String getTomcatPassword() {
        return this.tomcatPassword;
    }

    public void setTomcatPassword(String tomcatPassword) {
        this.tomcatPassword = tomcatPassword;
    }

    public String getTomcatSSLConnectionStatus() {
        return this.tomcatSSLConnectionStatus;
    }

    public void setTomcatSSLConnectionStatus(String tomcatSSLConnectionStatus) {
        this.tomcatSSLConnectionStatus = tomcatSSLConnectionStatus;
    }

    /**
     * Uses the raw server name, with no substitution and no fallback when it is blank.
     */
    public String getVisualNameSelf() {
        return DESCRIPTION + ": " + this.associatedServerName;
    }

    /**
     * Lists all nine fields, each matching a get/set pair here; the title set in the constructor
     * is not among them.
     */
    public static String[] getSerializableProperties() {
        return new String[] { "associatedServerName", "prompt", "deploymentOptionChoice", "tomcatServerPath", "tomcatHostName", "tomcatPort", "tomcatUsername", "tomcatPassword", "tomcatSSLConnectionStatus" };
    }
}
