// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: environment variables set together.
package com.installshield.dim;

public interface IDimEnvironmentVariableSet extends IDimConfigurationSet {
    public boolean isPermanent();
    public IDimEnvironmentVariable[] getEnvironmentVariables();
}
