// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: whose environment a variable is set in.
package com.installshield.dim;

public enum EnvironmentVariableType {
    USER, SYSTEM
}
