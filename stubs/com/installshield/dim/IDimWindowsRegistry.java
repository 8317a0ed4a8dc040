// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the Windows registry data.
package com.installshield.dim;

public interface IDimWindowsRegistry {
    public IDimWindowsRegistryDataSet[] getWindowsRegistryDataSets();
}
