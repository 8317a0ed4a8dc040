/*
 * Declares what a registered resource exposes: its name, type, path and arguments, its owning
 * ResourceComponent, whether it may be uninstalled, and whether cancel rollback is enabled.
 */
package unnamed;

// Referenced classes of package unnamed:
//            ResourceComponent

public interface RegistryResource
{

    public abstract String getResourceName();

    public abstract String getResourceType();

    public abstract String getResourcePath();

    public abstract String getResourceArguments();

    public abstract ResourceComponent getResourceComponent();

    public abstract boolean isResourceUninstallable();

    public abstract boolean getRollbackEnabledCancel();
}
