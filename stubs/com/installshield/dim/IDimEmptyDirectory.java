// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: an empty folder to create.
package com.installshield.dim;

public interface IDimEmptyDirectory {
    public String getName();
}
