// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: a variable the installed product reads.
package com.installshield.dim;

public interface IDimRuntimeVariable {
    public String getName();
    public String getValue();
    public String getDescription();
}
