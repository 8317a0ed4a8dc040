/*
 * Registers folder id 8 under $WIN_RECENT$ on construction; everything else comes from
 * AbstractWin32MF.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class RecentMF extends AbstractWin32MF {
    public RecentMF() {
        this.id = 8;
        this.variableName = "$WIN_RECENT$";
        this.shortVisualName = FolderConstants.win32RecentName;
        this.register();
    }
}
