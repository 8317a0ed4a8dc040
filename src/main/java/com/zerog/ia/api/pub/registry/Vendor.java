package com.zerog.ia.api.pub.registry;

/**
 * The vendor of a product recorded in the product registry.
 */
public class Vendor
{
    private final String uniqueID;
    private final String name;
    private final String description;
    private final String url;

    public Vendor(String uniqueID, String name, String description, String url)
    {
        this.uniqueID = uniqueID;
        this.name = name;
        this.description = description;
        this.url = url;
    }

    /**
     * The id that ProductRegistryService.getProductsByVendor expects.
     */
    public String getUniqueID()
    {
        return uniqueID;
    }
}
