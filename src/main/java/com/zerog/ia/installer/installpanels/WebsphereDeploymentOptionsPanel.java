/*
 * Builds an installer panel that asks whether to deploy archives to a remote application server
 * now, and gathers the host, SOAP port and optional security settings (credentials and truststore)
 * for that deployment. The constructor finds the host entry whose connection name matches the
 * action's associated server name and collects that host's deploy-archive actions.
 * preparePanelProxy reads two flags from the same host, localRemoteDeploy and saveArchive, and
 * builds the UI once, picking one of three layouts from them. setupUIProxy then restores the
 * choice and field values from installer variables, which are the shared state: listeners write
 * edits back to variables named by the action, and updateNavigation recomputes whether Next is
 * enabled. On Next, okToContinueProxy validates the fields and tries a connection when deployment
 * is chosen.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.BuildTimeMergeModule;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.WebsphereDeploymentOptionsAction;
import com.zerog.ia.installer.hosts.JEEHost;
import com.zerog.ia.installer.jee.DeployJEEArchiveAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableSnapshotManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.WebSphereAppInstaller;
import unnamed.WebSphereConnectionConfig;
import unnamed.ConnectionAlert;
import unnamed.FontSettings;
import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexGraphicsUtil;
import unnamed.InstallerColors;
import unnamed.AlertDialog;
import unnamed.MirebexSwingCheckBox;
import unnamed.GridPanel;
import unnamed.TextActionEvent;
import unnamed.TextActionListener;
import unnamed.MirebexButton;
import javax.swing.ButtonGroup;
import unnamed.MultiLineLabel;
import unnamed.MirebexToggle;
import unnamed.MirebexLabel;
import unnamed.MirebexProgressDialog;
import unnamed.MirebexTextInput;
import unnamed.MirebexPasswordField;
import unnamed.MirebexSwingRadioButton;
import unnamed.MirebexSwingTextInput;

public class WebsphereDeploymentOptionsPanel extends ZGInstallPanelProxy
{
    private MultiLineLabel instructionLabel;
    private MultiLineLabel promptLabel;
    private MirebexToggle deployRadio;
    private MirebexToggle dontDeployRadio;
    private ItemListener deployOptionListener;
    /**
     * Holds both radios so at most one of them is selected at a time.
     */
    private ButtonGroup deployOptionGroup;
    private MirebexLabel deployNoteLabel;
    private MirebexLabel dontDeployNoteLabel;
    
    private MirebexButton browseButton;
    private GridPanel connectionPanel;
    private ActionListener browseListener;
    private TextActionListener textFieldListener;
    private MirebexLabel hostNameLabel;
    private MirebexTextInput hostNameField;
    private MirebexLabel soapPortLabel;
    private MirebexTextInput soapPortField;
    private MirebexLabel usernameLabel;
    private MirebexTextInput usernameField;
    private MirebexLabel passwordLabel;
    private MirebexTextInput passwordField;
    private MirebexButton testConnectionButton;
    private MirebexSwingCheckBox sslCheckBox;
    private MirebexLabel keystoreLabel;
    private MirebexTextInput keystoreField;
    private MirebexLabel keystorePasswordLabel;
    private MirebexTextInput keystorePasswordField;
    
    /**
     * Created in preparePanelProxy before buildPanel runs, because the archive-only layout changes
     * its scroll bar policy.
     */
    private MirebexProgressDialog scrollPane;
    
    private GridPanel mainPanel;
    /**
     * Guards buildPanel so components and listeners are created only once, except at design time,
     * when they are rebuilt on every call.
     */
    private boolean uiBuilt = false;
    /**
     * Last computed enablement of the Next button, refreshed by updateNavigation, the
     * deploy-option listener and both proxy navigation methods.
     */
    public boolean nextEnabled = true;
    
    /**
     * Starts as the action's installer, but collectHosts may replace it with the installer of an
     * enclosing merge module.
     */
    private Installer installer;
    private BidiUtil bidiUtil;
    
    private WebsphereDeploymentOptionsAction action;
    /**
     * Copied from the matching host in preparePanelProxy and false until then; together with
     * saveArchive it selects the layout in layoutMainPanel and the validation rule in
     * checkDeployInputs.
     */
    private boolean localRemoteDeploy = false;
    private boolean saveArchive = false;
    /**
     * Shared by all instances; reads go through substitute, and writes use variable names supplied
     * by the action.
     */
    private static VariableFacade variables = VariableFacade.getInstance();
    /**
     * Set by loadDeployArchives to the matching host; it stays null when no host has the server's
     * connection name.
     */
    private JEEHost host;
    /**
     * Left null when no host matches; otherwise holds only the DeployJEEArchiveAction children of
     * that host.
     */
    private Vector deployArchives;
    
    /**
     * Connection name of the target host, taken from the action; host lookup and the instruction
     * text both depend on it.
     */
    private String serverName;
    
    /**
     * Each MnemonicString supplies both the displayed text and the mnemonic character used when
     * the matching component is created.
     */
    public MnemonicString deployOptionText = new MnemonicString(IAResourceBundle.getValue("WebsphereDeploymentAction.panel.websphereDeployOption"));
    public MnemonicString dontDeployOptionText = new MnemonicString(IAResourceBundle.getValue("WebsphereDeploymentAction.panel.websphereDontDeployOption"));
    public MnemonicString hostNameText = new MnemonicString(IAResourceBundle.getValue("WebsphereDeploymentOptionsPanel.remote.hostname"));
    public MnemonicString soapPortText = new MnemonicString(IAResourceBundle.getValue("WebsphereDeploymentOptionsPanel.remote.port"));
    public MnemonicString usernameText = new MnemonicString(IAResourceBundle.getValue("WebsphereDeploymentOptionsPanel.remote.username"));
    public MnemonicString passwordText = new MnemonicString(IAResourceBundle.getValue("WebsphereDeploymentOptionsPanel.remote.password"));
    public MnemonicString sslEnabledText = new MnemonicString(IAResourceBundle.getValue("WebsphereDeploymentAction.panel.remote.sslEnabled"));
    public MnemonicString keystoreText = new MnemonicString(IAResourceBundle.getValue("WebsphereDeploymentOptionsPanel.remote.sslkey"));
    public MnemonicString keystorePasswordText = new MnemonicString(IAResourceBundle.getValue("WebsphereDeploymentOptionsPanel.remote.sslpass"));
    public MnemonicString testConnectionText = new MnemonicString(IAResourceBundle.getValue("WebsphereDeploymentOptionsPanel.remote.testconn"));
    
    
    /**
     * Order matters: action must be cast before serverName is read, and serverName must be set
     * before loadDeployArchives matches hosts by it. The cast throws ClassCastException when the
     * panel action is not a WebsphereDeploymentOptionsAction.
     */
    public WebsphereDeploymentOptionsPanel(InstallPanelAction ipa) {
        super(ipa);
        installer = ipa.getInstaller();
        bidiUtil = BidiUtilFactory.getInstance();
        action = (WebsphereDeploymentOptionsAction) getAction();
        serverName = action.getAssociatedServerName();
        loadDeployArchives();
        
    }
    
    
    /**
     * Prepares the panel if needed, then restores the deployment choice. An empty choice gets a
     * default that depends on the host flags, a stored "1" restores the deploy radio, security
     * state and all six fields, and a stored "2" selects the other radio. It always returns true.
     */
    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        // At design time the panel is marked unprepared so preparePanelProxy runs again on every
        // setup.
        if(java.beans.Beans.isDesignTime()) {
            super.panelPrepared = false;
        }
        if (!super.panelPrepared)
            preflightPanelProxy();
        
        // Resolves the deployment-choice variable; null or empty means nothing was chosen yet.
        String deployOptionString = variables.substitute(action.getDeploymentOptionChoice());
        
        if (deployOptionString == null || deployOptionString.equals("")) {
            
            // Covers remote-only and the case where both flags are set: deploy becomes the default
            // choice and security starts on.
            if (localRemoteDeploy) {//remote domain classifier
                
                //take default value as deploy option
                variables.setVariable(action.getDeploymentOptionChoice(), new Integer(1));
                // Checking the box can also run the item listener from addActionListeners, which
                // enables the security fields; the next line writes YES directly so the variable
                // is set even when that listener does not run.
                sslCheckBox.setSelected(true);
                variables.setVariable(action.getIsSecurityEnabled(), "YES");
            } else if (saveArchive) {//archive only
                // Archive-only: the connection fields are hidden and the choice is stored as 2,
                // don't deploy.
                connectionPanel.setVisible(false);
                variables.setVariable(action.getDeploymentOptionChoice(), new Integer(2));
            }
            
        } else {
            // The choice is compared as text, so a stored Integer 1 substitutes to "1" and matches
            // here.
            if (deployOptionString.equals(String.valueOf(1))) {
                deployRadio.setSelected(true);
                // Runs before the fields are filled so that the enabled state of the credential
                // fields matches the stored security flag.
                syncSecurityFromVariables();
                hostNameField.setText(variables.substitute(action.getWasHostName()));
                soapPortField.setText(variables.substitute(action.getWasSOAPPort()));
                usernameField.setText(variables.substitute(action.getWasUsername()));
                passwordField.setText(variables.substitute(action.getWasPassword()));
                keystoreField.setText(variables.substitute(action.getTruststorePath()));
                keystorePasswordField.setText(variables.substitute(action.getTruststorePassword()));
            } else if (deployOptionString.equals(String.valueOf(2))) {
                dontDeployRadio.setSelected(true);
            }
        }
        
        return true;
    }
    
    
    /**
     * Treats security as on unless the variable reads "NO" in any letter case. For example "no"
     * turns it off, while null, "" and "YES" all leave it on. The checkbox and the enabled state
     * of the credential fields are set together.
     */
    private void syncSecurityFromVariables() {
        String securityChoice = variables.substitute(action.getIsSecurityEnabled());
        boolean on = securityChoice == null || !securityChoice.equalsIgnoreCase("NO");
        sslCheckBox.setSelected(on);
        setSecurityFieldsEnabled(on);
    }
    
    
    /**
     * Reads the host flags before buildPanel because layoutMainPanel branches on them, then wraps
     * the main panel in the scroll pane and places it in the content panel.
     */
    public void preparePanelProxy() {
        if(java.beans.Beans.isDesignTime())
            contentPanel.removeAll();
        
        // Looks the host up again here rather than reusing the host field, and findHost keeps the
        // first match.
        List<JEEHost> jeeHosts = collectHosts();
        JEEHost jeeHost = findHost(jeeHosts, serverName);
        // With no matching host both flags stay false, and layoutMainPanel then adds only the two
        // labels.
        if(jeeHost != null) {
            localRemoteDeploy = jeeHost.getLocalRemoteWebsphereDeploy();
            saveArchive = jeeHost.getSaveArchiveWebsphere();
        }
        
        scrollPane = MirebexSwingComponentFactory.createScrollPane(5, 1);
        // Uses the factory's panel background when one is set, otherwise the installer default.
        Color panelBgColor = (MirebexSwingComponentFactory.panelBackground != null) ? MirebexSwingComponentFactory.panelBackground : InstallerColors.getPanelBackground();
        scrollPane.setBackground(panelBgColor);
        ZGUtil.makePanelTransparent((JComponent) scrollPane);
        ZGUtil.makePanelTransparent((JComponent) contentPanel);
        scrollPane.setBorderVisible(false);
        // Must run after scrollPane exists, since the archive-only layout calls into it.
        buildPanel();
        scrollPane.add((Component) mainPanel);
        contentPanel.add((Component) scrollPane, 0, 0, 0, 0, 1, new Insets(0, 0, 0, 0), 18, 1.0,
                1.0);
        contentPanel.repaint();
        // Tells setupUIProxy that preparation is done, so it is not repeated.
        panelPrepared = true;
        
    }
    
    /**
     * Recomputes Next each time the panel is shown, because setupUIProxy may have filled or
     * cleared fields.
     */
    public void panelIsDisplayedProxy() {
        updateNavigation();
    }
    
    /**
     * Creates the components, lays them out, then attaches listeners outside design time. Because
     * layout happens before listeners exist, the radio selections made in layoutMainPanel fire no
     * listener and write no variable.
     */
    public void buildPanel() {
        if (java.beans.Beans.isDesignTime())
            uiBuilt = false;
        if (!uiBuilt) {
            createUI();
            layoutMainPanel();
            if (!java.beans.Beans.isDesignTime()) {
                
                attachItemListeners();
                
            }
            uiBuilt = true;
            
        }
    }
    
    /**
     * Creates the labels, the two option radios and the connection fields. The two password
     * variables are first excluded from variable snapshots and replay records so their values are
     * not kept there.
     */
    public void createUI() {
        if(panelAction == null)
            panelAction = getAction();
        
        VariableSnapshotManager.getInstance().excludeAdditionalVariable(action.getWasPassword());
        ReplayVariableManager.getInstance().addVariabletoExclusionVector(action.getWasPassword());
        VariableSnapshotManager.getInstance().excludeAdditionalVariable(action.getTruststorePassword());
        ReplayVariableManager.getInstance().addVariabletoExclusionVector(action.getTruststorePassword());
        
        // The instruction is the bundle text, a space, then the server name; for a server named
        // "srv1" it ends in " srv1".
        String instructionLabelText = IAResourceBundle.getValue("WebsphereDeploymentAction.panel.instruction") + " " + serverName;
        instructionLabel = new MultiLineLabel(bidiUtil.applyTextOrientation(instructionLabelText));
        instructionLabel.setForeground(FontSettings.getTextColor());
        // The prompt text comes from the action and is converted for bidirectional display like
        // every other label.
        promptLabel = new MultiLineLabel(bidiUtil.applyTextOrientation(action.getPrompt()));
        bidiUtil.applyComponentOrientation(instructionLabel);
        bidiUtil.applyComponentOrientation(promptLabel);
        instructionLabel.setFont(FontSettings.titleFont);
        promptLabel.setFont(FontSettings.titleFont);
        promptLabel.setForeground(FontSettings.getTextColor());
        
        deployRadio = MirebexSwingComponentFactory.createRadioButton(bidiUtil.applyTextOrientation(deployOptionText.toString()));
        deployRadio.setMnemonic(deployOptionText.getMnemonicChar());
        deployRadio.setFont(FontSettings.getPlainFont());
        deployRadio.setForeground(FontSettings.getTextColor());
        dontDeployRadio = MirebexSwingComponentFactory.createRadioButton(bidiUtil.applyTextOrientation(dontDeployOptionText.toString()));
        dontDeployRadio.setFont(FontSettings.getPlainFont());
        dontDeployRadio.setForeground(FontSettings.getTextColor());
        
        if (installer.getInstallFrameConfigurator().getInstallFrameWidth() <= 600) {
            int MAX_LENGTH = 60;
            int len;
            if (ZGUtil.MACOS || ZGUtil.MACOSX)
                len = 70;
            else if (ZGUtil.WIN32 || ZGUtil.isWin64() || ZGUtil.isWinX64())
                len = 90;
            else
                len = 70;
        }
        
        ((MirebexSwingRadioButton) dontDeployRadio).setText(bidiUtil.applyTextOrientation(dontDeployOptionText.toString()));
        dontDeployRadio.setMnemonic(dontDeployOptionText.getMnemonicChar());
        
        deployOptionGroup = MirebexSwingComponentFactory.createButtonGroup();
        deployOptionGroup.add(deployRadio);
        deployOptionGroup.add(dontDeployRadio);
        
        // Only creates the connection widgets; layoutConnectionPanel places them later.
        createConnectionFields();
    }
    
    /**
     * Lays out the connection panel first, because two of the three branches add it. The branches
     * are: remote-only shows a deploy note and the connection fields; archive-only shows only a
     * don't-deploy note; both flags show both radios with the connection fields between them.
     * Labels use different anchors and insets for right-to-left orientation.
     */
    private void layoutMainPanel()
    {
        layoutConnectionPanel();
        
        mainPanel = MirebexSwingComponentFactory.createPanel();
        Color panelBgColor = (getFrameConfigurator() != null) ? getFrameConfigurator().getInstallPanelBackgroundColor(): InstallerColors.getPanelBackground();
        mainPanel.setBackground(panelBgColor);
        ZGUtil.makePanelTransparent((JComponent) mainPanel);
        if (!BidiUtilFactory.getInstance().getPreferredOrientation().isLeftToRight())
        {
            mainPanel.add(instructionLabel, 0, 0, 1, 1, 0, new Insets(7, 10, 0, 0), 13, 0.0, 0.0);
        }
        else
        {
            mainPanel.add(instructionLabel, 0, 0, 0, 1, 2, new Insets(5, 0, 0, 0), 17, 1.0, 0.0);
        }
        if (!BidiUtilFactory.getInstance().getPreferredOrientation().isLeftToRight())
        {
            mainPanel.add(promptLabel, 0, 1, 1, 1, 0, new Insets(7, 10, 0, 0), 13, 0.0, 0.0);
        }
        else
        {
            mainPanel.add(promptLabel, 0, 1, 0, 1, 2, new Insets(10, 0, 0, 0), 17, 1.0, 0.0);
        }
        // In the remote-only case deployRadio is never added to the panel but is still selected,
        // because checkDeployInputs and okToContinueProxy read its state.
        if(localRemoteDeploy && !saveArchive) {
            //hide instruction label
            instructionLabel.setLabelText("");
            // The instruction text is replaced with an empty string, so the deploy note takes its
            // place.
            deployNoteLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(IAResourceBundle.getValue("WebsphereDeploymentOptionsConsoleUI.panel.websphereDeployOption")), 2);
            deployNoteLabel.setFont(FontSettings.getPlainFont());
            deployNoteLabel.setForeground(FontSettings.getTextColor());
            mainPanel.add((Component) deployNoteLabel, 0, 2, 0, 1, 2, new Insets(10, 5, 0, 0), 17, 1.0, 0.0);
            mainPanel.add((Component) connectionPanel, 0, 3, 0, 1, 2, new Insets(5, 20, 0, 0), 17, 1.0, 0.0);
            deployRadio.setSelected(true);
        } else if (saveArchive && !localRemoteDeploy) {
            //hide instruction label
            instructionLabel.setLabelText("");
            //archive only
            scrollPane.setHorizontalScrollBarPolicy(30);
            dontDeployNoteLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(IAResourceBundle.getValue("WebsphereDeploymentOptionsConsoleUI.panel.websphereDontDeployOption")),
                    2);
            mainPanel.add((Component) dontDeployNoteLabel, 0, 2, 0, 1, 2, new Insets(10, 5, 0, 0), 18, 1.0, 1.0);
        } else if (localRemoteDeploy && saveArchive) {
            mainPanel.add((Component) deployRadio, 0, 2, 0, 1, 2, new Insets(10, 0, 0, 0), 17, 1.0, 0.0);
            //add connectionPanel
            mainPanel.add((Component) connectionPanel, 0, 3, 0, 1, 2, new Insets(5, 20, 0, 10), 17, 1.0, 0.0);
            mainPanel.add((Component) dontDeployRadio, 0, 4, 0, 1, 2, new Insets(5, 0, 0, 0), 18, 1.0, 1.0);
            deployRadio.setSelected(true);
        }
        
        // Applied after every child is added so the orientation reaches them all.
        bidiUtil.applyComponentOrientation((Component) mainPanel);
        bidiUtil.applyComponentOrientation((Component) contentPanel);
        
    }
    
    /**
     * Sets the navigator buttons, the deploy radio and the host field together; the browse handler
     * calls it with true after the file chooser closes.
     */
    public void setFieldsEnabled(boolean enabled) {
        AAMgr.getInstance().enableAllNavigatorButtons(enabled);
        deployRadio.setEnabled(enabled);
        hostNameField.setEnabled(enabled);
    }
    
    
    /**
     * Creates labels, inputs and the two buttons for the connection form. Each label is tied to
     * its field with setLabelFor, so its mnemonic moves focus to that field. The port field
     * accepts digits only, and the keystore field is narrower than the others to leave room for
     * the browse button on its row.
     */
    private void createConnectionFields() {
        hostNameLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(hostNameText.toString()), 2);
        hostNameLabel.setFont(FontSettings.getPlainFont());
        hostNameLabel.setForeground(FontSettings.getTextColor());
        soapPortLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(soapPortText.toString()), 2);
        soapPortLabel.setFont(FontSettings.getPlainFont());
        soapPortLabel.setForeground(FontSettings.getTextColor());
        usernameLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(usernameText.toString()), 2);
        usernameLabel.setFont(FontSettings.getPlainFont());
        usernameLabel.setForeground(FontSettings.getTextColor());
        passwordLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(passwordText.toString()), 2);
        passwordLabel.setFont(FontSettings.getPlainFont());
        passwordLabel.setForeground(FontSettings.getTextColor());
        sslCheckBox = MirebexSwingComponentFactory.createCheckBox(bidiUtil.applyTextOrientation(sslEnabledText.toString()));
        sslCheckBox.setFont(FontSettings.getPlainFont());
        sslCheckBox.setForeground(FontSettings.getTextColor());
        sslCheckBox.setMnemonic(sslEnabledText.getMnemonicChar());
        sslCheckBox.setEnabled(true);
        keystoreLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(keystoreText.toString()), 2);
        keystoreLabel.setFont(FontSettings.getPlainFont());
        keystoreLabel.setForeground(FontSettings.getTextColor());
        keystorePasswordLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(keystorePasswordText.toString()), 2);
        keystorePasswordLabel.setFont(FontSettings.getPlainFont());
        keystorePasswordLabel.setForeground(FontSettings.getTextColor());
        hostNameField = MirebexSwingComponentFactory.createTextField();
        hostNameField.setFont(FontSettings.getPlainFont());
        soapPortField = MirebexSwingComponentFactory.createTextField();
        soapPortField.setFont(FontSettings.getPlainFont());
        ((MirebexSwingTextInput) soapPortField).setDigitsOnly(true);
        usernameField = MirebexSwingComponentFactory.createTextField();
        usernameField.setFont(FontSettings.getPlainFont());
        passwordField = MirebexSwingComponentFactory.createPasswordField();
        keystoreField = MirebexSwingComponentFactory.createTextField();
        keystoreField.setFont(FontSettings.getPlainFont());
        keystorePasswordField = MirebexSwingComponentFactory.createPasswordField();
        ((MirebexSwingTextInput) hostNameField).setColumns(10);
        ((MirebexSwingTextInput) soapPortField).setColumns(10);
        ((MirebexSwingTextInput) usernameField).setColumns(10);
        ((MirebexPasswordField) passwordField).setColumns(10);
        ((MirebexSwingTextInput) keystoreField).setColumns(7);
        ((MirebexPasswordField) keystorePasswordField).setColumns(10);
        testConnectionButton = MirebexSwingComponentFactory.createButton(bidiUtil.applyTextOrientation(
                testConnectionText.toString()));
        testConnectionButton.setFont(FontSettings.getPlainFont());
        testConnectionButton.setForeground(FontSettings.getTextColor());
        testConnectionButton.setMnemonic(testConnectionText.getMnemonicChar());
        hostNameLabel.setLabelFor(hostNameField);
        hostNameLabel.setDisplayedMnemonic(hostNameText.getMnemonicChar());
        soapPortLabel.setLabelFor(soapPortField);
        soapPortLabel.setDisplayedMnemonic(soapPortText.getMnemonicChar());
        usernameLabel.setLabelFor(usernameField);
        usernameLabel.setDisplayedMnemonic(usernameText.getMnemonicChar());
        passwordLabel.setLabelFor(passwordField);
        passwordLabel.setDisplayedMnemonic(passwordText.getMnemonicChar());
        keystoreLabel.setLabelFor(keystoreField);
        keystoreLabel.setDisplayedMnemonic(keystoreText.getMnemonicChar());
        keystorePasswordLabel.setLabelFor(keystorePasswordField);
        keystorePasswordLabel.setDisplayedMnemonic(keystorePasswordText.getMnemonicChar());
        
        MnemonicString browse = new MnemonicString(
                IAResourceBundle.getValue("ChooseFile.chooseStr.websphere"));
        browseButton = MirebexSwingComponentFactory.createButton(bidiUtil.applyTextOrientation(browse.toString()));
        browseButton.setFont(FontSettings.getPlainFont());
        browseButton.setForeground(FontSettings.getTextColor());
        browseButton.setMnemonic(browse.getMnemonicChar());
        
    }
    
    /**
     * Places the connection form row by row: host, SOAP port, the security checkbox across two
     * columns, username, password, keystore with its browse button, keystore password, and the
     * test button at the bottom.
     */
    private void layoutConnectionPanel() {
        Color panelBgColor = (getFrameConfigurator() != null) ? getFrameConfigurator().getInstallPanelBackgroundColor() :
            InstallerColors.getPanelBackground();
        connectionPanel = MirebexSwingComponentFactory.createPanel();
        connectionPanel.setBackground(panelBgColor);
        ZGUtil.makePanelTransparent((JComponent) connectionPanel);
        connectionPanel.add((Component) hostNameLabel, 0, 0, 1, 1, 0, new Insets(5, 0, 0, 10), 17, 0.0, 0.0);
        connectionPanel.add((Component) hostNameField, 1, 0, 0, 1, 2, new Insets(5, 0, 0, 20), 17, 1.0, 0.0);
        connectionPanel.add((Component) soapPortLabel, 0, 1, 1, 1, 0, new Insets(5, 0, 0, 10), 17, 0.0, 0.0);
        connectionPanel.add((Component) soapPortField, 1, 1, 0, 1, 2, new Insets(5, 0, 0, 20), 17, 1.0, 0.0);
        if (!bidiUtil.getPreferredOrientation().isLeftToRight()) {
            connectionPanel.add((Component) sslCheckBox, 0, 2, 2, 1, 0, new Insets(5, 0, 0, 0), 13, 0.0, 0.0);
        } else {
            connectionPanel.add((Component) sslCheckBox, 0, 2, 2, 1, 0, new Insets(5, 0, 0, 0), 17, 0.0, 0.0);
        }
        connectionPanel.add((Component) usernameLabel, 0, 3, 1, 1, 0, new Insets(5, 0, 0, 10), 17, 0.0, 0.0);
        connectionPanel.add((Component) usernameField, 1, 3, 0, 1, 2, new Insets(5, 0, 0, 20), 17, 1.0, 0.0);
        connectionPanel.add((Component) passwordLabel, 0, 4, 1, 1, 0, new Insets(5, 0, 0, 10), 17, 0.0, 0.0);
        connectionPanel.add((Component) passwordField, 1, 4, 0, 1, 2, new Insets(5, 0, 0, 20), 17, 1.0, 0.0);
        connectionPanel.add((Component) keystoreLabel, 0, 5, 1, 1, 0, new Insets(5, 0, 0, 10), 17, 0.0, 0.0);
        // The keystore field stops short of the last column, which holds the browse button on the
        // same row.
        connectionPanel.add((Component) keystoreField, 1, 5, -1, 1, 2, new Insets(5, 0, 0, 0), 17, 1.0, 0.0);
        connectionPanel.add((Component) browseButton, 2, 5, 1, 1, 0, new Insets(5, 10, 0, 20), 13, 0.0, 0.0);
        connectionPanel.add((Component) keystorePasswordLabel, 0, 6, 1, 1, 0, new Insets(5, 0, 0, 10), 17, 0.0, 0.0);
        connectionPanel.add((Component) keystorePasswordField, 1, 6, 0, 1, 2, new Insets(5, 0, 0, 20), 17, 1.0, 0.0);
        // Right inset of the test button: 18 on Windows, 20 elsewhere.
        int alignDeployPanel = 20;
        if (ZGUtil.WIN32 || ZGUtil.isWin64() || ZGUtil.isWinX64())
            alignDeployPanel = 18;
        if (!bidiUtil.getPreferredOrientation().isLeftToRight())
            connectionPanel.add((Component) testConnectionButton, 1, 7, 0, 1, 0, new Insets(5, 0, 0, alignDeployPanel), 17, 1.0, 0.0);
        else {
            connectionPanel.add((Component) testConnectionButton, 1, 7, 0, 1, 0, new Insets(5, 0, 0, alignDeployPanel), 13, 1.0, 0.0);
        }
        bidiUtil.applyComponentOrientation((Component) connectionPanel);
    }
    
    
    
    /**
     * Installs one action listener shared by the test and browse buttons, which branches on the
     * event source. It also adds a text listener that copies each field into its variable and an
     * item listener for the security checkbox.
     */
    private void addActionListeners() {
        browseListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Component source = (Component) e.getSource();
                if (source == testConnectionButton) {
                    // Fields are validated before any network call; an invalid form shows the same
                    // connection-error dialog as a failed connection.
                    if(!isConnectionValid())
                        showErrorDialog(
                                IAResourceBundle.getValue("WebsphereDeploymentOptionsPanel.alertDialog.label.error"),
                                IAResourceBundle.getValue("WebsphereDeploymentOptionsPanel.alertDialog.label.connection.error"));
                    else
                        showInfoDialog(
                                IAResourceBundle.getValue("WebsphereDeploymentOptionsPanel.alertDialog.label.success"),
                                IAResourceBundle.getValue("WebsphereDeploymentOptionsPanel.alertDialog.label.connection.success"));
                }
                if (source == browseButton) {
                    browseForTruststore(source);
                }
            }
            
            // Short-circuits, so testConnection never runs when validateFields fails.
            private boolean isConnectionValid() {
                return (validateFields() && testConnection());
            }
            
            // Opens a chooser limited to .jks and .p12 files and stores the absolute path of the
            // chosen file. On cancel the path stays null, and setTruststorePath ignores null, so
            // the variable is unchanged. Controls are re-enabled and Next is refreshed in either
            // case.
            private void browseForTruststore(Component browse) {
                String relativePath = null;
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle(IAResourceBundle.getValue("ChooseFile.stepTitle"));
                chooser.setFileFilter(new FileNameExtensionFilter("SSLTruststore Files (*.jks, *.p12)",
                        new String[] {"jks", "p12"}));
                if (chooser.showOpenDialog(browse) == JFileChooser.APPROVE_OPTION) {
                    relativePath =  chooser.getSelectedFile().getAbsolutePath();
                    
                    if (ZGUtil.MACOS || ZGUtil.MACOSX)
                        keystoreField.setText(relativePath);
                    else {
                        keystoreField.setText(relativePath);
                    }
                }
                setFieldsEnabled(true);
                setTruststorePath(relativePath);
                updateNavigation();
            }
        };
        testConnectionButton.addActionListener(browseListener);
        browseButton.addActionListener(browseListener);
        
        // Copies the edited field into its variable and refreshes Next. Every value except the
        // server password is trimmed before storing.
        textFieldListener = new TextActionListener() {
            public void textActionPerformed(TextActionEvent e) {
                Component source = (Component) e.getSource();
                if (source == hostNameField) {
                    variables.setVariable(action.getWasHostName(), hostNameField.getText().trim());
                }
                else if (source == soapPortField) {
                    variables.setVariable(action.getWasSOAPPort(), soapPortField.getText().trim());
                }
                else if (source == usernameField) {
                    variables.setVariable(action.getWasUsername(), usernameField.getText().trim());
                }
                else if (source == passwordField) {
                    variables.setVariable(action.getWasPassword(), passwordField.getText());
                }
                else if (source == keystoreField) {
                    variables.setVariable(action.getTruststorePath(), keystoreField.getText().trim());
                }
                else if (source == keystorePasswordField) {
                    variables.setVariable(action.getTruststorePassword(), keystorePasswordField.getText().trim());
                }
                updateNavigation();
            }
        };
        hostNameField.addTextActionListener(textFieldListener);
        soapPortField.addTextActionListener(textFieldListener);
        usernameField.addTextActionListener(textFieldListener);
        passwordField.addTextActionListener(textFieldListener);
        keystoreField.addTextActionListener(textFieldListener);
        keystorePasswordField.addTextActionListener(textFieldListener);
        // Stores YES or NO as the security flag, enables or disables the credential fields to
        // match, and refreshes Next because validation depends on the checkbox.
        sslCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean selected = sslCheckBox.isSelected();
                if (selected)
                    variables.setVariable(action.getIsSecurityEnabled(), "YES");
                else {
                    variables.setVariable(action.getIsSecurityEnabled(), "NO");
                }
                setSecurityFieldsEnabled(selected);
                updateNavigation();
            }
        });
    }
    
    
    /**
     * Ignores null or blank paths; otherwise sets the field and stores its trimmed text, so "
     * /a.jks " is stored as "/a.jks".
     */
    public void setTruststorePath(String truststorePath) {
        if (truststorePath != null && !truststorePath.trim().equals("")) {
            keystoreField.setText(truststorePath);
            variables.setVariable(action.getTruststorePath(),
                    keystoreField.getText().trim());
        }
    }
    
    /**
     * Passes false, so no error dialog is shown while recomputing, and applies the result to the
     * frame's Next button.
     */
    private void updateNavigation() {
        nextEnabled = checkDeployInputs(false);
        AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled(nextEnabled);
    }

    /**
     * Shows the connection panel and stores 1 for the deploy radio, or hides it and stores 2 for
     * the other radio, then refreshes Next. It branches only on which button the event concerns,
     * not on whether it was selected or deselected. The action and text listeners are attached
     * here too, so every listener is installed only outside design time.
     */
    private void attachItemListeners() {
        deployOptionListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                MirebexToggle source = (MirebexToggle) e.getItem();
                if (source == deployRadio) {
                    connectionPanel.setVisible(true);
                    variables.setVariable(action.getDeploymentOptionChoice(), new Integer(1));
                        
                }
                else if (source == dontDeployRadio) {
                    connectionPanel.setVisible(false);
                    variables.setVariable(action.getDeploymentOptionChoice(), new Integer(2));
                        
                }
                nextEnabled = checkDeployInputs(false);
                AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled(nextEnabled);
            }
        };
        deployRadio.addItemListener(deployOptionListener);
        dontDeployRadio.addItemListener(deployOptionListener);
        addActionListeners();
    }
    
    /**
     * When deploy is selected, incomplete fields keep the user on the panel and a successful
     * connection continues. A failed connection shows a ConnectionAlert and then returns true, so
     * navigation proceeds. With don't-deploy selected it always returns true.
     */
    public boolean okToContinueProxy() {
        nextEnabled = AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().isEnabled();
        int errorCount = 0;
        
        if (deployRadio.isSelected()) {
            if(!validateFields()) {
                return false;
            }
            else if(testConnection()) {
                return true;
            }
            else {
                ConnectionAlert dialog = new ConnectionAlert();
                dialog.display(true);
            }
        }
        return true;
    }
    
    /**
     * Remote-only always validates the connection fields, and archive-only never does. Otherwise
     * they are validated only while deploy is selected: in the case where both flags are set,
     * choosing don't-deploy with an empty host still gives true.
     */
    private boolean checkDeployInputs(boolean showErrorDialog) {
        boolean nextEnabled = true;
        if (localRemoteDeploy && !saveArchive) {
            nextEnabled = validateFields();
        } else if (saveArchive && !localRemoteDeploy) {
            //no need to validate the deployment options fields
            nextEnabled = true;
        } else {
            if (deployRadio.isSelected()) {
                nextEnabled = validateFields();
            }
        }
        return nextEnabled;
    }

    /**
     * Shows a modal message over the panel's frame, titled with the action's title;
     * showErrorDialog differs only in the type code it passes.
     */
    private void showInfoDialog(String msgType ,String msg) {
        AlertDialog.create(MirebexGraphicsUtil.getFrameAncestor((Component) contentPanel), action.getTitle(),
                msgType, msg, 2).setVisible(true);
    }
    
    private void showErrorDialog(String msgType, String msg) {
        AlertDialog.create(MirebexGraphicsUtil.getFrameAncestor((Component) contentPanel), action.getTitle(),
                msgType, msg, 1).setVisible(true);
    }
    
    /**
     * Going back is always allowed; only the Next button state is recorded.
     */
    public boolean okToGoPreviousProxy() {
        nextEnabled = AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().isEnabled();
        return true;
    }
    
    public String getTitleProxy() {
        return ((WebsphereDeploymentOptionsAction) panelAction).getTitle();
    }
    
    /**
     * Chooses the installer to scan. If the action's grandparent is a BuildTimeMergeModule, that
     * module's installer is used. If the grandparent is an ActionGroup, the code climbs through
     * groups to the first merge module, and when none is found the installer is unchanged. In any
     * other case the action's own installer is used. The chosen installer replaces the installer
     * field, which createUI later reads. JEEHost children of it are collected, plus those of the
     * panel action's direct merge-module parent, so a host can appear twice.
     */
    private List<JEEHost> collectHosts() {
        InstallPiece installPiece = action.getVisualParent();
        if(installPiece != null && (installPiece.getVisualParent() != null) && (installPiece.getVisualParent() instanceof BuildTimeMergeModule)) {
            installer = (((BuildTimeMergeModule) action.getVisualParent().getVisualParent()).getInstallerMeta()).getInstaller();
        } else if (installPiece != null && (installPiece.getVisualParent() instanceof ActionGroup)) {
            // Climbs while the current piece is an ActionGroup, stopping at the first merge module
            // or the first non-group ancestor, or at null.
            while ((installPiece instanceof ActionGroup)) {
                installPiece = installPiece.getVisualParent();
                if (installPiece instanceof BuildTimeMergeModule) {
                    break;
                }
            }

            if ((installPiece != null) && (installPiece instanceof BuildTimeMergeModule)) {
                installer = (((BuildTimeMergeModule) installPiece).getInstallerMeta()).getInstaller();
            }
        }
        else {
            installer = action.getInstaller();
        }
        List<JEEHost> jeeHosts = new ArrayList<JEEHost>();
        Vector allInstallPiece = installer.getAllVisualChildren();
        if(allInstallPiece != null) {
            Iterator spIterator = allInstallPiece.iterator();
            while(spIterator.hasNext()) {
                Object sp = spIterator.next();
                if(sp instanceof JEEHost)
                    jeeHosts.add((JEEHost)sp);
            }
        }
        if(panelAction.getVisualParent() instanceof BuildTimeMergeModule) {
            Iterator spIterator = ((BuildTimeMergeModule) panelAction.getVisualParent()).getInstallerMeta().getInstaller()
                    .getAllVisualChildren().iterator();
            while(spIterator.hasNext()) {
                Object sp = spIterator.next();
                if (sp instanceof JEEHost)
                    jeeHosts.add((JEEHost) sp);
            }
        }
        return jeeHosts;
    }
    
    /**
     * Returns the first host whose connection name equals serverName, or null. A host with a null
     * connection name makes equals throw NullPointerException.
     */
    private JEEHost findHost(List<JEEHost> jeeHosts, String serverName) {
        Iterator spIterator = jeeHosts.iterator();
        JEEHost jeeHost = null;
        while (spIterator.hasNext()) {
            JEEHost sp = (JEEHost) spIterator.next();
            if (sp.getConnectionName().equals(serverName)) {
                jeeHost = sp;
                break;
            }
        }
        return jeeHost;
    }
    
    /**
     * Unlike findHost, this loop keeps the last matching host, since it does not break. Only
     * DeployJEEArchiveAction children of that host are kept in deployArchives.
     */
    private void loadDeployArchives() {
        List<JEEHost> jeeHosts = collectHosts();
        Iterator<JEEHost> jeeHostIterator = jeeHosts.iterator();
        while (jeeHostIterator.hasNext()) {
            JEEHost host = jeeHostIterator.next();
            if (host.getConnectionName().equals(serverName))
                this.host = host;
        }
        if (this.host != null) {
            deployArchives = new Vector();
            Vector installPieces = this.host.getVisualChildrenVector();
            if (installPieces != null) {
                Iterator it = installPieces.iterator();
                while (it.hasNext()) {
                    Object installPiece = it.next();
                    if (installPiece instanceof DeployJEEArchiveAction)
                        deployArchives.add((DeployJEEArchiveAction) installPiece);
                }
            }
        }
    }
    
    /**
     * True for null, empty or whitespace-only text, so "  " counts as blank.
     */
    private boolean isBlank(String str) {
        boolean isBlank = false;
        if (str == null || str.trim().isEmpty())
            isBlank = true;
        return isBlank;
    }
    
    /**
     * Host and port are always required. When the security box is checked, username, password,
     * truststore path and truststore password are also required. For example, host "h", port
     * "8880" and security off gives true, while the same values with security on and an empty
     * username give false.
     */
    private boolean validateFields() {
        boolean isValid = true;
        String hostName = hostNameField.getText().trim();
        String port = soapPortField.getText().trim();
        
        if (isBlank(hostName) || isBlank(port)) {
            isValid = false;
        } if (sslCheckBox.isSelected()) {
            String username = usernameField.getText().trim();
            String password = passwordField.getText().trim();
            String keystore = keystoreField.getText().trim();
            String keystorePassword = keystorePasswordField.getText().trim();
            if (isBlank(username) || isBlank(password) || isBlank(keystore) || isBlank(keystorePassword)) {
                isValid = false;
            }
        }
        return isValid;
    }
    
    /**
     * First resolves the host name and probes it with a 5000 ms reachability check. An unknown
     * host or an I/O error logs a message and returns false. It then builds a connection config,
     * adding credentials and truststore only when security is checked, and returns the result of
     * connect.
     */
    private boolean testConnection() {
        boolean isSuccess = true;
        String hostName = hostNameField.getText().trim();
        InetAddress inet = null;
        try {
            inet = InetAddress.getByName(hostName);
            inet.isReachable(5000);
        } catch (UnknownHostException ex) {
            System.err.println("Error in determining IP address of host or in checking validity of IP address. " + ex.getMessage());
            return false;
        }
        catch (IOException ex) {
            System.err.println("Error in connecting to the host. " + ex.getMessage());
            return false;
        }
        WebSphereAppInstaller remoteDeployer = new WebSphereAppInstaller();
        WebSphereConnectionConfig info = new WebSphereConnectionConfig();
        info.setHost(hostNameField.getText().trim());
        // The port field takes digits only, but a value too large for an int, such as eleven
        // digits, makes parseInt throw NumberFormatException, which is not caught here.
        info.setPort(Integer.parseInt(soapPortField.getText().trim()));
        if (sslCheckBox.isSelected()) {
            info.setSecurityEnabled(true);
            info.setUsername(usernameField.getText().trim());
            info.setPassword(passwordField.getText());
            info.setTrustStore(keystoreField.getText());
            info.setTrustStorePassword(keystorePasswordField.getText());
        }
        remoteDeployer.setConfig(info);
        return remoteDeployer.connect();
    }
    
    
    /**
     * Toggles only the credential and truststore inputs and the browse button; the host and port
     * stay editable whatever the security setting.
     */
    private void setSecurityFieldsEnabled(boolean isEnabled) {
        usernameField.setEnabled(isEnabled);
        passwordField.setEnabled(isEnabled);
        keystoreField.setEnabled(isEnabled);
        keystorePasswordField.setEnabled(isEnabled);
        browseButton.setEnabled(isEnabled);
    }

}
