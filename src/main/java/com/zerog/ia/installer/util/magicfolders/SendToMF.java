/*
 * Registers folder id 9 under $WIN_SENDTO$ on construction; everything else comes from
 * AbstractWin32MF.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class SendToMF extends AbstractWin32MF {
    public SendToMF() {
        this.id = 9;
        this.variableName = "$WIN_SENDTO$";
        this.shortVisualName = FolderConstants.win32SendToName;
        this.register();
    }
}
