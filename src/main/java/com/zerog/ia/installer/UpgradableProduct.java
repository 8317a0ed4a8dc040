/*
 * Pairs an installed product's descriptor with the upgrade configuration that matched it and turns
 * the pair into an uninstall step. getUninstallerLocationFromUninstallComponent finds the
 * product's uninstaller path. addUninstallProductActionToEndOfPreInstallPhase passes that path to
 * a Subuninstaller appended to the installer's pre-install actions. Equality is by installation
 * path and product id, so the same product found twice counts once in a hash set.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.Subuninstaller;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Enumeration;

import unnamed.ComponentDescriptor;
import unnamed.ProductDescriptor;
import unnamed.ProductRegistry;
import unnamed.RegistryFacade;

/**
 * An installed product that an upgrade configuration of this installer applies to: the upgrade
 * removes it (with its own uninstaller) before installing.
 */
public class UpgradableProduct {
    /**
     * The default uninstaller file name; it is also tried on every component path when the current
     * installer names its uninstaller differently.
     */
    private static final String UNINSTALLER_JAR = "uninstaller.jar";

    private final ProductDescriptor productDescriptor;
    private final UpgradeConfiguration upgradeConfiguration;

    public UpgradableProduct(ProductDescriptor productDescriptor, UpgradeConfiguration upgradeConfiguration) {
        this.productDescriptor = productDescriptor;
        this.upgradeConfiguration = upgradeConfiguration;
    }

    public ProductDescriptor getProductDescriptor() {
        return this.productDescriptor;
    }

    public UpgradeConfiguration getUpgradeConfiguration() {
        return this.upgradeConfiguration;
    }

    public String getVersion() {
        return this.productDescriptor.getVersion();
    }

    /**
     * The uninstaller of the product: the registered component of the product whose file is the
     * uninstaller (uninstaller.jar, or the name this installer gives its uninstaller); else an
     * uninstaller.jar under the product folder; else where it would be in the product folder.
     */
    public String getUninstallerLocationFromUninstallComponent() {
        String name = UNINSTALLER_JAR;
        // The current installer's uninstaller name replaces the default only when it is set and
        // non-empty; with no current installer, the default stays.
        InstallerMetaData current = LifeCycleManager.getInstaller();
        if (current != null && current.getInstaller() != null && current.getInstaller().getUninstaller() != null) {
            String destination = current.getInstaller().getUninstaller().getDestinationName();
            if (destination != null && destination.length() > 0) {
                name = destination;
            }
        }
        // Walks each feature of the product and each component of every feature and returns the
        // first installation path that ends with either name; a null registry or enumeration skips
        // that part of the search.
        ProductRegistry registry = RegistryFacade.getInstance().getGlobalRegistry();
        if (registry != null) {
            Enumeration features = registry.getDescriptorsOf(this.productDescriptor);
            while (features != null && features.hasMoreElements()) {
                FeatureDescriptor feature = (FeatureDescriptor) features.nextElement();
                Enumeration components = registry.getComponentDescriptors(feature);
                while (components != null && components.hasMoreElements()) {
                    ComponentDescriptor component = (ComponentDescriptor) components.nextElement();
                    String path = component == null ? null : component.getInstallationPath();
                    // endsWith compares the raw string, so a path such as
                    // /opt/app/myuninstaller.jar also matches uninstaller.jar.
                    if (path != null && (path.endsWith(name) || path.endsWith(UNINSTALLER_JAR))) {
                        return path;
                    }
                }
            }
        }
        String productPath = this.productDescriptor.getInstallationPath();
        // Falls back to a search under the product folder; the result is taken as the directory
        // holding the jar and joined with the file name.
        String dir = ZGUtil.searchFile(productPath, UNINSTALLER_JAR);
        if (dir != null) {
            return new File(dir, UNINSTALLER_JAR).getPath();
        }
        // When nothing is found, returns where the jar would sit directly in the product folder,
        // without checking that it exists.
        return new File(productPath, UNINSTALLER_JAR).getPath();
    }

    // the product's uninstaller runs silently as the last pre-install action, its exit code kept for the abort check
    public void addUninstallProductActionToEndOfPreInstallPhase(Installer installer) {
        // The uninstaller location goes in as the command-line argument; the UI mode and upgrade
        // flag are set before the action joins the list.
        Subuninstaller uninstall = new Subuninstaller();
        uninstall.setCommandLineArgs(this.getUninstallerLocationFromUninstallComponent());
        uninstall.setUIMode(4);
        uninstall.setPartOfUpgrade(true);
        uninstall.setInstaller(installer);
        // Appended after every pre-install action already in the list.
        installer.getPreInstallActions().add(uninstall);
    }

    public boolean equals(Object o) {
        if (!(o instanceof UpgradableProduct)) {
            return false;
        }
        ProductDescriptor other = ((UpgradableProduct) o).productDescriptor;
        // The same descriptor object means equal; otherwise path and product id must both match,
        // and ids are compared as strings, so two null ids match while a null path never does.
        if (other == this.productDescriptor) {
            return true;
        }
        String path = this.productDescriptor.getInstallationPath();
        return path != null && path.equals(other.getInstallationPath())
            && String.valueOf(this.productDescriptor.getProductID()).equals(String.valueOf(other.getProductID()));
    }

    /**
     * Hashes only the path, which equal products share, so it agrees with equals; a null path
     * gives 0.
     */
    public int hashCode() {
        String path = this.productDescriptor.getInstallationPath();
        return path == null ? 0 : path.hashCode();
    }
}
