/*
 * Builds and drives an installer panel where the user picks how archives reach a Tomcat server: a
 * local install directory, a remote server reached through its manager text interface, an ec2Radio
 * option, or no deployment. The constructor resolves the host named by the action and collects
 * that host's archive-deploy children. preparePanelProxy copies the host's four deploy flags,
 * builds the widgets once and lays out only the options those flags allow. setupUIProxy copies
 * stored variable values back into the widgets, and the listeners write each edit into installer
 * variables named by the action. Next-button state comes from computeNextEnabled, while
 * okToContinueProxy runs the stricter path checks or a live connection test.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.BuildTimeMergeModule;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.TomcatDeploymentOptionsAction;
import com.zerog.ia.installer.hosts.JEEHost;
import com.zerog.ia.installer.jee.DeployJEEArchiveAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableSnapshotManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.ScrollPaneConstants;

import org.apache.catalina.ant.ServerinfoTask;

import unnamed.MirebexButton;
import unnamed.AlertDialog;
import unnamed.MirebexSwingCheckBox;
import unnamed.MirebexSwingComponentFactory;
import unnamed.ConnectionNotice;
import unnamed.InstallerColors;
import unnamed.DirectoryChooser;
import unnamed.MirebexLabel;
import unnamed.MirebexGraphicsUtil;
import unnamed.GridPanel;
import unnamed.MirebexTextInput;
import unnamed.MirebexPasswordField;
import unnamed.MirebexSwingTextInput;
import javax.swing.ButtonGroup;
import unnamed.MirebexToggle;
import unnamed.MirebexProgressDialog;
import unnamed.MirebexSwingRadioButton;
import unnamed.TextActionEvent;
import unnamed.TextActionListener;
import unnamed.TextLabel;
import unnamed.FontSettings;

/**
 * Panel proxy whose widget fields are filled by createUI and layoutContentPanel, so every method
 * that touches a widget assumes ensureUiCreated has already run; the static accessors near the end
 * exist so the anonymous listeners can reach this private state through an explicit panel
 * argument.
 */
public class TomcatDeploymentOptionsPanel extends ZGInstallPanelProxy {
   private TextLabel instructionLabel;
   private TextLabel promptLabel;


   /**
    * The four radios are added to one ButtonGroup in createUI, so at most one is selected;
    * deployOptionListener tells them apart by identity to choose which sub-panel to show and which
    * choice number to store.
    */
   private MirebexToggle localRadio;
   private MirebexToggle remoteRadio;
   private MirebexToggle ec2Radio;
   private MirebexToggle dontDeployRadio;
   /**
    * One item listener instance is shared by all four radios and is attached only outside design
    * time.
    */
   private ItemListener deployOptionListener;
   private ButtonGroup buttonGroup;

   private MirebexLabel localDeployLabel;
   private MirebexLabel remoteDeployLabel;
   private MirebexLabel dontDeployLabel;

   private MirebexLabel serverPathLabel;
   private MirebexTextInput serverPathField;
   private MirebexButton browseButton;
   private GridPanel localPanel;
   /**
    * Holds the local browse listener until attachRemoteListeners runs, which stores the
    * test-button listener in this same field; the earlier listener stays registered on
    * browseButton.
    */
   private ActionListener browseListener;
   /**
    * Like browseListener, this field is reused: it ends up holding the remote text listener, while
    * the server-path listener remains attached to serverPathField.
    */
   private TextActionListener textFieldListener;


   private MirebexLabel hostNameLabel;
   private MirebexTextInput hostNameField;
   private MirebexLabel portLabel;
   private MirebexTextInput portField;
   private MirebexLabel usernameLabel;
   private MirebexTextInput usernameField;
   private MirebexLabel passwordLabel;
   private MirebexTextInput passwordField;
   private MirebexButton testButton;

   /**
    * Guards ensureUiCreated so widgets are built once at runtime; at design time it is reset on
    * every call so the preview is rebuilt.
    */
   private boolean uiCreated = false;
   /**
    * Last computed Next-button state; updateNextButton and the option listener recompute it, while
    * okToContinueProxy and okToGoPreviousProxy overwrite it with the button's actual enabled
    * state.
    */
   public boolean nextEnabled = true;
   /**
    * Starts as the action's installer but findHosts may replace it with the installer of an
    * enclosing merge module.
    */
   private Installer installer;
   private BidiUtil bidiUtil;
   private TomcatDeploymentOptionsAction deploymentAction;
   /**
    * The four host flags are copied from the matching host in preparePanelProxy; they stay false
    * when no host matches, in which case no layout branch adds any option rows.
    */
   private boolean localTomcatDeploy = false;
   private boolean remoteTomcatDeploy = false;
   private boolean amazonEc2TomcatDeploy = false;
   private boolean tomcatDoNotDeploy = false;
   /**
    * Static, so every instance of this panel writes through the same facade; the listeners reach
    * it via getVariableFacade.
    */
   private static VariableFacade variableFacade = VariableFacade.getInstance();
   /**
    * Set by loadHostArchives during construction; preparePanelProxy does its own lookup into a
    * local variable of the same name and leaves this field alone.
    */
   private JEEHost associatedHost;
   /**
    * Holds only the DeployJEEArchiveAction children of associatedHost; it stays null when no host
    * with serverName is found.
    */
   private Vector deployArchives;
   /**
    * Name of the server this panel targets, read from the action; both the host lookups and the
    * instruction text depend on it.
    */
   private String serverName;
    /**
     * Each option text is read from the resource bundle once per panel instance; MnemonicString
     * supplies both the displayed string and the mnemonic character used on the matching widget.
     */
    public MnemonicString localOptionText = new MnemonicString(
            IAResourceBundle
                    .getValue("TomcatDeploymentAction.panel.localTomcatDeployOption"));
    public MnemonicString remoteOptionText = new MnemonicString(
            IAResourceBundle
                    .getValue("TomcatDeploymentAction.panel.remoteTomcatDeployOption"));
    public MnemonicString ec2OptionText = new MnemonicString(
            IAResourceBundle
                    .getValue("TomcatDeploymentAction.panel.amazonEC2TomcatDeployOption"));
    public MnemonicString dontDeployOptionText = new MnemonicString(
            IAResourceBundle
                    .getValue("TomcatDeploymentAction.panel.tomcatDontDeployOption"));
    public MnemonicString serverPathText = new MnemonicString(
            IAResourceBundle
                    .getValue("TomcatDeploymentOptionsPanel.local.serverPath"));
    public MnemonicString hostNameText = new MnemonicString(
            IAResourceBundle
                    .getValue("TomcatDeploymentOptionsPanel.remote.hostname"));
    public MnemonicString portText = new MnemonicString(IAResourceBundle
            .getValue("TomcatDeploymentOptionsPanel.remote.port"));
    public MnemonicString usernameText = new MnemonicString(IAResourceBundle
            .getValue("TomcatDeploymentOptionsPanel.remote.username"));
    public MnemonicString passwordText = new MnemonicString(IAResourceBundle
            .getValue("TomcatDeploymentOptionsPanel.remote.password"));
    public MnemonicString sslText = new MnemonicString(IAResourceBundle
            .getValue("TomcatDeploymentAction.panel.remote.sslEnabled"));
    public MnemonicString authenticateText = new MnemonicString(
            IAResourceBundle
                    .getValue("TomcatDeploymentOptionsPanel.remote.authenticate"));


   /**
    * Its selection mirrors the SSL status variable: syncSslOption writes the variable into the box
    * and the item listener writes the box back as YES or NO; fetchServerInfo reads it to pick the
    * URL scheme.
    */
   private MirebexSwingCheckBox sslCheckBox;
   /**
    * Outer wrapper that holds contentPanel; scrolling is turned off in preparePanelProxy, and only
    * the don't-deploy-only layout changes its horizontal scrollbar policy.
    */
   private MirebexProgressDialog mainPanel;
   private GridPanel contentPanel;
/**
 * Host, port, user, password, SSL and test-button rows; the radio listener and setupUIProxy toggle
 * its visibility against localPanel.
 */
private GridPanel remotePanel;

   /*
    * Constructor
    */
    public TomcatDeploymentOptionsPanel(InstallPanelAction paramInstallPanelAction)
    {
        // The superclass must receive the action first, because getAction below reads it back and
        // casts it to TomcatDeploymentOptionsAction; any other action type would raise a
        // ClassCastException here.
        super(paramInstallPanelAction);
        this.installer = paramInstallPanelAction.getInstaller();
        this.bidiUtil = BidiUtilFactory.getInstance();
        this.deploymentAction = ((TomcatDeploymentOptionsAction) getAction());
        // serverName must be set before loadHostArchives, which matches hosts against it.
        this.serverName = this.deploymentAction.getAssociatedServerName();
        // Runs findHosts, which may also replace the installer field chosen two lines above.
        loadHostArchives();
    }

   /**
    * Sync the selected UI values and panel visibility with the values in the Action
    */
   @Override
   public boolean setupUIProxy(CustomCodePanelProxy ccp) {
      // At design time the panel is rebuilt on every sync so the preview follows the current
      // settings.
      if (Beans.isDesignTime()) {
         panelPrepared = false;
      }

      // The widgets read and written below must exist before syncing, so an unprepared panel is
      // prepared first; preparePanelProxy sets panelPrepared to true at its end.
      if (!panelPrepared) {
         preflightPanelProxy();
      }
       // Runs before the choice is applied so the SSL box and its variable agree, whichever deploy
       // option is restored.
       syncSslOption();
      // sync our UI with the Action's values
      String s = variableFacade.substitute(deploymentAction
               .getDeploymentOptionChoice());
      // A stored choice wins over the host flags: "1" selects local and restores the path, "2"
      // selects remote and restores host, port, user and password, "3" selects don't-deploy; for
      // example "2" fills all four remote fields from their substituted variables, while a value
      // such as "4" selects nothing and also skips the flag branches below.
      if (s != null && !s.equals(""))
      {
            if ("1".equals(s)) {
                localRadio.setSelected(true);
                serverPathField
                       .setText(variableFacade
                               .substitute(deploymentAction
                                       .getTomcatServerPath()));
            } else if ("2".equals(s)) {
                remoteRadio.setSelected(true);
                remoteRadio.setForeground(FontSettings.getTextColor());
                hostNameField.setText(variableFacade
                       .substitute(deploymentAction.getTomcatHostName()));
                portField.setText(variableFacade
                       .substitute(deploymentAction.getTomcatPort()));
                usernameField.setText(variableFacade
                       .substitute(deploymentAction.getTomcatUsername()));
                passwordField.setText(variableFacade
                       .substitute(deploymentAction.getTomcatPassword()));

            }  else if ("3".equals(s)) {
                dontDeployRadio.setSelected(true);
                dontDeployRadio.setFont(FontSettings.getDefaultFont());

            }
      } else if (localTomcatDeploy && !remoteTomcatDeploy && !tomcatDoNotDeploy)
      {
            // No stored choice yet, so the default comes from the host flags; with only local
            // deployment allowed, the local panel is shown and choice 1 is written so later panels
            // see a value.
            localPanel.setVisible(true);
            remotePanel.setVisible(false);
            variableFacade.setVariable(
                   deploymentAction.getDeploymentOptionChoice(), new Integer(
                           1));
      } else if (!localTomcatDeploy && remoteTomcatDeploy && !tomcatDoNotDeploy)
      {
            // Only remote allowed: the remote panel is shown and choice 2 is written.
            localPanel.setVisible(false);
            remotePanel.setVisible(true);
            variableFacade.setVariable(deploymentAction
                   .getDeploymentOptionChoice(), new Integer(2));
      } else if (ec2Radio.isSelected())
      {
            // Tested before the don't-deploy-only case, but it applies only if ec2Radio is already
            // selected; both panels are hidden and no choice number is written.
            localPanel.setVisible(false);
            remotePanel.setVisible(false);

      }else if (!localTomcatDeploy && !remoteTomcatDeploy && tomcatDoNotDeploy)
      {
            // Only don't-deploy allowed: neither sub-panel has anything to show, and choice 3 is
            // written.
            localPanel.setVisible(false);
            remotePanel.setVisible(false);
            variableFacade.setVariable(deploymentAction
                   .getDeploymentOptionChoice(), new Integer(3));

      }
      else if (localTomcatDeploy && remoteTomcatDeploy && !tomcatDoNotDeploy)
      {
            // In every remaining combination that allows local deployment, local is the default
            // (choice 1) and matches the local radio that layoutContentPanel preselects; remote
            // plus don't-deploy defaults to remote (choice 2).
            localPanel.setVisible(true);
            remotePanel.setVisible(false);
            variableFacade.setVariable(
                   deploymentAction.getDeploymentOptionChoice(), new Integer(
                           1));
      } else if (localTomcatDeploy && !remoteTomcatDeploy && tomcatDoNotDeploy)
      {
            localPanel.setVisible(true);
            remotePanel.setVisible(false);
            variableFacade.setVariable(
                   deploymentAction.getDeploymentOptionChoice(), new Integer(
                           1));
      } else if (!localTomcatDeploy && remoteTomcatDeploy && tomcatDoNotDeploy)
      {
            localPanel.setVisible(false);
            remotePanel.setVisible(true);
            variableFacade.setVariable(deploymentAction
                   .getDeploymentOptionChoice(), new Integer(2));
      } else if (localTomcatDeploy && remoteTomcatDeploy && tomcatDoNotDeploy)
      {
            localPanel.setVisible(true);
            remotePanel.setVisible(false);
            variableFacade.setVariable(
                   deploymentAction.getDeploymentOptionChoice(), new Integer(
                           1));
      }

      // Always true, so this panel is never skipped on account of its own state.
      return true;
   }

   /**
    * Normalises the SSL status variable: the comparison ignores case, so "yes" selects the box and
    * is rewritten as "YES", while null or any other text clears the box and stores "NO".
    */
   private void syncSslOption() {
    String sslStatus = variableFacade.substitute(deploymentAction
            .getTomcatSSLConnectionStatus());
    boolean isSslEnabled = sslStatus != null
            && sslStatus.equalsIgnoreCase("YES");
    sslCheckBox.setSelected(isSslEnabled);
    variableFacade.setVariable(deploymentAction
            .getTomcatSSLConnectionStatus(), isSslEnabled ? "YES" : "NO");
   }

   /**
    * create the UI that looks the same at designtime and runtime
    */
    @Override
    public void preparePanelProxy()
    {
        // A fresh lookup, separate from loadHostArchives; if no host matches, the four flags keep
        // their current values, which are false on first use.
        JEEHost associatedHost = findHostByName(findHosts(), serverName);
        if (associatedHost != null) {
            localTomcatDeploy = associatedHost.getLocalTomcatDeploy();
            remoteTomcatDeploy = associatedHost.getRemoteTomcatDeploy();
            amazonEc2TomcatDeploy = associatedHost.getAmazonEC2TomcatDeploy();
            tomcatDoNotDeploy = associatedHost.getTomcatDoNotDeploy();
        }
        // The wrapper is created before the content exists; the content panel is added only after
        // ensureUiCreated has built it.
        mainPanel = MirebexSwingComponentFactory.createProgressDialog(5, 1);
        // A factory-wide default colour overrides the installer default background when one is
        // set.
        Color defaultColor = MirebexSwingComponentFactory.defaultColor != null ? MirebexSwingComponentFactory.defaultColor
                : InstallerColors.getDefaultBackground();
        mainPanel.setBackground(defaultColor);
        ZGUtil.makePanelTransparent((JComponent) mainPanel);
        ZGUtil.makePanelTransparent((JComponent) panelContainer);
        mainPanel.setScrollEnabled(false);
        // Must run before the add below, because contentPanel is created inside
        // layoutContentPanel.
        ensureUiCreated();
        mainPanel.add((Component) contentPanel);

        // At design time the container is cleared so repeated prepares do not stack several copies
        // of the panel.
        if (Beans.isDesignTime()) {
            panelContainer.removeAll();
        }

        panelContainer
                .add((Component) mainPanel, 0, 0, 0, 0, 1, new Insets(0, 0, 0,
                        0), GridBagConstraints.NORTHWEST, 1.0,
                        1.0);
        panelContainer.repaint();

        // Lets setupUIProxy skip preflight on later visits.
        panelPrepared = true;
    }

    @Override
    public void panelIsDisplayedProxy()
    {
        // Recomputes Next each time the panel is shown, since values may have changed while other
        // panels were active.
        updateNextButton();
    }

    /**
     * Fixed build order: createUI makes the widgets, layoutContentPanel assembles them into the
     * sub-panels and contentPanel, then listeners are attached; the listeners use localPanel,
     * remotePanel and sslCheckBox, which exist only after the first two steps.
     */
    public void ensureUiCreated()
    {
        if (Beans.isDesignTime())
        {
            uiCreated = false;
        }
        if (!uiCreated)
        {
            createUI();
            layoutContentPanel();
            // No listeners at design time, so the preview never writes variables or touches
            // navigator buttons.
            if (!Beans.isDesignTime())
            {

                attachDeployOptionListeners();
            }
            // Set only after the whole build succeeds, so an exception part-way lets the next call
            // start the build again.
            uiCreated = true;
        }
    }

   public void createUI() {
      // Falls back to the action when the inherited reference has not been set yet.
      if (panelAction == null) {
         panelAction = getAction();
      	}

        // The password variable is registered as excluded with both the snapshot manager and the
        // replay manager before any field can write it.
        VariableSnapshotManager vsMgr = VariableSnapshotManager.getInstance();

        vsMgr.excludeAdditionalVariable(deploymentAction.getTomcatPassword());
        
		ReplayVariableManager.getInstance().addVariabletoExclusionVector(deploymentAction.getTomcatPassword());
                
		// Instruction is the resource text, one space, then the server name; the single-option
		// layouts later clear it to an empty string.
		String tomcatSelectHostInstruction = IAResourceBundle
               .getValue("TomcatDeploymentAction.panel.instruction")
               + " " + serverName;
       instructionLabel = new TextLabel(bidiUtil
               .applyTextOrientation(tomcatSelectHostInstruction));
       promptLabel = new TextLabel(bidiUtil.applyTextOrientation(deploymentAction.getPrompt()));
       bidiUtil.applyComponentOrientation(instructionLabel);
       bidiUtil.applyComponentOrientation(promptLabel);

       instructionLabel.setFont(FontSettings.getFont(FontSettings.instructionStyle));
      promptLabel.setFont(FontSettings.getFont(FontSettings.instructionStyle));
      promptLabel.setForeground(FontSettings.getTextColor());
      instructionLabel.setForeground(FontSettings.getTextColor());


       // -----------Radio Buttons------------------------
      localRadio = MirebexSwingComponentFactory
               .createRadioButton(bidiUtil
                       .applyTextOrientation(localOptionText.toString()));
       // Each radio takes its text, mnemonic, font and colour from its MnemonicString and
       // FontSettings; texts go through applyTextOrientation for right-to-left support.
       localRadio.setMnemonic(localOptionText.getMnemonicChar());
       localRadio.setFont(FontSettings.getDefaultFont());
       localRadio.setForeground(FontSettings.getTextColor());
       remoteRadio = MirebexSwingComponentFactory
               .createRadioButton(bidiUtil
                       .applyTextOrientation(remoteOptionText.toString()));
       remoteRadio.setFont(FontSettings.getDefaultFont());
       remoteRadio.setForeground(FontSettings.getTextColor());
       remoteRadio.setMnemonic(remoteOptionText.getMnemonicChar());

       ec2Radio = MirebexSwingComponentFactory
               .createRadioButton(bidiUtil
                       .applyTextOrientation(ec2OptionText.toString()));
       ec2Radio.setFont(FontSettings.getDefaultFont());
       ec2Radio.setForeground(FontSettings.getTextColor());
       ec2Radio.setMnemonic(ec2OptionText.getMnemonicChar());

       // The text given at creation is overwritten by the setText call below, so the resource
       // string is what appears; mnemonic, font and colour are also set again after resizing.
       dontDeployRadio = MirebexSwingComponentFactory
               .createRadioButton(bidiUtil
                       .applyTextOrientation("Save the war will work work") );
       dontDeployRadio.setFont(FontSettings.getDefaultFont());
       dontDeployRadio.setForeground(FontSettings.getTextColor());
       int installFrameWidth = installer.getInstallFrameConfigurator()
           .getInstallFrameWidth();
        dontDeployRadio.setMnemonic(dontDeployOptionText.getMnemonicChar());
        // Narrow frames of 600 pixels or less get a fixed text width for this radio: 70 on Mac, 90
        // on Windows, 70 elsewhere; for example a 600-pixel frame on Windows gives 90, while a
        // 640-pixel frame skips resizing entirely.
        if (installFrameWidth <= 600) {
            int sizedRadioButtonWidth = 60;
            if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                sizedRadioButtonWidth = 70;
            } else if (ZGUtil.WIN32 || ZGUtil.isWin64() || ZGUtil.isWinX64()) {
                sizedRadioButtonWidth = 90;
            } else {
                sizedRadioButtonWidth = 70;
            }

            ((MirebexSwingRadioButton) dontDeployRadio)
                    .setTextWidth(sizedRadioButtonWidth);
        }
        ((MirebexSwingRadioButton) dontDeployRadio)
                .setText(bidiUtil.applyTextOrientation(dontDeployOptionText
                        .toString()));
        dontDeployRadio.setMnemonic(dontDeployOptionText.getMnemonicChar());
       dontDeployRadio.setFont(FontSettings.getDefaultFont());
       dontDeployRadio.setForeground(FontSettings.getTextColor());

       // Adding all four radios to one javax.swing ButtonGroup makes their selection mutually
       // exclusive.
       buttonGroup = MirebexSwingComponentFactory.createRadioGroup();
       buttonGroup.add(localRadio);
       buttonGroup.add(remoteRadio);
       buttonGroup.add(ec2Radio);
       buttonGroup.add(dontDeployRadio);
       // Only the field widgets are made here; the grid sub-panels that hold them are assembled in
       // layoutContentPanel.
       buildLocalPathFields();
       buildRemoteFields();
   }

   private void layoutContentPanel() {
       // These sub-panel builders place widgets created in createUI, so they must run after it.
       buildLocalPanel();
       buildRemotePanel();

      contentPanel = MirebexSwingComponentFactory.createGridPanel();
       // Uses the install proxy's panel background when one exists, else the installer default.
       Color contentPanelColor = getInstallProxyForBackground() != null ? getInstallProxyForBackground()
               .getInstallPanelBackgroundColor()
               : InstallerColors.getDefaultBackground();
      contentPanel.setBackground(contentPanelColor);
      ZGUtil.makePanelTransparent((JComponent)contentPanel);

      // Right-to-left orientation adds the instruction with no fill and EAST anchoring;
      // left-to-right fills horizontally and anchors WEST.
      if (!BidiUtilFactory.getInstance().getPreferredOrientation()
              .isLeftToRight()) {
          contentPanel
                  .add(instructionLabel, 0, 0, 1, 1, GridBagConstraints.NONE,
                          new Insets(7, 10, 0, 0),
                          GridBagConstraints.EAST, 0.0,
                          0.0);
      }
      else
      {
      contentPanel
              .add(instructionLabel, 0, 0, 0, 1, GridBagConstraints.HORIZONTAL,
                      new Insets(5, 0, 0, 0),
                      GridBagConstraints.WEST, 1.0, 0.0);
      }
      // Same orientation split for the prompt, with a larger top inset in left-to-right layout.
      if (!BidiUtilFactory.getInstance().getPreferredOrientation()
              .isLeftToRight()) {
          contentPanel
                  .add(promptLabel, 0, 1, 1, 1, GridBagConstraints.NONE,
                          new Insets(7, 10, 0, 0),
                          GridBagConstraints.EAST, 0.0,
                          0.0);
      }
      else
      {
      contentPanel
              .add(promptLabel, 0, 1, 0, 1, GridBagConstraints.HORIZONTAL,
                      new Insets(10, 0, 0, 0),
                      GridBagConstraints.WEST, 1.0, 0.0);
      }
        // When the host allows exactly one option, a plain label replaces the radio and no radio
        // is selected, so okToContinueProxy and computeNextEnabled test the flags as well as the
        // radios.
        if (localTomcatDeploy && !remoteTomcatDeploy && !tomcatDoNotDeploy) {
            // Finally layout the panels
            instructionLabel.setText("");
            localDeployLabel = MirebexSwingComponentFactory
                    .createLabel(bidiUtil
                            .applyTextOrientation(IAResourceBundle
                                    .getValue("TomcatDeploymentOptionsConsoleUI.panel.localTomcatDeployOption")),
                            2);
            localDeployLabel.setFont(FontSettings.getDefaultFont());
            localDeployLabel.setForeground(FontSettings.getTextColor());
            contentPanel
                    .add((Component) localDeployLabel, 0, 2, 0, 1, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 0, 0, 0),
                            GridBagConstraints.WEST, 1.0, 0.0);

            contentPanel
                    .add((Component) localPanel, 0, 3, 0, 1, GridBagConstraints.HORIZONTAL,
                            new Insets(5, 20, 0, 0),
                            GridBagConstraints.WEST, 1.0, 0.0);
        }
        else if (remoteTomcatDeploy && !localTomcatDeploy  && !tomcatDoNotDeploy) {
            // Finally layout the panels
            instructionLabel.setText("");
            remoteDeployLabel = MirebexSwingComponentFactory
                    .createLabel(bidiUtil
                            .applyTextOrientation(IAResourceBundle
                                    .getValue("TomcatDeploymentOptionsConsoleUI.panel.remoteTomcatDeployOption")),
                            2);
            remoteDeployLabel.setFont(FontSettings.getDefaultFont());
            remoteDeployLabel.setForeground(FontSettings.getTextColor());
            contentPanel
                    .add((Component) remoteDeployLabel, 0, 2, 0, 1, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 0, 0, 0),
                            GridBagConstraints.WEST, 1.0, 0.0);

            contentPanel
                    .add((Component) remotePanel, 0, 3, 0, 1, GridBagConstraints.HORIZONTAL,
                            new Insets(5, 20, 0, 0),
                            GridBagConstraints.WEST, 1.0, 0.0);
        } else if (tomcatDoNotDeploy && !remoteTomcatDeploy && !localTomcatDeploy) {
            // Only the don't-deploy label is shown
            instructionLabel.setText("");
            ((MirebexProgressDialog) mainPanel).setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            dontDeployLabel = MirebexSwingComponentFactory
                    .createLabel(bidiUtil
                            .applyTextOrientation(IAResourceBundle
                                    .getValue("TomcatDeploymentOptionsConsoleUI.panel.tomcatDontDeployOption")),
                            2);
            dontDeployLabel.setFont(FontSettings.getDefaultFont());
            dontDeployLabel.setForeground(FontSettings.getTextColor());

            contentPanel
                    .add((Component) dontDeployLabel, 0, 2, 0, 1, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 0, 0, 0),
                            GridBagConstraints.NORTHWEST, 1.0, 1.0);

        }
        else if (localTomcatDeploy && remoteTomcatDeploy && !tomcatDoNotDeploy) {
          // Finally layout the local and remote panels
          contentPanel
                  .add((Component) localRadio, 0, 2, 0, 1, GridBagConstraints.HORIZONTAL,
                          new Insets(10, 0, 0, 0),
                          GridBagConstraints.WEST, 1.0, 0.0);

          contentPanel
                  .add((Component) localPanel, 0, 3, 0, 1, GridBagConstraints.HORIZONTAL,
                          new Insets(5, 20, 0, 0),
                          GridBagConstraints.WEST, 1.0, 0.0);


          contentPanel
                  .add((Component) remoteRadio, 0, 4, 0, 1, GridBagConstraints.HORIZONTAL,
                          new Insets(5, 0, 0, 0),
                          GridBagConstraints.WEST, 1.0, 0.0);
          contentPanel
                  .add((Component) remotePanel, 0, 5, 0, 1, GridBagConstraints.HORIZONTAL,
                          new Insets(5, 20, 0, 0),
                          GridBagConstraints.WEST, 1.0, 0.0);
          // This preselection happens before attachDeployOptionListeners runs, so no listener
          // fires here; setupUIProxy writes the matching choice 1 later.
          localRadio.setSelected(true);

        }else if (localTomcatDeploy && !remoteTomcatDeploy && tomcatDoNotDeploy) {
            // Finally layout the local panel and the don't-deploy option
            contentPanel
                    .add((Component) localRadio, 0, 2, 0, 1, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 0, 0, 0),
                            GridBagConstraints.WEST, 1.0, 0.0);
            contentPanel
                    .add((Component) localPanel, 0, 3, 0, 1, GridBagConstraints.HORIZONTAL,
                            new Insets(5, 20, 0, 0),
                            GridBagConstraints.WEST, 1.0, 0.0);

            contentPanel
                    .add((Component) dontDeployRadio, 0, 4, 0, 1, GridBagConstraints.HORIZONTAL,
                            new Insets(5, 0, 0, 0),
                            GridBagConstraints.NORTHWEST, 1.0, 1.0);
            localRadio.setSelected(true);
          }
        else if (!localTomcatDeploy && remoteTomcatDeploy && tomcatDoNotDeploy) {
            // Finally layout the remote panel and the don't-deploy option
            contentPanel
                    .add((Component) remoteRadio, 0, 2, 0, 1, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 0, 0, 0),
                            GridBagConstraints.WEST, 1.0, 0.0);
            contentPanel
                    .add((Component) remotePanel, 0, 3, 0, 1, GridBagConstraints.HORIZONTAL,
                            new Insets(5, 20, 0, 0),
                            GridBagConstraints.WEST, 1.0, 0.0);

            contentPanel
                    .add((Component) dontDeployRadio, 0, 4, 0, 1, GridBagConstraints.HORIZONTAL,
                            new Insets(5, 0, 0, 0),
                            GridBagConstraints.NORTHWEST, 1.0, 1.0);
            remoteRadio.setSelected(true);
          }
          else if (localTomcatDeploy && remoteTomcatDeploy && tomcatDoNotDeploy) {
              // Finally layout the local and remote panels and the don't-deploy option
              contentPanel
                      .add((Component) localRadio, 0, 2, 0, 1, GridBagConstraints.HORIZONTAL,
                              new Insets(10, 0, 0, 0),
                              GridBagConstraints.WEST, 1.0, 0.0);

              contentPanel
                      .add((Component) localPanel, 0, 3, 0, 1, GridBagConstraints.HORIZONTAL,
                              new Insets(5, 20, 0, 0),
                              GridBagConstraints.WEST, 1.0, 0.0);


              contentPanel
                      .add((Component) remoteRadio, 0, 4, 0, 1, GridBagConstraints.HORIZONTAL,
                              new Insets(5, 0, 0, 0),
                              GridBagConstraints.WEST, 1.0, 0.0);
              contentPanel
                      .add((Component) remotePanel, 0, 5, 0, 1, GridBagConstraints.HORIZONTAL,
                              new Insets(5, 20, 0, 0),
                              GridBagConstraints.WEST, 1.0, 0.0);

              contentPanel
                      .add((Component) dontDeployRadio, 0, 6, 0, 1, GridBagConstraints.HORIZONTAL,
                              new Insets(5, 0, 0, 0),
                              GridBagConstraints.NORTHWEST, 1.0, 1.0);
              localRadio.setSelected(true);
            }
        // Orientation is applied once every row is in place, then to the outer container too.
        bidiUtil.applyComponentOrientation((Component) contentPanel);
        bidiUtil.applyComponentOrientation((Component) panelContainer);
   }

   private void buildLocalPathFields() {
       // The label gets a different alignment argument depending on orientation; text and colour
       // are otherwise identical in both branches.
       if (!bidiUtil.getPreferredOrientation().isLeftToRight()) {
           serverPathLabel = MirebexSwingComponentFactory.createLabel(bidiUtil
                   .applyTextOrientation(serverPathText.toString()), 4);
           serverPathLabel.setForeground(FontSettings.getTextColor());
       } else {
           serverPathLabel = MirebexSwingComponentFactory.createLabel(bidiUtil
                   .applyTextOrientation(serverPathText.toString()), 2);
           serverPathLabel.setForeground(FontSettings.getTextColor());
       }
      serverPathField = MirebexSwingComponentFactory.createTextField();
      serverPathField.setFont(FontSettings.getDefaultFont());
      ((MirebexSwingTextInput) serverPathField).setColumns(20);
      // The label shows the path mnemonic and targets the path field.
      serverPathLabel.setDisplayedMnemonic(serverPathText.getMnemonicChar());
      serverPathLabel.setLabelTarget(serverPathField);
      serverPathLabel.setFont(FontSettings.getDefaultFont());
      serverPathLabel.setForeground(FontSettings.getTextColor());
      // Browse text and mnemonic come from the shared ChooseFile resource rather than a
      // Tomcat-specific key.
      MnemonicString m = new MnemonicString(IAResourceBundle
               .getValue("ChooseFile.chooseStr"));
      browseButton = MirebexSwingComponentFactory.createButton(bidiUtil
                    .applyTextOrientation(m.toString()));
      browseButton.setMnemonic(m.getMnemonicChar());
      browseButton.setForeground(FontSettings.getTextColor());
      browseButton.setFont(FontSettings.getDefaultFont());




   }

   /**
    * Row 0 holds the path label; row 1 holds the text field followed by the browse button in
    * column 2.
    */
   private void buildLocalPanel() {
       Color contentPanelColor = getInstallProxyForBackground() != null ? getInstallProxyForBackground()
               .getInstallPanelBackgroundColor()
               : InstallerColors.getDefaultBackground();

      localPanel = MirebexSwingComponentFactory.createGridPanel();
      localPanel.setBackground(contentPanelColor);
      localPanel.setForeground(FontSettings.getTextColor());
      localPanel.setFont(FontSettings.getDefaultFont());
      ZGUtil.makePanelTransparent((JComponent)localPanel);
      localPanel
              .add((Component) serverPathLabel, 0, 0, 0, 1, GridBagConstraints.HORIZONTAL,
                      new Insets(5, 0, 0, 0),
                      GridBagConstraints.NORTHWEST, 1.0, 0.0);


      localPanel
              .add((Component) serverPathField, 0, 1, 2, 1, GridBagConstraints.HORIZONTAL,
                      new Insets(5, 0, 0, 0),
                      GridBagConstraints.NORTHWEST, 1.0, 0.0);

      localPanel
              .add((Component) browseButton, 2, 1, 1, 1, GridBagConstraints.NONE,
                      new Insets(5, 0, 0, 0),
                      GridBagConstraints.NORTHWEST, 0.0, 0.0);
      bidiUtil.applyComponentOrientation((Component) localPanel);

  }



   /**
    * Creates but does not place the remote widgets; buildRemotePanel arranges them.
    */
   private void buildRemoteFields() {

       // As for the local path label, only the alignment argument differs by orientation.
       if (!bidiUtil.getPreferredOrientation().isLeftToRight()) {
        hostNameLabel = MirebexSwingComponentFactory
                .createLabel(bidiUtil.applyTextOrientation(hostNameText
                        .toString()), 4);
        portLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(portText
                .toString()), 4);
        usernameLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(usernameText
                .toString()), 4);
        passwordLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(passwordText
                .toString()), 4);
       } else {
           hostNameLabel = MirebexSwingComponentFactory.createLabel(bidiUtil
                   .applyTextOrientation(hostNameText.toString()), 2);
           portLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(portText
                   .toString()), 2);
           usernameLabel = MirebexSwingComponentFactory.createLabel(bidiUtil
                   .applyTextOrientation(usernameText.toString()), 2);
           passwordLabel = MirebexSwingComponentFactory.createLabel(bidiUtil
                   .applyTextOrientation(passwordText.toString()), 2);
       }
      // The SSL box comes from the factory's createTextField2 method; its starting selection is
      // set later by syncSslOption.
      sslCheckBox = MirebexSwingComponentFactory
               .createTextField2(bidiUtil.applyTextOrientation(sslText
                       .toString()));
       sslCheckBox.setMnemonic(sslText.getMnemonicChar());
      sslCheckBox.setEnabled(true);
      sslCheckBox.setForeground(FontSettings.getTextColor());

      sslCheckBox.setFont(FontSettings.getDefaultFont());
      hostNameField = MirebexSwingComponentFactory.createTextField();
      hostNameField.setFont(FontSettings.getDefaultFont());
      portField = MirebexSwingComponentFactory.createTextField();
      portField.setFont(FontSettings.getDefaultFont());
      usernameField = MirebexSwingComponentFactory.createTextField();
      usernameField.setFont(FontSettings.getDefaultFont());
      // The password input comes from createPasswordField and is cast to MirebexPasswordField to
      // set its columns, while the other three inputs are cast to MirebexSwingTextInput.
      passwordField = MirebexSwingComponentFactory.createPasswordField();

      ((MirebexSwingTextInput) hostNameField).setColumns(10);
      ((MirebexSwingTextInput) portField).setColumns(10);
      ((MirebexSwingTextInput) usernameField).setColumns(10);
      ((MirebexPasswordField) passwordField).setColumns(10);


      // Its click runs the field check and the live connection test wired in
      // attachRemoteListeners.
      testButton = MirebexSwingComponentFactory.createButton(bidiUtil
                .applyTextOrientation(authenticateText.toString()));
      testButton.setForeground(FontSettings.getTextColor());

      testButton.setFont(FontSettings.getDefaultFont());
       testButton.setMnemonic(authenticateText.getMnemonicChar());


      // Each label gets its input as target and its mnemonic character, mirroring the server-path
      // label.
      hostNameLabel.setLabelTarget(hostNameField);
       hostNameLabel.setDisplayedMnemonic(hostNameText.getMnemonicChar());
      hostNameLabel.setForeground(FontSettings.getTextColor());
      hostNameLabel.setFont(FontSettings.getDefaultFont());
      portLabel.setLabelTarget(portField);
       portLabel.setDisplayedMnemonic(portText.getMnemonicChar());
      portLabel.setForeground(FontSettings.getTextColor());
      portLabel.setFont(FontSettings.getDefaultFont());
      usernameLabel.setLabelTarget(usernameField);
       usernameLabel.setDisplayedMnemonic(usernameText.getMnemonicChar());
      usernameLabel.setForeground(FontSettings.getTextColor());
      usernameLabel.setFont(FontSettings.getDefaultFont());
      passwordLabel.setLabelTarget(passwordField);
       passwordLabel.setDisplayedMnemonic(passwordText.getMnemonicChar());
      passwordLabel.setForeground(FontSettings.getTextColor());
      passwordLabel.setFont(FontSettings.getDefaultFont());
   }


   /**
    * Label and field pairs fill rows 0 to 3, the SSL box row 4, and the test button column 1 of
    * row 5.
    */
   private void buildRemotePanel() {
       Color contentPanelColor = getInstallProxyForBackground() != null ? getInstallProxyForBackground()
               .getInstallPanelBackgroundColor()
               : InstallerColors.getDefaultBackground();

      remotePanel = MirebexSwingComponentFactory.createGridPanel();
      remotePanel.setBackground(contentPanelColor);
      ZGUtil.makePanelTransparent((JComponent)remotePanel);

      remotePanel
              .add((Component) hostNameLabel, 0, 0, 1, 1, GridBagConstraints.NONE,
                      new Insets(5, 0, 0, 0),
                      GridBagConstraints.WEST, 0.0, 0.0);
      remotePanel
              .add((Component) hostNameField, 1, 0, 0, 1, GridBagConstraints.HORIZONTAL,
                      new Insets(5, 0, 0, 20),
                      GridBagConstraints.WEST, 1.0, 0.0);
      remotePanel
              .add((Component) portLabel, 0, 1, 1, 1, GridBagConstraints.NONE,
                      new Insets(5, 0, 0, 0),
                      GridBagConstraints.WEST, 0.0, 0.0);
      remotePanel
              .add((Component) portField, 1, 1, 0, 1, GridBagConstraints.HORIZONTAL,
                      new Insets(5, 0, 0, 20),
                      GridBagConstraints.WEST, 1.0, 0.0);
      remotePanel
              .add((Component) usernameLabel, 0, 2, 1, 1, GridBagConstraints.NONE,
                      new Insets(5, 0, 0, 0),
                      GridBagConstraints.WEST, 0.0, 0.0);
      remotePanel
              .add((Component) usernameField, 1, 2, 0, 1, GridBagConstraints.HORIZONTAL,
                      new Insets(5, 0, 0, 20),
                      GridBagConstraints.WEST, 1.0, 0.0);
      remotePanel
              .add((Component) passwordLabel, 0, 3, 1, 1, GridBagConstraints.NONE,
                      new Insets(5, 0, 0, 0),
                      GridBagConstraints.WEST, 0.0, 0.0);
      remotePanel
              .add((Component) passwordField, 1, 3, 0, 1, GridBagConstraints.HORIZONTAL,
                      new Insets(5, 0, 0, 20),
                      GridBagConstraints.WEST, 1.0, 0.0);
      remotePanel
              .add((Component) sslCheckBox, 0, 4, 1, 1, GridBagConstraints.NONE,
                      new Insets(5, 0, 0, 0),
                      GridBagConstraints.WEST, 0.0, 0.0);

      // slightly smaller right inset on Windows
      int insetRight = ZGUtil.WIN32 || ZGUtil.isWin64() || ZGUtil.isWinX64() ? 18 : 20;

       // The button anchors WEST in right-to-left layout and EAST otherwise, so it sits at the
       // trailing edge either way; Windows uses an 18-pixel right inset instead of 20.
       if (!bidiUtil.getPreferredOrientation().isLeftToRight()) {
           remotePanel
                   .add((Component) testButton, 1, 5, 1, 1, GridBagConstraints.NONE,
                           new Insets(5, 0, 0, insetRight),
                           GridBagConstraints.WEST, 1.0,
                           0.0);
       }else{

       final  int PAD_GAP = 12;
       remotePanel
               .add((Component) testButton, 1, 5, 1, 1, GridBagConstraints.NONE,
                       new Insets(5, 0, 0, insetRight),
                       GridBagConstraints.EAST, 1.0,
                       0.0);
       }
      bidiUtil.applyComponentOrientation((Component) remotePanel);
  }

   private void attachLocalPathListeners() {
        // Reacts only to events whose source is browseButton and hands the work to a new thread,
        // off the event thread that delivered the click.
        this.browseListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent paramAnonymousActionEvent)
            {
                if ((Component) paramAnonymousActionEvent.getSource() == getBrowseButton(TomcatDeploymentOptionsPanel.this)) {
                    startBrowseThread();
                }
            }

            private void startBrowseThread()
            {
                Thread localThread = new Thread()
                {
                    public void run()
                    {
                        DirectoryChooser localDirectoryChooser = new DirectoryChooser(
                                MirebexGraphicsUtil.getFrameAncestor((Component) TomcatDeploymentOptionsPanel.this.getPanel()));
                        // While the chooser is open, the navigator buttons and local widgets are
                        // disabled, and the local radio is forced on, since a chosen directory
                        // only applies to local deployment.
                        TomcatDeploymentOptionsPanel.this.setControlsEnabled(false);

                        TomcatDeploymentOptionsPanel.getLocalRadio(TomcatDeploymentOptionsPanel.this)
                                .setSelected(true);
                        // The chooser starts in the current path when the field holds non-blank
                        // text, otherwise in the user.home system property directory.
                        if ((TomcatDeploymentOptionsPanel.getServerPathField(TomcatDeploymentOptionsPanel.this)
                                .getText() != null)
                                && (!TomcatDeploymentOptionsPanel.getServerPathField(TomcatDeploymentOptionsPanel.this)
                                .getText().trim().equals("")))
                            localDirectoryChooser
                                    .setDirectory(TomcatDeploymentOptionsPanel.getServerPathField(TomcatDeploymentOptionsPanel.this)
                                            .getText());
                        else {
                            localDirectoryChooser.setDirectory(System
                                    .getProperty("user.home"));
                        }
                        String str = localDirectoryChooser
                                .choose();

                        // Controls are re-enabled before the result is applied; setServerPath
                        // ignores a null or blank result, leaving the old path in place.
                        TomcatDeploymentOptionsPanel.this.setControlsEnabled(true);
                        TomcatDeploymentOptionsPanel.this.setServerPath(str);

                        TomcatDeploymentOptionsPanel.refreshNextButton(TomcatDeploymentOptionsPanel.this);
                    }
                };
                try
                {
                    // 10 equals Thread.MAX_PRIORITY; a failure to raise the priority is swallowed
                    // so the thread still starts.
                    localThread.setPriority(10);
                }
                catch (Exception localException)
                {
                }
                localThread.start();
            }
        };
        this.browseButton.addActionListener(this.browseListener);

        // Each path edit refreshes Next and stores the trimmed text in the variable whose name
        // comes from getTomcatServerPath.
        this.textFieldListener = new TextActionListener()
        {
            public void textActionPerformed(
                    TextActionEvent paramAnonymousTextActionEvent)
            {
                if ((Component) paramAnonymousTextActionEvent.getSource() == TomcatDeploymentOptionsPanel
                        .getServerPathField(TomcatDeploymentOptionsPanel.this))
                {
                    TomcatDeploymentOptionsPanel.refreshNextButton(TomcatDeploymentOptionsPanel.this);

                    VariableFacade localVariableFacade = TomcatDeploymentOptionsPanel
                            .getVariableFacade();

                    String str1 = TomcatDeploymentOptionsPanel.getDeploymentAction(TomcatDeploymentOptionsPanel.this)
                            .getTomcatServerPath();

                    String str2 = TomcatDeploymentOptionsPanel.getServerPathField(TomcatDeploymentOptionsPanel.this)
                            .getText();
                    String str3 = str2.trim();

                    localVariableFacade
                            .setVariable(str1, str3);
                }
            }
        };
        this.serverPathField.addTextActionListener(this.textFieldListener);

    }

   /**
    * Disables or enables all navigator buttons plus the local radio, path field and browse button;
    * remote widgets are left as they are.
    */
   public void setControlsEnabled(boolean activeState)
   {
        AAMgr.getInstance().enableAllNavigatorButtons(activeState);

    this.localRadio.setEnabled(activeState);
    this.serverPathField.setEnabled(activeState);
    this.browseButton.setEnabled(activeState);
   }

   /**
    * Null or blank input changes nothing; otherwise the field shows the input as given and the
    * variable gets it trimmed, so "  /srv/tomcat " is displayed with spaces but stored as
    * "/srv/tomcat".
    */
   public void setServerPath(String input)
   {
        if ((input != null) && (!input.trim().equals("")))
        {
            serverPathField.setText(input);
            variableFacade.setVariable(this.deploymentAction
                    .getTomcatServerPath(), this.serverPathField.getText()
                    .trim());

        }
   }


   private void attachRemoteListeners() {
        // Replaces the value held in browseListener with the test-button listener; the local
        // listener registered earlier on browseButton is unaffected.
        this.browseListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent paramAnonymousActionEvent)
            {
                if ((Component) paramAnonymousActionEvent.getSource() == getTestButton(TomcatDeploymentOptionsPanel.this)) {
                    // isConnectionValid short-circuits, so blank fields fail without any network
                    // call; blank fields and a failed test both show the same connection error
                    // dialog.
                    if (!isConnectionValid()) {
                        showConnectionError(TomcatDeploymentOptionsPanel.this,
                                IAResourceBundle
                                        .getValue("TomcatDeploymentOptionsPanel.alertDialog.label.error"),
                                IAResourceBundle
                                        .getValue("TomcatDeploymentOptionsPanel.alertDialog.label.connection.error"));
                    } else {
                        showConnectionSuccess(TomcatDeploymentOptionsPanel.this,
                                IAResourceBundle
                                        .getValue("TomcatDeploymentOptionsPanel.alertDialog.label.success"),
                                IAResourceBundle
                                        .getValue("TomcatDeploymentOptionsPanel.alertDialog.label.connection.success"));
                    }
                }
            }

            private boolean isConnectionValid()
            {
                return checkRemoteFields(TomcatDeploymentOptionsPanel.this)
                        && runServerConnectionTest(TomcatDeploymentOptionsPanel.this);
            }
        };
        this.testButton.addActionListener(this.browseListener);

        // Host, port and user are stored trimmed, while the password is stored exactly as typed.
        this.textFieldListener = new TextActionListener()
        {
            public void textActionPerformed(
                    TextActionEvent paramAnonymousTextActionEvent)
            {
                Component source = (Component) paramAnonymousTextActionEvent.getSource();
                if (source == getHostNameField(TomcatDeploymentOptionsPanel.this)) {
                    getVariableFacade().setVariable(
                            getDeploymentAction(TomcatDeploymentOptionsPanel.this).getTomcatHostName(),
                            getHostNameField(TomcatDeploymentOptionsPanel.this).getText().trim());
                } else if (source == getPortField(TomcatDeploymentOptionsPanel.this)) {
                    getVariableFacade().setVariable(
                            getDeploymentAction(TomcatDeploymentOptionsPanel.this).getTomcatPort(),
                            getPortField(TomcatDeploymentOptionsPanel.this).getText().trim());
                } else if (source == getUsernameField(TomcatDeploymentOptionsPanel.this)) {
                    getVariableFacade().setVariable(
                            getDeploymentAction(TomcatDeploymentOptionsPanel.this).getTomcatUsername(),
                            getUsernameField(TomcatDeploymentOptionsPanel.this).getText().trim());
                } else if (source == getPasswordField(TomcatDeploymentOptionsPanel.this)) {
                    getVariableFacade().setVariable(
                            getDeploymentAction(TomcatDeploymentOptionsPanel.this).getTomcatPassword(),
                            getPasswordField(TomcatDeploymentOptionsPanel.this).getText());
                } else if (source == getSslCheckBox(TomcatDeploymentOptionsPanel.this)) {
                    getVariableFacade().setVariable(
                            getDeploymentAction(TomcatDeploymentOptionsPanel.this).getTomcatSSLConnectionStatus(),
                            Boolean.valueOf(getSslCheckBox(TomcatDeploymentOptionsPanel.this).isSelected()));
                }
                // Next is recomputed after every remote edit, whichever field sent it.
                refreshNextButton(TomcatDeploymentOptionsPanel.this);
            }
        };
        this.hostNameField.addTextActionListener(this.textFieldListener);
        this.portField.addTextActionListener(this.textFieldListener);
        this.usernameField.addTextActionListener(this.textFieldListener);
        this.passwordField.addTextActionListener(this.textFieldListener);
   }

   /**
    * Uses the lenient check, so only blankness is tested and no dialog appears while the user
    * types.
    */
   private void updateNextButton() {
      // update next button
      this.nextEnabled = computeNextEnabled(false);
      AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled(nextEnabled);
   }
   private void attachDeployOptionListeners() {

       deployOptionListener = new ItemListener() {
           public void itemStateChanged(ItemEvent event) {
               // Radios are told apart by identity; local stores choice 1 and shows localPanel,
               // remote stores 2 and shows remotePanel, don't-deploy stores 3 and hides both.
               MirebexToggle src = (MirebexToggle) event.getItem();
               if (src == getLocalRadio(TomcatDeploymentOptionsPanel.this)) {
                   getLocalPanel(TomcatDeploymentOptionsPanel.this).setVisible(true);
                   getRemotePanel(TomcatDeploymentOptionsPanel.this).setVisible(false);
                   getVariableFacade().setVariable(
                       getDeploymentAction(TomcatDeploymentOptionsPanel.this).getDeploymentOptionChoice(),
                       new Integer(1));
           } else if (src == getRemoteRadio(TomcatDeploymentOptionsPanel.this)) {
                   getLocalPanel(TomcatDeploymentOptionsPanel.this).setVisible(false);
                   getRemotePanel(TomcatDeploymentOptionsPanel.this).setVisible(true);
                   getVariableFacade().setVariable(
                       getDeploymentAction(TomcatDeploymentOptionsPanel.this).getDeploymentOptionChoice(),
                       new Integer(2));
           } else if (src == getEc2Radio(TomcatDeploymentOptionsPanel.this)) {
                   // ec2Radio hides both sub-panels but leaves the choice variable unchanged.
                   getLocalPanel(TomcatDeploymentOptionsPanel.this).setVisible(false);
                   getRemotePanel(TomcatDeploymentOptionsPanel.this).setVisible(false);
           } else if (src == getDontDeployRadio(TomcatDeploymentOptionsPanel.this)) {
               getLocalPanel(TomcatDeploymentOptionsPanel.this).setVisible(false);
               getRemotePanel(TomcatDeploymentOptionsPanel.this).setVisible(false);
               getVariableFacade().setVariable(
                       getDeploymentAction(TomcatDeploymentOptionsPanel.this).getDeploymentOptionChoice(),
                       new Integer(3));
       }
                // Next is recomputed leniently after every radio change, so switching to remote
                // with empty fields disables it at once.
                nextEnabled = evaluateNextEnabled(TomcatDeploymentOptionsPanel.this, false);
                AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled(nextEnabled);
           }
       };
       localRadio.addItemListener(deployOptionListener);
       remoteRadio.addItemListener(deployOptionListener);
       ec2Radio.addItemListener(deployOptionListener);
       dontDeployRadio.addItemListener(deployOptionListener);

      // Writes the same YES or NO strings that syncSslOption produces, so the two stay consistent.
      sslCheckBox.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                getVariableFacade().setVariable(
                       getDeploymentAction(TomcatDeploymentOptionsPanel.this).getTomcatSSLConnectionStatus(),
                        "NO");
            } else {
                getVariableFacade().setVariable(
                       getDeploymentAction(TomcatDeploymentOptionsPanel.this).getTomcatSSLConnectionStatus(),
                       "YES");
            }
         }
      });

       // Attached last because both helpers register listeners on widgets built by createUI and
       // reuse the listener fields, leaving the remote listeners in them.
       attachLocalPathListeners();
       attachRemoteListeners();
   }

    @Override
    public boolean okToContinueProxy()
    {
        // Records the button state the user saw before the checks below run.
        nextEnabled = AAMgr.getInstance().getAAFrame().getNavigator()
                .getNextButton().isEnabled();
        int i = 0;
        int j = 0;
        // Local applies when its radio is selected or when the host allows only local, where no
        // radio is shown; the strict check shows a dialog for a relative, unwritable or invalid
        // path.
        if (this.localRadio.isSelected()
                || (localTomcatDeploy && !remoteTomcatDeploy && !tomcatDoNotDeploy)) {
            return validateLocalPath(true);
        }
        // Remote applies the same way; blank fields return false without a dialog, filled fields
        // trigger the live connection test, and a failed test shows a ConnectionNotice.
        if (this.remoteRadio.isSelected()
                || (!localTomcatDeploy && remoteTomcatDeploy && !tomcatDoNotDeploy)) {
            boolean bool = hasRemoteFieldsFilled();
            if (bool) {
                bool = testServerConnection();
                if (bool) {
                    return true;
                }

                new ConnectionNotice().show(true);
            } else {
                return false;
            }

        }
        // Don't-deploy, ec2Radio and cases not matched above leave the panel freely.
        return true;
    }

   /**
    * The flag cases for single-option layouts are tested first because no radio is selected there;
    * otherwise the selected radio decides. For example, with local and remote allowed, remote
    * selected and a blank port, the result is false. With nothing matched, Next stays enabled.
    */
   private boolean computeNextEnabled(boolean localPathOnly) {
       boolean enable = true;
        if ((localTomcatDeploy && !remoteTomcatDeploy && !tomcatDoNotDeploy)) {
            enable = validateLocalPath(localPathOnly);
        } else if ((!localTomcatDeploy && remoteTomcatDeploy && !tomcatDoNotDeploy)) {
            enable = hasRemoteFieldsFilled();
        } else if ((!localTomcatDeploy && !remoteTomcatDeploy && tomcatDoNotDeploy)) {
            enable = true;
        }

        else if (localRadio.isSelected())
            {
            enable = validateLocalPath(localPathOnly);

       } else if (remoteRadio.isSelected()) {
         enable = hasRemoteFieldsFilled();
       }
       return enable;
     }

    /**
     * A blank path always fails silently. With loadOnly true the path must also be absolute,
     * writable and valid, tested in that order with one dialog for the first failure;
     * "tomcat/webapps" therefore fails on the relative-path check without reaching the others.
     */
    private boolean validateLocalPath(boolean loadOnly)
    {
        boolean bool = true;
        String str = serverPathField.getText();
        if (isBlank(str)) {
            bool = false;
        }
        else if (loadOnly) {
            if (!FileUtil.isAbsolute(str)) {
                showValidationError(IAResourceBundle
                        .getValue("TomcatDeploymentOptionsPanel.alertDialog.relativePath"));
                bool = false;
            } else if (!InstallerUtil.canWriteToPath(str)) {
                showValidationError(IAResourceBundle
                        .getValue("TomcatDeploymentOptionsPanel.alertDialog.text"));
                bool = false;
            } else if (FileUtil.isInvalidPath(str))
            {
                showValidationError(IAResourceBundle
                        .getValue("TomcatDeploymentOptionsPanel.alertDialog.invalidPath"));
                bool = false;
            }
        }
        return bool;
    }

   /**
    * Error dialog parented to the panel's frame, titled with the action title and the generic
    * error label.
    */
   private void showValidationError(String message) {
    AlertDialog.create(MirebexGraphicsUtil
            .getFrameAncestor((Component) panelContainer), deploymentAction.getTitle(),
            IAResourceBundle
                    .getValue("TomcatDeploymentOptionsPanel.alertDialog.label.error"),
            message).setVisible(true);
   }

   /**
    * Success and error dialogs differ only in the final argument passed to AlertDialog.create.
    */
   private void showSuccessDialog(String title, String body) {
    AlertDialog.create(MirebexGraphicsUtil
            .getFrameAncestor((Component) panelContainer), deploymentAction.getTitle(),
            title, body, 2).setVisible(true);
   }

   private void showErrorDialog(String title, String body) {
    AlertDialog.create(MirebexGraphicsUtil
            .getFrameAncestor((Component) panelContainer), deploymentAction.getTitle(),
            title, body, 1).setVisible(true);
   }

    @Override
    public boolean okToGoPreviousProxy() {
      // Going back is always allowed; only the current Next state is recorded.
      nextEnabled = AAMgr.getInstance().getAAFrame().getNavigator().getNextButton()
               .isEnabled();
      return true;
   }


    @Override
    public String getTitleProxy()
    {
        // Casts panelAction directly, so a different action type raises a ClassCastException.
        return ((TomcatDeploymentOptionsAction) panelAction).getTitle();
    }

    private List<JEEHost> findHosts()
    {
        // Chooses which installer to search: the grandparent's if it is a BuildTimeMergeModule,
        // the first merge module found by climbing through ActionGroup parents, or else the
        // action's own installer.
        InstallPiece parent = deploymentAction.getVisualParent();
        Vector localVector1 = null;
        if ((parent != null) && (parent.getVisualParent() != null) && ((parent.getVisualParent() instanceof BuildTimeMergeModule)
        )) {
            this.installer = (((BuildTimeMergeModule) deploymentAction.getVisualParent().getVisualParent())
                    .getInstallerMeta().getInstaller());
        }
        else if ((parent != null) && ((parent.getVisualParent() instanceof ActionGroup))) {
            // The climb continues only while the current node is an ActionGroup and stops at a
            // merge module; if none is reached, the installer keeps its previous value.
            while ((parent instanceof ActionGroup)) {
                parent =parent.getVisualParent();

                if ((parent instanceof BuildTimeMergeModule)) {
                    break;
                }
            }
            if ((parent != null) && ((parent instanceof BuildTimeMergeModule)))
                this.installer = (((BuildTimeMergeModule) parent)
                        .getInstallerMeta().getInstaller());
        }
        else {
            this.installer = (deploymentAction.getInstaller());
        }
        // Every visual child of the chosen installer that is a JEEHost is collected; a null child
        // list yields an empty result.
        localVector1 = this.installer.getAllVisualChildren();
        List localArrayList = new ArrayList();
        if (localVector1 != null) {
            for (Object localObject2 : localVector1) {
                if ((localObject2 instanceof JEEHost)) {
                    localArrayList.add((JEEHost) localObject2);
                }
            }

        }

        // Hosts from a merge module that is the panel action's direct parent are appended as well,
        // so the list can combine two installers.
        if ((this.panelAction.getVisualParent() instanceof BuildTimeMergeModule)) {
            Installer mergeModuleInstaller = ((BuildTimeMergeModule) this.panelAction.getVisualParent())
                    .getInstallerMeta().getInstaller();
            for (Object localObject2 : mergeModuleInstaller
                    .getAllVisualChildren()) {
                if ((localObject2 instanceof JEEHost)) {
                    localArrayList.add((JEEHost) localObject2);
                }
            }
        }

        return (List<JEEHost>) localArrayList;
    }

   /**
    * Returns the first host whose server name equals the argument, or null; a host whose
    * getServerName returns null throws a NullPointerException here.
    */
   private JEEHost findHostByName(List<JEEHost> paramList, String paramString)
   {
     JEEHost localJEEHost = null;
     Iterator localIterator = paramList.iterator();
     while (localIterator.hasNext()) {
       JEEHost localObject = (JEEHost)localIterator.next();
       if (localObject.getServerName().equals(paramString)) {
         localJEEHost = localObject;
         break;
       }
     }
     return localJEEHost;
   }
   private void loadHostArchives()
  {
    // Unlike findHostByName, the loop does not stop early, so when two hosts share the name the
    // last one wins.
    Iterator localIterator = findHosts().iterator();
    while (localIterator.hasNext()) {
      Object localObject = localIterator.next();
      if (((JEEHost)localObject).getServerName().equals(this.serverName)) {
        this.associatedHost = ((JEEHost)localObject);
      }
    }
    if (this.associatedHost != null) {
      // The archive list exists only when a host matched; it keeps just the host's
      // DeployJEEArchiveAction children.
      this.deployArchives = new Vector();
      Vector visualChildren = this.associatedHost
              .getVisualChildrenVector();
      if (visualChildren != null) {
        Iterator iterator2 = visualChildren.iterator();
        while (iterator2.hasNext()) {
          Object localObject2 = iterator2.next();
          if ((localObject2 instanceof DeployJEEArchiveAction)) {
            this.deployArchives.add((DeployJEEArchiveAction)localObject2);
          }
        }
      }
    }
  }


   // this is used for both local and remote text field validation
   private boolean isBlank(String val) {
      // Null and whitespace-only values count as blank, so "   " fails the same way as an empty
      // field.
      return (val == null || val.trim().isEmpty());
   }


    private boolean hasRemoteFieldsFilled()
    {
        boolean bool = true;

        // Each value is trimmed before isBlank sees it, so a null from getText would throw here
        // rather than count as blank; for example a port of "  " makes the result false.
        String str1 = this.hostNameField.getText();
        str1 = str1.trim();
        String str2 = this.portField.getText();
        str2 = str2.trim();
        String str3 = this.usernameField.getText();
        str3 = str3.trim();
        String str4 = this.passwordField.getText();
       str4 = str4.trim();


      if (isBlank(str1) || isBlank(str2) || isBlank(str3) || isBlank(str4)) {
         bool = false;
      }
        return bool;
    }

    /* Check IP address of the host
     * ping to check the reachability
     * @return boolean
     */
    private boolean testServerConnection() {
       // Gives the reachability probe 5000 milliseconds.
       int timeout = 5000;
       String fullIPAddressOfHost = null;
       InetAddress addr = null;
       fullIPAddressOfHost = this.hostNameField.getText().trim();

       try {
          // An unresolvable host name logs to standard error and returns false before any
          // connection is tried.
          addr = InetAddress.getByName(fullIPAddressOfHost);
           } catch (UnknownHostException e) {
                System.err.println("Error in determining IP address of host" +
                       " or in checking validity of IP address. " +
                       e.getMessage());

                return false;
            }
            try {
                    // An IOException from the reachability probe logs and returns false.
                    boolean connectionStatus = addr.isReachable(timeout);
           } catch (IOException e1) {
                System.err.println("Error in connecting to the host. " +
                       e1.getMessage());

                return false;
           }
      // The manager query receives all four fields trimmed, including the password.
      return fetchServerInfo(hostNameField.getText().trim(), portField
            .getText().trim(), usernameField.getText().trim(), passwordField
            .getText().trim());

   }

   /*
    * Queries the Tomcat manager text interface and checks for an OK response.
    * @return boolean
    */
    private boolean fetchServerInfo(String hostName, String portAddr,
            String username, String password)
    {
        boolean returnObject = false;
        // The SSL box picks the scheme; with SSL off and port 8080 the URL is the http scheme, the
        // host, ":8080" and "/manager/text".
        String sslEnabledProtocol = "http://";
        
        if (sslCheckBox.isSelected()) {
           // the JVM's default certificate and host name checks apply
           sslEnabledProtocol = "https://";
        }
        String connectionUrl = sslEnabledProtocol + hostName + ":" + portAddr
              + "/manager/text";
        // The Tomcat Ant serverinfo task sends the request with these credentials and writes the
        // manager's reply to the output file set below.
        ServerinfoTask task = new ServerinfoTask();
        task.setUrl(connectionUrl);
        task.setUsername(username);
        task.setPassword(password);

        File tempFile = null;
        BufferedReader in = null;
        String lineRead = null;
        try {
           // createTempFile already creates the file; the existence check only guards the rare
           // case where it is gone.
           tempFile = File.createTempFile("tomcat_server_info", ".txt");
           if (!tempFile.exists()) {
              tempFile.createNewFile();
           }
           task.setOutput(tempFile);
           task.execute();
           in = new BufferedReader(new FileReader(tempFile));
           lineRead = in.readLine();
           // Success means the first line of the reply starts with "OK"; an empty reply or any
           // other text yields false.
           if (lineRead != null && lineRead.startsWith("OK")) {
              returnObject = true;
           }
        } catch (Exception e) {
           returnObject = false;
        } finally {
           if (in != null) {
              try {
                 in.close();
              } catch (IOException e2) {

              }
           }
        }
        // The temp file is deleted after the reader has been closed in the finally block.
        if (tempFile != null && tempFile.exists()) {
           tempFile.delete();
        }
        return returnObject;
     }

    public static MirebexButton getBrowseButton(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.browseButton;
    }

    public static MirebexToggle getLocalRadio(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.localRadio;
    }

    public static MirebexTextInput getServerPathField(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.serverPathField;
    }

    /**
     * Lets the anonymous listeners recompute and apply the Next state through the private
     * updateNextButton.
     */
    public static void refreshNextButton(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        paramTomcatDeploymentOptionsPanel.updateNextButton();
    }

    public static TomcatDeploymentOptionsAction getDeploymentAction(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.deploymentAction;
    }

    public static VariableFacade getVariableFacade()
    {
        return variableFacade;
    }

    public static MirebexButton getTestButton(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.testButton;
    }

    public static void showConnectionError(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel, String paramString1, String paramString2)
    {
        paramTomcatDeploymentOptionsPanel.showErrorDialog(paramString1, paramString2);
    }

    public static void showConnectionSuccess(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel, String paramString1, String paramString2)
    {
        paramTomcatDeploymentOptionsPanel.showSuccessDialog(paramString1, paramString2);
    }

    /**
     * Wrappers such as this one and runServerConnectionTest let the test-button listener chain the
     * blank check before the network test.
     */
    public static boolean checkRemoteFields(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.hasRemoteFieldsFilled();
    }

    public static boolean runServerConnectionTest(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.testServerConnection();
    }

    public static MirebexTextInput getHostNameField(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.hostNameField;
    }

    public static MirebexTextInput getPortField(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.portField;
    }
    public static MirebexTextInput getUsernameField(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.usernameField;
    }

    public static MirebexTextInput getPasswordField(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.passwordField;
    }

    public static MirebexSwingCheckBox getSslCheckBox(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.sslCheckBox;
    }
    public static GridPanel getLocalPanel(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.localPanel;
    }
    public static GridPanel getRemotePanel(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.remotePanel;
    }

    public static MirebexToggle getRemoteRadio(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.remoteRadio;
    }
    public static MirebexToggle getEc2Radio(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.ec2Radio;
    }
    public static MirebexToggle getDontDeployRadio(TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel)
    {
        return paramTomcatDeploymentOptionsPanel.dontDeployRadio;
    }
    /**
     * Passes the strictness flag through unchanged; the option listener calls it with false so no
     * dialog appears on a radio change.
     */
    public static boolean evaluateNextEnabled(
            TomcatDeploymentOptionsPanel paramTomcatDeploymentOptionsPanel,
            boolean paramBoolean) {
        return paramTomcatDeploymentOptionsPanel.computeNextEnabled(paramBoolean);
    }
}
