package com.zerog.ia.installer.util;

/**
 * One line of a bill of materials: a source, its path in the installed tree, whether it is a
 * directory, and its Unix permissions.
 */
public class BOMEntry {
    private String sourcePath;
    private String destinationPath;
    private boolean directory;
    private String unixPermissions;

    /**
     * All four values are set only here. Nothing in this class changes them afterwards.
     */
    public BOMEntry(String sourcePath, String destinationPath, boolean directory, String unixPermissions) {
        this.sourcePath = sourcePath;
        this.destinationPath = destinationPath;
        this.directory = directory;
        this.unixPermissions = unixPermissions;
    }
}
