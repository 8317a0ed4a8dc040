/*
 * Resolves $SYSTEM_32$, the 32-bit system directory. On 64-bit Windows outside pure mode it asks
 * Windows64on32Util; otherwise it uses SystemMF's lookup for id 254.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.platform.Windows64on32Util;
import com.zerog.util.ZGUtil;

import unnamed.FolderConstants;

public class System32MF extends SystemMF {
    public System32MF() {
        this.id = 971;
        this.variableName = "$SYSTEM_32$";
        this.shortVisualName = FolderConstants.system32Name;
        this.platforms = 1;
        this.register();
    }

    @Override
    public void resolvePath() {
        if (ZGUtil.isWin64() && !ZGUtil.getRunningPure()) {
            String tempPath = Windows64on32Util.getInstance().getSystemDir32();
            // A null answer falls back to the plain system-folder lookup instead of leaving path
            // unset.
            if (tempPath != null) {
                this.path = tempPath;
            } else {
                this.resolveSystemPath(254);
            }
        } else {
            this.resolveSystemPath(254);
        }

    }
}
