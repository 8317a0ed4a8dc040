package com.zerog.ia.installer.util.magicfolders;

import unnamed.MagicFolderNames;

/**
 * For Mac OS Classic and Mac OS X.
 */
public class ChewableItemsMF extends AbstractMacOSCommonMF {
    public ChewableItemsMF() {
        super();
        this.id = 983;
        this.variableName = "$MAC_CHEWABLE$";
        this.shortVisualName = MagicFolderNames.chewableItems;
        register();
    }
}
