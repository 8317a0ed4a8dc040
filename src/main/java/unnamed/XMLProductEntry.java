/*
 * Wraps a <product> element whose attributes are read through get and written through set, which
 * ignores null, so a setter never removes an attribute. The id attribute backs getUuid and its
 * aliases, and it is also the first of four identity keys, which turn missing attributes into
 * empty strings. The vendor is the first <vendor> child, described through the registry. Features
 * are children added through the inherited addChild, and equality is identity of the wrapped
 * element.
 */
package unnamed;

import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import java.util.Calendar;
import java.util.Enumeration;

/*
 * A product of the XML registry: a <product> element whose attributes are the product's
 * properties, with a <vendor> child and <feature> children.
 */
public class XMLProductEntry extends AbstractDescriptor implements ProductDescriptor, XMLRegistryMember
{
    private String get(String name)
    {
        return this.element.getAttribute(name);
    }

    private void set(String name, String value)
    {
        if (value != null)
            this.element.setAttribute(name, value);
    }

    public UUID getUuid()
    {
        String id = get("id");
        // UUID.getInstance is only reached when id is present; a missing id gives null.
        return id == null ? null : UUID.getInstance(id);
    }

    public UUID getId()
    {
        return getUuid();
    }

    public void setId(UUID id)
    {
        if (id != null)
            set("id", id.toString());
    }

    public UUID getProductId()
    {
        return getUuid();
    }

    public UUID getProductID()
    {
        return getUuid();
    }

    public UUID getUpgradeCode()
    {
        String code = get("upgrade_code");
        return code == null ? null : UUID.getInstance(code);
    }

    public void setUpgradeCode(UUID code)
    {
        if (code != null)
            set("upgrade_code", code.toString());
    }

    public String getCopyright()
    {
        return get("copyright");
    }

    public void setCopyright(String copyright)
    {
        set("copyright", copyright);
    }

    public String getProductUrl()
    {
        return get("product_url");
    }

    public void setProductUrl(String url)
    {
        set("product_url", url);
    }

    public String getSupportUrl()
    {
        return get("support_url");
    }

    public void setSupportUrl(String url)
    {
        set("support_url", url);
    }

    public String getDescription()
    {
        return get("description");
    }

    public void setDescription(String description)
    {
        set("description", description);
    }

    public VendorEntry getVendor()
    {
        // Returns at the first <vendor> child, so any later one is never seen.
        Enumeration children = this.element.enumerateChildren();
        while (children != null && children.hasMoreElements())
        {
            XmlElement child = (XmlElement) children.nextElement();
            if (child.hasName("vendor"))
                return (VendorEntry) ((XMLRegistry) getRegistry()).describe(child);
        }
        return null;
    }

    public void setVendor(VendorEntry vendor)
    {
        VendorEntry old = getVendor();
        // Removes the old vendor element only when the new vendor wraps a different element;
        // addVendor then appends the new one.
        if (old != null && old.getDelegate() != vendor.getDelegate())
            this.element.removeChild((XmlElement) old.getDelegate());
        addVendor(vendor);
    }

    public void addVendor(VendorEntry vendor)
    {
        // Casts the delegate to XmlElement, so the vendor must be backed by an element of this
        // registry.
        this.element.addChild((XmlElement) vendor.getDelegate());
    }

    public void setTimestamp(Calendar timestamp)
    {
        set("timestamp", XmlUtil.formatDateTime(timestamp));
    }

    public void setLastModified(Calendar modified)
    {
        set("last_modified", XmlUtil.formatDateTime(modified));
    }

    private String key(String name)
    {
        String value = get(name);
        // Missing attributes become "" so that identity keys compare without null checks; for
        // example, a product without a location gives "" as its fourth key.
        return value == null ? "" : value;
    }

    public String getFirstIdentityKey()
    {
        return key("id");
    }

    public String getSecondIdentityKey()
    {
        return key("name");
    }

    public String getThirdIdentityKey()
    {
        return key("version");
    }

    public String getFourthIdentityKey()
    {
        return key("location");
    }

    public FeatureDescriptor addFeatureDescriptor(FeatureDescriptor feature)
    {
        addChild(feature);
        return feature;
    }

    public FeatureDescriptor removeFeatureDescriptor(FeatureDescriptor feature)
    {
        removeChild(feature);
        return feature;
    }

    public boolean equals(Object obj)
    {
        // Equal only when both entries wrap the same element, consistent with the identity hash
        // below.
        return obj instanceof XMLProductEntry && ((XMLProductEntry) obj).element == this.element;
    }

    public int hashCode()
    {
        return System.identityHashCode(this.element);
    }
}
