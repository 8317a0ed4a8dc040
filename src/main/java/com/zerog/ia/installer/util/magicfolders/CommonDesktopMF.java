/*
 * Sets id 25 and variable $WIN_COMMON_DESKTOP$, then registers; AbstractWin32MF resolves the path
 * from that id.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class CommonDesktopMF extends AbstractWin32MF {
    public CommonDesktopMF() {
        super();
        this.id = 25;
        this.variableName = "$WIN_COMMON_DESKTOP$";
        this.shortVisualName = FolderConstants.win32CommonDesktopName;
        register();
    }
}
