/*
 * Resolves folder id 981, bound to $MAC_PREFERENCES$, to a preferences directory on Mac systems;
 * on other platforms resolvePath leaves path unchanged.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import java.io.IOException;

import unnamed.FolderConstants;
import unnamed.MacSpecialFolders;

public class PreferencesMF extends AbstractMacOSCommonMF {
    public PreferencesMF() {
        this.id = 981;
        this.variableName = "$MAC_PREFERENCES$";
        this.shortVisualName = FolderConstants.preferencesFolder;
        this.register();
    }

    @Override
    public void resolvePath() {
        try {
            if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticated()) {
                this.path = MagicFolder.get(994).getPath() + "/Library/Preferences";
            }
            else if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                try {
                    this.path = MacSpecialFolders.getFolderPath(this.id);
                    // A null or empty answer falls back to the home-based path on Mac OS X; on
                    // classic Mac OS the answer is kept as returned.
                    if (ZGUtil.MACOSX && (this.path == null || this.path.equals(""))) {
                        this.path = MagicFolder.get(994).getPath() + "/Library/Preferences";
                    }
                }
                catch (IOException ex) {
                    if (ZGUtil.MACOSX) {
                        System.err.println("Unable to set user's Preferences Magic Folder. Using default");
                        this.path = MagicFolder.get(994).getPath() + "/Library/Preferences";
                    }
                    else {
                        // On classic Mac OS a failed lookup is only printed, and path keeps its
                        // previous value.
                        ex.printStackTrace();
                    }
                }
            }
        }
        catch (Exception ex2) {
            System.err.println("MagicFolder: Could not set the " + this.getShortVisualName() + ".");
            ex2.printStackTrace();
        }
    }
}
