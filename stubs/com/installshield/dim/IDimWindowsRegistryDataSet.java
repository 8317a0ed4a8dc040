// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: registry data in a .reg file.
package com.installshield.dim;

public interface IDimWindowsRegistryDataSet extends IDimConfigurationSet {
    public String getSourceRegFile();
    public String resolveRelativePath(String path, String[] variableNames, String[] variablePaths);
}
