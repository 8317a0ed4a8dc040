package unnamed;

import java.io.File;

/*
 * A resource an action records in the product registry for its component (a merge module, a
 * custom code resource): its type, where it is, whether the uninstall removes it and whether a
 * rollback on cancel or on error does.
 */
public class MirebexResource implements ComponentResource {
    private String type;
    private ResourceComponent component;
    private String path;
    private boolean uninstallable;
    private boolean rollbackEnabledCancel;
    private boolean rollbackEnabledError;

    public MirebexResource(String type, ResourceComponent component, String path, boolean uninstallable, boolean rollbackEnabledCancel, boolean rollbackEnabledError) {
        this.type = type;
        this.component = component;
        this.path = path;
        this.uninstallable = uninstallable;
        this.rollbackEnabledCancel = rollbackEnabledCancel;
        this.rollbackEnabledError = rollbackEnabledError;
    }

    public String getResourceName() {
        // The name is the last element of the path ("lib/a.jar" gives "a.jar"). A null path gives
        // a null name.
        return this.path == null ? null : new File(this.path).getName();
    }

    public String getResourceType() {
        return this.type;
    }

    public String getResourcePath() {
        return this.path;
    }

    public String getResourceArguments() {
        // A resource of this class never has arguments.
        return null;
    }

    public ResourceComponent getResourceComponent() {
        return this.component;
    }

    /**
     * Uninstall and the two rollback cases are set separately. A resource may, for example, be
     * rolled back on cancel but not on error.
     */
    public boolean isResourceUninstallable() {
        return this.uninstallable;
    }

    public boolean getRollbackEnabledCancel() {
        return this.rollbackEnabledCancel;
    }

    public boolean getRollbackEnabledError() {
        return this.rollbackEnabledError;
    }
}
