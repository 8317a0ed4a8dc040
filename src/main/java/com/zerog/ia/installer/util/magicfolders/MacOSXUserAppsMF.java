/*
 * On Mac OS X outside pure mode, each resolvePath call sets path to folder 994's path plus
 * /Applications; other systems and pure mode keep path unchanged.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import unnamed.FolderConstants;

public class MacOSXUserAppsMF extends MagicFolder {
    public MacOSXUserAppsMF() {
        super();
        this.id = 1112;
        this.variableName = "$MACX_USER_APPLICATIONS$";
        this.shortVisualName = FolderConstants.userApplicationsFolder;
        this.platforms = 8;
        register();
    }

    @Override
    public void resolvePath() {
        if (!ZGUtil.getRunningPure()) {
            if (ZGUtil.MACOSX) {
                path = get(994).getPath() + "/Applications";
            }
        }
    }
}
