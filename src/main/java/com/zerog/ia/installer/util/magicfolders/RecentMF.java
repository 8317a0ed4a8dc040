package com.zerog.ia.installer.util.magicfolders;

import unnamed.MagicFolderNames;

public class RecentMF extends AbstractWin32MF {
    public RecentMF() {
        this.id = 8;
        this.variableName = "$WIN_RECENT$";
        this.shortVisualName = MagicFolderNames.RECENT;
        this.register();
    }
}
