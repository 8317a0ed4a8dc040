// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the security updates (not supported).
package com.installshield.dim;

public interface IDimSecurity {
    public Object[] getSecurityUpdateSets();
}
