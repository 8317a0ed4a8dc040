package com.zerog.ia.installer.util.magicfolders;

import unnamed.MagicFolderNames;

public class CommonStartupMF extends AbstractWin32MF {
    public CommonStartupMF() {
        super();
        this.id = 24;
        this.variableName = "$WIN_COMMON_STARTUP$";
        this.shortVisualName = MagicFolderNames.commonStartup;
        register();
    }
}
