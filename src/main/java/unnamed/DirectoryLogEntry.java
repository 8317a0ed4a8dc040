package unnamed;

import com.zerog.ia.installer.InstallComponent;

import java.io.File;

/*
 * A folder made by the installer, recorded for the uninstaller under the component that owns it.
 * Its argument ("true"/"false") tells whether the uninstaller removes it with its content.
 */
public class DirectoryLogEntry implements ComponentResource {
    private InstallComponent component;
    private String path;
    private boolean shouldUninstall;
    private boolean rollbackEnabledCancel;
    private boolean rollbackEnabledError;
    private boolean removeRecursively;

    public DirectoryLogEntry(InstallComponent component, String path, boolean shouldUninstall, boolean rollbackEnabledCancel, boolean rollbackEnabledError, boolean removeRecursively) {
        this.component = component;
        this.path = path;
        this.shouldUninstall = shouldUninstall;
        this.rollbackEnabledCancel = rollbackEnabledCancel;
        this.rollbackEnabledError = rollbackEnabledError;
        this.removeRecursively = removeRecursively;
    }

    public String getResourceName() {
        return new File(this.path).getName();
    }

    public String getResourceType() {
        return "directory";
    }

    public String getResourcePath() {
        return this.path;
    }

    public String getResourceArguments() {
        return String.valueOf(this.removeRecursively);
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
