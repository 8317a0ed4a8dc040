/*
 * Reports the installer's temporary directory by asking TemporaryDirectory's common instance on
 * every getPath call, so nothing is cached and resolvePath does nothing.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.TemporaryDirectory;

import unnamed.FolderConstants;

/**
 * The Installer's temp directory.
 */
public class IATempMF extends MagicFolder {
    public IATempMF() {
        super();
        this.id = 1114;
        this.variableName = "$INSTALLER_TEMP_DIR$";
        this.shortVisualName = FolderConstants.iaTempDirName;
        this.platforms = 131072;
        register();
    }

    @Override
    public void resolvePath() {
        return;
    }

    @Override
    public String getPath() {
        String result_path = "";
        try {
            result_path = TemporaryDirectory.getCommonInstance().toString();
        } catch (Exception e) {
            System.err.println("MagicFolder: Could not set the installer temp directory.");
            e.printStackTrace();
        }
        return result_path;
    }
}
