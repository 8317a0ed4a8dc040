/*
 * Registers folder id 2 under $WIN_PROGRAMS_MENU$ on construction; path resolution and platform
 * handling come from AbstractWin32MF.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class ProgramsMenuMF extends AbstractWin32MF {
    public ProgramsMenuMF() {
        this.id = 2;
        this.variableName = "$WIN_PROGRAMS_MENU$";
        this.shortVisualName = FolderConstants.win32ProgramsMenuName;
        this.register();
    }
}
