// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: a file set, with its Unix symbolic links.
package com.installshield.dim;

public interface IDimFileSet extends IDimFileSetBase {
    public IDimUnixSymbolicLink[] getUnixSymbolicLinks();
}
