package com.zerog.ia.installer;

import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.VariableManager;

import java.util.Hashtable;

/**
 * What belongs to one installer being run or edited: the installer, its variables, its build-time
 * variables and its magic folders. LifeCycleManager keeps a stack of them (merge modules push their own).
 */
public class InstallerMetaData {
    /**
     * Each setter stores the reference it is given and each getter returns that same reference, so
     * changes to a shared manager or table show for every holder.
     */
    private Installer installer;
    private VariableManager variableManager;
    private BuildTimeVariableManager buildTimeVariableManager;
    /**
     * Raw table. Callers cast whatever they read from it.
     */
    private Hashtable magicFolders;

    public Installer getInstaller() {
        return this.installer;
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }

    public VariableManager getVariableManager() {
        return this.variableManager;
    }

    public void setVariableManager(VariableManager variableManager) {
        this.variableManager = variableManager;
    }

    public BuildTimeVariableManager getBuildTimeVariableManager() {
        return this.buildTimeVariableManager;
    }

    public void setBuildTimeVariableManager(BuildTimeVariableManager buildTimeVariableManager) {
        this.buildTimeVariableManager = buildTimeVariableManager;
    }

    public Hashtable getMagicFolders() {
        return this.magicFolders;
    }

    /**
     * Null is stored as given, and getMagicFolders then returns null.
     */
    public void setMagicFolders(Hashtable magicFolders) {
        this.magicFolders = magicFolders;
    }
}
