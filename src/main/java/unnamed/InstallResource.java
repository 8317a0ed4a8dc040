package unnamed;

import java.io.File;

/**
 * A resource that an installed component owns, recorded in the product registry under its type
 * ("directory", ...): its path, whether the installer made it (and so the uninstaller removes it),
 * whether it lies on a remote drive and whether the uninstaller lists it.
 */
public abstract class InstallResource implements ComponentResource {

    private final String type;
    private final ResourceComponent owner;
    private final String path;
    private final boolean installed;
    /**
     * Only kept here; subclasses read them.
     */
    protected final boolean remotable;
    protected final boolean visible;

    protected InstallResource(String type, ResourceComponent owner, String path, boolean installed, boolean remotable, boolean visible) {
        this.type = type;
        this.owner = owner;
        this.path = path;
        this.installed = installed;
        this.remotable = remotable;
        this.visible = visible;
    }

    public String getResourceName() {
        // The last part of the path: "/opt/app/lib" and "/opt/app/lib/" both give "lib".
        return new File(this.path).getName();
    }

    public String getResourceType() {
        return this.type;
    }

    public String getResourcePath() {
        return this.path;
    }

    public ResourceComponent getResourceComponent() {
        return this.owner;
    }

    public boolean isResourceUninstallable() {
        return this.installed;
    }

    /**
     * Same value as isResourceUninstallable.
     */
    public boolean getRollbackEnabledCancel() {
        return this.installed;
    }
}
