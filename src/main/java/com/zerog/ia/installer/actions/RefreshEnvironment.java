/*
 * Asks Windows to refresh the process environment after install or uninstall steps so that later
 * actions see updated environment variables. installSelf calls the native Environment.refresh only
 * on Windows and only when not running pure. It records any failure in the returned status instead
 * of throwing. Whether the action can be displayed or installed depends on Action.displayFlag, and
 * every placement (pre, post and uninstall phases) is allowed.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.win32.Environment;

import unnamed.DebugLog;
import unnamed.FeatureFlags;
import unnamed.TextUtil;

public class RefreshEnvironment extends GeneralAction {
    public static final String INSTALL_TAG = IAResourceBundle.getValue("Designer.Action.RefreshEnvironment.visualName");

    static {
        ClassInfoManager.register(RefreshEnvironment.class,
                INSTALL_TAG, "com/zerog/ia/designer/images/actions/RefreshEnvironment.png");
    }

    public String getVisualNameSelf() {
        return INSTALL_TAG;
    }

    public IAStatus installSelf() throws Exception {
        IAStatus status = new IAStatus(this, 95);
        // Skipped on other platforms and when getRunningPure() is true, so the native Windows
        // library is touched only where it may be loaded.
        if (ZGUtil.WIN32 && !ZGUtil.getRunningPure()) {

            try {
                Environment.refresh();
            } catch (Throwable error) {
                status.appendStatus(error);
                DebugLog.log(RefreshEnvironment.INSTALL_TAG + ": " + error.toString());
            }
        }
        return status;
    }

    /**
     * An empty array, because the action has no configurable properties to save.
     */
    public static String[] getSerializableProperties() {
        String[] properties = new String[0];
        return properties;
    }

    public static boolean canBeDisplayed() {
        // Same flag as hasInstallPermissions, so the designer shows the action exactly when it is
        // permitted to run.
        return FeatureFlags.hasFlags(Action.displayFlag) ? true : false;
    }

    public static boolean canBePostAction() {
        return true;
    }

    public static boolean canBePreUninstallAction() {
        return true;
    }

    public static boolean canBePostUninstallAction() {
        return true;
    }

    public static boolean canBeUninstallAction() {
        return true;
    }

    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(Action.displayFlag);
    }

    public static boolean canBePreAction() {
        return true;
    }

    public String getLogDescription() {
        // The label and colon are handed to TextUtil.pad with a width of 26 to build the prefix
        // used in log output.
        return TextUtil.pad(INSTALL_TAG + ": ", 26);
    }
}
