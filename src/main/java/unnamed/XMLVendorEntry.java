/*
 * Wraps the <vendor> element of a product, whose properties are attributes. Setters ignore null,
 * getUuid returns null when id is missing, and entries are equal only when they wrap the same
 * element.
 */
package unnamed;

import com.zerog.registry.UUID;

/*
 * The vendor of a product in the XML registry: a <vendor> element under the product.
 */
public class XMLVendorEntry extends AbstractDescriptor implements VendorEntry, XMLRegistryMember
{
    private void set(String name, String value)
    {
        if (value != null)
            this.element.setAttribute(name, value);
    }

    public UUID getUuid()
    {
        String id = this.element.getAttribute("id");
        return id == null ? null : UUID.getInstance(id);
    }

    public void setUuid(UUID id)
    {
        if (id != null)
            set("id", id.toString());
    }

    public UUID getId()
    {
        return getUuid();
    }

    /**
     * setId and setUuid write the same id attribute.
     */
    public void setId(UUID id)
    {
        setUuid(id);
    }

    public String getUrl()
    {
        return this.element.getAttribute("home_page");
    }

    public void setUrl(String url)
    {
        set("home_page", url);
    }

    public String getEmail()
    {
        return this.element.getAttribute("email");
    }

    public void setEmail(String email)
    {
        set("email", email);
    }

    public String getDescription()
    {
        return this.element.getAttribute("description");
    }

    public void setDescription(String description)
    {
        set("description", description);
    }

    public String getRegistryKey()
    {
        return this.element.getAttribute("registry_key");
    }

    public void setRegistryKey(String key)
    {
        set("registry_key", key);
    }

    public boolean equals(Object obj)
    {
        // Uses identity of the element, which agrees with the hash from System.identityHashCode.
        return obj instanceof XMLVendorEntry && ((XMLVendorEntry) obj).element == this.element;
    }

    public int hashCode()
    {
        return System.identityHashCode(this.element);
    }
}
