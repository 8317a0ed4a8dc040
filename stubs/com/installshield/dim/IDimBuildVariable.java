// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: a build variable, $(NAME) in the manifest's source paths.
package com.installshield.dim;

public interface IDimBuildVariable {
    public String getName();
    public String getTestValue();
}
