/*
 * Defines the final installer panel: its title is defaulted from the bundle, its designer label
 * falls back to NONE_YET for a blank title, it may only be placed after installation, and install
 * permission is gated by feature flag bit 27.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import unnamed.FeatureFlags;

/**
 * The last panel of the installer: the install result. In a rollback it is the only post-install
 * piece that runs.
 */
public class InstallFinishAction extends InstallPanelAction {

    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.InstallFinish.visualName");
    private static long installPermissionsFlag = FeatureFlags.flagBit27;

    static {
        ClassInfoManager.register(InstallFinishAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public InstallFinishAction() {
        // Uses the same bundle key as InstallCompleteActionConsole's title, so the GUI and console
        // final steps start with the same text.
        this.setTitle(IAResourceBundle.getValue("InstallCompleteActionConsole.Title"));
    }

    public String getVisualNameSelf() {
        String title = this.getTitle();
        // A null or all-space title is replaced so the label never ends in an empty name.
        if (title == null || title.trim().equals("")) {
            title = InstallPanelAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(installPermissionsFlag);
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return true;
    }
}
