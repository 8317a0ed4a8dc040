/*
 * Sets id 22 and variable $WIN_COMMON_START_MENU$, then registers; AbstractWin32MF resolves the
 * path from that id.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class CommonStartMenuMF extends AbstractWin32MF {
    public CommonStartMenuMF() {
        super();
        this.id = 22;
        this.variableName = "$WIN_COMMON_START_MENU$";
        this.shortVisualName = FolderConstants.win32CommonStartMenuName;
        register();
    }
}
