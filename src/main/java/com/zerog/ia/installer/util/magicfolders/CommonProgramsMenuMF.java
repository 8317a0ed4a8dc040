package com.zerog.ia.installer.util.magicfolders;

import unnamed.MagicFolderNames;

public class CommonProgramsMenuMF extends AbstractWin32MF {
    public CommonProgramsMenuMF() {
        super();
        this.id = 23;
        this.variableName = "$WIN_COMMON_PROGRAMS_MENU$";
        this.shortVisualName = MagicFolderNames.commonProgramsMenu;
        register();
    }
}
