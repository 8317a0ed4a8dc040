package com.zerog.ia.api.pub.registry;

/**
 * Queries of the product registry for custom code: the products and components installed on
 * this system, newest first among those of one name.
 */
public interface ProductRegistryService
{
    public Component[] getComponents(SoftwareObjectSearchCriteria criteria);

    public Component getNewestComponent(SoftwareObjectSearchCriteria criteria);

    public Product getNewestProduct(SoftwareObjectSearchCriteria criteria);

    public Product[] getProducts(SoftwareObjectSearchCriteria criteria);

    /**
     * The vendor is given by its unique id, as Vendor.getUniqueID() returns it.
     */
    public Product[] getProductsByVendor(String vendorUniqueID);

    /**
     * The component is given by its unique id, as Component.getUniqueID() returns it.
     */
    public Product[] getProductsWithComponent(String componentUniqueID);
}
