/*
 * Gives install-time code a variable context backed by an installer and a product registry.
 * Variable reads and writes, install set lookup and selection, and feature lookup all go through
 * to the installer, while the registry is only held and returned. It always reports that it is not
 * an uninstall and refuses uninstall feature selection.
 */
package com.zerog.ia.installer;

import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import unnamed.VariableContext;
import unnamed.JVMInfo;
import unnamed.JVMResolver;
import unnamed.ProductRegistry;

public class InstallVariableContext implements VariableContext {
    private Installer installer;
    private ProductRegistry registry;

    public InstallVariableContext(Installer installer, ProductRegistry registry) {
        this.installer = installer;
        this.registry = registry;
    }

    public JVMInfo getSelectedJVMInfo() {
        // Passes true to the resolver along with the installer.
        return JVMResolver.findJVMInfo(this.installer, true);
    }

    public UUID getProductID() {
        return this.installer.getInstallerInfoData().getProductID();
    }

    public String getProductPath() {
        return this.installer.getInstallDir().getPath();
    }

    public ProductRegistry getRegistry() {
        return this.registry;
    }

    public Object getVariable(String name) {
        return this.installer.getVariable(name);
    }

    public void setVariable(String name, Object value) {
        this.installer.setVariable(name, value);
    }

    public void removeVariable(String name) {
        this.installer.removeVariable(name);
    }

    public InstallSet getSelectedInstallSet() {
        return this.installer.getChosenInstallSet();
    }

    public InstallSet getInstallSet(String name) {
        return this.installer.getInstallSet(name);
    }

    public void selectInstallSet(InstallSet set) {
        // After marking the set to install, the installer is told to apply its rule on install
        // sets, in that order.
        this.installer.setSetToInstall(set);
        this.installer.setDonotInstallRuleonIS();
    }

    public InstallSet createCustomInstallSet() {
        // Clears every feature from the installer's custom set and returns it, so callers start
        // from an empty selection.
        InstallSet customSet = this.installer.getCustomInstallSet();
        customSet.removeAllFeatures();
        return customSet;
    }

    public InstallBundle getFeature(String name) {
        return this.installer.getFeature(name);
    }

    public boolean isUninstall() {
        return false;
    }

    public void selectFeaturesToUninstall(FeatureDescriptor[] descriptors) {
        // Feature selection for uninstall is not possible at install time, so this always throws.
        throw new UnsupportedOperationException("Cannot select features to uninstall at install time.");
    }

    public Installer getInstaller() {
        return this.installer;
    }
}
