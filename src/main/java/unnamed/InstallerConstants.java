package unnamed;

/**
 * These are values the installer compares variables against.
 */
public interface InstallerConstants {
    /* the value of $SKIP_UNINSTALL$ that skips the uninstall progress */
    String SKIP_UNINSTALL_VALUE = "true";
}
