package com.zerog.ia.api.pub.registry;

import java.util.Calendar;

/**
 * A feature of a product recorded in the product registry, with its components.
 */
public class Feature
{
    private final String shortName;
    private final String name;
    private final Calendar lastModified;
    private final Component[] components;

    public Feature(String shortName, String name, Calendar lastModified, Component[] components)
    {
        this.shortName = shortName;
        this.name = name;
        this.lastModified = lastModified;
        this.components = components;
    }

    /**
     * Returns the array given to the constructor, so changing its elements changes this feature.
     */
    public Component[] getComponents()
    {
        return components;
    }
}
