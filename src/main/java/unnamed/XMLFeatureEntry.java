/*
 * Wraps a <feature> element. Its attribute setters skip null, except last_modified, which is
 * always formatted through XmlUtil. Child features and components are added and removed through
 * the inherited addChild and removeChild, and the parent element is described back through the
 * registry.
 */
package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.FeatureDescriptor;

import java.util.Calendar;

/*
 * A feature of the XML registry: a <feature> element under a product or another feature,
 * with <feature> and <component> children.
 */
public class XMLFeatureEntry extends AbstractDescriptor implements FeatureDescriptor, XMLRegistryMember
{
    public String getDescription()
    {
        return this.element.getAttribute("description");
    }

    public void setDescription(String description)
    {
        if (description != null)
            this.element.setAttribute("description", description);
    }

    public String getShortName()
    {
        return this.element.getAttribute("short_name");
    }

    public void setShortName(String shortName)
    {
        if (shortName != null)
            this.element.setAttribute("short_name", shortName);
    }

    public Calendar getLastModified()
    {
        String modified = this.element.getAttribute("last_modified");
        // A missing attribute gives null without calling the parser.
        return modified == null ? null : XmlUtil.parseDateTime(modified);
    }

    public void setLastModified(Calendar cal)
    {
        this.element.setAttribute("last_modified", XmlUtil.formatDateTime(cal));
    }

    public ComponentDescriptor addComponentDescriptor(ComponentDescriptor component)
    {
        addChild(component);
        return component;
    }

    public ComponentDescriptor removeComponentDescriptor(ComponentDescriptor component)
    {
        removeChild(component);
        return component;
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

    public Descriptor getParentDescriptor()
    {
        XmlElement parent = this.element.getParent();
        // Unlike a component, this describes any parent element, whether a product or a feature.
        return parent == null ? null : ((XMLRegistry) getRegistry()).describe(parent);
    }

    public boolean equals(Object obj)
    {
        // Two entries are equal only when they wrap the very same element, so matching attributes
        // on different elements do not count; the hash follows the same identity.
        return obj instanceof XMLFeatureEntry && ((XMLFeatureEntry) obj).element == this.element;
    }

    public int hashCode()
    {
        return System.identityHashCode(this.element);
    }
}
