/*
 * Scriptable bean of upgrade options, with these defaults: upgrades off, the install folder
 * customizable, no automatic removal of existing installations, no abort on a failed uninstall,
 * feature preferences not kept, and an empty list of UpgradeConfiguration rules.
 * getSerializableProperties names all six properties. The console customizer reads
 * getAllowCustomizationOfUserInstallDirectory to decide whether USER_INSTALL_DIR is overwritten
 * with the chosen installation's path.
 */
package com.zerog.ia.installer;

import com.zerog.ia.script.AbstractScriptObject;

import java.util.List;
import java.util.Vector;

/**
 * Whether and how the installer upgrades installed products that match its upgrade configurations.
 */
public class UpgradeSettings extends AbstractScriptObject {
    private boolean enableUpgrade = false;
    /**
     * True by default; when it is false, UpgradeCustomizerConsole sets USER_INSTALL_DIR to the
     * upgraded installation's path.
     */
    private boolean allowCustomizationOfUserInstallDirectory = true;
    private boolean automaticallyRemoveAllExistingInstallations = false;
    private boolean abortInstallationIfUninstallFails = false;
    private boolean retainFeaturePreferences = false;
    /**
     * Starts as an empty Vector. The getter returns this same list, so adding to it changes these
     * settings, and the setter replaces it with whatever is passed, null included.
     */
    private List<UpgradeConfiguration> upgradeConfigurationsList = new Vector<UpgradeConfiguration>();

    public static String[] getSerializableProperties() {
        return new String[]{"enableUpgrade", "allowCustomizationOfUserInstallDirectory", "automaticallyRemoveAllExistingInstallations", "abortInstallationIfUninstallFails", "retainFeaturePreferences", "upgradeConfigurationsList"};
    }

    public boolean getEnableUpgrade() {
        return this.enableUpgrade;
    }

    /**
     * Reads the same field as getEnableUpgrade.
     */
    public boolean isEnableUpgrade() {
        return this.enableUpgrade;
    }

    public void setEnableUpgrade(boolean enableUpgrade) {
        this.enableUpgrade = enableUpgrade;
    }

    public boolean getAllowCustomizationOfUserInstallDirectory() {
        return this.allowCustomizationOfUserInstallDirectory;
    }

    public void setAllowCustomizationOfUserInstallDirectory(boolean allowCustomizationOfUserInstallDirectory) {
        this.allowCustomizationOfUserInstallDirectory = allowCustomizationOfUserInstallDirectory;
    }

    public boolean getAutomaticallyRemoveAllExistingInstallations() {
        return this.automaticallyRemoveAllExistingInstallations;
    }

    public void setAutomaticallyRemoveAllExistingInstallations(boolean automaticallyRemoveAllExistingInstallations) {
        this.automaticallyRemoveAllExistingInstallations = automaticallyRemoveAllExistingInstallations;
    }

    public boolean getAbortInstallationIfUninstallFails() {
        return this.abortInstallationIfUninstallFails;
    }

    public void setAbortInstallationIfUninstallFails(boolean abortInstallationIfUninstallFails) {
        this.abortInstallationIfUninstallFails = abortInstallationIfUninstallFails;
    }

    public boolean getRetainFeaturePreferences() {
        return this.retainFeaturePreferences;
    }

    public void setRetainFeaturePreferences(boolean retainFeaturePreferences) {
        this.retainFeaturePreferences = retainFeaturePreferences;
    }

    public List<UpgradeConfiguration> getUpgradeConfigurationsList() {
        return this.upgradeConfigurationsList;
    }

    public void setUpgradeConfigurationsList(List<UpgradeConfiguration> upgradeConfigurationsList) {
        this.upgradeConfigurationsList = upgradeConfigurationsList;
    }
}
