package com.zerog.ia.installer.util.magicfolders;

import unnamed.MagicFolderNames;

public class ControlPanelsMF extends AbstractMacOSClassicMF {
    public ControlPanelsMF() {
        super();
        this.id = 998;
        this.variableName = "$MAC_CONTROL_PANELS$";
        this.shortVisualName = MagicFolderNames.controlPanels;
        register();
    }
}
