/*
 * Asks at the console how archives bound for one WebSphere server are handled: deploy them to a
 * server or only save them. The answer is stored in installer variables. The constructor resolves
 * the installer and server name, then loads the matching JEE host and its deploy-archive actions.
 * executeConsoleAction keeps the password variables out of snapshots and replay, builds the option
 * list from the host's two flags and records the chosen one-based option. Choosing deploy prompts
 * for connection and SSL settings, stores them and tests a connection. collectHosts feeds both the
 * constructor and executeConsoleAction and may replace the installer field.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.BuildTimeMergeModule;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.WebsphereDeploymentOptionsActionConsole;
import com.zerog.ia.installer.hosts.JEEHost;
import com.zerog.ia.installer.jee.DeployJEEArchiveAction;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableSnapshotManager;
import com.zerog.util.IAResourceBundle;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import unnamed.WebSphereAppInstaller;
import unnamed.WebSphereConnectionConfig;

public class WebsphereDeploymentOptionsConsoleUI extends ZGInstallConsole {
    private final ConsoleUtils consoleUtils =
            (ConsoleUtils)InstallConsole.cccp.getService(ConsoleUtils.class);
    private final InstallerResources installerResources =
            (InstallerResources)InstallConsole.cccp.getService(InstallerResources.class);
    /**
     * Host flag; when true, the deploy option is offered.
     */
    private boolean deployLocally = false;
    /**
     * Host flag; when true, the save-only option is offered.
     */
    private boolean saveArchiveLocally = false;
    private WebsphereDeploymentOptionsActionConsole deploymentOptionsAction;
    private Installer installer;
    private static VariableFacade variableFacade = VariableFacade.getInstance();
    private JEEHost jeeHost;
    private Vector deployArchiveActions;
    /**
     * Connection name that hosts are matched against.
     */
    private String serverName;
    /**
     * Set by promptRemoteSettings from the SSL answer.
     */
    private boolean sslEnabled = false;

    public WebsphereDeploymentOptionsConsoleUI(InstallConsoleAction action) {
        super(action);
        this.installer = action.getInstaller();
        this.deploymentOptionsAction = (WebsphereDeploymentOptionsActionConsole)getAction();
        this.serverName = this.deploymentOptionsAction.getAssociatedServerName();
        this.loadHostAndArchiveActions();
    }

    public void executeConsoleAction() throws PreviousRequestException {
        String title = "";
        String prompt = "";
        String input = "";
        int inputChoice = -1;
        // Both password variables are excluded before any prompt can set them.
        VariableSnapshotManager.getInstance().excludeAdditionalVariable(deploymentOptionsAction.getWasPassword());
        ReplayVariableManager.getInstance().addVariabletoExclusionVector(deploymentOptionsAction.getWasPassword());

        // keep the trust store password out of variable snapshots and replay files
        VariableSnapshotManager.getInstance().excludeAdditionalVariable(deploymentOptionsAction.getTruststorePassword());
        ReplayVariableManager.getInstance().addVariabletoExclusionVector(deploymentOptionsAction.getTruststorePassword());

        Vector choices = new Vector();
        int defaultChoice;
        int remoteIndex = -1;
        List hosts = collectHosts();
        JEEHost host = findHost(hosts, this.serverName );
        // These two host flags decide which options appear.
        this.deployLocally = host.getLocalRemoteWebsphereDeploy();
        this.saveArchiveLocally = host.getSaveArchiveWebsphere();

        String deploymentChoice = deploymentOptionsAction.getDeploymentOptionChoice();
        String archiveDeploymentOption = variableFacade.substitute(deploymentChoice);
        // The choice variable is substituted first, so it holds its stored value; only the exact
        // string "2" makes save-only the default, and any other value gives option 1.
        String SAVE_ONLY_OPTION = String.valueOf(2);
        if (archiveDeploymentOption.equals(SAVE_ONLY_OPTION)) {
            //Initialize to save archive locally only option ("Save Only")
            defaultChoice = 2;
        } else {
            defaultChoice = 1;
        }

        if (this.deployLocally) {
            choices.add(this.getValue("WebsphereDeploymentOptionsConsoleUI.panel.websphereDeployOption"));
        }
        if (this.saveArchiveLocally) {
            choices.add(this.getValue("WebsphereDeploymentOptionsConsoleUI.panel.websphereDontDeployOption"));
        }

        // With exactly one option there is no menu: the option is announced and stored, and the
        // user only confirms. With none or both, the menu branch runs.
        if (choices.size() == 1) {
            if (this.deployLocally) {
                inputChoice = 1;
                input = this.getValue("WebsphereDeploymentOptionsConsoleUI.panel.OnlyDeployment");
                variableFacade.setVariable(deploymentOptionsAction.getDeploymentOptionChoice(),
                        Integer.valueOf(1));
                consoleUtils.wprintln(input);
                IASys.out.println();
                prompt = IAResourceBundle.getValue("WebsphereDeploymentOptionsConsoleUI.Continue.prompt");
                // The reply is ignored; the prompt only pauses until the user continues.
                consoleUtils.promptAndGetValue(prompt, false);
            } else if (this.saveArchiveLocally) {
                inputChoice = 2;
                input = this.getValue("WebsphereDeploymentOptionsConsoleUI.panel.OnlySaveLocally");
                variableFacade.setVariable(deploymentOptionsAction.getDeploymentOptionChoice(),
                        Integer.valueOf(2));
                consoleUtils.wprintln(input);
                IASys.out.println();
                prompt = IAResourceBundle.getValue("WebsphereDeploymentOptionsConsoleUI.Continue.prompt");
                consoleUtils.promptAndGetValue(prompt, false);
            }

            IASys.out.println();
            IASys.out.println();
        } else {
            title = getValue("WebsphereDeploymentAction.panel.instruction") + " " + this.serverName;
            prompt = getValue("WebsphereDeploymentOptionsConsoleUI.prompt");
            consoleUtils.wprintln(title);
            IASys.out.println();
            // The menu returns a zero-based index, so adding 1 gives the one-based option; the
            // default is passed zero-based, so defaultChoice 2 becomes index 1.
            inputChoice = consoleUtils.createChoiceListAndGetValue(prompt, choices, defaultChoice - 1) + 1;
            // All three branches store inputChoice, so the variable always ends up as the
            // one-based menu position, whichever label matched.
            if (inputChoice == 1 && ((String) choices.get(0))
                    .equalsIgnoreCase(IAResourceBundle.getValue("WebsphereDeploymentOptionsConsoleUI.panel.websphereDeployOption"))) {
                variableFacade.setVariable(deploymentOptionsAction.getDeploymentOptionChoice(),
                        Integer.valueOf(inputChoice));
            } else if (inputChoice == 2 && ((String) choices.get(1))
                    .equalsIgnoreCase(IAResourceBundle.getValue("WebsphereDeploymentOptionsConsoleUI.panel.websphereDontDeployOption"))) {
                variableFacade.setVariable(deploymentOptionsAction.getDeploymentOptionChoice(),
                        Integer.valueOf(inputChoice));
            } else {
                variableFacade.setVariable(deploymentOptionsAction.getDeploymentOptionChoice(),
                        Integer.valueOf(inputChoice));
            }
        }

        // Option 1 is deploy whenever the deploy entry exists, because it is added first; only
        // then are remote settings collected.
        if (inputChoice == 1) {
            String[] remoteConnParams = this.promptRemoteSettings();
            this.saveRemoteSettings(remoteConnParams);
        }
    }

    private String[] promptRemoteSettings() throws PreviousRequestException {
        // Slots: 0 host, 1 port, 2 SSL answer, 3 user, 4 password, 5 trust store path, 6 trust
        // store password; slots 3 to 6 stay null unless the answer is yes.
        String[] ret = new String[7];
        String prompt = getValue("WebsphereDeploymentOptionsConsoleUI.remote.hostname");
        ret[0] = consoleUtils.promptAndGetValue(prompt);

        prompt = getValue("WebsphereDeploymentOptionsConsoleUI.remote.port");
        ret[1] = consoleUtils.promptAndGetValue(prompt);

        String yes = IAResourceBundle.getValue("ConsoleUtils.yesChar");
        String no = IAResourceBundle.getValue("ConsoleUtils.noChar");
        // Bidi support is initialised for the default locale before the mnemonic label is built.
        BidiUtilFactory.initialize(IAResourceBundle.getDefaultLocale());
        MnemonicString securityString = new MnemonicString(IAResourceBundle.getValue("WebsphereDeploymentAction.panel.remote.sslEnabled"));
        prompt = securityString.toString() + "(" + yes + "/" + no + ")";
        ret[2] = consoleUtils.promptAndGetValue(prompt);

        // The answer is compared case-insensitively with the localized yes character; any other
        // reply, null included, turns SSL off.
        if (null != ret[2] && ret[2].equalsIgnoreCase(yes)) {
            this.sslEnabled = true;
            prompt = getValue("WebsphereDeploymentOptionsConsoleUI.remote.username");
            ret[3] = consoleUtils.promptAndGetValue(prompt);

            prompt = getValue("WebsphereDeploymentOptionsConsoleUI.remote.password");
            ret[4] = consoleUtils.promptAndGetSensitiveInformation(prompt);

            prompt = getValue("WebsphereDeploymentOptionsConsoleUI.remote.trustpath");
            ret[5] = consoleUtils.promptAndGetValue(prompt);

            prompt = getValue("WebsphereDeploymentOptionsConsoleUI.remote.trustpassword");
            ret[6] = consoleUtils.promptAndGetSensitiveInformation(prompt);
        } else {
            this.sslEnabled = false;
        }

        return ret;
    }

    private void saveRemoteSettings(String[] params) throws PreviousRequestException  {
        // Host, port and user are trimmed before storage; the passwords and the trust store path
        // are stored as typed.
        variableFacade.setVariable(deploymentOptionsAction.getWasHostName(), params[0].trim());
        variableFacade.setVariable(deploymentOptionsAction.getWasSOAPPort(), params[1].trim());
        String yes = IAResourceBundle.getValue("ConsoleUtils.yesChar");
        boolean connectionSuccess = false;
        if (null != params[2] && params[2].equalsIgnoreCase(yes)) {
            variableFacade.setVariable(deploymentOptionsAction.getIsSecurityEnabled(), "YES");
            variableFacade.setVariable(deploymentOptionsAction.getWasUsername(), params[3].trim());
            variableFacade.setVariable(deploymentOptionsAction.getWasPassword(), params[4]);
            variableFacade.setVariable(deploymentOptionsAction.getTruststorePath(), params[5]);
            variableFacade.setVariable(deploymentOptionsAction.getTruststorePassword(), params[6]);
        } else {
            variableFacade.setVariable(deploymentOptionsAction.getIsSecurityEnabled(), "NO");
        }

        // The settings are stored before the test, so a failed test leaves them in place; the user
        // only acknowledges the narrative, and this method does not retry.
        connectionSuccess = this.testRemoteConnection(params);

        if (!connectionSuccess) {
            String errorMessage = IAResourceBundle.getValue("RemoteWebsphereExitDialog.install.console.narrative");
            consoleUtils.enterToContinue(errorMessage);
        }
    }

    public String getTitle(){
        String title = ((WebsphereDeploymentOptionsActionConsole)this.consoleAction).getTitle();
        // A null or blank action title falls back to the resource title.
        if (title == null || title.trim().equals(""))
            title = getValue("WebsphereDeploymentOptionsAction.title");

        return (title);
    }

    private List<JEEHost> collectHosts() {
        List<JEEHost> retList = new ArrayList<JEEHost>();
        // The installer to search comes from the action's ancestry. A merge module grandparent
        // supplies its own installer, and an action group grandparent starts a walk up the groups;
        // otherwise the action's own installer is used.
        InstallPiece myParent = this.deploymentOptionsAction.getVisualParent();
        if (myParent != null && myParent.getVisualParent() != null &&
                (myParent.getVisualParent() instanceof BuildTimeMergeModule)) {
            this.installer = ((BuildTimeMergeModule) this.deploymentOptionsAction.getVisualParent().getVisualParent()).getInstallerMeta().getInstaller();
        } else if (myParent != null && myParent.getVisualParent() instanceof ActionGroup) {
            // The walk runs only while the current node is an ActionGroup, so a parent that is not
            // one takes no step. It stops at the first merge module or non-group node; if that
            // node is not a merge module, installer keeps its current value.
            while (myParent instanceof ActionGroup) {
                myParent = myParent.getVisualParent();

                if (myParent instanceof BuildTimeMergeModule)
                    break;
            }

            if (myParent != null && myParent instanceof BuildTimeMergeModule) {
                this.installer = ((BuildTimeMergeModule) myParent).getInstallerMeta().getInstaller();
            }
        } else
            this.installer = this.deploymentOptionsAction.getInstaller();

        // Only JEEHost children are kept, in the installer's child order.
        Vector installerChildren = this.installer.getAllVisualChildren();
        if (installerChildren != null) {
            Iterator iter = installerChildren.iterator();

            while (iter.hasNext()) {
                Object o = iter.next();
                if (o instanceof JEEHost) {
                    retList.add((JEEHost)o);
                }
            }
        }

        // When the console action sits directly in a merge module, the hosts of that module's
        // installer are appended after the first list.
        if (super.consoleAction.getVisualParent() instanceof BuildTimeMergeModule) {
            Vector vctr = ((BuildTimeMergeModule) super.consoleAction.getVisualParent()).getInstallerMeta()
                    .getInstaller().getAllVisualChildren();

            Iterator iter = vctr.iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                if (o instanceof JEEHost) {
                    retList.add((JEEHost)o);
                }
            }
        }

        return retList;
    }

    /**
     * Returns the first host whose connection name equals hostName, or null; executeConsoleAction
     * reads the result's flags directly.
     */
    private JEEHost findHost(List<JEEHost> hostList, String hostName) {
        JEEHost retHost = null;
        Iterator hostIt = hostList.iterator();
        while (hostIt.hasNext()) {
            JEEHost host = (JEEHost)hostIt.next();
            if (host.getConnectionName().equals(hostName)) {
                retHost = host;
                break;
            }
        }

        return retHost;
    }

    private void loadHostAndArchiveActions() {
        List<JEEHost> hosts = collectHosts();
        Iterator iter = hosts.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            // There is no break, so when several hosts share the name the last one is kept,
            // whereas findHost keeps the first.
            if (((JEEHost)o).getConnectionName().equals(this.serverName)) {
                this.jeeHost = (JEEHost) o;
            }
        }

        this.deployArchiveActions = new Vector();
        // jeeHost is read without a null check, so a host named serverName must exist when the
        // object is built.
        Vector visualChildren = this.jeeHost.getVisualChildrenVector();
        if (visualChildren != null) {
            Iterator siblings = visualChildren.iterator();
            while (siblings.hasNext()) {
                Object sibling = siblings.next();
                // Only DeployJEEArchiveAction children of the host are collected.
                if (sibling instanceof DeployJEEArchiveAction) {
                    this.deployArchiveActions.add((DeployJEEArchiveAction) sibling);
                }
            }
        }
    }

    private boolean testRemoteConnection(String[] connParams) {
        boolean ret = false;
        String msg = "";
        // Each failing step prints to standard error and returns false.
        String host = connParams[0].trim();
        InetAddress inet = null;
        try {
            inet = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            msg = "Error in determining IP address of host or in checking validity of IP address." + " " +
                    e.getMessage();
            System.err.println(msg);
            return false;
        }

        try {
            // The boolean result is not checked; only an IOException stops the test, so the
            // WebSphere connect is still attempted after a timeout.
            inet.isReachable(5000); //wait 5 seconds, then timeout
        } catch (IOException e) {
            msg = "Error in connecting to the host." + " " + e.getMessage();
            System.err.println(msg);
            return false;
        }

        WebSphereAppInstaller client = new WebSphereAppInstaller();
        WebSphereConnectionConfig config = new WebSphereConnectionConfig();
        config.setHost(host);
        try {
            // The port is trimmed and then parsed: " 1234 " becomes 1234, while "12a4" makes the
            // method return false.
            config.setPort(Integer.parseInt(connParams[1].trim()));
        } catch (NumberFormatException e) {
            msg = "Invalid port number." + " " + e.getMessage();
            System.err.println(msg);
            return false;
        }

        String yes = IAResourceBundle.getValue("ConsoleUtils.yesChar");
        // Credentials and trust store are set only for a yes answer, matching the slots that
        // promptRemoteSettings fills.
        if (connParams[2].equalsIgnoreCase(yes)) {
            config.setSecurityEnabled(true);
            config.setUsername(connParams[3].trim());
            config.setPassword(connParams[4]);
            config.setTrustStore(connParams[5]);
            config.setTrustStorePassword(connParams[6]);
        }

        client.setConfig(config);
        ret = client.connect();
        return ret;
    }
}
