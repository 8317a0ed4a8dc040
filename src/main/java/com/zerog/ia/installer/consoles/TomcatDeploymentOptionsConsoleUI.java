/*
 * Runs the console step that decides how web archives reach the Tomcat server named by the action:
 * a local install, a remote server, or no deployment. The constructor finds the installer and the
 * JEEHost with that server name in the installer tree. executeConsoleAction then builds a menu
 * from the host's flags and records the pick as 1, 2 or 3 in the action's choice variable. After
 * that it collects either a local server path or remote connection settings. Remote settings are
 * checked by resolving the host and querying the Tomcat manager text interface. All answers are
 * written through the shared VariableFacade, under variable names supplied by the action.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.common.java.io.FileUtil;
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
import com.zerog.ia.installer.actions.TomcatDeploymentOptionsActionConsole;
import com.zerog.ia.installer.hosts.JEEHost;
import com.zerog.ia.installer.jee.DeployJEEArchiveAction;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableSnapshotManager;
import com.zerog.util.IAResourceBundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.catalina.ant.ServerinfoTask;

import unnamed.PathUtil;

public class TomcatDeploymentOptionsConsoleUI extends ZGInstallConsole
{
	/**
	 * Console and resource services are fetched once from the shared InstallConsole.cccp service
	 * provider when the object is built.
	 */
	private final ConsoleUtils consoleUtils = (ConsoleUtils)InstallConsole.cccp.getService(ConsoleUtils.class);
    private final InstallerResources installerResources = (InstallerResources)InstallConsole.cccp.getService(InstallerResources.class);
    private boolean localDeploy = false;
    private boolean remoteDeploy = false;
    private boolean amazonEc2Deploy = false;
    private boolean doNotDeploy = false;
    private TomcatDeploymentOptionsActionConsole optionsAction;
    private Installer installer;
    /**
     * Shared VariableFacade, set once in the static block. Every read and write of installer
     * variables in this class goes through it.
     */
    private static VariableFacade variables;
    /**
     * The JEEHost whose server name equals serverName, set by loadHostState. deployArchives holds
     * that host's DeployJEEArchiveAction children.
     */
    private JEEHost host;
    private Vector deployArchives;
    private String serverName;
    /**
     * Set by promptForRemoteSettings and read by checkTomcatServer to choose https or http, so the
     * prompt has to run before the check.
     */
    private boolean sslEnabled;
    public TomcatDeploymentOptionsConsoleUI(final InstallConsoleAction installConsoleAction) {
        super(installConsoleAction);
        this.sslEnabled = false;
        this.installer = installConsoleAction.getInstaller();
        this.optionsAction = (TomcatDeploymentOptionsActionConsole)this.getAction();
        this.serverName = this.optionsAction.getAssociatedServerName();
        // Runs last because loadHostState needs installer, optionsAction and serverName to be set
        // already.
        this.loadHostState();
    }
    
    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        int n = -1;
        // The password variable is excluded from variable snapshots and replay recording before
        // any value is written to it.
        VariableSnapshotManager.getInstance().excludeAdditionalVariable(this.optionsAction.getTomcatPassword());
        ReplayVariableManager.getInstance().addVariabletoExclusionVector(this.optionsAction.getTomcatPassword());
        final Vector<String> vector = new Vector<String>();
        // The host is looked up again on each run. findHostByName returns null when no name
        // matches, and the flag reads below then throw, so a matching host is required.
        final JEEHost host = this.findHostByName(this.findHosts(), this.serverName);
        this.localDeploy = host.getLocalTomcatDeploy();
        this.remoteDeploy = host.getRemoteTomcatDeploy();
        this.amazonEc2Deploy = host.getAmazonEC2TomcatDeploy();
        this.doNotDeploy = host.getTomcatDoNotDeploy();
        // The stored choice "1", "2" or "3" selects the local, remote or don't-deploy label as the
        // default. Any other value, including an unset one, falls back to local.
        final String substitute = TomcatDeploymentOptionsConsoleUI.variables.substitute(this.optionsAction.getDeploymentOptionChoice());
        int defaultChoice;
        if ("1".equals(substitute)) {
            defaultChoice = 0;
        }
        else if ("2".equals(substitute)) {
            defaultChoice = 1;
        }
        else if ("3".equals(substitute)) {
            defaultChoice = 2;
        }
        else {
            defaultChoice = 0;
        }
        // Each branch adds the enabled options in the fixed order local, remote, don't deploy. No
        // branch matches when all three flags are off, which leaves the list empty.
        if (this.localDeploy && !this.remoteDeploy && !this.doNotDeploy) {
            vector.add(this.getValue("TomcatDeploymentOptionsConsoleUI.panel.localTomcatDeployOption"));
        }
        else if (this.remoteDeploy && !this.localDeploy && !this.doNotDeploy) {
            vector.add(this.getValue("TomcatDeploymentOptionsConsoleUI.panel.remoteTomcatDeployOption"));
        }
        else if (this.doNotDeploy && !this.remoteDeploy && !this.localDeploy) {
            vector.add(this.getValue("TomcatDeploymentOptionsConsoleUI.panel.tomcatDontDeployOption"));
        }
        else if (this.localDeploy && this.remoteDeploy && !this.doNotDeploy) {
            vector.add(this.getValue("TomcatDeploymentOptionsConsoleUI.panel.localTomcatDeployOption"));
            vector.add(this.getValue("TomcatDeploymentOptionsConsoleUI.panel.remoteTomcatDeployOption"));
        }
        else if (this.localDeploy && !this.remoteDeploy && this.doNotDeploy) {
            vector.add(this.getValue("TomcatDeploymentOptionsConsoleUI.panel.localTomcatDeployOption"));
            vector.add(this.getValue("TomcatDeploymentOptionsConsoleUI.panel.tomcatDontDeployOption"));
        }
        else if (!this.localDeploy && this.remoteDeploy && this.doNotDeploy) {
            vector.add(this.getValue("TomcatDeploymentOptionsConsoleUI.panel.remoteTomcatDeployOption"));
            vector.add(this.getValue("TomcatDeploymentOptionsConsoleUI.panel.tomcatDontDeployOption"));
        }
        else if (this.localDeploy && this.remoteDeploy && this.doNotDeploy) {
            vector.add(this.getValue("TomcatDeploymentOptionsConsoleUI.panel.localTomcatDeployOption"));
            vector.add(this.getValue("TomcatDeploymentOptionsConsoleUI.panel.remoteTomcatDeployOption"));
            vector.add(this.getValue("TomcatDeploymentOptionsConsoleUI.panel.tomcatDontDeployOption"));
        }
        final String[] optionKeys = { "TomcatDeploymentOptionsConsoleUI.panel.localTomcatDeployOption", "TomcatDeploymentOptionsConsoleUI.panel.remoteTomcatDeployOption", "TomcatDeploymentOptionsConsoleUI.panel.tomcatDontDeployOption" };
        // The default label is mapped to its position in the shortened list, or to 0 if that
        // option is absent. Example: a stored "3" with the list [remote, don't deploy] gives index
        // 1.
        defaultChoice = Math.max(vector.indexOf(this.getValue(optionKeys[defaultChoice])), 0);
        // A list of one option is applied without asking. Exactly one of the three flags is on
        // here, so the if-chain picks that option.
        if (vector.size() == 1) {
            if (this.localDeploy) {
                n = 0;
                // n uses 0 for local, 1 for remote and 2 for don't deploy, and the choice variable
                // always stores n + 1.
                TomcatDeploymentOptionsConsoleUI.variables.setVariable(this.optionsAction.getDeploymentOptionChoice(), Integer.valueOf(1));
            }
            else if (this.remoteDeploy) {
                n = 1;
                TomcatDeploymentOptionsConsoleUI.variables.setVariable(this.optionsAction.getDeploymentOptionChoice(), Integer.valueOf(2));
            }
            else if (this.doNotDeploy) {
                n = 2;
                // For don't deploy, a message is shown and the step waits for input before going
                // on.
                final String value = this.getValue("TomcatDeploymentOptionsConsoleUI.panel.OnlySaveLocally");
                TomcatDeploymentOptionsConsoleUI.variables.setVariable(this.optionsAction.getDeploymentOptionChoice(), Integer.valueOf(3));
                this.consoleUtils.wprintln(value);
                IASys.out.println();
                this.consoleUtils.promptAndGetValue(IAResourceBundle.getValue("TomcatDeploymentOptionsConsoleUI.Continue.prompt"), false);
            }
            IASys.out.println();
            IASys.out.println();
        }
        else {
            final String instruction = this.getValue("TomcatDeploymentAction.panel.instruction") + " " + this.serverName;
            final String prompt = this.getValue("TomcatDeploymentOptionsConsoleUI.prompt");
            this.consoleUtils.wprintln(instruction);
            IASys.out.println();
            // The returned value is a position in the shortened list, not the fixed option number
            // n.
            final int createChoiceListAndGetValue = this.consoleUtils.createChoiceListAndGetValue(prompt, vector, defaultChoice);
            // The label at the chosen position decides n, because positions shift when an option
            // is missing. Remote at 0 ([remote, don't deploy]) gives n 1, remote at 1 gives n 1,
            // and don't deploy at 1 ([local, don't deploy]) gives n 2.
            if (createChoiceListAndGetValue == 0 && vector.get(0).equalsIgnoreCase(IAResourceBundle.getValue("TomcatDeploymentOptionsConsoleUI.panel.remoteTomcatDeployOption"))) {
                TomcatDeploymentOptionsConsoleUI.variables.setVariable(this.optionsAction.getDeploymentOptionChoice(), Integer.valueOf(createChoiceListAndGetValue + 2));
                n = createChoiceListAndGetValue + 1;
            }
            else if (createChoiceListAndGetValue == 1 && vector.get(1).equalsIgnoreCase(IAResourceBundle.getValue("TomcatDeploymentOptionsConsoleUI.panel.remoteTomcatDeployOption"))) {
                TomcatDeploymentOptionsConsoleUI.variables.setVariable(this.optionsAction.getDeploymentOptionChoice(), Integer.valueOf(createChoiceListAndGetValue + 1));
                n = createChoiceListAndGetValue;
            }
            else if (createChoiceListAndGetValue == 1 && vector.get(1).equalsIgnoreCase(IAResourceBundle.getValue("TomcatDeploymentOptionsConsoleUI.panel.tomcatDontDeployOption"))) {
                TomcatDeploymentOptionsConsoleUI.variables.setVariable(this.optionsAction.getDeploymentOptionChoice(), Integer.valueOf(createChoiceListAndGetValue + 2));
                n = createChoiceListAndGetValue + 1;
            }
            else {
                TomcatDeploymentOptionsConsoleUI.variables.setVariable(this.optionsAction.getDeploymentOptionChoice(), Integer.valueOf(createChoiceListAndGetValue + 1));
                n = createChoiceListAndGetValue;
            }
        }
        // Only the local and remote choices gather more input. Each prompt's answers are stored
        // right after it returns.
        if (n == 0) {
            this.storeServerPath(this.promptForServerPath());
        }
        else if (n == 1) {
            this.storeRemoteSettings(this.promptForRemoteSettings());
        }
        else if (n == 2) {
            this.saveLocallyOnly();
        }
    }
    
    /**
     * Uses the same checks as the shortcut path prompt: the text must be absolute, then is
     * normalized, then must pass the acceptable-path and invalid-path checks. The loop repeats
     * until all three pass.
     */
    private String promptForServerPath() throws PreviousRequestException {
        int invalidInput = 0;
        String path;
        do {
            path = this.consoleUtils.promptAndGetValue(this.getValue("TomcatDeploymentOptionsConsoleUI.local.serverPath"));
            IASys.out.println();
            if (!FileUtil.isAbsolute(path)) {
                IASys.out.println();
                this.consoleUtils.wprintln(InstallConsole.cccp.getValue("TomcatDeploymentOptionsPanel.alertDialog.relativePath"));
                invalidInput = 1;
                IASys.out.println();
            }
            else {
                path = PathUtil.normalizePath(new File(path));
                if (!InstallerUtil.isAcceptablePath(path)) {
                    IASys.out.println();
                    this.consoleUtils.wprintln(InstallConsole.cccp.getValue("TomcatDeploymentOptionsPanel.alertDialog.text"));
                    invalidInput = 1;
                    IASys.out.println();
                }
                else if (FileUtil.isInvalidPath(path)) {
                    IASys.out.println();
                    this.consoleUtils.wprintln(InstallConsole.cccp.getValue("TomcatDeploymentOptionsPanel.alertDialog.invalidPath"));
                    invalidInput = 1;
                    IASys.out.println();
                }
                else {
                    invalidInput = 0;
                }
            }
        } while (invalidInput != 0);
        return path;
    }
    
    /**
     * Writes the normalized local server path into the variable named by the action.
     */
    private void storeServerPath(final String s) {
        TomcatDeploymentOptionsConsoleUI.variables.setVariable(this.optionsAction.getTomcatServerPath(), s);
    }
    
    private String[] promptForRemoteSettings() throws PreviousRequestException {
        // Fixed order: host name, port, user name, password, SSL answer. storeRemoteSettings and
        // isServerReachable read the entries by these indexes.
        final String[] settings = new String[5];
        settings[0] = this.consoleUtils.promptAndGetValue(this.getValue("TomcatDeploymentOptionsConsoleUI.remote.hostname"));
        settings[1] = this.consoleUtils.promptAndGetValue(this.getValue("TomcatDeploymentOptionsConsoleUI.remote.port"));
        settings[2] = this.consoleUtils.promptAndGetValue(this.getValue("TomcatDeploymentOptionsConsoleUI.remote.username"));
        // The password is read through the sensitive-input prompt.
        settings[3] = this.consoleUtils.promptAndGetSensitiveInformation(this.getValue("TomcatDeploymentOptionsConsoleUI.remote.password"));
        final String yesChar = IAResourceBundle.getValue("ConsoleUtils.yesChar");
        final String noChar = IAResourceBundle.getValue("ConsoleUtils.noChar");
        // The bidi helpers are set up for the default locale just before the SSL label is built
        // from its mnemonic resource.
        BidiUtilFactory.initialize(IAResourceBundle.getDefaultLocale());
        final String mnemonicValueLabel = new MnemonicString(IAResourceBundle.getValue("TomcatDeploymentAction.panel.remote.sslEnabled")).toString();
        // Only an answer equal to the yes character, ignoring case, turns SSL on. Any other
        // answer, including an empty one, counts as no.
        settings[4] = this.consoleUtils.promptAndGetValue(mnemonicValueLabel + "(" + yesChar + "/" + noChar + ")");
        if (settings[4] != null && settings[4].equalsIgnoreCase(yesChar)) {
            this.sslEnabled = true;
        }
        else {
            this.sslEnabled = false;
        }
        return settings;
    }
    
    private void storeRemoteSettings(final String[] settings) throws PreviousRequestException {
        // Host, port and user name are trimmed before storing, so these three answers must be
        // non-null. The password is stored exactly as typed.
        TomcatDeploymentOptionsConsoleUI.variables.setVariable(this.optionsAction.getTomcatHostName(), settings[0].trim());
        TomcatDeploymentOptionsConsoleUI.variables.setVariable(this.optionsAction.getTomcatPort(), settings[1].trim());
        TomcatDeploymentOptionsConsoleUI.variables.setVariable(this.optionsAction.getTomcatUsername(), settings[2].trim());
        TomcatDeploymentOptionsConsoleUI.variables.setVariable(this.optionsAction.getTomcatPassword(), settings[3]);
        final String yesChar = IAResourceBundle.getValue("ConsoleUtils.yesChar");
        if (settings[4] != null && settings[4].equalsIgnoreCase(yesChar)) {
            // SSL status is stored as the literal text YES or NO, using the same yes-character
            // test as the prompt.
            TomcatDeploymentOptionsConsoleUI.variables.setVariable(this.optionsAction.getTomcatSSLConnectionStatus(), "YES");
        }
        else {
            TomcatDeploymentOptionsConsoleUI.variables.setVariable(this.optionsAction.getTomcatSSLConnectionStatus(), "NO");
        }
        // A failed check only shows a message and waits for Enter. The values stored above are
        // kept, and the step ends normally.
        if (!this.isServerReachable(settings)) {
            this.consoleUtils.enterToContinue(IAResourceBundle.getValue("RemoteTomcatExitDialog.install.console.narrative"));
        }
    }
    
    private void saveLocallyOnly() {
    }
    
    @Override
    public String getTitle() {
        String value = null;
        final String title = ((TomcatDeploymentOptionsActionConsole)super.action).getTitle();
        // A null or whitespace-only title from the action falls back to a resource string.
        if (title == null || title.trim().equals("")) {
            value = this.getValue("TomcatDeploymentOptionsAction.title");
        }
        else {
            value = title;
        }
        return value;
    }
    
    /**
     * Picks the installer to search from where the action sits in the tree, then returns every
     * JEEHost among that installer's visual children. It also stores the chosen installer in the
     * installer field.
     */
    private List<JEEHost> findHosts() {
        final InstallPiece visualParent = this.optionsAction.getVisualParent();
        // When the action's grandparent is a merge module, that module's own installer is searched
        // instead of the main one.
        if (visualParent != null && visualParent.getVisualParent() != null && visualParent.getVisualParent() instanceof BuildTimeMergeModule) {
            this.installer = ((BuildTimeMergeModule)this.optionsAction.getVisualParent().getVisualParent()).getInstallerMeta().getInstaller();
        }
        else if (visualParent != null && visualParent.getVisualParent() instanceof ActionGroup) {
            // Walk up through nested action groups until a merge module is reached
            InstallPiece ancestor = visualParent;
            while (ancestor instanceof ActionGroup) {
                ancestor = ancestor.getVisualParent();
                if (ancestor instanceof BuildTimeMergeModule) {
                    break;
                }
            }
            // The walk starts at the direct parent and stops at the first ancestor that is not an
            // action group, or at a merge module. If it ends anywhere other than a merge module,
            // installer keeps its earlier value.
            if (ancestor != null && ancestor instanceof BuildTimeMergeModule) {
                this.installer = ((BuildTimeMergeModule)ancestor).getInstallerMeta().getInstaller();
            }
        }
        else {
            // Otherwise the action's own installer is used. installer must be non-null for the
            // search below.
            this.installer = this.optionsAction.getInstaller();
        }
        final Vector allVisualChildren = this.installer.getAllVisualChildren();
        final List<JEEHost> list = new ArrayList<JEEHost>();
        if (allVisualChildren != null) {
            for (final Object next : allVisualChildren) {
                if (next instanceof JEEHost) {
                    list.add((JEEHost)next);
                }
            }
        }
        // When the action sits directly in a merge module, that module's hosts are added as well,
        // so the list can hold the same host twice.
        if (super.action.getVisualParent() instanceof BuildTimeMergeModule) {
            for (final Object next2 : ((BuildTimeMergeModule)super.action.getVisualParent()).getInstallerMeta().getInstaller().getAllVisualChildren()) {
                if (next2 instanceof JEEHost) {
                    list.add((JEEHost)next2);
                }
            }
        }
        return list;
    }
    
    /**
     * Linear search by server name that returns the first match, or null when nothing matches.
     */
    private JEEHost findHostByName(final List<JEEHost> list, final String name) {
        JEEHost jeeHost = null;
        for (final JEEHost candidate : list) {
            if (candidate.getServerName().equals(name)) {
                jeeHost = candidate;
                break;
            }
        }
        return jeeHost;
    }
    
    /**
     * Unlike findHostByName, this loop keeps the last matching host. If none matches, host stays
     * null and the next call on it throws.
     */
    private void loadHostState() {
        for (final Object next : this.findHosts()) {
            if (((JEEHost)next).getServerName().equals(this.serverName)) {
                this.host = (JEEHost)next;
            }
        }
        this.deployArchives = new Vector();
        final Vector visualChildrenVector = this.host.getVisualChildrenVector();
        if (visualChildrenVector != null) {
            for (final Object next2 : visualChildrenVector) {
                if (next2 instanceof DeployJEEArchiveAction) {
                    this.deployArchives.add((DeployJEEArchiveAction)next2);
                }
            }
        }
    }
    
    /**
     * Checks in order: the name resolves, the probe raises no IOException, and the manager query
     * answers OK. The first failure returns false. Here the password is trimmed, unlike the stored
     * value.
     */
    private boolean isServerReachable(final String[] settings) {
        final String hostName = settings[0].trim();
        final String port = settings[1].trim();
        final String username = settings[2].trim();
        final String password = settings[3].trim();
        InetAddress byName = null;
        try {
            byName = InetAddress.getByName(hostName);
        }
        catch (UnknownHostException ex) {
            System.err.println("Error in determining IP address of host or in checking validity of IP address. " + ex.getMessage());
            return false;
        }
        try {
            // The probe is limited to 5000 ms. An IOException from it counts as unreachable.
            byName.isReachable(5000);
        }
        catch (IOException ex2) {
            System.err.println("Error in connecting to the host. " + ex2.getMessage());
            return false;
        }
        return this.checkTomcatServer(hostName, port, username, password);
    }
    
    private boolean checkTomcatServer(final String hostName, final String port, final String username, final String password) {
        boolean serverResponded = false;
        String protocol = "http://";
        if (this.sslEnabled) {
            protocol = "https://";
        }
        final String managerUrl = protocol + hostName + ":" + port + "/manager/text";
        final ServerinfoTask serverinfoTask = new ServerinfoTask();
        serverinfoTask.setUrl(managerUrl);
        serverinfoTask.setUsername(username);
        serverinfoTask.setPassword(password);
        File file = null;
        BufferedReader bufferedReader = null;
        try {
            // The task writes its reply to a temporary file, which is then read back.
            file = File.createTempFile("tomcat_server_info", ".txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            serverinfoTask.setOutput(file);
            serverinfoTask.execute();
            bufferedReader = new BufferedReader(new FileReader(file));
            final String line = bufferedReader.readLine();
            // Only a first line starting with OK counts as a live server. An empty file or any
            // other reply gives false.
            if (line != null && line.startsWith("OK")) {
                serverResponded = true;
            }
        }
        catch (Exception ex2) {
            serverResponded = false;
        }
        finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException ex3) {}
            }
        }
        // The temporary file is deleted after the reader is closed, whether or not the check
        // succeeded.
        if (file != null && file.exists()) {
            file.delete();
        }
        return serverResponded;
    }
    
    static {
        // Runs once when the class loads, so every instance shares the same VariableFacade.
        TomcatDeploymentOptionsConsoleUI.variables = VariableFacade.getInstance();
    }
}
