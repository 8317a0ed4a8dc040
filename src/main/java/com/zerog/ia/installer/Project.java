/*
 * Describes a project as an install piece with eight serialized properties: descriptive strings, a
 * location and one service-support flag. Its visual name is its name, so getVisualNameSelf returns
 * null until setName is called.
 */
package com.zerog.ia.installer;

/*
 * A project the pieces of an installer come from: the installer's own (its default project) or a
 * merge module. Pieces point at it with setProject.
 */
public class Project extends InstallPiece {
    private String name;
    private String projectLocation;
    /**
     * Kept as a plain string; nothing here parses or checks it.
     */
    private String date;
    private String version;
    private String vendor;
    private String comment;
    private String inputLanguage;
    /**
     * Starts false and is read through getRequiresServiceSupport, which uses get rather than is.
     */
    private boolean requiresServiceSupport;

    /**
     * Names all eight fields exactly as declared, in the same order.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"name", "projectLocation", "date", "version", "vendor", "comment", "inputLanguage", "requiresServiceSupport"};
    }

    /**
     * The visual name follows setName directly, with no fallback for a missing name.
     */
    @Override
    public String getVisualNameSelf() {
        return getName();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectLocation() {
        return this.projectLocation;
    }

    public void setProjectLocation(String projectLocation) {
        this.projectLocation = projectLocation;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVendor() {
        return this.vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getInputLanguage() {
        return this.inputLanguage;
    }

    public void setInputLanguage(String inputLanguage) {
        this.inputLanguage = inputLanguage;
    }

    public boolean getRequiresServiceSupport() {
        return this.requiresServiceSupport;
    }

    public void setRequiresServiceSupport(boolean requiresServiceSupport) {
        this.requiresServiceSupport = requiresServiceSupport;
    }
}
