/*
 * Resolves the fonts folder. Windows asks the special-folder lookup by id 20, and Mac OS X when
 * authenticated uses folder 994's path plus /Library/Fonts. Otherwise on Mac the Mac lookup is
 * tried first. Pure mode and systems with no matching branch keep the existing path.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import java.io.IOException;

import unnamed.MacSpecialFolders;
import unnamed.FolderConstants;
import unnamed.Win32SpecialFolders;

public class FontsMF extends MagicFolder {
    public FontsMF() {
        super();
        this.id = 20;
        this.variableName = "$FONTS$";
        this.shortVisualName = FolderConstants.fontsName;
        this.platforms = 131072;
        register();
    }

    @Override
    public void resolvePath() {
        try {
            if (!ZGUtil.getRunningPure()) {
                if (!ZGUtil.MACOS && !ZGUtil.MACOSX) {
                    if (ZGUtil.MACOSX) {
                        path = "/Library/Fonts";
                    } else if (ZGUtil.WIN32) {
                        path = Win32SpecialFolders.getSpecialFolder(id);
                    }
                } else if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticated()) {
                    path = get(994).getPath() + "/Library/Fonts";
                } else {
                    try {
                        path = MacSpecialFolders.getFolderPath(id);
                        // Unlike DesktopMF, only a null result triggers the fallback; an empty
                        // string is kept.
                        if (path == null) {
                            path = get(994).getPath() + "/Library/Fonts";
                        }
                    } catch (IOException e) {
                        // An IOException from the lookup also falls back to folder 994 plus
                        // /Library/Fonts; other exceptions reach the outer catch and are logged.
                        System.err.println("Unable to set user's Fonts Magic Folder. Using default");
                        path = get(994).getPath() + "/Library/Fonts";
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("MagicFolder: Could not set Fonts.");
            e.printStackTrace();
        }
    }
}
