/*
 * Builds an installer panel that collects a database server host, port, database name, user name
 * and password, and publishes them as installer variables. preparePanelProxy creates and lays out
 * the widgets, and setupUIProxy then fills them from the action's settings after variable
 * substitution, decrypting the stored password where it can. setupUIProxy and every text action
 * write the trimmed field texts into valuesMap, a map obtained from the action and keyed by the
 * action's own setting values. pushVariables, run after each text action and on a successful Next,
 * copies those entries into the custom-code panel as variables. validateFields enables Next only
 * when all five fields are non-empty, and an optional test button or a check on Next runs a live
 * connection test through DatabaseConnectionUtil.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.BuildTimeMergeModule;
import com.zerog.ia.installer.actions.ChooseDBConnectionAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.DatabaseConnectionUtil;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.MirebexSwingComponentFactory;
import unnamed.InstallerColors;
import unnamed.FillerComponent;
import unnamed.GridBagContainer;
import unnamed.MirebexButton;
import unnamed.MirebexLabel;
import unnamed.MirebexProgressDialog;
import unnamed.FontSettings;
import unnamed.MirebexTextInput;
import unnamed.GuiAccessImpl;
import unnamed.InstallerAccessImpl;
import unnamed.MultiLineLabel;
import unnamed.ResourceAccessImpl;
import unnamed.StringEncryptor;
import unnamed.SystemAccessImpl;
import unnamed.AlertDialog;
import unnamed.TextActionEvent;
import unnamed.TextActionListener;
import unnamed.MirebexGraphicsUtil;

/**
 * Also acts as the text-action listener for its five input fields, so each edit is mirrored into
 * valuesMap straight away.
 */
public class ChooseDBConnectionActionPanel extends ZGInstallPanelProxy implements TextActionListener
{
   private MultiLineLabel descriptionLabel;
   private MirebexLabel connectionMessageLabel;
   private MirebexLabel serverHostLabel;
   private MirebexLabel serverPortLabel;
   private MirebexLabel databaseNameLabel;

   private MirebexTextInput serverHostField;
   private MirebexTextInput serverPortField;
   private MirebexTextInput databaseNameField;

   private MirebexLabel authenticationLabel;
   private MirebexLabel usernameLabel;
   private MirebexLabel passwordLabel;

   private MirebexTextInput usernameField;
   private MirebexTextInput passwordField;

   /**
    * Maps each of the action's five setting values (the unsubstituted host, port, name, user and
    * password strings) to the trimmed text of the matching field, and pushVariables turns each
    * entry into a variable. If two settings return the same string they share one entry, and the
    * later put wins.
    */
   private HashMap valuesMap = null;

   private GridBagContainer gridPanel;
   /**
    * Scroll container from createScrollPane, with gridPanel as its viewport view; it is the only
    * child layoutComponents adds to contentPanel.
    */
   private MirebexProgressDialog scrollPane;
   private ChooseDBConnectionAction action;

   private BidiUtil bidiUtil;
   /**
    * Set in setupUIProxy before the password is decrypted; it is the installer handed to
    * StringEncryptor.
    */
   private Installer installer;

   private boolean enabledFlag = false;
   private CustomCodePanelProxy customCodePanel;
   private MirebexButton testButton;

   private ActionListener actionListener;

   private final String connectionMessage = IAResourceBundle.getValue("ChooseDBConnectionAction.connectionMessage");

   private final String serverAuthentication = IAResourceBundle.getValue("ChooseDBConnectionAction.serverAuthentication");

   /**
    * Label texts are read from the resource bundle when the panel object is built, and
    * MnemonicString supplies both the display text and the mnemonic character for each label.
    */
   public MnemonicString serverHostString = new MnemonicString(IAResourceBundle.getValue("ChooseDBConnectionAction.serverHost"));
   public MnemonicString serverPortString = new MnemonicString(IAResourceBundle.getValue("ChooseDBConnectionAction.serverPort"));
   public MnemonicString databaseNameString = new MnemonicString(IAResourceBundle.getValue("ChooseDBConnectionAction.datebaseName"));
  
   /**
    * Shown in place of the database-name label only when the driver type is exactly "Oracle"; see
    * setupUIProxy.
    */
   public MnemonicString sidNameString = new MnemonicString(IAResourceBundle.getValue("ChooseDBConnectionAction.sidName"));

   public MnemonicString usernameString = new MnemonicString(IAResourceBundle.getValue("ChooseDBConnectionAction.username"));
   public MnemonicString passwordString = new MnemonicString(IAResourceBundle.getValue("ChooseDBConnectionAction.password"));

   /**
    * The cast requires a ChooseDBConnectionAction, so any other InstallPanelAction fails here with
    * ClassCastException.
    */
   public ChooseDBConnectionActionPanel(InstallPanelAction action)
   {
      super(action);
      this.bidiUtil = BidiUtilFactory.getInstance();
      this.action = (ChooseDBConnectionAction) action;
      this.valuesMap = this.action.getHashMaps();
   }

   /**
    * At design time the old children are removed first so a rebuilt preview does not add a second
    * set of widgets. Listeners are attached only at run time, so a preview never updates valuesMap
    * or runs a connection test.
    */
   public void preparePanelProxy()
   {
      if (Beans.isDesignTime())
      {
         super.contentPanel.removeAll();
      }
      createComponents();
      layoutComponents();
      if (!Beans.isDesignTime())
      {
         attachListeners();
      }
      super.panelPrepared = true;
   }

   /**
    * Re-reads every field from the action on each call, so text the user typed is replaced
    * whenever the panel is set up again. It always returns true.
    */
   public boolean setupUIProxy(CustomCodePanelProxy au)
   {
      // Design time clears panelPrepared so the preview is always rebuilt through
      // preflightPanelProxy.
      if (Beans.isDesignTime())
      {
         super.panelPrepared = false;
      }
      if (!super.panelPrepared)
      {
         preflightPanelProxy();
      }
      this.customCodePanel = au;
      if (Beans.isDesignTime())
      {
         // A preview has no custom-code context, so one is built from the action's installer to
         // make substitute and setVariable usable.
         if (customCodePanel == null)
         {
            customCodePanel = new CustomCodePanelProxy(action.getInstaller(), new GuiAccessImpl(), new ResourceAccessImpl(), new SystemAccessImpl(), new InstallerAccessImpl(action.getInstaller()));
         }
         if (this.action.isIncludeTestConnectionButton())
         {
            testButton.setVisible(true);
         } else
         {
            testButton.setVisible(false);

         }
      }

      if (descriptionLabel != null)
      {
         descriptionLabel.setLabelText(bidiUtil.applyTextOrientation(((ChooseDBConnectionAction) getAction()).getDescription()));
      }

      connectionMessageLabel.setText(bidiUtil.applyTextOrientation(this.connectionMessage));

      serverHostLabel.setText(bidiUtil.applyTextOrientation(this.serverHostString.toString()));
      // The field shows the substituted text while the map key stays the original setting string.
      // For example, if substitute rewrites the host setting, the rewritten text lands in the
      // field and under the unrewritten key.
      serverHostField.setText(customCodePanel.substitute(this.action.getServerHost()));
      this.valuesMap.put(action.getServerHost(), serverHostField.getText().trim());

      serverPortLabel.setText(bidiUtil.applyTextOrientation(this.serverPortString.toString()));
      serverPortField.setText(customCodePanel.substitute(this.action.getServerPort()));
      this.valuesMap.put(action.getServerPort(), serverPortField.getText().trim());

      // The comparison is case-sensitive and null-safe: a null or differently cased driver type
      // keeps the database-name wording. The mnemonic set in createComponents still comes from
      // databaseNameString.
      if (action.getDbDriverType() != null && action.getDbDriverType().equals("Oracle")) //$NON-NLS-1$
      {
         databaseNameLabel.setText(bidiUtil.applyTextOrientation(this.sidNameString.toString()));
      } else
      {
         databaseNameLabel.setText(bidiUtil.applyTextOrientation(this.databaseNameString.toString()));
      }
      databaseNameField.setText(customCodePanel.substitute(this.action.getDbName()));
      this.valuesMap.put(action.getDbName(), databaseNameField.getText().trim());

      authenticationLabel.setText(bidiUtil.applyTextOrientation(this.serverAuthentication));

      usernameLabel.setText(bidiUtil.applyTextOrientation(this.usernameString.toString()));
      usernameField.setText(customCodePanel.substitute(this.action.getUsername()));
      this.valuesMap.put(action.getUsername(), usernameField.getText().trim());

      passwordLabel.setText(bidiUtil.applyTextOrientation(this.passwordString.toString()));
      // The stored password may be encoded; the raw value is used when decoding fails or yields nothing.
      String s = customCodePanel.substitute(this.action.getPassword());

      // The installer used for decryption comes from an enclosing BuildTimeMergeModule two visual
      // levels up when there is one, and otherwise from the action.
      InstallPiece visualParent = this.action.getVisualParent();
      if (visualParent != null && visualParent.getVisualParent() != null && visualParent.getVisualParent() instanceof BuildTimeMergeModule)
      {
         BuildTimeMergeModule buildTimeMergeModule = (BuildTimeMergeModule) this.action.getVisualParent().getVisualParent();
         installer = buildTimeMergeModule.getInstallerMeta().getInstaller();
      } else
      {
         installer = action.getInstaller();
      }
      if (!s.isEmpty())
      {
         boolean flag = true;
         String obj = null;
         try
         {
            // Only a NumberFormatException counts as a failed decode here, and any other exception
            // from decryptValue leaves setupUIProxy.
            obj = (String) StringEncryptor.decryptValue(s, installer);
         } catch (NumberFormatException eb)
         {
            flag = false;
         }
         if (flag == true && !obj.isEmpty())
         {
            passwordField.setText(obj);
         } else
         {
            passwordField.setText(s);
         }
      } else
      {
         passwordField.setText(""); //$NON-NLS-1$
      }
      // The entry holds the decrypted text placed in the field, not the stored form, so
      // pushVariables publishes that value.
      this.valuesMap.put(action.getPassword(), passwordField.getText().trim());

      return true;
   }

   private void createComponents()
   {

      gridPanel = new ZGGridBagContainer();

      // The factory's background colour, when set, overrides the installer default for both the
      // grid and the scroll container.
      Color backgroundColour = MirebexSwingComponentFactory.backgroundColor != null ? MirebexSwingComponentFactory.backgroundColor : InstallerColors
            .getBackgroundColor();
      gridPanel.setBackground(backgroundColour);

      scrollPane = MirebexSwingComponentFactory.createScrollPane(5, 2);
      backgroundColour = MirebexSwingComponentFactory.backgroundColor != null ? MirebexSwingComponentFactory.backgroundColor : InstallerColors
            .getBackgroundColor();
      scrollPane.setBackground(backgroundColour);
      // All widgets live in gridPanel, so they scroll together as one block inside the scroll
      // container.
      scrollPane.setViewportView((Component) gridPanel);
      scrollPane.setBorderVisible(false);

      String description = ((ChooseDBConnectionAction) getAction()).getDescription();
      descriptionLabel = new MultiLineLabel(bidiUtil.applyTextOrientation(description));
      bidiUtil.applyComponentOrientation(descriptionLabel);
      descriptionLabel.setFont(FontSettings.headingFont);
      descriptionLabel.setForeground(FontSettings.getTextColor());

      connectionMessageLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(this.connectionMessage, bidiUtil.getPreferredOrientation()));
      connectionMessageLabel.setFont(FontSettings.headingFont);
      connectionMessageLabel.setForeground(FontSettings.getTextColor());

      serverHostLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(this.serverHostString.toString(), bidiUtil.getPreferredOrientation()));
      serverHostLabel.setForeground(FontSettings.getTextColor());
      serverHostLabel.setFont(FontSettings.getTextFont());

      serverHostField = MirebexSwingComponentFactory.createTextField();
      serverHostField.setFont(FontSettings.getTextFont());
      // setLabelTarget and setDisplayedMnemonic tie the label's mnemonic key to its field; the
      // same pairing repeats for port, database name, user name and password.
      serverHostLabel.setLabelTarget(serverHostField);
      serverHostLabel.setDisplayedMnemonic(this.serverHostString.getMnemonicChar());

      serverPortLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(this.serverPortString.toString(), bidiUtil.getPreferredOrientation()));
      serverPortLabel.setFont(FontSettings.getTextFont());
      serverPortLabel.setForeground(FontSettings.getTextColor());

      serverPortField = MirebexSwingComponentFactory.createTextField();
      serverPortField.setFont(FontSettings.getTextFont());
      serverPortLabel.setLabelTarget(serverPortField);
      serverPortLabel.setDisplayedMnemonic(this.serverPortString.getMnemonicChar());

      databaseNameLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(this.databaseNameString.toString(), bidiUtil.getPreferredOrientation()));
      databaseNameLabel.setFont(FontSettings.getTextFont());
      databaseNameLabel.setForeground(FontSettings.getTextColor());

      databaseNameField = MirebexSwingComponentFactory.createTextField();
      databaseNameField.setFont(FontSettings.getTextFont());
      databaseNameLabel.setLabelTarget(databaseNameField);
      databaseNameLabel.setDisplayedMnemonic(this.databaseNameString.getMnemonicChar());

      authenticationLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(this.serverAuthentication, bidiUtil.getPreferredOrientation()));
      authenticationLabel.setFont(FontSettings.headingFont);
      authenticationLabel.setForeground(FontSettings.getTextColor());

      usernameLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(this.usernameString.toString(), bidiUtil.getPreferredOrientation()));
      usernameLabel.setFont(FontSettings.getTextFont());
      usernameLabel.setForeground(FontSettings.getTextColor());

      usernameField = MirebexSwingComponentFactory.createTextField();
      usernameField.setFont(FontSettings.getTextFont());
      usernameLabel.setLabelTarget(usernameField);
      usernameLabel.setDisplayedMnemonic(this.usernameString.getMnemonicChar());

      passwordLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(this.passwordString.toString(), bidiUtil.getPreferredOrientation()));
      passwordLabel.setFont(FontSettings.getTextFont());
      passwordLabel.setForeground(FontSettings.getTextColor());

      // The password input echoes each typed character as '*'.
      passwordField = MirebexSwingComponentFactory.createPasswordField('*');
      passwordLabel.setLabelTarget(passwordField);
      passwordLabel.setDisplayedMnemonic(this.passwordString.getMnemonicChar());

      // The button is created in every case but stays hidden unless the action asks for it, and
      // setupUIProxy applies the same rule again at design time.
      testButton = MirebexSwingComponentFactory.createButton(IAResourceBundle.getValue("TomcatDeploymentOptionsPanel.remote.authenticate"));
      testButton.setFont(FontSettings.getTextFont());
      testButton.setForeground(FontSettings.getTextColor());

      testButton.setVisible(false);
      if (action.isIncludeTestConnectionButton())
      {
         testButton.setVisible(true);
      }
   }

   private void layoutComponents()
   {
      // Orientation is read once and decides both the description's alignment and the edge the
      // test button is anchored to.
      boolean ltr = bidiUtil.getPreferredOrientation().isLeftToRight();

      if (ltr)
      {
         descriptionLabel.setTextAlignment(0);
      } else
      {
         descriptionLabel.setTextAlignment(2);
      }
      gridPanel.add(descriptionLabel, 0, 0, 0, 1, 2, new Insets(0, 0, 0, 0), 17, 1, 0);

      // Labels sit in column 0 and fields in column 1, one pair per row on rows 2 to 4 and 6 to 7,
      // with the two heading labels on rows 1 and 5.
      gridPanel.add((Component) connectionMessageLabel, 0, 1, 0, 1, 2, new Insets(15, 0, 0, 0), 17, 0, 0);

      gridPanel.add((Component) serverHostLabel, 0, 2, 1, 1, 2, new Insets(5, 0, 0, 10), 17, 0, 0);
      gridPanel.add((Component) serverHostField, 1, 2, 0, 1, 2, new Insets(5, 0, 0, 5), 17, 0, 0);

      gridPanel.add((Component) serverPortLabel, 0, 3, 1, 1, 2, new Insets(5, 0, 0, 10), 17, 0, 0);
      gridPanel.add((Component) serverPortField, 1, 3, 0, 1, 2, new Insets(5, 0, 0, 5), 17, 0, 0);

      gridPanel.add((Component) databaseNameLabel, 0, 4, 1, 1, 2, new Insets(5, 0, 0, 10), 17, 0, 0);
      gridPanel.add((Component) databaseNameField, 1, 4, 0, 1, 2, new Insets(5, 0, 0, 5), 17, 0, 0);

      gridPanel.add((Component) authenticationLabel, 0, 5, 0, 1, 2, new Insets(15, 0, 0, 0), 17, 0, 0);

      gridPanel.add((Component) usernameLabel, 0, 6, 1, 1, 2, new Insets(5, 0, 0, 10), 17, 0, 0);
      gridPanel.add((Component) usernameField, 1, 6, 0, 1, 2, new Insets(5, 0, 0, 5), 17, 0, 0);

      gridPanel.add((Component) passwordLabel, 0, 7, 1, 1, 2, new Insets(5, 0, 0, 10), 17, 0, 0);
      gridPanel.add((Component) passwordField, 1, 7, 0, 1, 2, new Insets(5, 0, 0, 5), 17, 0, 0);

      // EAST and WEST are absolute anchors, so each branch puts the button on the trailing side
      // for its reading direction.
      if (ltr)
      {
         gridPanel.add((Component) testButton, 1, 8, 0, 1, 0, new Insets(5, 0, 0, 5), GridBagConstraints.EAST, 0, 0);
      } else
      {
         gridPanel.add((Component) testButton, 1, 8, 0, 1, 0, new Insets(5, 0, 0, 5), GridBagConstraints.WEST, 0, 0);
      }

      gridPanel.add(new FillerComponent(), 1, 9, 0, 1, 2, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 1, 1);

      // Orientation is applied after every child has been added, so it runs over the finished
      // grid.
      bidiUtil.applyComponentOrientation((Component) gridPanel);
      super.contentPanel.add((Component) scrollPane, 0, 0, 0, 0, 1, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1, 1);
   }

   /**
    * Each field reports its text actions to textActionPerformed, and the test button gets an
    * anonymous listener that reaches this instance through the static helpers.
    */
   private void attachListeners()
   {
      usernameField.addTextActionListener(this);
      passwordField.addTextActionListener(this);
      databaseNameField.addTextActionListener(this);
      serverHostField.addTextActionListener(this);
      serverPortField.addTextActionListener(this);
      actionListener = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The source check limits the handler to the test button.
            Component comp = (Component) e.getSource();
            if (comp == getTestButton(ChooseDBConnectionActionPanel.this))
            {
               // The result only drives a message dialog, either the success text with type 2 or
               // the failure text with type 1; nothing is pushed into variables here.
               boolean status = runConnectionTest(ChooseDBConnectionActionPanel.this);
               if (status)
               {
                  showStatusOn(ChooseDBConnectionActionPanel.this, IAResourceBundle.getValue("ChooseDBConnectionAction.connectionSuccess.status"), 2); //$NON-NLS-1$
               } else
               {
                  showStatusOn(ChooseDBConnectionActionPanel.this, IAResourceBundle.getValue("ChooseDBConnectionAction.connectionFailure.status"), 1);//$NON-NLS-1$
               }
            }
         }
      };
      testButton.addActionListener(actionListener);
   }

   /**
    * Returns false without connecting when any field is blank after trimming. Otherwise it passes
    * the action's driver type and the untrimmed field texts to DatabaseConnectionUtil and returns
    * its result.
    */
   private boolean testConnection()
   {
      boolean status = false;
      action.getInstaller().getInstallHosts();
      if (allFieldsFilled())
      {
         status = DatabaseConnectionUtil.testDatabaseConnection(this.action.getDbDriverType(), serverHostField.getText(), serverPortField.getText(), databaseNameField.getText(),
               usernameField.getText(), passwordField.getText());
      }
      return status;
   }

   /**
    * validateFields always runs first because it also sets the Next button state; when
    * test-on-Next is enabled, the connection result then replaces its answer. Any false result
    * shows the connection-failure message, even when the only cause is an empty field. A true
    * result publishes every map entry before returning.
    */
   public boolean okToContinueProxy()
   {
      boolean validateFlag = validateFields();
      if (this.action.isPerformTestConnectionOnClickingNext())
      {
         validateFlag = testConnection();
      }
      if (!validateFlag)
      {
         // show dialog
         showStatusDialog(IAResourceBundle.getValue("ChooseDBConnectionAction.connectionFailure.status"), 1);
      }
      if (validateFlag)
      {
         pushVariables();
      }
      return validateFlag;
   }

   /**
    * Each time the panel is shown, focus goes to the host field and Next is enabled again from the
    * current texts, so Next starts disabled when any loaded value is empty.
    */
   public void panelIsDisplayedProxy()
   {
      serverHostField.requestFocus();
      validateFields();
      if (descriptionLabel != null)
      {
         descriptionLabel.repaint();
      }
   }

   public String getTitleProxy()
   {
      return this.action.getTitle();
   }

   /**
    * Only the entry for the field that fired is refreshed, but pushVariables then republishes
    * every entry and validateFields recomputes Next. For example, an edit in the port field
    * updates the entry keyed by getServerPort, and then all five entries are set again as
    * variables.
    */
   public void textActionPerformed(TextActionEvent param)
   {
      Component comp = (Component) param.getSource();
      if (comp == serverHostField)
      {
         this.valuesMap.put(this.action.getServerHost(), serverHostField.getText().trim());
      } else if (comp == serverPortField)
      {
         this.valuesMap.put(this.action.getServerPort(), serverPortField.getText().trim());
      } else if (comp == databaseNameField)
      {
         this.valuesMap.put(this.action.getDbName(), databaseNameField.getText().trim());
      } else if (comp == usernameField)
      {
         this.valuesMap.put(this.action.getUsername(), usernameField.getText().trim());
      } else if (comp == passwordField)
      {

         this.valuesMap.put(this.action.getPassword(), passwordField.getText().trim());
      }

      pushVariables();
      validateFields();
   }

   /**
    * Casts every key and value to String; all values this class puts are trimmed field texts.
    */
   private void pushVariables()
   {
      Iterator iter = (this.valuesMap.entrySet()).iterator();
      while (iter.hasNext())
      {
         Map.Entry entry = (Map.Entry) iter.next();
         this.customCodePanel.setVariable((String) entry.getKey(), (String) entry.getValue());
      }
   }

   /**
    * Uses an exact empty-string test, so a field holding only spaces counts as filled here but as
    * blank in allFieldsFilled. For example, a host of two spaces with the other four fields filled
    * enables Next, yet testConnection returns false without connecting. The result is also written
    * straight into the navigator's Next button.
    */
   private boolean validateFields()
   {
      boolean enableFlag;

      if (!(serverHostField.getText().equals("")) && !(serverPortField.getText().equals("")) // $NON-NLS-1$ //$NON-NLS-2$
            && !(databaseNameField.getText().equals("")) && !(usernameField.getText().equals("")) //$NON-NLS-1$ //$NON-NLS-2$
            && !(passwordField.getText().equals(""))) //$NON-NLS-1$
      {
         enableFlag = true;
      } else
      {
         enableFlag = false;
      }

      AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled(enableFlag);
      return enableFlag;
   }

   /**
    * Treats null, empty and whitespace-only text the same.
    */
   private boolean isBlank(String str)
   {
      if (str == null || str.trim().length() == 0)
      {
         return true;
      }
      return false;
   }

   private boolean allFieldsFilled()
   {
      String sHost = serverHostField.getText();
      String sPort = serverPortField.getText();
      String dbName = databaseNameField.getText();
      String usrname = usernameField.getText();
      String pwd = passwordField.getText();
      if (isBlank(sHost) || isBlank(sPort) || isBlank(dbName) || isBlank(usrname) || isBlank(pwd))
      {
         return false;
      }
      return true;
   }

   /**
    * The alert is parented to the frame that contains contentPanel, titled with the action's
    * title, and shown as soon as it is created.
    */
   private void showStatusDialog(String message, int messageType)
   {
      AlertDialog.create(MirebexGraphicsUtil.getFrameAncestor((Component) super.contentPanel), this.action.getTitle(),
            IAResourceBundle.getValue("ChooseDBConnectionAction.statusDialog.status"), message, messageType).setVisible(true);
   }

   /**
    * These static helpers let the anonymous listener in attachListeners reach the private button
    * and methods of the panel it belongs to.
    */
   public static MirebexButton getTestButton(ChooseDBConnectionActionPanel chooseDBConnectionActionPanel)
   {
      return chooseDBConnectionActionPanel.testButton;
   }

   public static boolean runConnectionTest(ChooseDBConnectionActionPanel chooseDBConnectionActionPanel)
   {
      return chooseDBConnectionActionPanel.testConnection();
   }

   public static void showStatusOn(ChooseDBConnectionActionPanel chooseDBConnectionActionPanel, String statusDialog, int informationMessage)
   {
      chooseDBConnectionActionPanel.showStatusDialog(statusDialog, informationMessage);

   }

}
