package unnamed;

/*
 * Settings of the product registry storage.
 */
public class RegistrySettings
{
    /*
     * Whether the files the registries were read from are remembered, so that a registry is
     * written back where it came from. On unless the system property
     * com.zerog.registry.cache is "false".
     */
    public static boolean isCacheEnabled()
    {
        // The property is read on every call, so a change takes effect at once. Unset or any value
        // other than "false", in any case, leaves the cache on.
        return !"false".equalsIgnoreCase(System.getProperty("com.zerog.registry.cache"));
    }
}
