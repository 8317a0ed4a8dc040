// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the files of a source folder that match its filters.
package com.installshield.dim;

public interface IDimDynamicFileSource {
    public String getSourcePath();
    public String[] getInclusionFilterExpressions();
    public String[] getExclusionFilterExpressions();
    public boolean isIncludeSubDirs();
    public IDimFileAttributes getFileAttributes();
    public String resolveRelativePath(String path, String[] variableNames, String[] variablePaths);
}
