package com.zerog.ia.api.pub;

/**
 * A software object (product or component) of the InstallShield Universal registry.
 */
public interface InstallShieldUniversalSoftwareObject {

    public String getInstallLocation();

    /**
     * This is the version that the version-taking registry lookups compare.
     */
    public String getVersion();
}
