package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

/**
 * For Mac OS Classic and Mac OS X.
 */
public class ChewableItemsMF extends AbstractMacOSCommonMF {
    public ChewableItemsMF() {
        super();
        this.id = 983;
        this.variableName = "$MAC_CHEWABLE$";
        this.shortVisualName = FolderConstants.cleanUpStartupFolder;
        // Resolved on both Mac platforms by the parent; registered after fields are set.
        register();
    }
}
