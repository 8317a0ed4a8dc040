package com.zerog.ia.installer.util.magicfolders;

import unnamed.MagicFolderNames;

public class SendToMF extends AbstractWin32MF {
    public SendToMF() {
        this.id = 9;
        this.variableName = "$WIN_SENDTO$";
        this.shortVisualName = MagicFolderNames.SEND_TO;
        this.register();
    }
}
