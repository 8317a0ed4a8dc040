/*
 * Shows a message step's text in a read-only text area. preparePanelProxy builds the area once,
 * and setupUIProxy, after calling preflightPanelProxy when the panel is not yet prepared, fills it
 * each time with the action's message. The action must be a DisplayMessage, since the casts in
 * setupUIProxy, getTitleProxy and getAccessibleDescriptionProxy throw ClassCastException
 * otherwise.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.DisplayMessage;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtilFactory;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import unnamed.FontSettings;
import unnamed.TextDisplayArea;

/**
 * The panel of a message step (DisplayMessage: the introduction, the install complete message):
 * the message, with install variables substituted.
 */
public class DisplayMessagePanel extends ZGInstallPanelProxy {

    /**
     * Protected so subclasses such as InstallFinishActionPanel can put their own text in it; null
     * until the panel is prepared.
     */
    protected TextDisplayArea messageArea;

    public DisplayMessagePanel(InstallPanelAction action) {
        super(action);
    }

    public void preparePanelProxy() {
        messageArea = new TextDisplayArea(getPanelWidth(), FontSettings.getDefaultFont());
        messageArea.setEditable(false);
        messageArea.setForeground(FontSettings.getFontColor());
        // Fills both ways with weight 1,1, so the message takes the whole content panel.
        contentPanel.add(messageArea, 0, 0, 0, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
        prepared = true;
    }

    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        if (!prepared) {
            preflightPanelProxy();
        }
        // Set on every setup rather than once, so the message is read again from the action each
        // time the panel is shown.
        messageArea.setText(BidiUtilFactory.getInstance().applyTextOrientation(((DisplayMessage) getAction()).getMessage()));
        return true;
    }

    public String getTitleProxy() {
        return ((DisplayMessage) getAction()).getStepTitle();
    }

    public String getAccessibleDescriptionProxy() {
        return ((DisplayMessage) getAction()).getMessage();
    }
}
