// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the environment variable settings.
package com.installshield.dim;

public interface IDimEnvironment {
    public IDimEnvironmentVariableSet[] getEnvironmentVariableSets();
}
