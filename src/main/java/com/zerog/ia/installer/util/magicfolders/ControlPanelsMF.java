/*
 * Sets id 998 and variable $MAC_CONTROL_PANELS$, then registers; AbstractMacOSClassicMF resolves
 * the path from that id.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class ControlPanelsMF extends AbstractMacOSClassicMF {
    public ControlPanelsMF() {
        super();
        this.id = 998;
        this.variableName = "$MAC_CONTROL_PANELS$";
        this.shortVisualName = FolderConstants.controlPanelsFolder;
        register();
    }
}
