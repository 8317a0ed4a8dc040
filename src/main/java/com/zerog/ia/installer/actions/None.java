/*
 * A placeholder action that does nothing. Installing it returns status 99, and uninstalling it
 * logs a status 99 entry and returns null. It is not displayed and cannot be used as a pre- or
 * post-action. It also acts as an uninstall service with fixed answers: sequence number 100,
 * estimated time 1, sort type 0 and null for the display name, file path and comparator.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.ClassInfoManager;

import unnamed.SortComparator;

public class None extends Action implements UninstallService {

    static {
        Class class1 = com.zerog.ia.installer.actions.None.class;
        // Registered under the name None with no icon, unlike the other actions.
        ClassInfoManager.register(class1, "None", null);
    }

    public IAStatus installSelf() {
        return new IAStatus(this, 99);
    }

    public static void initialize() {
    }



    public static boolean canBeDisplayed() {
        return false;
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return false;
    }

    public String getVisualNameSelf() {
        return "Nothing";
    }

    public int getUninstallSequenceNum() {
        return 100;
    }

    public String getUninstallDisplayName(String s) {
        return null;
    }

    public long getEstimatedTimeToUninstall(String s) {
        return 1L;
    }

    /**
     * The only uninstall step adds a status 99 entry to the shared IAStatusLog; no paths are
     * returned.
     */
    public String[] uninstall(String s) {
        IAStatusLog.getInstance().addStatus(new IAStatus(this, 99));
        return null;
    }

    public int getUninstallSortType() {
        return 0;
    }

    public SortComparator createSortComparisonObject() {
        return null;
    }

    public String getUninstallFilePath(String s) {
        return null;
    }


}
