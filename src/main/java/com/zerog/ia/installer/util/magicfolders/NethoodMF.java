/*
 * Registers folder id 19 under $WIN_NETHOOD$ on construction; everything else comes from
 * AbstractWin32MF.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class NethoodMF extends AbstractWin32MF {
    public NethoodMF() {
        this.id = 19;
        this.variableName = "$WIN_NETHOOD$";
        this.shortVisualName = FolderConstants.win32MethodName;
        this.register();
    }
}
