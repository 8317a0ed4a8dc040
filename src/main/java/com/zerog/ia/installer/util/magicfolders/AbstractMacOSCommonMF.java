/*
 * Base for folders that are resolved when either ZGUtil.MACOS or ZGUtil.MACOSX is set. resolvePath
 * looks the subclass id up in MacSpecialFolders. On any exception it logs the error and leaves
 * path unchanged, as it does on other systems.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import unnamed.MacSpecialFolders;

public abstract class AbstractMacOSCommonMF extends MagicFolder {
    public AbstractMacOSCommonMF() {
        platforms = 8;
    }

    @Override
    public void resolvePath() {
        try {
            if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                path = MacSpecialFolders.getFolderPath(getId());
            }
        } catch (Exception e) {
            System.err.println("MagicFolder: Could not set the " + getShortVisualName() + ".");
            e.printStackTrace();
        }
    }
} // AbstractMacOSCommonMF
