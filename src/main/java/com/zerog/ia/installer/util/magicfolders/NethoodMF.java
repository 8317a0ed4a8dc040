package com.zerog.ia.installer.util.magicfolders;

import unnamed.MagicFolderNames;

public class NethoodMF extends AbstractWin32MF {
    public NethoodMF() {
        this.id = 19;
        this.variableName = "$WIN_NETHOOD$";
        this.shortVisualName = MagicFolderNames.NETHOOD;
        this.register();
    }
}
