// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: a path exists on the target system.
package com.installshield.dim;

public interface IDimTargetPathExistsCondition extends IDimCondition {
    public String getTargetPath();
}
