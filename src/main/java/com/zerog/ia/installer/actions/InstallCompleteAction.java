/*
 * Configures the post-install panel that reports how the install ended: it names the panel class,
 * sets a step title and the completion message from the resource bundle, and builds its designer
 * label from that step title. It may be placed only as a post-action, and install permission
 * depends on feature flag bit 27.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import unnamed.FeatureFlags;

/*
 * Post-install panel that tells the user how the install ended.
 */
public class InstallCompleteAction extends DisplayMessage {
    private static long installPermissionsFlag = FeatureFlags.flagBit27;
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.InstallComplete.visualName");
    public static final String INSTALL_PANEL_CLASS_NAME = "com.zerog.ia.installer.installpanels.InstallCompleteActionPanel";

    static {
        ClassInfoManager.register(InstallCompleteAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public InstallCompleteAction() {
        this.setInstallPanelClassName(INSTALL_PANEL_CLASS_NAME);
        // Sets the step title rather than the title, and getVisualNameSelf reads the step title to
        // match.
        this.setStepTitle(IAResourceBundle.getValue(this.getTitleKey()));
        this.setMessage(IAResourceBundle.getValue("InstallCompleteActionConsole.message"));
    }

    public String getTitleKey() {
        return "InstallCompleteActionConsole.Title";
    }

    public String getVisualNameSelf() {
        String stepTitle = this.getStepTitle();
        // A null or blank step title falls back to NONE_YET so the label always names something.
        if (stepTitle == null || stepTitle.trim().equals("")) {
            stepTitle = InstallPanelAction.NONE_YET;
        }
        return DESCRIPTION + ": " + stepTitle;
    }

    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(installPermissionsFlag);
    }

    /**
     * Together with canBePostAction this limits the panel to the post-install sequence.
     */
    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return true;
    }
}
