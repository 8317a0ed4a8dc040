/*
 * Resolves the Dock folder only on Mac OS X outside pure mode. When authenticated it reuses folder
 * 981's path; otherwise it asks the Mac lookup by id 1111. Elsewhere path is left unchanged, and
 * unexpected exceptions are logged.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import java.io.IOException;

import unnamed.MacSpecialFolders;
import unnamed.FolderConstants;

public class MacOSXDockMF extends MagicFolder {
    public MacOSXDockMF() {
        super();
        this.id = 1111;
        this.variableName = "$MACX_DOCK$";
        this.shortVisualName = FolderConstants.dock;
        this.platforms = 8;
        register();
    }

    @Override
    public void resolvePath() {
        try {
            if (!ZGUtil.getRunningPure() && ZGUtil.MACOSX) {
                if (ZGUtil.isRunningAuthenticated()) {
                    path = get(981).getPath();
                } else {
                    try {
                        // A null or empty lookup result, or an IOException, falls back to folder
                        // 981's path.
                        path = MacSpecialFolders.getFolderPath(id);
                        if (path == null || path.equals("")) {
                            path = get(981).getPath();
                        }
                    } catch (IOException e) {
                        System.err.println("Unable to set user's Dock Magic Folder. Using default");
                        path = get(981).getPath();
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("MagicFolder: Could not set The Dock.");
            e.printStackTrace();
        }
    }
}
