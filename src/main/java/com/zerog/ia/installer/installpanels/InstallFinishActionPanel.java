package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.VariableFacade;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import unnamed.FontSettings;
import unnamed.InstallerModeController;
import unnamed.TextDisplayArea;

/**
 * The last panel: the install's result, where the product was installed (or that a failed
 * install was rolled back).
 */
public class InstallFinishActionPanel extends ZGInstallPanelProxy {

    private TextDisplayArea messageArea;

    public InstallFinishActionPanel(InstallPanelAction action) {
        super(action);
    }

    public void preparePanelProxy() {
        messageArea = new TextDisplayArea(getPanelWidth(), FontSettings.getDefaultFont());
        messageArea.setEditable(false);
        messageArea.setForeground(FontSettings.getFontColor());
        contentPanel.add(messageArea, 0, 0, 0, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
        prepared = true;
    }

    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        if (!prepared) {
            preflightPanelProxy();
        }
        String key = InstallerModeController.isRollbackMode() ? "InstallCompleteActionConsole.rollbackMessage" : "InstallCompleteActionConsole.message";
        messageArea.setText(BidiUtilFactory.getInstance().applyTextOrientation(VariableFacade.getInstance().substitute(getValue(key))));
        return true;
    }

    public String getTitleProxy() {
        return getAction().getTitle();
    }

    public String getAccessibleDescriptionProxy() {
        return messageArea == null ? "" : messageArea.getText();
    }
}
