/*
 * Declares the registry record of one resource: its key file and key vendor; whether it is
 * installed, owned, shared, uninstallable or marked; its type and arguments; and setters for
 * rollback on cancel and two further flags. DefaultComponentDescriptor marks its key resource
 * through setShared(true).
 */
package unnamed;

import com.zerog.registry.Descriptor;

public interface ResourceDescriptor
    extends Descriptor
{

    public abstract String getKeyFile();

    public abstract void setKeyFile(String s);

    public abstract boolean isInstalled();

    public abstract void setInstalled(boolean flag);

    public abstract boolean isOwned();

    public abstract void setOwned(boolean flag);

    public abstract String getKeyVendor();

    public abstract void setKeyVendor(String s);

    public abstract boolean isShared();

    public abstract void setShared(boolean flag);

    public abstract String getType();

    public abstract void setType(String type);

    public abstract String getArguments();

    public abstract void setArguments(String arguments);

    public abstract boolean isUninstallable();

    public abstract void setUninstallable(boolean flag);

    public abstract void setRollbackEnabledCancel(boolean flag);

    public abstract void setFlag(boolean flag);

    public abstract boolean isMarked();

    public abstract void setHandled(boolean flag);
}
