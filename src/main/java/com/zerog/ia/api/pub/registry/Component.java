/*
 * Holds five final values set once by the constructor. The getters return the name, unique id and
 * version exactly as stored, with no checks or copies, so a null argument comes back as null.
 */
package com.zerog.ia.api.pub.registry;

import java.util.Calendar;

/**
 * A component recorded in the product registry, as custom code sees it.
 */
public class Component
{
    private final String name;
    private final String uniqueID;
    private final String installationPath;
    private final String version;
    private final Calendar lastModified;

    public Component(String name, String uniqueID, String installationPath, String version, Calendar lastModified)
    {
        this.name = name;
        this.uniqueID = uniqueID;
        this.installationPath = installationPath;
        this.version = version;
        this.lastModified = lastModified;
    }

    public String getName()
    {
        return name;
    }

    public String getUniqueID()
    {
        return uniqueID;
    }

    public String getVersion()
    {
        return version;
    }
}
