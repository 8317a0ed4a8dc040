package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import unnamed.FolderNames;
import unnamed.MacFolders;
import unnamed.WinFolders;

public class StartupMF extends MagicFolder {
    public StartupMF() {
        this.id = 7;
        this.variableName = "$STARTUP$";
        this.shortVisualName = FolderNames.startup;
        this.platforms = 131072;
        this.register();
    }

    @Override
    public void resolvePath() {
        try {
            if (!ZGUtil.getRunningPure()) {
                if (ZGUtil.MACOS) {
                    this.path = MacFolders.getSpecialFolder(this.id);
                } else if (ZGUtil.WIN32) {
                    this.path = WinFolders.getSpecialFolder(this.id);
                }
            }
        } catch (Exception e) {
            System.err.println("MagicFolder: Could not set Startup.");
            e.printStackTrace();
        }

    }
}
