// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the target system is this platform.
package com.installshield.dim;

public interface IDimTargetPlatformComparisonCondition extends IDimCondition {
    public IDimPlatform getPlatform();
}
