/*
 * Computes the quick launch folder (id 26, $WIN_QUICK_LAUNCH_BAR$) from environment variables on
 * every getPath call instead of storing a resolved path.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.ZGUtil;

import unnamed.FolderConstants;

public class QuickLaunchMF extends MagicFolder {
    public QuickLaunchMF() {
        this.id = 26;
        this.variableName = "$WIN_QUICK_LAUNCH_BAR$";
        this.shortVisualName = FolderConstants.win32QuickLaunchName;
        this.platforms = 1;
        this.register();
    }

    /**
     * Left empty because getPath never reads path, so a value set through setPath or update has no
     * effect on the result.
     */
    @Override
    public void resolvePath() {
    }

    @Override
    public String getPath() {
        String s = "";
        if (ZGUtil.WIN32) {
            String quickLaunchPath = "";
            String userProfile = "";
            s = VariableFacade.getInstance().substitute("$lax.nl.env.APPDATA$");
            // A non-blank APPDATA gets the quick launch subpath appended directly; a blank one
            // switches to USERPROFILE plus \Application Data before the same subpath.
            if (s != null && s.trim().length() != 0) {
                quickLaunchPath = s + "\\Microsoft\\Internet Explorer\\Quick Launch\\";
            }
            else {
                userProfile = VariableFacade.getInstance().substitute("$lax.nl.env.USERPROFILE$");
                quickLaunchPath = userProfile + "\\Application Data\\Microsoft\\Internet Explorer\\Quick Launch\\";
            }
            s = quickLaunchPath;
        }
        else {
            // Outside Windows the user home is returned, although platforms carries only the bit
            // that isSupported pairs with WIN32.
            s = VariableFacade.getInstance().substitute("$UNIX_USER_HOME$");
        }
        return s;
    }
}
