/*
 * Schedules a restart of a Windows machine once installation or uninstallation finishes. At run
 * time installSelf, on Windows only, marks the installer to reboot and exits it, through one of
 * two managers depending on the UI mode. setToDefaults attaches rules so the action runs only when
 * a restart is needed and the user has not declined one. Static canBe* methods state where the
 * action may be placed: post-install and post-uninstall, but not pre-install or pre-uninstall.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.ConsoleBasedAAMgr;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.hosts.OSHostable;
import com.zerog.ia.installer.rules.CompareVariable;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import unnamed.FeatureFlags;
import unnamed.InstallerModeController;
import unnamed.RestartCapable;

public class RebootAction extends Action implements RestartCapable, OSHostable {

    public static long serialStamp = FeatureFlags.flagBit21;
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.RebootAction.visualName");
    private String dummy;

    static {
        // Registers the localized name and icon path with ClassInfoManager when the class loads,
        // so the shared DESCRIPTION is in place before any instance is shown.
        ClassInfoManager.register(RebootAction.class, DESCRIPTION,
                "com/zerog/ia/designer/images/actions/RestartNeeded.png");
    }

    public String getVisualNameSelf() {
        return DESCRIPTION;
    }

    public String[] getExternalizedProperties() {
        return null;
    }

    public IAStatus installSelf() throws Exception {
        // The status is created before any exit is attempted, so the same status comes back on
        // non-Windows platforms and in UI modes other than 1 to 4.
        IAStatus status = new IAStatus(this, 95);
        VariableFacade variableFacade = VariableFacade.getInstance();
        variableFacade.substitute("$RESTART_NEEDED$");
        if (ZGUtil.WIN32) {
            // Modes 1 and 2 go through AAMgr, and only when not rolling back. Modes 3 and 4 go
            // through ConsoleBasedAAMgr, which has no rollback check and no prepareForExit call.
            if ((InstallerModeController.getUiMode() == 2 ||
                    InstallerModeController.getUiMode() == 1) &&
                            !InstallerModeController.isRollbackMode()) {
                // prepareForExit runs before the reboot flag is set and exit(0) is called, so the
                // manager's exit preparation is done before the installer ends.
                AAMgr.getInstance().prepareForExit();
                AAMgr.getInstance().getInstaller().setShouldRebootOnWindows(true);
                AAMgr.getInstance().getInstaller().exit(0);
            } else if (InstallerModeController.getUiMode() == 4 ||
                    InstallerModeController.getUiMode() == 3) {
                ConsoleBasedAAMgr.getInstance().getInstaller().
                        setShouldRebootOnWindows(true);
                ConsoleBasedAAMgr.getInstance().getInstaller().exit(0);
            }
        }
        return status;
    }

    public static boolean canBePostAction() {
        return true;
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBeDisplayed() {
        return true;
    }

    public static boolean canBePreUninstallAction() {
        return false;
    }

    public static boolean canBePostUninstallAction() {
        return true;
    }

    /**
     * The single name "dummy" matches the setDummy/getDummy accessor pair, so that field is the
     * only value persisted for this action.
     */
    public static String[] getSerializableProperties() {
        String[] properties = new String[1];
        properties[0] = "dummy";
        return properties;
    }

    public void setDummy(String dummy) {
        this.dummy = dummy;
    }

    public String getDummy() {
        return this.dummy;
    }

    /**
     * Replaces any existing rules with two CompareVariable rules joined by &&. The action runs
     * only if $RESTART_NEEDED$ contains "YES" and $USER_REQUESTED_RESTART$ does not contain "NO".
     * For example, YES and NO skips the action, while YES and YES runs it.
     */
    public void setToDefaults() {
        this.removeAllRules();
        CompareVariable compareVariable1 = new CompareVariable();
        compareVariable1.setOperation("contains");
        compareVariable1.setOperands("$RESTART_NEEDED$", "YES");
        this.addRule(compareVariable1);
        CompareVariable compareVariable2 = new CompareVariable();
        compareVariable2.setOperation("does not contain");
        compareVariable2.setOperands("$USER_REQUESTED_RESTART$", "NO");
        this.addRule(compareVariable2);
        // The expression refers to the rule ids of the two rules added above, so both conditions
        // must hold at once rather than either one.
        this.setRuleExpression(compareVariable1.getRuleId() + " && " + compareVariable2.getRuleId());
    }
}
