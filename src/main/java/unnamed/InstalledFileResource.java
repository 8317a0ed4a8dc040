/*
 * Records one file written during install for the uninstaller, under the component that owns it.
 * The flags are fixed at construction and say whether the uninstaller removes the file and whether
 * a cancel or an error rolls it back. The type is always "file", and there are no arguments.
 */
package unnamed;

import java.io.File;

/*
 * A file an action wrote (an expanded archive entry, a downloaded file, the uninstaller jar),
 * recorded for the uninstaller under the component that owns it.
 */
public class InstalledFileResource implements ComponentResource {
    private ResourceComponent component;
    private String path;
    private boolean shouldUninstall;
    private boolean rollbackEnabledCancel;
    private boolean rollbackEnabledError;

    public InstalledFileResource(ResourceComponent component, String path, boolean shouldUninstall, boolean rollbackEnabledCancel, boolean rollbackEnabledError) {
        this.component = component;
        this.path = path;
        this.shouldUninstall = shouldUninstall;
        this.rollbackEnabledCancel = rollbackEnabledCancel;
        this.rollbackEnabledError = rollbackEnabledError;
    }

    public String getResourceName() {
        // The name is the last element of the path, so "lib/app.jar" gives "app.jar"; a null path
        // gives a null name instead of an exception.
        return this.path == null ? null : new File(this.path).getName();
    }

    public String getResourceType() {
        return "file";
    }

    public String getResourcePath() {
        return this.path;
    }

    public String getResourceArguments() {
        return null;
    }

    public ResourceComponent getResourceComponent() {
        return this.component;
    }

    public boolean isResourceUninstallable() {
        return this.shouldUninstall;
    }

    public boolean getRollbackEnabledCancel() {
        return this.rollbackEnabledCancel;
    }

    public boolean getRollbackEnabledError() {
        return this.rollbackEnabledError;
    }
}
