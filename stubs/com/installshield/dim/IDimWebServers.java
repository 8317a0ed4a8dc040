// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the web server settings (not supported).
package com.installshield.dim;

public interface IDimWebServers {
    public Object[] getIISVirtualDirectorySets();
}
