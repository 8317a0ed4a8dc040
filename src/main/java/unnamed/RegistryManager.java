/*
 * Declares how registries are loaded, saved and stored, and which RegistryCache backs them.
 * getInstance creates a DefaultRegistryManager the first time and returns that same object
 * afterwards, so all callers share one manager. Load methods may fail with IOException or
 * RegistryException; save and store methods fail only with IOException.
 */
package unnamed;

import java.io.IOException;

// Referenced classes of package unnamed:
//            ProductRegistry, RegistryException, DefaultRegistryManager, RegistryCache

public abstract class RegistryManager
{

    private static RegistryManager instance = null;

    public RegistryManager()
    {
    }

    public abstract ProductRegistry loadDefaultRegistry()
        throws IOException, RegistryException;

    public abstract void saveRegistry(ProductRegistry registry)
        throws IOException;

    public abstract ProductRegistry loadRegistry(String s)
        throws IOException, RegistryException;

    public static RegistryManager getInstance()
    {
        if(instance == null)
            instance = new DefaultRegistryManager();
        return instance;
    }

    public abstract void storeRegistry(ProductRegistry registry, boolean flag)
        throws IOException;

    public abstract RegistryCache getCache();
}
