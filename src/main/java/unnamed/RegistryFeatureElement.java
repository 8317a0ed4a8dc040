package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.FeatureDescriptor;

import java.util.Calendar;

/**
 * Feature descriptor backed by an XML element. Every property is read from and written to the
 * element directly; nothing is cached.
 */
public class RegistryFeatureElement extends RegistryElement
        implements FeatureDescriptor
{
    /**
     * Returns the hash code for this FeatureDescriptor. Equivalent FeatureDescriptors have
     * the same hashCode.
     *
     * @return the hash code for this FeatureDescriptor.
     */

    public int hashCode()
    {
        return getDelegate().hashCode();
    }


    /**
     * Determines if this feature and another feature represent the same
     * feature descriptor (that is, the name and parent descriptor of the two features
     * are the same).
     *
     * @param other the feature to compare for equivalence with this feature
     *
     * @return  <code>true</code> if <code>other</code> is the same or has the same name and
     *	      same parent as this <code>FeatureDescriptor</code>; <code>false</code>
     *	      otherwise.
     */

    public boolean equals(Object other)
    {
        // Only another RegistryFeatureElement can be equal. Other FeatureDescriptor
        // implementations always compare false.
        if (this == other)
            return true;
        else if (other instanceof RegistryFeatureElement)
        {

            final RegistryFeatureElement feat = (RegistryFeatureElement) other;
            // The parent is compared with equals, not identity, because getParentDescriptor builds
            // a new object on each call.
            return haveSameParent(feat) && getName().equals(feat.getName());
        }

        return false;
    }


    private boolean haveSameParent(RegistryFeatureElement other)
    {
        final Descriptor thisParent = getParentDescriptor();
        final Descriptor otherParent = other.getParentDescriptor();

        // Two null parents count as the same parent.
        return thisParent == otherParent || (thisParent != null && thisParent.equals(otherParent));
    }


    /**
     * Returns the value of the <b>description</b> property.
     *
     * @return The feature description; may be <code>null</code>.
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
     * Sets the value of the <b>description</b> property for this feature.
     *
     * @param value<br>The feature description; may be <code>null</code>.
     *
     * @see #getDescription
     * @see #getName
     */

    public void setDescription(String value)
    {
        element.setCdata(value);
    }


    /**
     * Adds a new component descriptor to this feature descriptor.
     *
     * @param component The component descriptor to add.
     *
     * @return <code>component</code>.
     *
     * @see #removeComponentDescriptor
     */

    public ComponentDescriptor addComponentDescriptor(ComponentDescriptor component)
    {
        // The argument is returned so calls can be chained.
        addChild(component);
        return component;
    }


    /**
     * Removes a component descriptor from this feature descriptor.
     *
     * @param component The component descriptor to remove.
     *
     * @return <code>component</code>.
     *
     * @see #addComponentDescriptor
     */

    public ComponentDescriptor removeComponentDescriptor(ComponentDescriptor component)
    {
        removeChild(component);
        return component;
    }


    /**
     * Adds a new feature descriptor to this feature descriptor.
     *
     * @param feature<br>The feature descriptor to add.
     *
     * @return <code>feature</code>.
     *
     * @see #removeFeatureDescriptor
     */

    public FeatureDescriptor addFeatureDescriptor(FeatureDescriptor feature)
    {
        addChild(feature);
        return feature;
    }


    /**
     * Removes a feature descriptor from this feature descriptor.
     *
     * @param feature The feature descriptor to remove.
     *
     * @return <code>feature</code>.
     *
     * @see #addFeatureDescriptor
     */

    public FeatureDescriptor removeFeatureDescriptor(FeatureDescriptor feature)
    {
        removeChild(feature);
        return feature;
    }


    /**
     * Returns the product, feature or component that contains this feature.
     *
     * @return The parent descriptor, or <code>null</code> if this descriptor has no parent.
     */

    public Descriptor getParentDescriptor()
    {
        // Each call wraps the parent element in a new descriptor. A parent element named anything
        // other than product, feature or component gives null, just as having no parent does.
        XmlElement parent = element.getParent();
        Descriptor descriptor = null;

        if (parent != null)
        {
            if (parent.getName().equals("product"))
            {
                descriptor = getRegistry().createProduct();
            }
            else if (parent.getName().equals("feature"))
            {
                descriptor = getRegistry().createFeature();
            }
            else if (parent.getName().equals("component"))
            {
                descriptor = getRegistry().createComponent();
            }
        }

        if (descriptor != null)
        {
            // The new descriptor is bound to the parent element, so it reads that element's data.
            descriptor.setDelegate(parent);
        }
        return descriptor;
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
        // The timestamp is stored as attribute text. XmlUtil converts it in both directions.
        return XmlUtil.parseDateTime(element.getAttribute("last_modified"));
    }


    /**
     * Sets the value of the <b>last_modified</b> property.
     *
     * @param calender The new value for the <b>last_modified</b> property; may be <code>null</code>.
     *
     * @see #getLastModified
     */

    public void setLastModified(Calendar calender)
    {
        element.setAttribute("last_modified", XmlUtil.formatDateTime(calender));
    }


    /**
     * Returns the value of the <b>short_name</b> property.
     *
     * @return The value of the <b>short_name</b> property.
     *
     * @see #setShortName
     * @see #getName
     * @see #setName
     */

    public String getShortName()
    {
        return element.getAttribute("short_name");
    }


    /**
     * Sets the value of the <b>short_name</b> property.
     *
     * @param name The new value of the <b>short_name</b> property.
     *
     * @see #getShortName
     * @see #getName
     * @see #setName
     */

    public void setShortName(String name)
    {
        element.setAttribute("short_name", name);
    }


}
