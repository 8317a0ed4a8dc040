/*
 * Describes an installed component on top of the XML-backed descriptor. Resources are stored as
 * child elements, and a component may be a reference that carries "ref_id" instead of "id". One
 * resource can be made the key resource, and its path then becomes the component's installation
 * path. Equality and matches compare UUID, version, name and installation path.
 */
package unnamed;

import com.zerog.registry.UUID;

import java.util.Enumeration;

public class DefaultComponentDescriptor extends AbstractDescriptor
    implements ComponentDescriptor
{

    /**
     * Held in memory only and never read back from the element, so getKeyResource returns null
     * until setKeyResource runs or the field is assigned.
     */
    public ResourceDescriptor keyResource;

    public DefaultComponentDescriptor()
    {
        keyResource = null;
    }

    public ResourceDescriptor addResource(ResourceDescriptor resource)
    {
        addChild(resource);
        return resource;
    }

    public ResourceDescriptor removeResource(ResourceDescriptor resource)
    {
        removeChild(resource);
        return resource;
    }

    public ResourceDescriptor getKeyResource()
    {
        return keyResource;
    }

    public void setKeyResource(ResourceDescriptor resource)
    {
        keyResource = resource;
        // Every existing child gets keyfile="false" before the new resource is added, so earlier
        // resources lose any key mark. The new resource's element is reset here only if it was
        // already a child.
        Enumeration enumeration = element.enumerateChildren();
        while(enumeration != null && enumeration.hasMoreElements()) 
        {
            XmlElement e = (XmlElement)enumeration.nextElement();
            e.setAttribute("keyfile", Boolean.FALSE.toString());
        }
        addResource(resource);
        resource.setShared(true);
        // From here on, getInstallationPath returns the key resource's path.
        setInstallationPath(resource.getInstallationPath());
    }

    public boolean equals(Object obj)
    {
        ComponentDescriptor componentToCompare = (ComponentDescriptor)obj;
        // Goes through matches, so two descriptors with equal UUID, version, name and location are
        // equal even when they are backed by different elements.
        return matches(componentToCompare, false);
    }

    public String getVendor()
    {
        return ((XmlElement)getDelegate()).getAttribute("vendor");
    }

    public void setVendor(String newValue)
    {
        // A null vendor leaves the existing attribute in place rather than clearing it.
        if(newValue != null)
            ((XmlElement)getDelegate()).setAttribute("vendor", newValue);
    }

    public boolean isReference()
    {
        // An element without an "id" attribute is treated as a reference. For example, an element
        // with only ref_id="A" makes getUuid return the UUID built from "A".
        return element.getAttribute("id") == null;
    }

    public UUID getUuid()
    {
        if(isReference())
            return UUID.getInstance(element.getAttribute("ref_id"));
        else
            return UUID.getInstance(element.getAttribute("id"));
    }

    public boolean matches(ComponentDescriptor target, boolean strict)
    {
        if(this == null || target == null)
        {
            return false;
        } else
        {
            if(this == target)
                return true;
            // Each field is compared with RegistryUtil.stringsEqual, so null equals only null, and
            // the first mismatch ends the check.
            if(!RegistryUtil.stringsEqual(getUuid().toString(), target.getUuid().toString()))
                return false;
            if(!RegistryUtil.stringsEqual(getVersion(), target.getVersion()))
                return false;
            if(!RegistryUtil.stringsEqual(getName(), target.getName()))
                return false;
            if(!RegistryUtil.stringsEqual(getInstallationPath(), target.getInstallationPath()))
                return false;
            else
                return true;
        }
    }

    public UUID getId()
    {
        return getUuid();
    }

    public void setId(UUID id)
    {
        setUuid(id);
    }

    public void setVendorName(String vendor)
    {
        setVendor(vendor);
    }

    public boolean isSecondary()
    {
        // Only the exact lowercase text "true" counts; a missing attribute or "TRUE" gives false.
        return "true".equals(element.getAttribute("secondary"));
    }

    public boolean isFeatureSubTag()
    {
        return isReference();
    }

    public ResourceDescriptor addResourceDescriptor(ResourceDescriptor resource)
    {
        return addResource(resource);
    }

    public ResourceDescriptor removeResourceDescriptor(ResourceDescriptor resource)
    {
        return removeResource(resource);
    }

    public void addSharedResource(ResourceDescriptor resource)
    {
        setKeyResource(resource);
    }
}
