// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: a file to install.
package com.installshield.dim;

public interface IDimFile {
    public String getUuid();
    public String getSourcePath();
    public IDimFileAttributes getFileAttributes();
    public String resolveRelativePath(String path, String[] variableNames, String[] variablePaths);
}
