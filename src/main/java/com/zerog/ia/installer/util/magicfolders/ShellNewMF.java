/*
 * Registers folder id 21 under $WIN_SHELLNEW$ on construction; everything else comes from
 * AbstractWin32MF.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class ShellNewMF extends AbstractWin32MF {
    public ShellNewMF() {
        this.id = 21;
        this.variableName = "$WIN_SHELLNEW$";
        this.shortVisualName = FolderConstants.win32ShellNewName;
        this.register();
    }
}
