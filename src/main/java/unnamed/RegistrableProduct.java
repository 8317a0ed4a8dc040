package unnamed;

import com.zerog.registry.UUID;

/*
 * The product being installed, as it is registered in the product registry.
 */
public interface RegistrableProduct extends ProductInfo, VersionInfo
{
    /**
     * These are the identity and descriptive text of the product; its version comes from
     * VersionInfo.
     */
    public String getProductName();

    public UUID getProductID();

    public UUID getUpgradeCode();

    public String getCopyright();

    public String getProductURL();

    public String getSupportURL();

    public String getProductDescription();

    public String getProductPath();

    public VendorInfo getVendor();
}
