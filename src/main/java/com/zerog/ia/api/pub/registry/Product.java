/*
 * Holds ten final values passed to the constructor at once, with getters for name, version,
 * vendor, last-modified time and features. The getters hand back the stored references, so the
 * Calendar and Feature array returned are the very objects the constructor received, and any
 * change made to them shows in this product.
 */
package com.zerog.ia.api.pub.registry;

import java.util.Calendar;

/**
 * A product recorded in the product registry, as custom code sees it.
 */
public class Product
{
    private final String name;
    private final String uniqueID;
    private final String installationPath;
    private final String version;
    private final Vendor vendor;
    private final String description;
    private final String url;
    private final String uninstallerPath;
    private final Calendar lastModified;
    /**
     * Each feature holds its own components, so a product's components are reached through
     * getFeatures and then Feature.getComponents.
     */
    private final Feature[] features;

    public Product(String name, String uniqueID, String installationPath, String version, Vendor vendor, String description, String url,
            String uninstallerPath, Calendar lastModified, Feature[] features)
    {
        this.name = name;
        this.uniqueID = uniqueID;
        this.installationPath = installationPath;
        this.version = version;
        this.vendor = vendor;
        this.description = description;
        this.url = url;
        this.uninstallerPath = uninstallerPath;
        this.lastModified = lastModified;
        this.features = features;
    }

    public String getName()
    {
        return name;
    }

    public String getVersion()
    {
        return version;
    }

    public Vendor getVendor()
    {
        return vendor;
    }

    public Calendar getLastModified()
    {
        return lastModified;
    }

    /**
     * Returns the array the constructor received, which may be null when the caller passed null.
     */
    public Feature[] getFeatures()
    {
        return features;
    }
}
