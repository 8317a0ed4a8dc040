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
}
