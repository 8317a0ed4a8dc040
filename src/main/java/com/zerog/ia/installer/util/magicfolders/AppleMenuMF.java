/*
 * Sets id 999, variable $MAC_APPLE_MENU$ and a label, then registers; AbstractMacOSClassicMF
 * resolves the path from that id.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

/**
 * For Mac OS Classic.
 */
public class AppleMenuMF extends AbstractMacOSClassicMF {
    public AppleMenuMF() {
        super();
        this.id = 999;
        this.variableName = "$MAC_APPLE_MENU$";
        this.shortVisualName = FolderConstants.appleMenuItems;
        register();
    }
}
