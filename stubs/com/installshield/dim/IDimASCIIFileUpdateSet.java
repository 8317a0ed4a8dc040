// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: edits of a text file: a file of the manifest or a path on the target.
package com.installshield.dim;

public interface IDimASCIIFileUpdateSet extends IDimConfigurationSet {
    public IDimFile getAssociatedFile();
    public String getFilePath();
    public boolean isBackupFile();
    public String getCommentChar();
    public IDimASCIIFileUpdateSequence getInstallSequence();
    public IDimASCIIFileUpdateSequence getUninstallSequence();
}
