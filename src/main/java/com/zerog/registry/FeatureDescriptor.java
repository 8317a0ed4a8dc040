package com.zerog.registry;

import java.util.Calendar;

import unnamed.ComponentDescriptor;

/**
 * This interface represents a feature descriptor in the registry.
 */
public interface FeatureDescriptor extends Descriptor {
	
    /**
     * Get the description of this feature.
     */
    public String getDescription();

    /**
     * Set the description of this feature.
     */
    public void setDescription(String description);

    /**
     * Adds a component descriptor to this feature descriptor.
     * @param r The component descriptor to add.
     * @return The component descriptor (normally r itself).
     */
    public ComponentDescriptor addComponentDescriptor(ComponentDescriptor r);

    /**
     * Remove the specified component descriptor from this.
     * @param descriptor Remove this component descriptor.
     * @return The component descriptor.
     */
    public ComponentDescriptor removeComponentDescriptor(ComponentDescriptor descriptor);

    /**
     * Adds a feature descriptor to this feature descriptor.
     * @param r The feature descriptor to add.
     * @return The feature descriptor (normally r itself).
     */
    public FeatureDescriptor addFeatureDescriptor(FeatureDescriptor r);

    /**
     * Removes the specified feature descriptor from this.
     * @param descriptor Remove this feature descriptor.
     * @return The feature descriptor that was removed.
     */
    public FeatureDescriptor removeFeatureDescriptor(FeatureDescriptor descriptor);

    /**
     * Sets the short name of this descriptor using the specified string.
     * @param shortName The short name of this descriptor.
     * @see #getShortName
     */
    public void setShortName(String shortName);

    /**
     * Returns the short name of this descriptor.
     * @return The short name of this descriptor.
     * @see #setShortName
     */
    public String getShortName();

    /**
     * Returns the date this descriptor was last modified.
     * @return The date this descriptor was last modified.
     */
    public Calendar getLastModified();

    /**
     * Sets the date this descriptor was last modified.
     */
    public void setLastModified(Calendar cal);
}
