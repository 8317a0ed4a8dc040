package unnamed;

/**
 * An installer that MirebexInstallerFactory makes: the standard one with all its launch and
 * version-check settings, or the fallback one (icon, uninstall or not, command-line mode, the
 * calling frame) when the standard one cannot be made.
 */
public interface MirebexInstaller {
}
