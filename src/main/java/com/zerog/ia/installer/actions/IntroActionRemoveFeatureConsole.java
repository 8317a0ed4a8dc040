/*
 * Console counterpart of the remove-feature intro message: the constructor sets a title and
 * message from fixed resource keys and names the console UI class that renders them. Unlike the
 * panel version, its canBeDisplayed gate also requires the permission flags, besides the
 * maintenance-mode and remove-feature settings. Placement is allowed only before an uninstall.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.designer.customizers.TAdvanced;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import unnamed.FeatureFlags;

public class IntroActionRemoveFeatureConsole extends DisplayMessageConsole {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.IntroActionRemoveFeatureConsole.visualName");
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.DisplayMessageConsoleUI";
    /**
     * Checked inside canBeDisplayed, so the designer hides the action when these flags are absent.
     */
    public static long permissionKey = FeatureFlags.introConsoleFlag;

    static {
        ClassInfoManager.register(IntroActionRemoveFeatureConsole.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/consoleIcon.png");
    }

    public IntroActionRemoveFeatureConsole() {
        this.setTitle(IAResourceBundle.getValue("IntroActionRemoveFeatureConsole.title"));
        this.setMessage(IAResourceBundle.getValue("IntroActionRemoveFeatureConsole.message"));
        this.setInstallConsoleClassName(INSTALL_CONSOLE_CLASS_NAME);
    }

    @Override
    public String getVisualNameSelf() {
        String title = this.getTitle();
        // A title that is null or only whitespace is shown as the console placeholder text after
        // DESCRIPTION and a colon.
        if (title == null || title.trim().equals("")) {
            title = InstallConsoleAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    public static boolean canBePostAction() {
        return false;
    }

    public static boolean canBeDisplayed() {
        // The flag lookup comes first, so the two designer settings are read only when the flags
        // are held.
        return FeatureFlags.hasFlags(permissionKey) && TAdvanced.maintModeSupport && TAdvanced.removeFeatureSelected;
    }

    public static boolean canBePreUninstallAction() {
        return true;
    }

    public static boolean canBePostUninstallAction() {
        return false;
    }

    public static boolean canBePreAction() {
        return false;
    }
}
