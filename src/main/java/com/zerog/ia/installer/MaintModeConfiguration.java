/*
 * Holds five maintenance-mode switches as bean properties. The master switch starts off, and the
 * four per-operation switches start on. Turning on maintenance support with the defaults therefore
 * leaves all four operations enabled.
 */
package com.zerog.ia.installer;

import com.zerog.ia.script.AbstractScriptObject;

/**
 * Which maintenance operations (add features, remove features, repair, uninstall) the installed product offers.
 */
public class MaintModeConfiguration extends AbstractScriptObject {
    /**
     * Starts false, and the four switches below keep their own true defaults apart from it, so
     * turning this off does not clear them.
     */
    private boolean maintModeSupportEnabled = false;
    private boolean addFeaturesEnabled = true;
    private boolean removeFeaturesEnabled = true;
    private boolean repairInstallsEnabled = true;
    private boolean uninstProductEnabled = true;

    /**
     * Names each of the five fields exactly as declared, in the same order.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"maintModeSupportEnabled", "addFeaturesEnabled", "removeFeaturesEnabled", "repairInstallsEnabled", "uninstProductEnabled"};
    }

    public boolean isMaintModeSupportEnabled() {
        return this.maintModeSupportEnabled;
    }

    public void setMaintModeSupportEnabled(boolean maintModeSupportEnabled) {
        this.maintModeSupportEnabled = maintModeSupportEnabled;
    }

    public boolean isAddFeaturesEnabled() {
        return this.addFeaturesEnabled;
    }

    public void setAddFeaturesEnabled(boolean addFeaturesEnabled) {
        this.addFeaturesEnabled = addFeaturesEnabled;
    }

    public boolean isRemoveFeaturesEnabled() {
        return this.removeFeaturesEnabled;
    }

    public void setRemoveFeaturesEnabled(boolean removeFeaturesEnabled) {
        this.removeFeaturesEnabled = removeFeaturesEnabled;
    }

    public boolean isRepairInstallsEnabled() {
        return this.repairInstallsEnabled;
    }

    public void setRepairInstallsEnabled(boolean repairInstallsEnabled) {
        this.repairInstallsEnabled = repairInstallsEnabled;
    }

    public boolean isUninstProductEnabled() {
        return this.uninstProductEnabled;
    }

    /**
     * A plain store that is not checked against maintModeSupportEnabled or the other switches.
     */
    public void setUninstProductEnabled(boolean uninstProductEnabled) {
        this.uninstProductEnabled = uninstProductEnabled;
    }
}
