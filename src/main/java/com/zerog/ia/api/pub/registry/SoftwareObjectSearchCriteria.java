package com.zerog.ia.api.pub.registry;

/**
 * What a registry query looks for: a name, unique id, installation path and version, each of
 * them (when not null) to be equal to that of a product or component found.
 */
public class SoftwareObjectSearchCriteria
{
    private final String name;
    private final String uniqueID;
    private final String installationPath;
    private final String version;

    public SoftwareObjectSearchCriteria(String name, String uniqueID, String installationPath, String version)
    {
        this.name = name;
        this.uniqueID = uniqueID;
        this.installationPath = installationPath;
        this.version = version;
    }

    /**
     * Every field must match. For example, criteria (null, "abc", null, null) match any object
     * whose unique id is "abc".
     */
    public boolean matches(String name, String uniqueID, String installationPath, String version)
    {
        return same(this.name, name) && same(this.uniqueID, uniqueID) && same(this.installationPath, installationPath) && same(this.version, version);
    }

    private static boolean same(String wanted, String found)
    {
        // A null wanted value accepts anything, even null; a null found value fails any non-null
        // wanted value.
        return wanted == null || wanted.equals(found);
    }
}
