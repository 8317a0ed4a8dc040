/*
 * Works out which installed features, components and files of one product an uninstall should
 * remove, then detaches those features in the registry. registriesHaveBeenReloaded must run first:
 * it loads the product through the RegistryFacade and fills localFeatures, which every later step
 * reads. setUserChosenFeaturesToBeUninstalled turns the user's choice into keptFeatures.
 * getFeaturesToUninstall, which is localFeatures minus those, drives isFullUninstall,
 * determineResourcesThatShouldBeUninstalled and updateRegistry. A component is skipped when a kept
 * feature, or another product in the global registry, still lists it.
 */
package com.zerog.ia.installer.uninstall;

import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.registry.Descriptor;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import unnamed.ProductRegistry;
import unnamed.ComponentDescriptor;
import unnamed.RegistryException;
import unnamed.RegistryFacade;
import unnamed.ResourceDescriptor;
import unnamed.ProductDescriptor;
import unnamed.RegistryUtil;
import unnamed.UninstallFlags;

public class DescriptorList {

    private RegistryFacade registryFacade;

    private UUID productId;

    private String productPath;

    /**
     * Set by loadProduct; null until registriesHaveBeenReloaded succeeds.
     */
    private ProductDescriptor product;

    public String productVersion;

    /**
     * Version of the global-registry product currently scanned by isRequiredGlobally, read by
     * matchesProductVersion.
     */
    public String featureVersion;

    private Vector localFeatures = new Vector();

    /**
     * Starts empty, so until the user chooses, every local feature counts as one to uninstall.
     */
    private Vector keptFeatures = new Vector();

    private boolean ignoreGlobalDependencies;

    public DescriptorList(UUID id, String path) {
        registryFacade = null;
        product = null;
        ignoreGlobalDependencies = false;
        productId = id;
        productPath = path;
        registryFacade = RegistryFacade.getInstance();
    }

    /**
     * Leaves productId, productPath and the facade unset; the facade has to be supplied through
     * setRegistryFacade before any registry call.
     */
    public DescriptorList() {
        registryFacade = null;
        product = null;
        ignoreGlobalDependencies = false;
    }

    public void setRegistryFacade(RegistryFacade registryFacade) {
        this.registryFacade = registryFacade;
    }

    public void registriesHaveBeenReloaded() throws RegistryException {
        loadProduct();
        // Clearing first keeps a repeated reload from duplicating features; it runs after
        // loadProduct, so a failed load leaves the previous list in place.
        localFeatures.removeAllElements();
        for (Enumeration localFeatureEnum = registryFacade.getLocalFeatures(product).elements(); (localFeatureEnum != null && localFeatureEnum.hasMoreElements());) {
            FeatureDescriptor fd = (FeatureDescriptor) localFeatureEnum.nextElement();
            localFeatures.addElement(fd);
        }

    }

    private void loadProduct() throws RegistryException {
        product = registryFacade.getLocalProduct(productId, productPath);
        if (product == null) {
            System.err.println("product was null");
            throw new RegistryException("Unable to load product from registry. Product ID: " + productId);
        }
        productVersion = product.getVersion();
        String productName = product.getName();
        // Publishes the product name for later substitution as $PRODUCT_NAME$.
        VariableFacade.getInstance().setVariable("$PRODUCT_NAME$", productName);
    }

    /**
     * Full when nothing is installed locally or no local feature matches a kept one by name; e.g.
     * 3 local features with 1 kept gives 2 to uninstall, so the result is false.
     */
    public boolean isFullUninstall() {
        if (localFeatures == null || localFeatures.size() == 0) {
            return true;
        }
        Vector featuresToUninstall = getFeaturesToUninstall();
        if (featuresToUninstall.size() >= localFeatures.size()) {
            return true;
        } else {
            return false;
        }
    }

    public Vector determineResourcesThatShouldBeUninstalled() {
        String ignoreGlobalsString = VariableManager.getInstance().substitute("$UNINSTALLER_IGNORES_GLOBAL_DEPENDENCIES$");
        // Only turns the flag on; any other value leaves an earlier setting in place. The
        // comparison ignores case, so "TRUE" also counts.
        if (ignoreGlobalsString.toLowerCase(Locale.ENGLISH).equals("true")) {
            ignoreGlobalDependencies = true;
        }
        FeatureDescriptor fd;
        Vector resourceCache = new Vector();
        Vector result = new Vector();
        for (Enumeration featureEnum = getFeaturesToUninstall().elements(); featureEnum.hasMoreElements();)
        {
            fd = (FeatureDescriptor) featureEnum.nextElement();
            for (Enumeration resourceEnum = registryFacade.getComponents(fd); (resourceEnum != null && resourceEnum.hasMoreElements());) {
                ComponentDescriptor resource = (ComponentDescriptor) resourceEnum.nextElement();
                if (isKeptByOtherFeature(resource))
                    continue;
                if (isRequiredGlobally(resource))
                    continue;
                // resourceCache stops a component shared by two uninstalled features from having
                // its files collected twice.
                if (resource != null && !resourceCache.contains(resource)) {
                    resourceCache.addElement(resource);
                    collectResources(resource, result);
                }
            }

        }

        return result;
    }

    private Vector getFeaturesToUninstall() {
        Vector retval = new Vector();
        Vector fV = localFeatures;
        for (Enumeration fVEnum = fV.elements(); fVEnum.hasMoreElements();) {
            FeatureDescriptor feature = (FeatureDescriptor) fVEnum.nextElement();
            if (!containsFeature(keptFeatures, feature)) {
                retval.addElement(feature);
            }
        }

        return retval;
    }

    /**
     * Compares by equals against every component of every kept feature; with no kept features the
     * result is false.
     */
    private boolean isKeptByOtherFeature(ComponentDescriptor resource) {
        FeatureDescriptor fd;
        for (Enumeration keptFeatureEnum = keptFeatures.elements(); keptFeatureEnum.hasMoreElements();)
        {
            fd = (FeatureDescriptor) keptFeatureEnum.nextElement();
            for (Enumeration children = registryFacade.getComponents(fd); (children != null && children.hasMoreElements());) {
                Object child = children.nextElement();
                if (resource.equals(child))
                    return true;
            }

        }

        return false;
    }

    private void collectResources(ComponentDescriptor featureResource, Vector result) {
        // A sub tag is swapped for the matching local component so that its files can be listed.
        if (featureResource.isFeatureSubTag()) {
            System.err.println("attempted to find corresopnding local componet from feature sub tag");
            featureResource = registryFacade.getLocalComponent(featureResource);
        }
        Enumeration files = registryFacade.getFiles(featureResource);
        while (files != null && files.hasMoreElements()) {
            ResourceDescriptor oneFile = (ResourceDescriptor) files.nextElement();
            // A non-null file passes when it is uninstallable, or in override mode whatever that
            // flag says.
            if (oneFile != null && oneFile.isUninstallable() || oneFile != null && UninstallFlags.isOverrideMode()) {
                // In override mode every passing file is marked handled, but only marked ones are
                // returned. In standard mode without override, passing files are returned
                // untouched. With neither mode set, nothing is added.
                if (UninstallFlags.isOverrideMode() && oneFile.isMarked()) {
                    oneFile.setHandled(true);
                    result.addElement(oneFile);
                } else if (UninstallFlags.isStandardMode() && !UninstallFlags.isOverrideMode()) {
                    result.addElement(oneFile);
                } else if (UninstallFlags.isOverrideMode() && !oneFile.isMarked()) {
                    oneFile.setHandled(true);
                }
            }
        }
    }

    /**
     * True when another product in the global registry, at the same version string as this
     * product, lists the component in any feature or sub-feature; e.g. this product at "2.0" and
     * another at "2.0" listing it keeps it, while one at "1.0" does not.
     */
    private boolean isRequiredGlobally(ComponentDescriptor featureResource) {
        if (ignoreGlobalDependencies) {
            return false;
        }
        ProductRegistry rootRegistry = (ProductRegistry) registryFacade.getGlobalRegistry();
        if (rootRegistry != null) {
            for (Enumeration products = rootRegistry.getProducts(); (products != null && products.hasMoreElements());) {
                ProductDescriptor rootProduct = (ProductDescriptor) products.nextElement();
                // Must be set before searchDependents runs, because matchesProductVersion reads
                // it.
                featureVersion = rootProduct.getVersion();
                if (!RegistryUtil.isSameProduct(rootProduct, product)) {
                    Enumeration features = rootRegistry.getFeatures(rootProduct);
                    if (searchDependents(featureResource, rootRegistry, features)) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Depth-first: each feature's components are checked before recursing into its sub-features.
     */
    private boolean searchDependents(ComponentDescriptor featureResource, ProductRegistry rootRegistry, Enumeration features) {
        for (; features.hasMoreElements();) {
            FeatureDescriptor feature = (FeatureDescriptor) features.nextElement();
            Enumeration resources = rootRegistry.getComponents(feature);
            if (matchesProductVersion(featureResource, resources)) {
                return true;
            }
            Enumeration subFeatures = rootRegistry.getSubFeatures(feature);
            if (searchDependents(featureResource, rootRegistry, subFeatures)) {
                return true;
            }
        }

        return false;
    }

    private boolean matchesProductVersion(ComponentDescriptor featureResource, Enumeration resources) {
        for (; resources != null && resources.hasMoreElements();) {
            ComponentDescriptor rootResource = (ComponentDescriptor) resources.nextElement();
            boolean resourceMatches = rootResource.equals(featureResource);
            // The version test does not depend on the component, so it gives the same answer for
            // every element of one product's scan.
            boolean versionMatches = featureVersion.equals(productVersion);
            if (resourceMatches && versionMatches) {
                return true;
            }
        }

        return false;
    }

    public void setUserChosenFeaturesToBeUninstalled(FeatureDescriptor chosenFeatures[]) {
        // Cloning leaves localFeatures intact; removeElement matches by equals, whereas
        // getFeaturesToUninstall later matches by name through containsFeature.
        keptFeatures = (Vector) localFeatures.clone();
        for (int i = 0; i < chosenFeatures.length; i++) {
            keptFeatures.removeElement(chosenFeatures[i]);
        }

    }

    public void updateRegistry() {
        Vector fV = getFeaturesToUninstall();
        // repeat passes until a pass removes nothing
        do {
            int size = fV.size();
            // Removing element i shifts the next one into slot i, which i++ then passes over; e.g.
            // [A, B, C] loses A and C in the first pass and B in the second, and a third pass that
            // removes nothing ends the loop.
            for (int i = 0; i < fV.size(); i++) {
                FeatureDescriptor feature = (FeatureDescriptor) fV.elementAt(i);
                Descriptor possibleParent = feature.getParentDescriptor();
                if (possibleParent instanceof ProductDescriptor) {
                    registryFacade.removeFeatureFromProduct(feature, (ProductDescriptor) possibleParent);
                } else {
                    // A feature whose parent is neither a product nor a feature is still dropped
                    // from the list, with no registry change.
                    if (possibleParent instanceof FeatureDescriptor) {
                        registryFacade.removeFeatureFromParent(feature, (FeatureDescriptor) possibleParent, product);
                    }
                }
                fV.removeElement(feature);
            }
            if (size - fV.size() <= 0) {
                break;
            }
        } while (true);
        // The product update and the commit run once, after every feature has been detached.
        registryFacade.updateProduct(product);
        registryFacade.commitRegistries(true);
    }

    public UUID getProductID() {
        return productId;
    }

    public String getProductPath() {
        return productPath;
    }

    public void setUninstallerIgnoresGlobalRegistry(boolean ignore) {
        ignoreGlobalDependencies = ignore;
    }

    /**
     * Matches on short name when both features have one and on full name when neither does; a
     * feature with a short name never matches one without.
     */
    private boolean containsFeature(Vector featureList, FeatureDescriptor featureDescriptor) {
        if (featureList == null) {
            return false;
        }
        for (Enumeration featureListEnum = featureList.elements(); featureListEnum.hasMoreElements();) {
            FeatureDescriptor possibleMatch = (FeatureDescriptor) featureListEnum.nextElement();
            boolean match = false;
            if (possibleMatch.getShortName() == null && featureDescriptor.getShortName() == null) {
                match = possibleMatch.getName().equals(featureDescriptor.getName());
            } else if (possibleMatch.getShortName() != null && featureDescriptor.getShortName() != null) {
                match = possibleMatch.getShortName().equals(featureDescriptor.getShortName());
            }
            if (match) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the field itself, so callers see later reloads.
     */
    public Vector getFeaturesFromProductInLocalRegistry() {
        return localFeatures;
    }

    public Vector getUserChosenFeaturesToKeep() {
        return keptFeatures;
    }
}
