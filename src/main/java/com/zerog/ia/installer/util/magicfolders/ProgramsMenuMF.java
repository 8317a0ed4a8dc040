package com.zerog.ia.installer.util.magicfolders;

import unnamed.MagicFolderNames;

public class ProgramsMenuMF extends AbstractWin32MF {
    public ProgramsMenuMF() {
        this.id = 2;
        this.variableName = "$WIN_PROGRAMS_MENU$";
        this.shortVisualName = MagicFolderNames.PROGRAMS_MENU;
        this.register();
    }
}
