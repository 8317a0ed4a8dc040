// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the edits made at install or at uninstall time, in order.
package com.installshield.dim;

public interface IDimASCIIFileUpdateSequence {
    public IDimASCIIFileUpdateAction[] getActions();
}
