package unnamed;

import com.zerog.registry.FeatureDescriptor;

/*
 * Builds a product registry from a stored form, one descriptor at a time.
 */
public interface RegistryBuilder
{
    public ProductRegistry build() throws RegistryException;

    public ProductDescriptor createProduct();

    public VendorEntry createVendor();

    public FeatureDescriptor createFeature();

    /**
     * Only this method and build may throw RegistryException.
     */
    public ComponentDescriptor createComponent() throws RegistryException;

    public ResourceDescriptor createResource();
}
