// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the Windows attributes of a file.
package com.installshield.dim;

public interface IDimWindowsPermissions {
    public boolean isArchive();
    public boolean isHidden();
    public boolean isReadOnly();
    public boolean isSystem();
}
