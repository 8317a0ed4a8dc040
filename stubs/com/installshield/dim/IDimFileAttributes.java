// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the attributes an installed file gets.
package com.installshield.dim;

public interface IDimFileAttributes {
    public boolean useExistingFileAttributes();
    public String getUnixPermissions();
    public IDimWindowsPermissions getWindowsPermissions();
}
