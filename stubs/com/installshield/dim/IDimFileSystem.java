// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the files and folders of the manifest and the edits of text files.
package com.installshield.dim;

public interface IDimFileSystem {
    public IDimFileSet[] getFileSets();
    public IDimDotNetAssembly[] getDotNetAssemblies();
    public IDimDeviceDriver[] getDeviceDrivers();
    public IDimWindowsService[] getWindowsServices();
    public IDimASCIIFileUpdateSet[] getASCIIFileUpdateSets();
    public IDimXmlFileUpdateSet[] getXmlFileUpdateSets();
    public IDimFileTypeAssociationSet[] getFileTypeAssociationSets();
}
