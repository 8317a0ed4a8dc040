package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.resources.CustomActionResource;

import java.util.Vector;

import unnamed.ComponentResource;
import unnamed.RegistryFacade;

/*
 * Base of the custom code actions: the archive that holds the code (resourcePath/resourceName),
 * the archives it depends on, and the registration of what it installed.
 */
public abstract class CustomActionBase extends Action {
    /**
     * Both start empty rather than null; they become null only if a setter passes null.
     */
    private String resourcePath = "";
    private String resourceName = "";
    /**
     * The getter returns this Vector itself, so changes made through it change the action. The
     * setter keeps the caller's Vector.
     */
    private Vector dependencies = new Vector();
    private boolean archivesSigned = false;

    public String getResourcePath() {
        return this.resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    // The path as the project stores it (access-path variables not substituted).
    public String getRawResourcePath() {
        return this.resourcePath;
    }

    public boolean isArchivesSigned() {
        return this.archivesSigned;
    }

    public void setArchivesSigned(boolean archivesSigned) {
        this.archivesSigned = archivesSigned;
    }

    public String getResourceName() {
        return this.resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public Vector getDependencies() {
        return this.dependencies;
    }

    public void setDependencies(Vector dependencies) {
        this.dependencies = dependencies;
    }

    // Records what the custom code installed in the product registry, for the uninstaller.
    public void addResource(CustomActionResource resource) {
        // A null resource is ignored. A non-null one that is not a ComponentResource makes the
        // cast throw ClassCastException.
        if (resource != null) {
            RegistryFacade.getInstance().addResource((ComponentResource) resource);
        }
    }
}
