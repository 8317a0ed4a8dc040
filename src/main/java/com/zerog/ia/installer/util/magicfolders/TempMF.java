/*
 * Reports $TEMP_DIR$ from the shared system TemporaryDirectory each time getPath is called, so
 * resolvePath has nothing to store.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;

import unnamed.FolderConstants;

public class TempMF extends MagicFolder {
    public TempMF() {
        this.id = 1113;
        this.variableName = "$TEMP_DIR$";
        this.shortVisualName = FolderConstants.tempDirName;
        this.platforms = 131072;
        this.register();
    }

    @Override
    public void resolvePath() {
    }

    @Override
    public String getPath() {
        String tempDir = "";

        try {
            tempDir = TemporaryDirectory.getSystemInstance().toString();
            // A bare Windows drive such as 'D:' gets a trailing backslash, giving 'D:\' so that it
            // names the drive root.
            if (ZGUtil.WIN32 && tempDir != null && tempDir.endsWith(":")) {
                tempDir = tempDir + "\\";
            }
        } catch (Exception e) {
            System.err.println("MagicFolder: Could not determine the temp directory.");
            e.printStackTrace();
            tempDir = System.getProperty("user.home");
        }

        return tempDir;
    }
}
