/*
 * Resolves the user's home folder, registered as $UNIX_USER_HOME$ with $USER_HOME$ as its
 * alternate name, and canonicalises it through MagicFolder.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import unnamed.FolderConstants;

public class UserHomeMF extends MagicFolder {
    public UserHomeMF() {
        this.id = 994;
        this.variableName = "$UNIX_USER_HOME$";
        this.altVariableName = "$USER_HOME$";
        this.shortVisualName = FolderConstants.homeDirectory;
        this.platforms = 131072;
        this.register();
    }

    @Override
    public void resolvePath() {
        if (ZGUtil.WIN32) {
            // Windows tries the lax.nl.env.USERPROFILE property, then user.home, then '/'. A bare
            // drive such as 'C:' becomes 'C:\'.
            this.path = System.getProperty("lax.nl.env.USERPROFILE");
            if (this.path == null) {
                this.path = System.getProperty("user.home");
                if (this.path == null) {
                    this.path = "/";
                }
            }

            if (this.path.endsWith(":")) {
                this.path = this.path + "\\";
            }
        } else if (ZGUtil.MACOS) {
            // Classic Mac OS always gets '/'.
            this.path = "/";
        } else {
            this.path = System.getProperty("user.home");
        }

        // Off Windows, user.home may be null, so canonicalising is skipped in that case.
        if (this.path != null) {
            this.path = MagicFolder.getCanonicalPath(this.path);
        }

    }
}
