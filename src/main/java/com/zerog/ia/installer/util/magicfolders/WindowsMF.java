/*
 * Registers the Windows folder under id 255 and variable $WIN_WINDOWS$, adding nothing to
 * AbstractWin32MF.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class WindowsMF extends AbstractWin32MF {
    public WindowsMF() {
        this.id = 255;
        this.variableName = "$WIN_WINDOWS$";
        this.shortVisualName = FolderConstants.win32WindowsName;
        this.register();
    }
}
