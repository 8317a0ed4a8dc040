/*
 * Wraps a <component> element as a component descriptor. Its setters skip null and so never remove
 * an attribute, and its resources are its <resource> children. Identity comes from the id
 * attribute, or from ref_id on a feature's reference. matches and equals compare the UUID first,
 * then version, name and installation path. Parent and key-resource lookups turn elements back
 * into descriptors through the registry's describe.
 */
package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.UUID;

/*
 * A component of the XML registry: a <component> element under a feature, with its
 * <resource> children. In the file, features hold references (ref_id) to the components
 * listed once under <components>.
 */
public class XMLComponentEntry extends AbstractDescriptor implements ComponentDescriptor, KeyedEntry, XMLRegistryMember
{
    public UUID getUuid()
    {
        String id = this.element.getAttribute("id");
        // A reference under a feature carries only ref_id, so it gets the UUID of the component it
        // refers to.
        if (id == null)
            id = this.element.getAttribute("ref_id");
        return id == null ? null : UUID.getInstance(id);
    }

    public UUID getId()
    {
        return getUuid();
    }

    public void setId(UUID id)
    {
        if (id != null)
            this.element.setAttribute("id", id.toString());
    }

    public String getVendor()
    {
        return this.element.getAttribute("vendor");
    }

    public void setVendor(String vendor)
    {
        if (vendor != null)
            this.element.setAttribute("vendor", vendor);
    }

    public void setVendorName(String vendor)
    {
        setVendor(vendor);
    }

    public boolean isSecondary()
    {
        return "true".equals(this.element.getAttribute("secondary"));
    }

    public boolean isFeatureSubTag()
    {
        // True for the ref_id form that a feature holds, and false for the listed component
        // itself.
        return this.element.getAttribute("ref_id") != null;
    }

    public Object getKey()
    {
        return ComponentKeys.fromElement(this.element);
    }

    public boolean matches(ComponentDescriptor target, boolean strict)
    {
        if (target == null)
            return false;
        if (target == this)
            return true;
        // Distinct entries without a UUID never match, even when every other field is equal.
        if (getUuid() == null || target.getUuid() == null || !getUuid().equals(target.getUuid()))
            return false;
        return RegistryUtil.stringsMatch(getVersion(), target.getVersion(), strict)
                && RegistryUtil.stringsMatch(getName(), target.getName(), strict)
                && RegistryUtil.stringsMatch(getInstallationPath(), target.getInstallationPath(), strict);
    }

    public ResourceDescriptor addResourceDescriptor(ResourceDescriptor resource)
    {
        addChild(resource);
        return resource;
    }

    public ResourceDescriptor removeResourceDescriptor(ResourceDescriptor resource)
    {
        removeChild(resource);
        return resource;
    }

    public void addSharedResource(ResourceDescriptor resource)
    {
        // Clears keyfile on every existing <resource> child before the added resource is marked
        // shared and appended.
        java.util.Enumeration children = this.element.enumerateChildren();
        while (children != null && children.hasMoreElements())
        {
            XmlElement child = (XmlElement) children.nextElement();
            if (child.hasName("resource"))
                child.setAttribute("keyfile", "false");
        }
        resource.setShared(true);
        addChild(resource);
    }

    public ResourceDescriptor getKeyResource()
    {
        XmlElement key = null;
        java.util.Enumeration children = this.element.enumerateChildren();
        while (children != null && children.hasMoreElements())
        {
            XmlElement child = (XmlElement) children.nextElement();
            // There is no break, so when several resources carry keyfile="true" the last one wins.
            if (child.hasName("resource") && "true".equals(child.getAttribute("keyfile")))
                key = child;
        }
        return key == null ? null : (ResourceDescriptor) ((XMLRegistry) getRegistry()).describe(key);
    }

    public Descriptor getParentDescriptor()
    {
        XmlElement parent = this.element.getParent();
        // A component whose parent is not a <feature>, such as one listed under <components>, gets
        // null.
        return parent == null || !parent.hasName("feature") ? null : ((XMLRegistry) getRegistry()).describe(parent);
    }

    public boolean equals(Object obj)
    {
        // Uses non-strict matching, so an entry can equal any matching component descriptor, not
        // only entries of this class.
        return obj instanceof ComponentDescriptor && matches((ComponentDescriptor) obj, false);
    }

    public int hashCode()
    {
        UUID id = getUuid();
        String location = getInstallationPath();
        // Hashes only the UUID and the installation path, both of which equality compares.
        return (id == null ? 0 : id.toString().hashCode()) ^ (location == null ? 0 : location.hashCode());
    }
}
