package unnamed;

// Referenced classes of package unnamed:
//            ProductRegistry, RegistryException

public interface RegistryProvider
{

    /**
     * Supplies a registry and reports a failure to get one as a RegistryException.
     */
    public abstract ProductRegistry getRegistry()
        throws RegistryException;
}
