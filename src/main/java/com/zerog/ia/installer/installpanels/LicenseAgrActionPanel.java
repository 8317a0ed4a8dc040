/*
 * Places the action's licence text above two radio buttons in one ButtonGroup, with decline
 * selected at the start. Each showing of the panel and each change of the accept button sets the
 * navigator's Next button enabled only while accept is selected. okToContinueProxy refuses to go
 * on otherwise, so the rule holds even when there is no frame whose Next button can be disabled.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.LicenseAgrAction;
import com.zerog.ia.installer.util.MnemonicString;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;

import unnamed.FontSettings;
import unnamed.MirebexRadioButton;

/**
 * Shows the licence agreement with "I accept" and "I do not accept": Next goes on only once the
 * licence is accepted.
 */
public class LicenseAgrActionPanel extends ZGInstallPanelProxy implements ItemListener {

    private MirebexRadioButton acceptButton;
    private MirebexRadioButton declineButton;

    public LicenseAgrActionPanel(InstallPanelAction action) {
        super(action);
    }

    public void preparePanelProxy() {
        // MnemonicString splits each localized label into the text shown on the button and the
        // character set as its mnemonic.
        MnemonicString accept = new MnemonicString(getValue("LicenseAgrUI.acceptStr"));
        MnemonicString decline = new MnemonicString(getValue("LicenseAgrUI.declineStr"));
        acceptButton = new MirebexRadioButton(accept.toString());
        acceptButton.setMnemonic(accept.getMnemonicChar());
        declineButton = new MirebexRadioButton(decline.toString());
        declineButton.setMnemonic(decline.getMnemonicChar());
        // One ButtonGroup makes the two buttons exclusive, so selecting one deselects the other.
        ButtonGroup group = new ButtonGroup();
        group.add(acceptButton);
        group.add(declineButton);
        // Decline starts selected, so the user must pick accept before Next is enabled.
        declineButton.setSelected(true);
        acceptButton.setFont(FontSettings.getDefaultFont());
        declineButton.setFont(FontSettings.getDefaultFont());
        // Only accept is listened to; in the ButtonGroup its state changes whenever either button
        // is chosen, so this one listener sees both directions.
        acceptButton.addItemListener(this);
        contentPanel.add((Component) ((LicenseAgrAction) getAction()).getTextComponent(), 0, 0, 0, 1, GridBagConstraints.BOTH,
                new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
        contentPanel.add(acceptButton, 0, 1, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
        contentPanel.add(declineButton, 0, 2, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
        prepared = true;
    }

    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        if (!prepared) {
            preflightPanelProxy();
        }
        return true;
    }

    public void panelIsDisplayedProxy() {
        enableNext();
    }

    public void itemStateChanged(ItemEvent e) {
        // enableNext reads the button's current state rather than the event's, so select and
        // deselect events both give the right result.
        enableNext();
    }

    private void enableNext() {
        // Without a frame from AAMgr nothing is disabled, and only okToContinueProxy holds the
        // user back.
        if (AAMgr.getInstance().getAAFrame() != null) {
            AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled(acceptButton.isSelected());
        }
    }

    public boolean okToContinueProxy() {
        // Checked again here, so going on needs accept selected whatever the state of the Next
        // button.
        return acceptButton.isSelected();
    }

    public String getTitleProxy() {
        return getAction().getTitle();
    }
}
