/*
 * Holds the settings of an application server host: a display name, a connection name, a server
 * type and flags choosing how archives are deployed. Only pieces whose classes implement
 * JEEHostable may be placed under it, and installing it installs its installable children through
 * InstallHost.install. Each property named in getSerializableProperties has a getter and setter of
 * the same name here.
 */
package com.zerog.ia.installer.hosts;

/**
 * An application server (Tomcat, WebSphere...) the archives under it are deployed to.
 */
public class JEEHost extends InstallHost {
    /**
     * Shown as the host's name in the tree, so a new host shows an empty name until one is set.
     */
    private String serverName = "";
    private String connectionName = "";
    /**
     * Starts as "tomcat"; the setter stores any string as given, with no check against the deploy
     * flags below.
     */
    private String serverType = "tomcat";
    /**
     * By default a local Tomcat deploy and a local or remote WebSphere deploy are chosen, and the
     * other options are off; each setter changes only its own flag.
     */
    private boolean localTomcatDeploy = true;
    private boolean remoteTomcatDeploy = false;
    private boolean amazonEC2TomcatDeploy = false;
    private boolean tomcatDoNotDeploy = false;
    private boolean localRemoteWebsphereDeploy = true;
    private boolean saveArchiveWebsphere = false;

    /**
     * Lists the nine serializable properties, each matching by name a getter and setter pair
     * below, so a property added here needs that pair too.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"serverName", "connectionName", "serverType", "localTomcatDeploy", "remoteTomcatDeploy",
                "amazonEC2TomcatDeploy", "tomcatDoNotDeploy", "localRemoteWebsphereDeploy", "saveArchiveWebsphere"};
    }

    public String getVisualNameSelf() {
        return this.serverName;
    }

    /**
     * A null class is refused; any class implementing JEEHostable, directly or through a
     * superclass, is accepted.
     */
    public boolean canHostClass(Class pieceClass) {
        return pieceClass != null && JEEHostable.class.isAssignableFrom(pieceClass);
    }

    public String getServerName() {
        return this.serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getConnectionName() {
        return this.connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getServerType() {
        return this.serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public boolean getLocalTomcatDeploy() {
        return this.localTomcatDeploy;
    }

    public void setLocalTomcatDeploy(boolean localTomcatDeploy) {
        this.localTomcatDeploy = localTomcatDeploy;
    }

    public boolean getRemoteTomcatDeploy() {
        return this.remoteTomcatDeploy;
    }

    public void setRemoteTomcatDeploy(boolean remoteTomcatDeploy) {
        this.remoteTomcatDeploy = remoteTomcatDeploy;
    }

    public boolean getAmazonEC2TomcatDeploy() {
        return this.amazonEC2TomcatDeploy;
    }

    public void setAmazonEC2TomcatDeploy(boolean amazonEC2TomcatDeploy) {
        this.amazonEC2TomcatDeploy = amazonEC2TomcatDeploy;
    }

    public boolean getTomcatDoNotDeploy() {
        return this.tomcatDoNotDeploy;
    }

    public void setTomcatDoNotDeploy(boolean tomcatDoNotDeploy) {
        this.tomcatDoNotDeploy = tomcatDoNotDeploy;
    }

    public boolean getLocalRemoteWebsphereDeploy() {
        return this.localRemoteWebsphereDeploy;
    }

    public void setLocalRemoteWebsphereDeploy(boolean localRemoteWebsphereDeploy) {
        this.localRemoteWebsphereDeploy = localRemoteWebsphereDeploy;
    }

    public boolean getSaveArchiveWebsphere() {
        return this.saveArchiveWebsphere;
    }

    public void setSaveArchiveWebsphere(boolean saveArchiveWebsphere) {
        this.saveArchiveWebsphere = saveArchiveWebsphere;
    }
}
