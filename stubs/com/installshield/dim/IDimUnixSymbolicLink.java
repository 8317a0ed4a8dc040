// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: a Unix symbolic link to create.
package com.installshield.dim;

public interface IDimUnixSymbolicLink {
    public String getName();
    public String getTarget();
}
