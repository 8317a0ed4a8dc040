package unnamed;

/**
 * An installer in several languages that MirebexInstallerFactory makes, standard or fallback.
 */
public interface MirebexLocalizedInstaller {
}
