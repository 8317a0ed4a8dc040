/*
 * Finds registered installs of the installer's product in the shared product registry and answers
 * questions about them. Each lookup gets the RegistryFacade singleton, loads the registries if the
 * global registry is still null, and walks its resources comparing product ID or upgrade code
 * strings with the installer's InstallerInfoData. getAlreadyInstalledInstances is the core query,
 * and the count, path list and overtop checks build on it, so they share its optional version
 * filter, which depends on the InstanceDefinition set through setIDefinition. Path lookups compare
 * installation paths by exact string equality.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.Version;
import com.zerog.registry.FeatureDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import unnamed.ComponentDescriptor;
import unnamed.ProductDescriptor;
import unnamed.ProductRegistry;
import unnamed.RegistryFacade;
import unnamed.DebugLog;

public class InstanceDetector {
    /**
     * Set through setIDefinition; while it is null no version filtering happens.
     */
    private transient InstanceDefinition definition;
    private static InstanceDetector instance;

    private InstanceDetector() {

    }

    /**
     * Lazily creates the one shared detector, so its definition is seen by every caller.
     */
    public static InstanceDetector getInstance() {
        if (instance == null) {
            instance = new InstanceDetector();
        }
        return instance;
    }

    public int getNumberOfInstancesAlreadyInstalledOnHost(Installer i) {
        ArrayList instances = getAlreadyInstalledInstances(i);
        if (instances == null) {
            return 0;
        }
        return instances.size();
    }

    /**
     * Returns the registered product descriptors of this installer's product
     */
    public ArrayList getAlreadyInstalledInstances(Installer i) {
        ArrayList instances = new ArrayList();
        boolean versionBased = isVersionBasedDefinition();
        DebugLog.log("Detecting Installed Instances ...");
        RegistryFacade global = RegistryFacade.getInstance();
        // Registries are loaded only while the global registry is null, so later calls reuse what
        // the first call loaded.
        if (global.getGlobalRegistry() == null) {
            global.loadRegistries(i, true);
        }
        Enumeration e = global.getResourcesEnumeration();
        while (e != null && e.hasMoreElements()) {
            ProductDescriptor pd = (ProductDescriptor) e.nextElement();
            // Every resource is cast to ProductDescriptor, and products match on the string form
            // of their IDs.
            if (pd.getProductID().toString().equals(i.getInstallerInfoData().getProductID().toString())) {
                if (versionBased == true) {
                    Version iProductVersion = i.getInstallerInfoData().getProductVersion();
                    Version registryVersion = new Version(pd.getVersion());
                    if (this.shouldAddBasedOnVersion(this.definition, iProductVersion, registryVersion)) {
                        instances.add(pd);
                    }
                } else {
                    instances.add(pd);
                }
            }
        }
        // Returns an empty list when nothing matches; order follows the registry enumeration.
        return instances;
    }

    /**
     * Equal versions always pass. The definition's part code sets how many leading fields are
     * compared before greaterThanOrEqualTo decides: 20 compares major, 21 major then minor, 22
     * major, minor then revision, and any other code uses greaterThanOrEqualTo alone. A smaller
     * field at any compared level returns false.
     */
    public boolean shouldAddBasedOnVersion(InstanceDefinition definition, Version iProductVersion, Version registryVersion) {
        if (iProductVersion.equalsTo(registryVersion)) {
            return true;
        }
        if (definition.getVersionPartIdentifiesInstance() == 20) {
            if (iProductVersion.getMajor() > registryVersion.getMajor()) {
                return true;
            } else if (iProductVersion.getMajor() == registryVersion.getMajor()) {
                if (iProductVersion.greaterThanOrEqualTo(registryVersion)) {
                    return true;
                }
            }
        } else if (definition.getVersionPartIdentifiesInstance() == 21) {
            // For code 21, installer 3.2.0 against registry 3.1.5 has equal majors and a greater
            // minor, so it returns true; installer 3.2.0 against registry 4.0.0 fails both major
            // tests and falls through to false.
            if (iProductVersion.getMajor() > registryVersion.getMajor()) {
                return true;
            } else if (iProductVersion.getMajor() == registryVersion.getMajor()) {
                if (iProductVersion.getMinor() > registryVersion.getMinor()) {
                    return true;
                } else if (iProductVersion.getMinor() == registryVersion.getMinor()) {
                    if (iProductVersion.greaterThanOrEqualTo(registryVersion)) {
                        return true;
                    }
                }
            }
        } else if (definition.getVersionPartIdentifiesInstance() == 22) {
            if (iProductVersion.getMajor() > registryVersion.getMajor()) {
                return true;
            } else if (iProductVersion.getMajor() == registryVersion.getMajor()) {
                if (iProductVersion.getMinor() > registryVersion.getMinor()) {
                    return true;
                } else if (iProductVersion.getMinor() == registryVersion.getMinor()) {
                    if (iProductVersion.getRevision() > registryVersion.getRevision()) {
                        return true;
                    } else if (iProductVersion.getRevision() == registryVersion.getRevision()) {
                        if (iProductVersion.greaterThanOrEqualTo(registryVersion)) {
                            return true;
                        }
                    }
                }
            }
        } else {
            if (iProductVersion.greaterThanOrEqualTo(registryVersion)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Collects installation paths, not product names, of the filtered instances, skipping null
     * entries.
     */
    public Vector getAlreadyInstalledInstanceNamesVector(Installer i) {
        ArrayList alreadyInstalledInstances = this.getAlreadyInstalledInstances(i);
        Vector v = new Vector();
        if (alreadyInstalledInstances != null) {
            ProductDescriptor apd;
            Iterator listIterator = alreadyInstalledInstances.iterator();
            while (listIterator.hasNext()) {
                apd = (ProductDescriptor) listIterator.next();
                if (apd != null) {
                    v.add(apd.getInstallationPath());
                }
            }
        }
        return v;
    }

    /**
     * Returns the product descriptor of this installer's product installed at the given location
     */
    public ProductDescriptor getCorrespondingProductDescriptor(Installer iz, String installationDirOfInstance) {
        RegistryFacade global = RegistryFacade.getInstance();
        if (global.getGlobalRegistry() == null) {
            global.loadRegistries(iz, true);
        }
        ProductDescriptor currentProductDescriptor = null;
        Enumeration resourcesEnumeration = global.getResourcesEnumeration();
        while (resourcesEnumeration != null && resourcesEnumeration.hasMoreElements()) {
            currentProductDescriptor = (ProductDescriptor) resourcesEnumeration.nextElement();
            // No version filter applies here; the first descriptor whose product ID and exact path
            // both match is returned, or null when none does.
            if (currentProductDescriptor.getProductID().toString().equals(iz.getInstallerInfoData().getProductID().toString())) {
                if (currentProductDescriptor.getInstallationPath().equals(installationDirOfInstance)) {
                    return currentProductDescriptor;
                }
            }
        }
        return null;
    }

    /**
     * Looks through the features of the instance's product descriptor
     * and their component descriptors for one whose installation path
     * ends with the destination name of the uninstaller
     */
    public String getUninstallerLocation(Installer i, String installationDirOfInstance) {
        String uninstallerLocation = null;
        ProductDescriptor pdOfInstance = this.getCorrespondingProductDescriptor(i, installationDirOfInstance);
        if (pdOfInstance != null) {
            RegistryFacade global = RegistryFacade.getInstance();
            ProductRegistry globalRegistry = global.getGlobalRegistry();
            // Walks every feature of the product and every component of each feature.
            Enumeration descendantFeatures = globalRegistry.getDescriptorsOf(pdOfInstance);
            while (descendantFeatures != null && descendantFeatures.hasMoreElements()) {
                FeatureDescriptor fd = (FeatureDescriptor) descendantFeatures.nextElement();
                Enumeration featureComponents = globalRegistry.getComponentDescriptors(fd);
                while (featureComponents != null && featureComponents.hasMoreElements()) {
                    ComponentDescriptor componentCd = (ComponentDescriptor) featureComponents.nextElement();
                    if (componentCd != null && componentCd.getName() != null) {
                        // The loop does not stop at a match, so when several component paths end
                        // with the uninstaller's destination name the last one enumerated wins;
                        // components with a null name are skipped.
                        if (componentCd.getInstallationPath().endsWith(i.getUninstaller().getDestinationName())) {
                            uninstallerLocation = componentCd.getInstallationPath();
                        }
                    }
                }
            }
        }
        // Null when the instance is not found or no component path matches.
        return uninstallerLocation;
    }


    public InstanceDefinition getIDefinition() {
        return definition;
    }

    public void setIDefinition(InstanceDefinition id) {
        this.definition = id;
    }


    private boolean isVersionBasedDefinition() {
        if (definition != null) {
            // Only definition-by code 11 turns on version filtering; any other code, or a null
            // definition, leaves it off.
            if (definition.getInstanceDefinitionBy() == 11) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any filtered instance is registered at exactly installDirValue, whether or not
     * that directory still exists.
     */
    public boolean isThisOvertopInstallationBasedOnLocation(Installer iz, String installDirValue) {
        ArrayList alreadyInstalledInstances = this.getAlreadyInstalledInstances(iz);
        if (alreadyInstalledInstances == null || alreadyInstalledInstances.size() <= 0) {
            return false;
        }
        Iterator listIterator = alreadyInstalledInstances.iterator();
        while (listIterator.hasNext()) {
            ProductDescriptor apd = (ProductDescriptor) listIterator.next();
            if (apd.getInstallationPath().equals(installDirValue)) {
                return true;
            }
        }
        return false;
    }

    public boolean isThisOvertopInstallationBasedOnPhysicalLocation(Installer iz, String installDirValue) {
        ArrayList alreadyInstalledInstances = this.getAlreadyInstalledInstances(iz);
        if (alreadyInstalledInstances == null || alreadyInstalledInstances.size() <= 0) {
            return false;
        }

        Iterator listIterator = alreadyInstalledInstances.iterator();
        while (listIterator.hasNext()) {
            ProductDescriptor apd = (ProductDescriptor) listIterator.next();
            // Adds a disk check: if /opt/app is registered but the directory was deleted, the
            // location variant above returns true while this one returns false.
            if (apd.getInstallationPath().equals(installDirValue) && (new File(installDirValue).exists())) {
                return true;
            }
        }
        return false;
    }

    public ArrayList getAlreadyInstalledInstancesBasedOnUpgradeCode(Installer iz) {
        ArrayList instances = new ArrayList();
        boolean versionBased = this.isVersionBasedDefinition();
        DebugLog.log("Detecting Installed Instances ...");
        RegistryFacade resources = RegistryFacade.getInstance();
        if (resources.getGlobalRegistry() == null) {
            resources.loadRegistries(iz, true);
        }
        Enumeration e = resources.getResourcesEnumeration();
        while (e != null && e.hasMoreElements()) {
            ProductDescriptor pd = (ProductDescriptor) e.nextElement();
            // Matches on the upgrade code's string form instead of the product ID, and adds every
            // match without version filtering.
            if (pd.getUpgradeCode().toString().equals(iz.getInstallerInfoData().getUpgradeCode().toString())) {
                instances.add(pd);
            }
        }
        return instances;
    }

}
