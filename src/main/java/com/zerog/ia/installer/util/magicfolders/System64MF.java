/*
 * Resolves $SYSTEM_64$. Only on Windows, with isWin64 false, outside pure mode and under WOW64,
 * does it ask Windows64on32Util for the 64-bit system directory. Every other case, including a
 * null answer, uses SystemMF's lookup for id 254.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.platform.Sys;
import com.zerog.ia.platform.Windows64on32Util;
import com.zerog.util.ZGUtil;

import unnamed.FolderConstants;

public class System64MF extends SystemMF {
    public System64MF() {
        this.id = 972;
        this.variableName = "$SYSTEM_64$";
        this.shortVisualName = FolderConstants.system64Name;
        this.platforms = 1;
        this.register();
    }

    @Override
    public void resolvePath() {
        if (ZGUtil.WIN32 && !ZGUtil.isWin64() && !ZGUtil.getRunningPure()) {
            if (Sys.isRunningWow64()) {
                String tempPath = Windows64on32Util.getInstance().getSystemDir64();
                if (tempPath != null) {
                    this.path = tempPath;
                } else {
                    this.resolveSystemPath(254);
                }
            } else {
                this.resolveSystemPath(254);
            }
        } else {
            this.resolveSystemPath(254);
        }

    }
}
