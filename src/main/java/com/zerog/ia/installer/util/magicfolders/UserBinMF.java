/*
 * Registers magic folder 986, $UNIX_USER_BIN$, with platforms value 4; on Unix its path is folder
 * 994's current path followed by the separator and "bin".
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import java.io.File;

/**
 * The bin folder in the user's home folder.
 */
public class UserBinMF extends MagicFolder {
    public UserBinMF() {
        this.id = 986;
        this.variableName = "$UNIX_USER_BIN$";
        this.shortVisualName = "~/bin";
        this.platforms = 4;
        this.register();
    }

    @Override
    public void resolvePath() {
        if (ZGUtil.UNIX) {
            // On other platforms this branch is skipped and path is left as it was.
            this.path = MagicFolder.get(994).getPath() + File.separator + "bin";
        }
    }
}
