package unnamed;

import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import java.util.Calendar;
import java.util.Enumeration;

/**
 * Product descriptor backed by an XML element. Only the vendor is held in a field; every other
 * property lives on the element.
 */
public class RegistryProductElement extends RegistryElement implements RegistryProductDescriptor
{
	/**
	 * Stays null until setVendor runs or getVendor finds a vendor child element.
	 */
	private VendorEntry vendor;
    /**
     * Adds a new feature descriptor to this product descriptor.
     *
     * @param feature The feature to add.
     *
     * @return <code>feature</code>.
     *
     * @see #removeFeature
     */

    public FeatureDescriptor addFeature(FeatureDescriptor feature)
    {
        addChild(feature);
        return feature;
    }
    public FeatureDescriptor removeFeature(FeatureDescriptor feature)
    {
        removeChild(feature);
        return feature;
    }


    /**
     * Determines if this product and another product represent the same
     * product descriptor.
     *
     * @param other The product to compare for equivalence with this product.
     *		An object implementing <code>RegistryProductDescriptor</code> is expected.
     *
     * @return <code>true</code> if <code>other</code> represents the same product;
     *		<code>false</code> otherwise.
     */

    public boolean equals(Object other)
    {
        // Any RegistryProductDescriptor implementation may match, as decided by
        // RegistryUtil.isSameProduct. Null and other types give false.
        return (other instanceof RegistryProductDescriptor) ? RegistryUtil.isSameProduct(this, (RegistryProductDescriptor) other) : false;
    }


    /**
     * Returns the value of the <b>copyright</b> property.
     *
     * @return The product copyright; may be <code>null</code>.
     *
     * @see #setCopyright
     * @see #getName
     * @see #getType
     */

    public String getCopyright()
    {
        return element.getAttribute("copyright");
    }


    /**
     * Returns the value of the <b>description</b> property.
     *
     * @return The product description; may be <code>null</code>.
     *
     * @see #setDescription
     * @see #getName
     */

    public String getDescription()
    {
        // The description is the element's character data, not an attribute.
        return element.getCdata();
    }


    /**
     * Returns the value of the <b>info_url</b> property.
     *
     * @return The product information URL; may be <code>null</code>.
     *
     * @see #setInfoUrl
     * @see #getName
     * @see #getType
     */

    public String getInfoUrl()
    {
        return element.getAttribute("info_url");
    }


    /**
     * Returns the value of the <b>support_url</b> property.
     *
     * @return The product support URL; may be <code>null</code>.
     *
     * @see #setSupportUrl
     * @see #getName
     * @see #getType
     */

    public String getSupportUrl()
    {
        return element.getAttribute("support_url");
    }


    /**
     * Sets the value of the <b>copyright</b> property.
     *
     * @param value The product copyright; may be <code>null</code>.
     *
     * @see #getCopyright
     * @see #getName
     * @see #getType
     */

    public void setCopyright(String value)
    {
        element.setAttribute("copyright", value);
    }


    /**
     * Sets the value of the <b>description</b> property.
     *
     * @param value The product description; may be <code>null</code>.
     *
     * @see #getDescription
     * @see #getName
     */

    public void setDescription(String value)
    {
        element.setCdata(value);
    }


    /**
     * Sets the value of the <b>info_url</b> property.
     *
     * @param value The product information URL; may be <code>null</code>.
     *
     * @see #getInfoUrl
     * @see #getName
     * @see #getType
     */

    public void setInfoUrl(String value)
    {
        element.setAttribute("info_url", value);
    }


    /**
     * Sets the value of the <b>support_url</b> property.
     *
     * @param value The product support URL; may be <code>null</code>.
     *
     * @see #getSupportUrl
     * @see #getName
     * @see #getType
     */

    public void setSupportUrl(String value)
    {
        element.setAttribute("support_url", value);
    }


    /**
     * Sets the value of the <b>vendor</b> property.
     *
     * @param vendor The product vendor; may be <code>null</code>.
     *
     * @see #getVendor
     */

    public void setVendor(VendorEntry vendor)
    {
        // Stores the vendor and also appends it as a child element.
        this.vendor = vendor;
        addChild(vendor);
    }


    /**
     * Returns the value of the <b>vendor</b> property.
     *
     * @return The product vendor; may be null.
     *
     * @see #setVendor
     * @see #getName
     */

    public VendorEntry getVendor()
    {
        // Lazy lookup that takes the first child named "vendor" and ignores any later ones. If
        // there is none, the field stays null and the search runs again on the next call.
        if (vendor == null)
        {
            Enumeration children = element.getChildVector().elements();
            XmlElement child;
            while (children.hasMoreElements())
            {
                child = (XmlElement) children.nextElement();
                if (child.getName().equals("vendor"))
                {
                    // The registry supplies the entry object, which is then bound to this child
                    // element.
                    vendor = getRegistry().getProductInfo();
                    vendor.setDelegate(child);
                    break;
                }
            }
        }

        return vendor;
    }


    /**
     * Returns the value of the <b>last_modified</b> property.
     *
     * @return The value of the <b>last_modified</b> property; may be <code>null</code>.
     *
     * @see #setLastModified
     */

    public Calendar getLastModified()
    {
        return XmlUtil.parseDateTime(element.getAttribute("last_modified"));
    }


    /**
     * Sets the value of the <b>last_modified</b> property.
     *
     * @param calendar The new value for the <b>last_modified</b> property; may be <code>null</code>.
     *
     * @see #getLastModified
     */

    public void setLastModified(Calendar calendar)
    {
        element.setAttribute("last_modified", XmlUtil.formatDateTime(calendar));
    }


    /**
     * Returns the value of the <b>upgrade_id</b> property.
     *
     * @return The value of the <b>upgrade_id</b> property; may be <code>null</code>.
     *
     * @see #setUpgradeId
     */

    public UUID getUpgradeId()
    {
        return UUID.getInstance(element.getAttribute("upgrade_id"));
    }


    /**
     * Sets the value of the <b>upgrade_id</b> property.
     *
     * @param uuid The new value for the <b>upgrade_id</b> property.
     *
     * @see #getUpgradeId
     */

    public void setUpgradeId(UUID uuid)
    {
        // uuid must not be null, since toString is called on it.
        element.setAttribute("upgrade_id", uuid.toString());
    }


}
