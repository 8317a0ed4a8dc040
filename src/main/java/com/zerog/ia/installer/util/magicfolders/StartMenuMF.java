/*
 * Registers the Windows Start Menu folder under id 11 and variable $WIN_START_MENU$, adding
 * nothing to AbstractWin32MF.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class StartMenuMF extends AbstractWin32MF {
    public StartMenuMF() {
        this.id = 11;
        this.variableName = "$WIN_START_MENU$";
        this.shortVisualName = FolderConstants.win32StartMenuName;
        this.register();
    }
}
