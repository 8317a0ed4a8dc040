/*
 * Holds the settings of the WebSphere deployment-options panel. The constructor sets the panel
 * title from the resource bundle and names the panel class; the other fields are strings behind
 * plain accessors. Apart from the server name and prompt, every field defaults to a $WAS_...$
 * variable name, and its getter returns that name unsubstituted; only the prompt is resolved
 * through variableFacade on read. The serializable list names every field alongside its accessor
 * pair.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/**
 * Asks whether the archives of the WebSphere server named associatedServerName (the connection name of
 * a JEEHost) are deployed (installpanels.WebsphereDeploymentOptionsPanel): the choice (1 deploy, 2 only
 * save the archive) and the SOAP connection's host, port, security, user, password and trust store go
 * into the variables the properties name, which DeployJEEArchiveAction reads.
 */
public class WebsphereDeploymentOptionsAction extends InstallPanelAction {
    /**
     * Resolved once at class load; used for registration and as the prefix of the visual name.
     */
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.WebsphereDeploymentOptionsAction.visualName");

    /**
     * Empty until set; the visual name then ends in ": " with nothing after it.
     */
    private String associatedServerName = "";
    private String prompt = "";
    /**
     * Returns through its getter the variable name, not the chosen option; the value lives in that
     * variable.
     */
    private String deploymentOptionChoice = "$WAS_DEPLOYMENT_OPTION$";
    /**
     * Its accessors are getIsSecurityEnabled and setIsSecurityEnabled, so the property name in the
     * list below keeps the "is" prefix.
     */
    private String isSecurityEnabled = "$WAS_SECURITY_ENABLED$";
    private String wasHostName = "$WAS_HOST_NAME$";
    private String wasSOAPPort = "$WAS_SOAP_PORT$";
    private String wasUsername = "$WAS_USERNAME$";
    /**
     * Like the truststore password below, this defaults to a variable name, not to a password.
     */
    private String wasPassword = "$WAS_PASSWORD$";
    private String truststorePath = "$WAS_TRUSTSTORE_PATH$";
    private String truststorePassword = "$WAS_TRUSTSTORE_PASSWORD$";

    static {
        // Registers the class with its display name and the panel icon when it is first loaded.
        ClassInfoManager.register(WebsphereDeploymentOptionsAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public WebsphereDeploymentOptionsAction() {
        this.setTitle(IAResourceBundle.getValue("WebsphereDeploymentOptionsAction.title"));
        // Binds the action to WebsphereDeploymentOptionsPanel, the class that displays it.
        this.setInstallPanelClassName("com.zerog.ia.installer.installpanels.WebsphereDeploymentOptionsPanel");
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

    public String getDeploymentOptionChoice() {
        return this.deploymentOptionChoice;
    }

    public void setDeploymentOptionChoice(String deploymentOptionChoice) {
        this.deploymentOptionChoice = deploymentOptionChoice;
    }

    public String getIsSecurityEnabled() {
        return this.isSecurityEnabled;
    }

    public void setIsSecurityEnabled(String isSecurityEnabled) {
        this.isSecurityEnabled = isSecurityEnabled;
    }

    public String getWasHostName() {
        return this.wasHostName;
    }

    public void setWasHostName(String wasHostName) {
        this.wasHostName = wasHostName;
    }

    public String getWasSOAPPort() {
        return this.wasSOAPPort;
    }

    public void setWasSOAPPort(String wasSOAPPort) {
        this.wasSOAPPort = wasSOAPPort;
    }

    public String getWasUsername() {
        return this.wasUsername;
    }

    public void setWasUsername(String wasUsername) {
        this.wasUsername = wasUsername;
    }

    public String getWasPassword() {
        return this.wasPassword;
    }

    public void setWasPassword(String wasPassword) {
        this.wasPassword = wasPassword;
    }

    public String getTruststorePath() {
        return this.truststorePath;
    }

    public void setTruststorePath(String truststorePath) {
        this.truststorePath = truststorePath;
    }

    public String getTruststorePassword() {
        return this.truststorePassword;
    }

    public void setTruststorePassword(String truststorePassword) {
        this.truststorePassword = truststorePassword;
    }

    /**
     * Uses the raw server name, with no substitution and no fallback when it is blank.
     */
    public String getVisualNameSelf() {
        return DESCRIPTION + ": " + this.associatedServerName;
    }

    /**
     * Ten names, one for each field, each matching a get/set pair here; the title set in the
     * constructor is not among them.
     */
    public static String[] getSerializableProperties() {
        return new String[] { "associatedServerName", "prompt", "deploymentOptionChoice", "isSecurityEnabled", "wasHostName", "wasSOAPPort", "wasUsername", "wasPassword", "truststorePath", "truststorePassword" };
    }
}
