// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: files, file sources and empty folders installed into one target location.
package com.installshield.dim;

public interface IDimFileSetBase extends IDimConfigurationSet {
    public boolean isPermanent();
    public String getTargetLocation();
    public IDimFile[] getFiles();
    public IDimDynamicFileSource[] getDynamicFileSources();
    public IDimEmptyDirectory[] getEmptyDirectories();
}
