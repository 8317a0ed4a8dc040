// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: a platform: an operating system and its version.
package com.installshield.dim;

public interface IDimPlatform {
    public PlatformOSType getOSType();
    public String getOSMajorVersion();
    public String getOSMinorVersion();
    public String getOSBuildNumber();
}
