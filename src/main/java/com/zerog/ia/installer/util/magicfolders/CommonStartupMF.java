/*
 * Sets id 24 and variable $WIN_COMMON_STARTUP$, then registers; AbstractWin32MF resolves the path
 * from that id.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class CommonStartupMF extends AbstractWin32MF {
    public CommonStartupMF() {
        super();
        this.id = 24;
        this.variableName = "$WIN_COMMON_STARTUP$";
        this.shortVisualName = FolderConstants.win32CommonStartupName;
        register();
    }
}
