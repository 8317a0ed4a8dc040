/*
 * Defines a magic folder for /usr/local/bin whose constructor fills in its id, variable name,
 * label and platform value and then registers it.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

public class UsrLocalBinMF extends MagicFolder {
    public UsrLocalBinMF() {
        this.id = 995;
        this.variableName = "$UNIX_USR_LOCAL_BIN$";
        this.shortVisualName = "/usr/local/bin";
        this.platforms = 4;
        this.register();
    }

    @Override
    public void resolvePath() {
        // On other systems the path is left as it was.
        if (ZGUtil.UNIX) {
            this.path = "/usr/local/bin";
        }
    }
}
