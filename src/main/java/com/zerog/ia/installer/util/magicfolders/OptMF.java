/*
 * Registers magic folder 987, $UNIX_OPT$, with platforms value 4; on Unix resolvePath sets the
 * fixed path /opt, and on other platforms it leaves path untouched.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

public class OptMF extends MagicFolder {
    public OptMF() {
        this.id = 987;
        this.variableName = "$UNIX_OPT$";
        this.shortVisualName = "/opt";
        this.platforms = 4;
        this.register();
    }

    @Override
    public void resolvePath() {
        if (ZGUtil.UNIX) {
            this.path = "/opt";
        }
    }
}
