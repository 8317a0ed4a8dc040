package com.zerog.registry;

import unnamed.ProductRegistry;

/**
 * This interface represents a descriptor in the registry.
 */
public interface Descriptor {
    /**
     * Sets the version of this descriptor using the specified string.
     * @param version The version of this descriptor.
     * @see #getVersion
     */
    public void setVersion(String version);

    /**
     * Returns the version of this descriptor.
     * @return The version of this descriptor.
     * @see #setVersion
     */
    public String getVersion();

    /**
     * Sets the name of this descriptor using the specified string.
     * @param name The name of this descriptor.
     * @see #getName
     */
    public void setName(String name);

    /**
     * Returns the name of this descriptor.
     * @return The name of this descriptor.
     * @see #setName
     */
    public String getName();

    /**
     * Returns the installation path of the descriptor.
     * @return The installation path of the descriptor.
     * @see #setInstallationPath
     */
    public String getInstallationPath();

    /**
     * Sets the installation path of the descriptor.
     * @param newInstallationPath The installation path of the descriptor.
     * @see #getInstallationPath
     */
    public void setInstallationPath(String newInstallationPath);

    /**
     * Get the parent descriptor of this descriptor.
     * @return the parent descriptor.
     */
    public Descriptor getParentDescriptor();

    /**
     * Set the parent descriptor of this descriptor.
     * @param parent the parent descriptor.
     * @return the previous parent descriptor.
     */
    public Descriptor setParentDescriptor(Descriptor parent);

    /**
     * Get the delegate for this descriptor.  The delegate is an arbitrary
     * object that knows things about how to operate on the descriptor in
     * some environment.
     * @return The descriptor delegate.
     */
    public Object getDelegate();

    /**
     * Set the delegate for this descriptor.
     * @param delegate The descriptor delegate.
     */
    public void setDelegate(Object delegate);

	/**
	 * Get the registry (if any) that this descriptor is attached to.
	 */
	public ProductRegistry getRegistry();

	/**
	 * Set the registry (if any) that this descriptor is attached to.
	 */
	public void setRegistry(ProductRegistry r);	
}
