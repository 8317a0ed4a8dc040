/*
 * Base for folders that are resolved only when ZGUtil.MACOS is set. resolvePath asks
 * MacSpecialFolders for the path keyed by the subclass id. Any exception is logged and path keeps
 * its prior value.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import unnamed.MacSpecialFolders;

public abstract class AbstractMacOSClassicMF extends MagicFolder {
    public AbstractMacOSClassicMF() {
        platforms = 2;
    }

    @Override
    public void resolvePath() {
        try {
            if (ZGUtil.MACOS) {
                path = MacSpecialFolders.getFolderPath(getId());
            }
        } catch (Exception e) {
            System.err.println("MagicFolder: Could not set the " + getShortVisualName() + ".");
            e.printStackTrace();
        }
    }
} // AbstractMacOSClassicMF
