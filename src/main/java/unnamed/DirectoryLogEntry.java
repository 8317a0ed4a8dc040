package unnamed;

import com.zerog.ia.installer.InstallComponent;

/*
 * A folder made by the installer, recorded for the uninstaller under the component that owns it:
 * the DirectoryResource of the folder (its argument "true"/"false" tells whether the uninstaller
 * removes it with its content), with whether a rollback on cancel or on error takes it back.
 */
public class DirectoryLogEntry extends DirectoryResource {
    private boolean rollbackEnabledCancel;
    private boolean rollbackEnabledError;

    /**
     * The rollback flags are kept only here. DirectoryResource gets the path, shouldUninstall and
     * removeRecursively, with false and true fixed between them for every entry.
     */
    public DirectoryLogEntry(InstallComponent component, String path, boolean shouldUninstall, boolean rollbackEnabledCancel, boolean rollbackEnabledError, boolean removeRecursively) {
        super(component, path, shouldUninstall, false, true, removeRecursively);
        this.rollbackEnabledCancel = rollbackEnabledCancel;
        this.rollbackEnabledError = rollbackEnabledError;
    }

    public boolean getRollbackEnabledCancel() {
        return this.rollbackEnabledCancel;
    }

    public boolean getRollbackEnabledError() {
        return this.rollbackEnabledError;
    }
}
