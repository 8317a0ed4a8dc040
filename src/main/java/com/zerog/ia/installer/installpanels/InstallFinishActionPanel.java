/*
 * Reuses DisplayMessagePanel's text area but fills it with a localized finish text chosen by
 * installer mode, with install variables substituted, instead of the action's own message.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.VariableFacade;

import unnamed.InstallerModeController;

/**
 * The last panel: the install's result, where the product was installed (or that a failed
 * install was rolled back).
 */
public class InstallFinishActionPanel extends DisplayMessagePanel {

    public InstallFinishActionPanel(InstallPanelAction action) {
        super(action);
    }

    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        if (!prepared) {
            preflightPanelProxy();
        }
        // Rollback mode picks the rollback key, otherwise the normal one; the text is looked up,
        // variables substituted, then oriented for display.
        String key = InstallerModeController.isRollbackMode() ? "InstallCompleteActionConsole.rollbackMessage" : "InstallCompleteActionConsole.message";
        messageArea.setText(BidiUtilFactory.getInstance().applyTextOrientation(VariableFacade.getInstance().substitute(getValue(key))));
        return true;
    }

    public String getTitleProxy() {
        return getAction().getTitle();
    }

    public String getAccessibleDescriptionProxy() {
        // The area is null until the panel is prepared, and then the description is an empty
        // string.
        return messageArea == null ? "" : messageArea.getText();
    }
}
