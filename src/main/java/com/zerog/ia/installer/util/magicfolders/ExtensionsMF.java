/*
 * Sets id 997 and variable $MAC_EXTENSIONS$, then registers; AbstractMacOSClassicMF resolves the
 * path from that id.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class ExtensionsMF extends AbstractMacOSClassicMF {
    public ExtensionsMF() {
        super();
        this.id = 997;
        this.variableName = "$MAC_EXTENSIONS$";
        this.shortVisualName = FolderConstants.extensionsFolder;
        register();
    }
}
