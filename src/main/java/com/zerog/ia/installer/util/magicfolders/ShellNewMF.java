package com.zerog.ia.installer.util.magicfolders;

import unnamed.MagicFolderNames;

public class ShellNewMF extends AbstractWin32MF {
    public ShellNewMF() {
        this.id = 21;
        this.variableName = "$WIN_SHELLNEW$";
        this.shortVisualName = MagicFolderNames.SHELL_NEW;
        this.register();
    }
}
