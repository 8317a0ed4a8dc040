/*
 * Resolves $SYSTEM$ and supplies resolveSystemPath, which System32MF and System64MF reuse with id
 * 254. Pure mode uses user.home, and classic Mac and Mac OS X ask the native Mac lookup. Windows
 * prefers the 32-bit system directory under WOW64 and otherwise the Windows special-folder lookup,
 * and Unix gets /usr/local/bin.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.platform.Sys;
import com.zerog.ia.platform.Windows64on32Util;
import com.zerog.util.ZGUtil;

import unnamed.FolderConstants;
import unnamed.MacSpecialFolders;
import unnamed.Win32SpecialFolders;

public class SystemMF extends MagicFolder {
    public SystemMF() {
        this.id = 254;
        this.variableName = "$SYSTEM$";
        this.shortVisualName = FolderConstants.systemName;
        this.platforms = 131072;
        this.platforms = 1;
        this.register();
    }

    @Override
    public void resolvePath() {
        this.resolveSystemPath(this.id);
    }

    /**
     * folderID reaches only the native lookups; the user.home, WOW64 and Unix branches ignore it.
     * An exception is printed to stderr and leaves path as it was.
     */
    public void resolveSystemPath(int folderID) {
        try {
            if (ZGUtil.getRunningPure()) {
                this.path = System.getProperty("user.home");
            } else if (!ZGUtil.MACOS && !ZGUtil.MACOSX) {
                if (ZGUtil.WIN32) {
                    // Under WOW64 the 32-bit directory is tried first, and the special-folder
                    // lookup is used only when it returns null.
                    if (Sys.isRunningWow64()) {
                        String tempPath = Windows64on32Util.getInstance().getSystemDir32();
                        if (tempPath != null) {
                            this.path = tempPath;
                        } else {
                            this.path = Win32SpecialFolders.getSpecialFolder(folderID);
                        }
                    } else {
                        this.path = Win32SpecialFolders.getSpecialFolder(folderID);
                    }
                } else if (ZGUtil.UNIX) {
                    this.path = "/usr/local/bin";
                }
            } else {
                this.path = MacSpecialFolders.getFolderPath(folderID);
            }
        } catch (Exception e) {
            System.err.println("MagicFolder: Could not set System.");
            e.printStackTrace();
        }

    }
}
