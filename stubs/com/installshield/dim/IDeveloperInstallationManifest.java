// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the manifest.
package com.installshield.dim;

public interface IDeveloperInstallationManifest {
    public IDimBuildVariable[] getBuildVariables();
    public IDimFileSystem getFileSystem();
    public IDimEnvironment getEnvironment();
    public IDimWindowsRegistry getWindowsRegistry();
    public IDimSecurity getSecurity();
    public IDimWebServers getWebServers();
    public IDimDatabaseServers getDatabaseServers();
}
