package com.zerog.ia.api.pub;

/**
 * The product registry of InstallShield MultiPlatform / Universal installers (their vital product
 * data, VPD): the software objects (products and components) those installers put on this system.
 */
public interface InstallShieldUniversalRegistry {

    /** The folder holding the VPD database. */
    public void setVpdLocation(String location);

    /** True when a VPD database is found at the location. */
    public boolean isVpdAvailable();

    /** The software object of that UUID installed at the location, or null. */
    public InstallShieldUniversalSoftwareObject getSoftwareObject(String uuid, String installLocation);

    /**
     * As getSoftwareObject(uuid, installLocation), when its version compares to the version as the
     * mode asks: 0 lower, 1 lower or equal, 2 equal, 3 higher or equal, 4 higher.
     */
    public InstallShieldUniversalSoftwareObject getSoftwareObject(String uuid, String installLocation, String version, int compareMode);

    /** Every software object of that UUID, the highest version first. */
    public InstallShieldUniversalSoftwareObject[] getSoftwareObjects(String uuid);

    /** As getSoftwareObjects(uuid), those whose version compares to the version as the mode asks. */
    public InstallShieldUniversalSoftwareObject[] getSoftwareObjects(String uuid, String version, int compareMode);
}
