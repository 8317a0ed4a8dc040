package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderNames;

public class StartMenuMF extends AbstractWin32MF {
    public StartMenuMF() {
        this.id = 11;
        this.variableName = "$WIN_START_MENU$";
        this.shortVisualName = FolderNames.startMenu;
        this.register();
    }
}
