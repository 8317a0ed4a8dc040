// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: what an environment variable setting does to the value.
package com.installshield.dim;

public enum EnvironmentVariableOperationType {
    PREPEND, APPEND, REPLACE, DELETE
}
