package unnamed;

/**
 * A resource an action installs and registers in the product registry (a file, a directory,
 * a foreign registry entry), with the component it belongs to.
 */
public interface ComponentResource {

    String getResourceName();

    String getResourceType();

    String getResourcePath();

    String getResourceArguments();

    ResourceComponent getResourceComponent();

    boolean isResourceUninstallable();

    boolean getRollbackEnabledCancel();
}
