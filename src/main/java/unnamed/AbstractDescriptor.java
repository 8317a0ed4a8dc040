/*
 * Backs a registry descriptor with an XmlElement. Each property getter and setter reads or writes
 * one attribute of that element ("location", "name", "version", "id", "last_modified"), and child
 * and parent links are made by linking the elements themselves. The element must be supplied
 * through setDelegate or the public field before any accessor runs, because every method
 * dereferences it. The owning ProductRegistry is only stored here for callers to read back.
 */
package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.UUID;

import java.util.Calendar;

public abstract class AbstractDescriptor
    implements Descriptor, DescriptorNode
{

    private ProductRegistry registry;
    public XmlElement element;

    public AbstractDescriptor()
    {
    }

    public String getInstallationPath()
    {
        return element.getAttribute("location");
    }

    public void setInstallationPath(String newValue)
    {
        element.setAttribute("location", newValue);
    }

    public String getName()
    {
        return element.getAttribute("name");
    }

    public void setName(String newValue)
    {
        element.setAttribute("name", newValue);
    }

    public String getVersion()
    {
        return element.getAttribute("version");
    }

    public void setVersion(String newValue)
    {
        element.setAttribute("version", newValue);
    }

    public UUID getUuid()
    {
        return UUID.getInstance(element.getAttribute("id"));
    }

    public void setUuid(UUID newValue)
    {
        element.setAttribute("id", newValue.toString());
    }

    /**
     * Returns null when the element has no "last_modified" attribute; otherwise
     * XmlUtil.parseDateTime turns the text into a Calendar.
     */
    public Calendar getLastModified()
    {
        String modified = element.getAttribute("last_modified");
        return modified == null ? null : XmlUtil.parseDateTime(modified);
    }

    public com.zerog.registry.Descriptor getParentDescriptor()
    {
        // This base class reports no parent even after setParentDescriptor, which changes only the
        // element tree.
        return null;
    }

    public Object getDelegate()
    {
        return element;
    }

    public void setDelegate(Object delegate)
    {
        // Anything other than an XmlElement makes this cast throw ClassCastException.
        element = (XmlElement)delegate;
    }

    public com.zerog.registry.Descriptor setParentDescriptor(com.zerog.registry.Descriptor newValue)
    {
        com.zerog.registry.Descriptor descriptor = newValue;
        // The new parent's delegate must be an XmlElement; the argument is returned unchanged.
        element.setParent((XmlElement)descriptor.getDelegate());
        return newValue;
    }

    public ProductRegistry getRegistry()
    {
        return registry;
    }

    public void setRegistry(ProductRegistry newValue)
    {
        registry = newValue;
    }

    public String toString()
    {
        return getDelegate().toString();
    }

    private void checkDelegate(Object obj)
    {
        // Used by addChild and removeChild so that a foreign delegate fails with a message naming
        // its class, rather than with a bare ClassCastException.
        if(!(obj instanceof XmlElement))
            throw new IllegalArgumentException("The delegate of the specified descriptor should be of type XMLElement, but it is: " + obj.getClass().getName());
        else
            return;
    }

    public void addChild(com.zerog.registry.Descriptor descriptor)
    {
        checkDelegate(descriptor.getDelegate());
        XmlElement xmelement = (XmlElement)descriptor.getDelegate();
        element.addChild(xmelement);
    }

    public void removeChild(com.zerog.registry.Descriptor descriptor)
    {
        checkDelegate(descriptor.getDelegate());
        XmlElement childElement = (XmlElement)descriptor.getDelegate();
        element.removeChild(childElement);
    }
}
