/*
 * Console form of the repair-feature intro message: the constructor loads a title and message from
 * fixed resource keys and names the console UI class that renders them. The designer offers it
 * only with maintenance-mode support, the repair-feature option, and the flags in
 * InstallConsoleAction.permissionKey, because this class declares no key of its own. It may run
 * only as a pre-action.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.designer.customizers.TAdvanced;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import unnamed.FeatureFlags;

public class IntroActionRepairFeatureConsole extends DisplayMessageConsole {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.IntroActionRepairFeatureConsole.visualName");
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.DisplayMessageConsoleUI";

    static {
        ClassInfoManager.register(com.zerog.ia.installer.actions.IntroActionRepairFeatureConsole.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/consoleIcon.png");
    }

    public IntroActionRepairFeatureConsole() {
        this.setTitle(IAResourceBundle.getValue("IntroActionRepairFeatureConsole.title"));
        this.setMessage(IAResourceBundle.getValue("IntroActionRepairFeatureConsole.message"));
        this.setInstallConsoleClassName(INSTALL_CONSOLE_CLASS_NAME);
    }

    @Override
    public String getVisualNameSelf() {
        String title = this.getTitle();
        // A blank or null title falls back to the console placeholder, so the visual name never
        // ends in empty text after the colon.
        if (title == null || title.trim().equals("")) {
            title = InstallConsoleAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    public static boolean canBePreAction() {
        return true;
    }

    public static boolean canBePostAction() {
        return false;
    }

    public static boolean canBeDisplayed() {
        // Evaluated left to right, so the flag lookup happens only when both designer settings are
        // true.
        return TAdvanced.maintModeSupport && TAdvanced.repairFeatureSelected && FeatureFlags.hasFlags(InstallConsoleAction.permissionKey);
    }

    public static boolean canBePreUninstallAction() {
        return false;
    }

    public static boolean canBePostUninstallAction() {
        return false;
    }
}
