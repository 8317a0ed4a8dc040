/*
 * Declares the product record kept in the product registry: its UUID identifiers and upgrade code,
 * descriptive text and URLs, vendor entry, timestamps, four identity keys, and the feature
 * descriptors attached to it. Implementations hold the state; the interface fixes only the
 * accessors and the calls that add and remove features.
 */
package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import java.util.Calendar;

/*
 * A product as the product registry records it: identity, version, location, vendor and
 * the top-level features installed with it.
 */
public interface ProductDescriptor extends RegistryProductDescriptor
{
    public UUID getUuid();

    public UUID getId();

    public void setId(UUID id);

    public UUID getProductId();

    public UUID getProductID();

    public UUID getUpgradeCode();

    public void setUpgradeCode(UUID code);

    public String getCopyright();

    public void setCopyright(String copyright);

    public String getProductUrl();

    public void setProductUrl(String url);

    public String getSupportUrl();

    public void setSupportUrl(String url);

    public String getDescription();

    public void setDescription(String description);

    public VendorEntry getVendor();

    public void setVendor(VendorEntry vendor);

    /**
     * setVendor and addVendor both take a VendorEntry; whether one replaces and the other
     * accumulates is left to the implementation.
     */
    public void addVendor(VendorEntry vendor);

    public void setTimestamp(Calendar timestamp);

    public void setLastModified(Calendar modified);

    public Calendar getLastModified();

    public String getFirstIdentityKey();

    public String getSecondIdentityKey();

    public String getThirdIdentityKey();

    public String getFourthIdentityKey();

    public FeatureDescriptor addFeatureDescriptor(FeatureDescriptor feature);

    public FeatureDescriptor removeFeatureDescriptor(FeatureDescriptor feature);
}
