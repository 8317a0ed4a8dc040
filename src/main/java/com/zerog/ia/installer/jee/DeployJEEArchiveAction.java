/*
 * installSelf climbs to the enclosing JEEHost, then looks up the options screen tied to that host
 * by walking the installer's pre-install actions, and sends the archive to deployToTomcat,
 * deployToWebSphere or a factory-made ArchiveDeployer. Every configured string goes through sub
 * first, so install variables in the values are resolved when the action runs, not when they are
 * set. The status starts as SUCCESSFUL, and any Exception on any path, including a missing host,
 * is turned into an ERROR entry on it instead of being thrown.
 */
package com.zerog.ia.installer.jee;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.actions.TomcatDeploymentOptionsAction;
import com.zerog.ia.installer.actions.TomcatDeploymentOptionsActionConsole;
import com.zerog.ia.installer.actions.WebsphereDeploymentOptionsAction;
import com.zerog.ia.installer.actions.WebsphereDeploymentOptionsActionConsole;
import com.zerog.ia.installer.hosts.JEEHost;
import com.zerog.ia.installer.hosts.JEEHostable;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import java.io.File;
import java.util.Vector;

import unnamed.ArchiveDeployer;
import unnamed.ArchiveDeployerFactory;
import unnamed.TextUtil;
import unnamed.TomcatDeployer;
import unnamed.WebSphereAppInstaller;
import unnamed.WebSphereConnectionConfig;

/*
 * Deploys an archive (.war, .ear) installed on this machine to the application server of the JEEHost
 * it sits under. Tomcat and WebSphere are deployed to as their deployment options screen
 * (Tomcat/WebsphereDeploymentOptionsAction or its console twin, associated with the host) chose:
 * Tomcat into a local server's folder or through a remote server's manager, WebSphere through its
 * SOAP connection; "do not deploy" leaves the archive where it was installed. The other servers, and
 * these two without an options screen, take the deployer ArchiveDeployerFactory picks for the host's
 * server type, with the server's folder and connection of this action.
 */
public class DeployJEEArchiveAction extends Action implements JEEHostable {
    /**
     * Read from the resource bundle once; it is the name registered for the class and the prefix
     * of getVisualNameSelf.
     */
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.DeployJEEArchiveAction.visualName");

    /**
     * May hold install variables; it is resolved through sub before any deployer sees it.
     */
    private String archivePath = "";
    private String applicationName = "";
    private String serverInstallDir = "";
    /**
     * Only the generic ArchiveDeployer path reads this, so the Tomcat and WebSphere option screens
     * override it with their own host.
     */
    private String hostName = "localhost";
    private String domainName = "";
    /**
     * Passed to the generic deployer as it is, while the user name and password below are
     * substituted first.
     */
    private boolean requiresAuthentication = false;
    private String userName = "";
    private String password = "";
    /**
     * Like the two factory fields below, this only reaches the generic deployer and has no effect
     * once a Tomcat or WebSphere options screen is found.
     */
    private String targetDirectory = "";
    private boolean useCustomFactory = false;
    private String factoryClassName = "";

    static {
        // Runs when the class is loaded, registering it under its visual name with the action
        // icon.
        ClassInfoManager.register(DeployJEEArchiveAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actionIcon.png");
    }

    public IAStatus installSelf() {
        IAStatus status = new IAStatus(this, IAStatus.SUCCESSFUL);
        JEEHost host = this.getHost();
        // Substituted once here; the same resolved path is passed to every deploy path and to
        // contextName.
        String archive = sub(this.archivePath);
        try {
            // Without an enclosing JEEHost there is no server to deploy to; the thrown message
            // becomes the status error.
            if (host == null) {
                throw new Exception(IAResourceBundle.getValue("Installer.installLog.deployJEEArchiveAction.serverNotFound"));
            }
            // Both lookups run for every host type. A null result means no associated options
            // screen, and Tomcat or WebSphere then falls through to the generic deployer below.
            String[] tomcat = this.tomcatOptions(host.getServerName());
            String[] was = this.websphereOptions(host.getConnectionName());
            if (host.getServerType().equals("tomcat") && tomcat != null) {
                this.deployToTomcat(archive, tomcat);
            } else if (host.getServerType().equals("websphere") && was != null) {
                this.deployToWebSphere(archive, was);
            } else {
                // The deployer is chosen by the host's server type string, for example "tomcat"
                // when no Tomcat options screen is associated with the host.
                ArchiveDeployer deployer = ArchiveDeployerFactory.createDeployer(host.getServerType());
                deployer.setTargetDirectory(sub(this.targetDirectory));
                deployer.setUseCustomFactory(this.useCustomFactory);
                deployer.setFactoryClassName(this.factoryClassName);
                deployer.deploy(archive, sub(this.serverInstallDir), this.requiresAuthentication, sub(this.userName), sub(this.password),
                    sub(this.hostName), sub(this.domainName));
            }
        } catch (Exception e) {
            // Catching here means installSelf itself does not throw an Exception; callers learn of
            // the failure only from the returned status.
            status.appendStatus(e.getMessage(), IAStatus.ERROR);
        }
        return status;
    }

    // choice 1: copy into the server's folder; 2: upload through the manager of the remote server
    private void deployToTomcat(String archive, String[] options) throws Exception {
        // Compared exactly after substitution; any value other than "1" or "2" returns without
        // deploying and leaves the status successful.
        String choice = sub(options[0]);
        if (choice.equals("1")) {
            // Only the server folder at options[1] matters for a local copy, so authentication is
            // off and the remaining arguments are empty.
            new TomcatDeployer().deploy(archive, sub(options[1]), false, "", "", "", "");
        } else if (choice.equals("2")) {
            String ssl = sub(options[6]);
            SSLDeployTask task = new SSLDeployTask();
            task.setUrl((ssl.equalsIgnoreCase("YES") || ssl.equals("true") ? "https://" : "http://") + sub(options[2]) + ":" + sub(options[3]) + "/manager/text");
            task.setUsername(sub(options[4]));
            task.setPassword(sub(options[5]));
            // Example: with no application name, archive "/opt/app/shop.v2.war" is deployed at
            // context path "/shop".
            task.setPath("/" + this.contextName(archive));
            task.setWar(archive);
            task.setUpdate(true);
            task.execute();
        }
    }

    // choice 1: install through the SOAP connection; 2: only save the archive
    private void deployToWebSphere(String archive, String[] options) throws Exception {
        // Any choice but "1", such as the save-only choice, returns quietly and installSelf
        // reports success.
        if (!sub(options[0]).equals("1")) {
            return;
        }
        WebSphereConnectionConfig config = new WebSphereConnectionConfig();
        config.setHost(sub(options[2]));
        // The substituted port is trimmed and parsed; a non-numeric value throws
        // NumberFormatException, which installSelf records as an error.
        config.setPort(Integer.valueOf(sub(options[3]).trim()));
        // Security is enabled only for "YES" in any case; otherwise the credential and trust store
        // entries are never set on the config.
        if (sub(options[1]).equalsIgnoreCase("YES")) {
            config.setSecurityEnabled(true);
            config.setUsername(sub(options[4]));
            config.setPassword(sub(options[5]));
            config.setTrustStore(sub(options[6]));
            config.setTrustStorePassword(sub(options[7]));
        }
        WebSphereAppInstaller installer = new WebSphereAppInstaller();
        installer.setConfig(config);
        // Short-circuiting means deployArchive runs only after a successful connect; either
        // failure is reported with the installer's own error message.
        if (!installer.connect() || !installer.deployArchive(archive, sub(this.applicationName))) {
            throw new Exception(installer.getErrorMessage());
        }
    }

    // the variables of the Tomcat options screen of the server: choice, folder, host, port, user, password, SSL
    private String[] tomcatOptions(String serverName) {
        // Stops at the first GUI or console screen, in the order recurseVisualChildren yields,
        // whose associated server name equals the host's; later matches are ignored.
        Vector all = this.getInstaller().recurseVisualChildren(this.getInstaller().getPreInstallActions());
        for (int i = 0; i < all.size(); i++) {
            Object piece = all.elementAt(i);
            if (piece instanceof TomcatDeploymentOptionsAction && serverName.equals(((TomcatDeploymentOptionsAction) piece).getAssociatedServerName())) {
                TomcatDeploymentOptionsAction a = (TomcatDeploymentOptionsAction) piece;
                // The order must match the indexes deployToTomcat reads, and the console branch
                // below builds the same array.
                return new String[] {a.getDeploymentOptionChoice(), a.getTomcatServerPath(), a.getTomcatHostName(), a.getTomcatPort(),
                    a.getTomcatUsername(), a.getTomcatPassword(), a.getTomcatSSLConnectionStatus()};
            }
            if (piece instanceof TomcatDeploymentOptionsActionConsole && serverName.equals(((TomcatDeploymentOptionsActionConsole) piece).getAssociatedServerName())) {
                TomcatDeploymentOptionsActionConsole a = (TomcatDeploymentOptionsActionConsole) piece;
                return new String[] {a.getDeploymentOptionChoice(), a.getTomcatServerPath(), a.getTomcatHostName(), a.getTomcatPort(),
                    a.getTomcatUsername(), a.getTomcatPassword(), a.getTomcatSSLConnectionStatus()};
            }
        }
        return null;
    }

    // the variables of the WebSphere options screen of the connection: choice, security, host, port, user, password, trust store and its password
    private String[] websphereOptions(String connectionName) {
        // Matches the host's connection name, not its server name, against getAssociatedServerName
        // of the WebSphere screens.
        Vector all = this.getInstaller().recurseVisualChildren(this.getInstaller().getPreInstallActions());
        for (int i = 0; i < all.size(); i++) {
            Object piece = all.elementAt(i);
            if (piece instanceof WebsphereDeploymentOptionsAction && connectionName.equals(((WebsphereDeploymentOptionsAction) piece).getAssociatedServerName())) {
                WebsphereDeploymentOptionsAction a = (WebsphereDeploymentOptionsAction) piece;
                // Index 1 here is the security flag, unlike the Tomcat array; deployToWebSphere
                // relies on exactly this order for indexes 0 to 7.
                return new String[] {a.getDeploymentOptionChoice(), a.getIsSecurityEnabled(), a.getWasHostName(), a.getWasSOAPPort(),
                    a.getWasUsername(), a.getWasPassword(), a.getTruststorePath(), a.getTruststorePassword()};
            }
            if (piece instanceof WebsphereDeploymentOptionsActionConsole && connectionName.equals(((WebsphereDeploymentOptionsActionConsole) piece).getAssociatedServerName())) {
                WebsphereDeploymentOptionsActionConsole a = (WebsphereDeploymentOptionsActionConsole) piece;
                return new String[] {a.getDeploymentOptionChoice(), a.getIsSecurityEnabled(), a.getWasHostName(), a.getWasSOAPPort(),
                    a.getWasUsername(), a.getWasPassword(), a.getTruststorePath(), a.getTruststorePassword()};
            }
        }
        return null;
    }

    private JEEHost getHost() {
        // Starts at this action's visual parent and climbs until a JEEHost is found; returns null
        // when the chain ends without one.
        InstallPiece parent = this.getVisualParent();
        while (parent != null && !(parent instanceof JEEHost)) {
            parent = parent.getVisualParent();
        }
        return (JEEHost) parent;
    }

    // the application name given, else the archive's name before its first '.'
    private String contextName(String archive) {
        // Example: an empty application name and archive "/apps/shop.v2.war" give "shop"; a file
        // name with no dot is used whole.
        String name = sub(this.applicationName);
        if (name.equals("")) {
            name = new File(archive).getName();
            name = name.substring(0, name.indexOf('.') < 0 ? name.length() : name.indexOf('.'));
        }
        return name;
    }

    private static String sub(String value) {
        // Every configurable string passes through this shared facade, so variables such as
        // $USER_INSTALL_DIR$ in any field are expanded at deploy time.
        return InstallPiece.variableFacade.substitute(value);
    }

    public String getLogDescription() {
        // The bundle label is padded with TextUtil.pad to width 26 and followed by the substituted
        // archive path.
        return TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.deployJEEArchiveAction.description"), 26) + sub(this.archivePath);
    }

    public String getVisualNameSelf() {
        // Unlike the log description, this shows the raw path with its variables unexpanded.
        return DESCRIPTION + ": " + this.archivePath;
    }

    public String getArchivePath() {
        return this.archivePath;
    }

    public void setArchivePath(String archivePath) {
        this.archivePath = archivePath;
    }

    public String getApplicationName() {
        return this.applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getServerInstallDir() {
        return this.serverInstallDir;
    }

    public void setServerInstallDir(String serverInstallDir) {
        this.serverInstallDir = serverInstallDir;
    }

    public String getHostName() {
        return this.hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public boolean getRequiresAuthentication() {
        return this.requiresAuthentication;
    }

    public void setRequiresAuthentication(boolean requiresAuthentication) {
        this.requiresAuthentication = requiresAuthentication;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTargetDirectory() {
        return this.targetDirectory;
    }

    public void setTargetDirectory(String targetDirectory) {
        this.targetDirectory = targetDirectory;
    }

    public boolean getUseCustomFactory() {
        return this.useCustomFactory;
    }

    public void setUseCustomFactory(boolean useCustomFactory) {
        this.useCustomFactory = useCustomFactory;
    }

    public String getFactoryClassName() {
        return this.factoryClassName;
    }

    public void setFactoryClassName(String factoryClassName) {
        this.factoryClassName = factoryClassName;
    }

    /**
     * Each name here has a getter and setter pair above, such as getRequiresAuthentication for
     * requiresAuthentication.
     */
    public static String[] getSerializableProperties() {
        return new String[] {"archivePath", "applicationName", "serverInstallDir", "hostName", "domainName", "requiresAuthentication", "userName", "password", "targetDirectory", "useCustomFactory", "factoryClassName"};
    }
}
