package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.actions.InstallPanelAction;

/**
 * The panel of IntroAction: its message.
 */
public class IntroActionPanel extends DisplayMessagePanel {

    /**
     * All behaviour comes from DisplayMessagePanel; the action must be a DisplayMessage.
     */
    public IntroActionPanel(InstallPanelAction action) {
        super(action);
    }
}
