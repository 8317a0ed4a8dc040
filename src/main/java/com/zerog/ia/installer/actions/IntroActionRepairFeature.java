/*
 * Defines a message-panel action that runs before installation when features are repaired, with
 * its title and message taken from fixed resource keys. The constructor resolves those texts
 * through getStepTitleKey and getMessageKey, so the key methods decide what a new instance shows.
 * The designer offers it only when maintenance-mode support and the repair-feature option are both
 * set, while install permission is checked separately against permissionKey. Of the four
 * placements, only pre-action is allowed.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.designer.customizers.TAdvanced;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import unnamed.FeatureFlags;

public class IntroActionRepairFeature extends DisplayMessage {
    public static long permissionKey = FeatureFlags.introPanelFlag;
    public static final String NONE_YET = IAResourceBundle.getValue("Designer.Action.IntroAction.noMessageIndicated");
    public static final String NULL_STR = "";
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.IntroActionRepairFeature.visualName");
    public static final String INSTALL_PANEL_CLASS_NAME = "com.zerog.ia.installer.installpanels.IntroActionPanel";
    private boolean active = true;

    static {
        // Registers on class load so the designer can list the action with DESCRIPTION and the
        // panel icon.
        ClassInfoManager.register(com.zerog.ia.installer.actions.IntroActionRepairFeature.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public IntroActionRepairFeature() {
        this.setInstallPanelClassName(INSTALL_PANEL_CLASS_NAME);
        // Justification and alignment are fixed codes passed to the inherited setters before any
        // text is set.
        this.setJustification(0);
        this.setAlignment(3);
        this.setStepTitle(IAResourceBundle.getValue(this.getStepTitleKey()));
        this.setMessage(IAResourceBundle.getValue(this.getMessageKey()));
    }

    public String getStepTitleKey() {
        return "IntroActionRepairFeature.stepTitle";
    }

    @Override
    public String getTitleKey() {
        // Delegates so that the title and the step title always come from the same resource entry.
        return this.getStepTitleKey();
    }

    public String getMessageKey() {
        return "IntroActionRepairFeature.message";
    }

    @Override
    public String getVisualNameSelf() {
        String title = this.getStepTitle();
        // Null, empty or blank titles such as "   " become InstallPanelAction's placeholder,
        // giving DESCRIPTION + ": " + placeholder.
        if (title == null || title.trim().equals("")) {
            title = InstallPanelAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    public static boolean canBeDisplayed() {
        return TAdvanced.maintModeSupport && TAdvanced.repairFeatureSelected;
    }

    @Override
    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(permissionKey);
    }

    public static boolean canBePreAction() {
        return true;
    }

    public static boolean canBePostAction() {
        return false;
    }

    public static boolean canBePreUninstallAction() {
        return false;
    }

    public static boolean canBePostUninstallAction() {
        return false;
    }

    @Override
    public boolean addsRuntimeClasses() {
        return false;
    }
}
