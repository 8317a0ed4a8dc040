package unnamed;

/**
 * Reads and writes the Windows registry by key path ("HKEY_LOCAL_MACHINE\\SOFTWARE\\...").
 */
public interface WinRegistryAccess {

    /**
     * Key paths are whole, backslash-separated and root first, as in the example above.
     */
    public boolean setRegistryKeyValue(String keyPath, String valueName, Object valueData);

    public Object getRegistryKeyValue(String keyPath, String valueName);

    public boolean deleteRegistryKeyValue(String keyPath, String valueName);

    public boolean createRegistryKey(String keyPath);

    public boolean deleteRegistryKey(String keyPath);
}
