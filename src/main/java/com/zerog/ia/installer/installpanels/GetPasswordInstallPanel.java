/*
 * Install panel that asks for a password. preparePanelProxy builds optional additional text, a
 * prompt label with a mnemonic, and either a masked or a plain field. setupUIProxy refreshes those
 * texts and clears the two result variables. okToContinueProxy checks the entry against the
 * blank-input rule and an optional list of encrypted passwords. On success it stores the entered
 * text and a match index (0 when unvalidated, otherwise the 1-based list position); on failure it
 * shows an error and clears the field. Pressing Enter in the field triggers the active navigation
 * button.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.actions.GetPassword;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableSnapshotManager;
import com.zerog.ui.gui.iStandardDialog;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;

import unnamed.BidiButtonProvider;
import unnamed.NavigatorButton;
import unnamed.MirebexSwingComponentFactory;
import unnamed.DialogFactory;
import unnamed.StringEncryptor;
import unnamed.FontSettings;
import unnamed.MirebexKeyButton;
import unnamed.MirebexLabel;
import unnamed.MirebexTextInput;
import unnamed.SensitiveText;
import unnamed.TextDisplayArea;
import unnamed.MirebexGraphicsUtil;

public class GetPasswordInstallPanel extends ZGInstallPanelProxy implements KeyListener, BidiButtonProvider
{

    /**
     * An empty placeholder so that provideBidiButtons has an object before preparation.
     * preparePanelProxy replaces it.
     */
    private MirebexLabel promptLabel = MirebexSwingComponentFactory.createLabel("");
    private MirebexTextInput passwordField;
    private TextDisplayArea additionalTextLabel;
    private CustomCodePanelProxy customCodePanel;
    /**
     * Resolved at construction; shown when a validated password matches no list entry.
     */
    public String errDialogNarrative = getValue("GetPasswordInstallPanel.errDialog.narrative");
    private BidiUtil bidiUtil = BidiUtilFactory.getInstance();

    public GetPasswordInstallPanel(InstallPanelAction sourceAction)
    {
        super(sourceAction);
    }

    private void addKeyListeners()
    {
        passwordField.addKeyListener(this);
    }

    /**
     * The dialog is parented to the frame that holds the content panel. Its title, label and
     * button text come from resources, and only the narrative varies.
     */
    private void showErrorDialog(String narrative)
    {
        iStandardDialog sd = DialogFactory.showDialogInFrame(MirebexGraphicsUtil.getFrameAncestor((Component) contentPanel),
                getValue("GetPasswordInstallPanel.errDialog.title"),
                getValue("GetPasswordInstallPanel.errDialog.label"),
                narrative);
        sd.setDefaultButtonLabel(getValue("GetPasswordInstallPanel.okStr"));
        sd.setVisible(true);
    }

    /**
     * In design time the content panel is cleared first, so repeated preparation does not stack
     * copies of the controls.
     */
    public void preparePanelProxy()
    {
        if (Beans.isDesignTime())
        {
            contentPanel.removeAll();
        }

        GetPassword gp = (GetPassword) getAction();
        // The entered-password variable is excluded from variable snapshots and added to the
        // replay exclusion vector.
        VariableSnapshotManager.getInstance().excludeAdditionalVariable(gp.getPasswordEntered());
        ReplayVariableManager.getInstance().addVariabletoExclusionVector(gp.getPasswordEntered());

        // Create a bidirectional text label.
        MnemonicString ms = new MnemonicString(gp.getPrompt());
        promptLabel = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(ms.toString()));

        promptLabel.setFont(FontSettings.titleBoldFont);
        promptLabel.setForeground(FontSettings.getFontColor());

        // Create the text field.
        if (gp.getUseEchoCharacter())
        {
            // With an echo character the field masks input; otherwise a plain empty text field is
            // used.
            passwordField = MirebexSwingComponentFactory.createPasswordField(gp.getEchoCharacter());
        }
        else
        {
            passwordField = MirebexSwingComponentFactory.createEmptyTextField();
        }

        // The prompt's mnemonic moves focus to the password field.
        promptLabel.setLabelTarget(passwordField);
        promptLabel.setDisplayedMnemonic(ms.getMnemonicChar());

        int row = 0;
        String additionalTextStr = ((GetPassword) getAction()).getAdditionalText();
        // Null or whitespace-only additional text adds nothing, so row stays 0 and the prompt
        // takes the top row.
        if (additionalTextStr != null && !additionalTextStr.trim().equals(""))
        {
            additionalTextLabel = new TextDisplayArea(getPanelWidth(), FontSettings.getDefaultFont());

            additionalTextLabel.setEditable(false);
            additionalTextLabel.setFont(FontSettings.noteFont);
            additionalTextLabel.setForeground(FontSettings.getFontColor());

            additionalTextLabel.setText(bidiUtil.applyTextOrientation(((GetPassword) getAction()).getAdditionalText()));

            contentPanel.add(additionalTextLabel, 0, row, 0, 1, 1,
                    new Insets(0, 0, 0, 0),
                    ZGInstallPanelProxy.constraints.NORTHWEST,
                    1, 0);
            row++;
        }

        // The prompt anchors WEST in left-to-right layouts and EAST with insets 7 and 10
        // otherwise. In either case the field goes on the row below it.
        if (bidiUtil.getPreferredOrientation().isLeftToRight())
        {
            contentPanel.add((Component) promptLabel, 0, row, 0, 1, 2,
                    new Insets(5, 0, 0, 0),
                    ZGInstallPanelProxy.constraints.WEST, 1, 0);
        }
        else
        {
            contentPanel.add((Component) promptLabel, 0, row, 1, 1, 0,
                    new Insets(7, 10, 0, 0),
                    ZGInstallPanelProxy.constraints.EAST, 0, 0);

        }
        row++;

        // Apply component orientation
        bidiUtil.applyComponentOrientation( (Component) passwordField);
        contentPanel.add((Component) passwordField, 0, row, 0, 1, 2,
                new Insets(0, 0, 0, 0),
                ZGInstallPanelProxy.constraints.NORTH, 1, 1);

        addKeyListeners();
        // Marks the panel as built; setupUIProxy checks this flag before rebuilding.
        prepared = true;
    }

    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy)
    {
        // Design time forces the preparation path to run again on every setup.
        if (Beans.isDesignTime())
        {
            prepared = false;
        }

        if (!prepared)
        {
            preflightPanelProxy();
        }
        // storePasswordResult uses this proxy without a null check, so okToContinueProxy depends
        // on this call having stored a non-null proxy.
        customCodePanel = customCodePanelProxy;

        MnemonicString ms = new MnemonicString(((GetPassword) getAction()).getPrompt());
        promptLabel.setText(bidiUtil.applyTextOrientation(ms.toString()));
        if (additionalTextLabel != null)
        {
            additionalTextLabel.setText(bidiUtil.applyTextOrientation(((GetPassword) getAction()).getAdditionalText()));
            bidiUtil.applyComponentOrientation(additionalTextLabel);
        }

        String pwEnteredVar = ((GetPassword) getAction()).getPasswordEntered();
        // Both result variables are reset to null on each setup, so values from an earlier visit
        // do not carry over.
        if( customCodePanel!=null)
            customCodePanel.setVariable(pwEnteredVar, null);

        String pwMatchVar = ((GetPassword) getAction()).getMatchingPasswordInd();
        if( customCodePanel!=null)
            customCodePanel.setVariable(pwMatchVar, null);
        return true;
    }

    /**
     * Checks the entered password.
     *
     * @return true if it is OK to continue on, false if not.
     */
    public boolean okToContinueProxy()
    {
        // An empty field is accepted only when blank input is allowed.
        if (passwordField.getText().length() == 0)
        {
            // An allowed blank entry stores an empty string with match index 0.
            if (((GetPassword) getAction()).getAllowBlankInput())
            {
                storePasswordResult( 0);
                return true;
            }
            else
            {
                rejectPassword(getValue("GetPasswordInstallPanel.pwdToContinueStr"));
                return false;
            }
        }
        else
        {
            // Without validation, any non-empty text is accepted with index 0.
            if( ! ((GetPassword) getAction()).getValidatePassword())
            {
                storePasswordResult( 0);
                return true;
            }
            else
            {
                // Example: in a list of three entries where the encrypted input equals the third,
                // index 3 is stored. An empty list always rejects.
                Vector passwordList = ((GetPassword) getAction()).getPasswordsList();
                if( ! passwordList.isEmpty())
                {
                    // The input is encrypted with the installer, and the encrypted form is
                    // compared by string equality. The list therefore holds already-encrypted
                    // values.
                    String encVal = (String)StringEncryptor.encryptValue(new SensitiveText(passwordField.getText()).getContent(), getAction().getInstaller());

                    for( int i = 0; i < passwordList.size(); i++)
                    {
                        if( encVal.equals( passwordList.elementAt(i)))
                        {
                            storePasswordResult( i + 1);
                            return true;
                        }
                    }

                }
                rejectPassword( errDialogNarrative);
                return false;
            }
        }
    }


    /**
     * Stores the field text as typed, together with the index: 0 for unvalidated or blank
     * acceptance, 1-based for a list match.
     */
    private void storePasswordResult( int matchingPasswordIndex)
    {
            String pwEnteredVar = ((GetPassword) getAction()).getPasswordEntered();
            customCodePanel.setVariable(pwEnteredVar, passwordField.getText());

            String pwMatchVar = ((GetPassword) getAction()).getMatchingPasswordInd();
            customCodePanel.setVariable(pwMatchVar, new Integer(matchingPasswordIndex));
    }


    /**
     * The error is shown first, then the field is emptied and refocused so the user can retype.
     */
    private void rejectPassword(String narrative)
    {
        showErrorDialog(narrative);

        passwordField.setText("");
        passwordField.requestFocus();
    }


    /**
     * This method implements java.awt.event.KeyListener.
     *
     * @param ke KeyEvent
     */
    public void keyReleased(KeyEvent ke)
    {
        // Do nothing.  This is required to implement java.awt.event.KeyListener
    }

    /**
     * This method implements java.awt.event.KeyListener
     *
     * @param ke KeyEvent
     */
    public void keyTyped(KeyEvent ke)
    {
        // Do nothing.  This is required to implement java.awt.event.KeyListener
    }


    /**
     * This method implements java.awt.event.KeyListener.
     *
     * @param ke KeyEvent
     */
    public void keyPressed(KeyEvent ke)
    {
        Component target = (Component) ke.getSource();

        // Only Enter pressed inside the password field is handled. The action goes to the frame's
        // currently active navigation button.
        if (target == passwordField && ke.getKeyCode() == KeyEvent.VK_ENTER)
        {
            NavigatorButton focusOwner = AAMgr.getInstance().getAAFrame().getButtonPanel().getActiveButton();
            // A key button receives the same event through keyReleased. Any other button is cast
            // to JButton and clicked, and any failure, including a failed cast, is printed and
            // otherwise ignored.
            if (focusOwner instanceof MirebexKeyButton)
            {
                MirebexKeyButton cancelBtn = (MirebexKeyButton)focusOwner;
                cancelBtn.keyReleased(ke);
            }
            else
            {
                //otherwise attempt to treat it as a Swing button:
                try
                {
                    JButton b = (JButton)focusOwner;
                    b.doClick();
                }
                catch(Throwable thr)
                {
                    thr.printStackTrace();
                }
            }

        }
    }

    /**
     * Each time the panel is shown, focus goes to the field and the additional text is repainted.
     */
    public void panelIsDisplayedProxy()
    {
        passwordField.requestFocus();
        if (additionalTextLabel != null)
        {
            additionalTextLabel.repaint();
        }
    }

    public String getTitleProxy()
    {
        return (((GetPassword) getAction()).getStepTitle());
    }

    /**
     * The accessible description is the additional text, which may be null or empty.
     */
    public String getAccessibleDescriptionProxy()
    {
        return (((GetPassword) getAction()).getAdditionalText());
    }

     /**
       * Provides the components that get bidi support.
       * @param bidiComponents list the components are added to
       */
      public void provideBidiButtons(List bidiComponents){
          // Only the prompt label is handed over for Bidi handling.
          bidiComponents.add(promptLabel);
      }
}
