package unnamed;

/**
 * The access asked for when a registry key is opened: a Win32 access mask, which may carry
 * the 32/64-bit view flags (KEY_WOW64_32KEY, KEY_WOW64_64KEY).
 */
public class WinRegistryKeyAccess {
    /**
     * Each access is only a mask handed over as given; a view flag is ORed into the number, not
     * kept as a separate field.
     */
    public static final WinRegistryKeyAccess READ = new WinRegistryKeyAccess(0x20019);
    public static final WinRegistryKeyAccess WRITE = new WinRegistryKeyAccess(0x20006);

    private int access;

    public WinRegistryKeyAccess(int access) {
        this.access = access;
    }

    public int getAccess() {
        return this.access;
    }
}
