/*
 * Shows the InstallCompleteAction message through DisplayMessagePanel, adding only a constructor.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.actions.InstallPanelAction;

/**
 * The panel of InstallCompleteAction: its message.
 */
public class InstallCompleteActionPanel extends DisplayMessagePanel {

    public InstallCompleteActionPanel(InstallPanelAction action) {
        super(action);
    }
}
