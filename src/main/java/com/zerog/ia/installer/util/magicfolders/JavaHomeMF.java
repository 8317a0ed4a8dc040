package com.zerog.ia.installer.util.magicfolders;

import unnamed.JVMResolver;
import unnamed.FolderConstants;

/**
 * This Magic Folder is used for gathering the Java Home.
 */
public class JavaHomeMF extends MagicFolder {
    /**
     * The value always comes from JVMResolver; setPath() is ignored.
     */
    public JavaHomeMF() {
        super();
        this.id = 996;
        this.variableName = "$JAVA_HOME$";
        this.shortVisualName = FolderConstants.javaHomeName;
        this.platforms = 131072;
        register();
    }

    @Override
    public void setPath(String path) {
        // The Java home cannot be changed.
    }

    @Override
    public String getPath() {
        // Run the searcher EVERY TIME
        resolvePath();
        return super.getPath();
    }

    @Override
    public void resolvePath() {
        String java_home = JVMResolver.findJVMInfo(getInstaller(), true).javaHome;

        // A null javaHome is stored as an empty string, so path is never null after resolving.
        if (java_home == null) {
            path = "";
        } else {
            path = java_home;
        }
    }
}
