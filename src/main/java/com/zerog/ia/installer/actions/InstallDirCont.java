package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.PatternMatcher;

/**
 * Installs the contents of a source folder (those its pattern matcher takes, with or without the
 * sub folders) into the destination folder: into a folder of the source folder's own name, or,
 * without createDirectory, straight into the destination.
 */
public class InstallDirCont extends PatternMatchingZipper {
    private PatternMatcher patternMatcher;
    /**
     * Both default to true: sub folders are included, and everything goes into a folder named like
     * the source.
     */
    private boolean recurseDirEntries = true;
    private boolean createDirectory = true;

    public static String[] getSerializableProperties() {
        // Includes the inherited zipper properties; a new field must be added here to be saved.
        return new String[]{"unixPermissions", "sourceName", "overrideUnixPermissions", "sourcePath", "shouldUninstall", "destinationName", "patternMatcher", "recurseDirEntries", "createDirectory", "totalSize"};
    }

    public PatternMatcher getPatternMatcher() {
        return this.patternMatcher;
    }

    public void setPatternMatcher(PatternMatcher patternMatcher) {
        this.patternMatcher = patternMatcher;
    }

    public boolean getRecurseDirEntries() {
        return this.recurseDirEntries;
    }

    public void setRecurseDirEntries(boolean recurseDirEntries) {
        this.recurseDirEntries = recurseDirEntries;
    }

    public boolean getCreateDirectory() {
        return this.createDirectory;
    }

    public void setCreateDirectory(boolean createDirectory) {
        this.createDirectory = createDirectory;
    }

    // the folder the contents go into: the source folder's name under the destination, or none
    @Override
    public String getDestinationName() {
        // For example, source path /data/docs with no destination name gives "docs". With
        // createDirectory false, or no source path, it gives "" and the contents go straight into
        // the destination. A name that was set always wins, and null comes back as "".
        String name = super.getDestinationName();
        if ((name == null || name.length() == 0) && this.createDirectory && getSourcePath() != null) {
            return new java.io.File(getSourcePath()).getName();
        }
        return name == null ? "" : name;
    }
}
