// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: an environment variable setting.
package com.installshield.dim;

public interface IDimEnvironmentVariable {
    public String getName();
    public String getValue();
    public EnvironmentVariableOperationType getOperation();
    public EnvironmentVariableType getType();
}
