/*
 * Sets id 23 and variable $WIN_COMMON_PROGRAMS_MENU$, then registers; AbstractWin32MF resolves the
 * path from that id.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class CommonProgramsMenuMF extends AbstractWin32MF {
    public CommonProgramsMenuMF() {
        super();
        this.id = 23;
        this.variableName = "$WIN_COMMON_PROGRAMS_MENU$";
        this.shortVisualName = FolderConstants.win32CommonProgramsMenuName;
        register();
    }
}
