package com.zerog.ia.installer;

import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import unnamed.RegistryFacade;

/*
 * The context of the runtime variables at uninstall time: the product the uninstaller removes, as its
 * local registry knows it; the features selected go to the uninstaller's list of what it removes.
 */
public class UninstallVariableContext extends InstallVariableContext {

    public UninstallVariableContext(Installer installer) {
        // Uses the local registry, unlike lookups of installed products to upgrade, which use the
        // global one.
        super(installer, RegistryFacade.getInstance().getLocalRegistry());
    }

    public UUID getProductID() {
        // The product id and path are read from the running uninstaller on every call.
        return Uninstaller.getInstance().getUninstallDescriptorList().getProductID();
    }

    public String getProductPath() {
        return Uninstaller.getInstance().getUninstallDescriptorList().getProductPath();
    }

    public boolean isUninstall() {
        return true;
    }

    public void selectFeaturesToUninstall(FeatureDescriptor[] descriptors) {
        // Replaces the features the uninstaller removes with these.
        Uninstaller.getInstance().getUninstallDescriptorList().setUserChosenFeaturesToBeUninstalled(descriptors);
    }
}
