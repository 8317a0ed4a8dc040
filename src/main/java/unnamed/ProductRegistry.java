/*
 * Declares a registry of installed products arranged as a tree: products hold features, features
 * hold child features and components, and components hold resources, as the parent parameter of
 * each add and remove method shows. Besides adding and removing at each level, it enumerates
 * children, finds products, features and components by UUID, creates new descriptors of each kind,
 * and exposes an underlying handle and a dirty flag. Lookups return untyped Enumerations, so
 * callers cast each element.
 */
package unnamed;

import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import java.util.Enumeration;

public interface ProductRegistry
{
    /**
     * Each add and remove method takes the descriptor and its parent (product, parent feature,
     * feature or component) and returns a descriptor of the same type.
     */
    public abstract ProductDescriptor addProduct(ProductDescriptor product);
    public abstract ProductDescriptor removeProduct(ProductDescriptor product);
    public abstract FeatureDescriptor addFeature(FeatureDescriptor feature, ProductDescriptor product);
    public abstract FeatureDescriptor removeFeature(FeatureDescriptor feature, ProductDescriptor product);
    public abstract FeatureDescriptor addChildFeature(FeatureDescriptor feature, FeatureDescriptor parentFeature);
    public abstract FeatureDescriptor removeChildFeature(FeatureDescriptor feature, FeatureDescriptor parentFeature);
    public abstract ComponentDescriptor addComponent(ComponentDescriptor component, FeatureDescriptor feature);
    public abstract ComponentDescriptor removeComponent(ComponentDescriptor component, FeatureDescriptor feature);
    public abstract ResourceDescriptor addResource(ResourceDescriptor resource, ComponentDescriptor component, boolean flag);
    public abstract ResourceDescriptor removeResource(ResourceDescriptor resource, ComponentDescriptor component);
    public abstract Enumeration getProducts();
    public abstract Enumeration getFeatures(ProductDescriptor product);
    public abstract Enumeration getChildFeatures(FeatureDescriptor feature);
    public abstract Enumeration getComponents(FeatureDescriptor feature);
    public abstract Enumeration getComponents();
    public abstract Enumeration getResources(ComponentDescriptor component);
    public abstract Enumeration findProducts(UUID uuid);
    public abstract FeatureDescriptor getFeature(String s, ProductDescriptor product, String s1);
    public abstract Enumeration findComponents(UUID uuid);
    public abstract Enumeration findComponents(UUID uuid, String s);
    public abstract Enumeration findFeatures(UUID uuid);
    /**
     * Factory methods, one for each descriptor kind, plus one for the registry's own
     * RegistryDescriptor.
     */
    public abstract ProductDescriptor createProduct();
    public abstract RegistryDescriptor createRegistryDescriptor();
    public abstract FeatureDescriptor createFeature();
    public abstract ComponentDescriptor createComponent();
    public abstract ResourceDescriptor createResource();
    public abstract Object getHandle();
    public abstract void setDirty(boolean flag);

    /**
     * A second set of declarations over the same hierarchy under other names; an implementation
     * must supply both sets.
     */
    public abstract ProductDescriptor getOwnerProduct(ProductDescriptor product);
    public abstract FeatureDescriptor addDescriptor(FeatureDescriptor feature, ProductDescriptor product);
    public abstract FeatureDescriptor removeDescriptor(FeatureDescriptor feature, ProductDescriptor product);
    public abstract FeatureDescriptor addChildDescriptor(FeatureDescriptor child, FeatureDescriptor parent);
    public abstract FeatureDescriptor removeChildDescriptor(FeatureDescriptor child, FeatureDescriptor parent);
    /**
     * Accessors for the current product, feature, component and resource, and for product vendor
     * data as a VendorEntry.
     */
    public abstract ProductDescriptor getCurrentProduct();
    public abstract VendorEntry getProductInfo();
    public abstract FeatureDescriptor getCurrentDescriptor();
    public abstract ComponentDescriptor getCurrentComponent();
    public abstract ResourceDescriptor getCurrentResource();
    public abstract Enumeration getDescriptorsOf(ProductDescriptor product);
    public abstract Enumeration getChildDescriptors(FeatureDescriptor feature);
    public abstract Enumeration getSubFeatures(FeatureDescriptor feature);
    public abstract Enumeration getComponentDescriptors(FeatureDescriptor feature);
    public abstract Enumeration getComponentResources(ComponentDescriptor component);
    public abstract Enumeration getRootProducts();
    public abstract Enumeration findProductsById(UUID uuid);
    public abstract Enumeration findComponentsById(UUID uuid);
    public abstract Enumeration findComponentsByIdAndName(UUID uuid, String version);
    public abstract FeatureDescriptor createDescriptor(String shortName, ProductDescriptor product, String name);
}
