/*
 * Resolves the startup folder, $STARTUP$, by passing its id 7 to the native Mac or Windows
 * special-folder lookup.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import unnamed.FolderConstants;
import unnamed.MacSpecialFolders;
import unnamed.Win32SpecialFolders;

public class StartupMF extends MagicFolder {
    public StartupMF() {
        this.id = 7;
        this.variableName = "$STARTUP$";
        this.shortVisualName = FolderConstants.startupName;
        this.platforms = 131072;
        this.register();
    }

    @Override
    public void resolvePath() {
        try {
            // In pure Java mode, or on a platform that is neither classic Mac nor Windows, path is
            // left untouched. The id goes straight to the native lookup, so it must stay a value
            // both lookups accept.
            if (!ZGUtil.getRunningPure()) {
                if (ZGUtil.MACOS) {
                    this.path = MacSpecialFolders.getFolderPath(this.id);
                } else if (ZGUtil.WIN32) {
                    this.path = Win32SpecialFolders.getSpecialFolder(this.id);
                }
            }
        } catch (Exception e) {
            System.err.println("MagicFolder: Could not set Startup.");
            e.printStackTrace();
        }

    }
}
