package unnamed;

import java.awt.Frame;
import java.awt.Image;

/**
 * The standard installer: the fallback's settings, and how it is launched (environment variable
 * prefix, launch mode, executable wrapper, JVM options, command-line arguments), the package it
 * bundles, where and how often it checks for a newer version, and whether it may download
 * cryptography support and from where.
 */
public class MirebexStandardInstaller extends MirebexFallbackInstaller {

    /**
     * Every setting is fixed when the installer is made. Only the references are final; the
     * objects they point to are not.
     */
    protected final String envarPrefix;
    protected final String bundledPackage;
    protected final String externalCheckVersionLocation;
    protected final String commandLineArgumentsWithValues;
    protected final String commandLineArgumentsNoValues;
    protected final String jvmOptLines;
    protected final int launchMode;
    protected final String exeWrapperPrefix;
    protected final int checkVersionMode;
    protected final int numberOfDaysBetweenRollForward;
    protected final boolean allowCryptoDownload;
    protected final String cryptoDownloadSite;
    protected final int verificationFileVersion;

    public MirebexStandardInstaller(String envarPrefix, Image icon, boolean reallyUninstall, boolean commandLineMode, Frame caller,
            String bundledPackage, String externalCheckVersionLocation, String commandLineArgumentsWithValues,
            String commandLineArgumentsNoValues, String jvmOptLines, int launchMode, String exeWrapperPrefix, int checkVersionMode,
            int numberOfDaysBetweenRollForward, boolean allowCryptoDownload, String cryptoDownloadSite, int verificationFileVersion) {
        // Icon, uninstall mode, command-line mode and the calling frame belong to the fallback
        // installer.
        super(icon, reallyUninstall, commandLineMode, caller);
        this.envarPrefix = envarPrefix;
        this.bundledPackage = bundledPackage;
        this.externalCheckVersionLocation = externalCheckVersionLocation;
        this.commandLineArgumentsWithValues = commandLineArgumentsWithValues;
        this.commandLineArgumentsNoValues = commandLineArgumentsNoValues;
        this.jvmOptLines = jvmOptLines;
        this.launchMode = launchMode;
        this.exeWrapperPrefix = exeWrapperPrefix;
        this.checkVersionMode = checkVersionMode;
        this.numberOfDaysBetweenRollForward = numberOfDaysBetweenRollForward;
        this.allowCryptoDownload = allowCryptoDownload;
        this.cryptoDownloadSite = cryptoDownloadSite;
        this.verificationFileVersion = verificationFileVersion;
    }

    // No bundled package, no external version check and no extra arguments.
    public MirebexStandardInstaller(String envarPrefix, Image icon, boolean reallyUninstall, boolean commandLineMode, Frame caller,
            int checkVersionMode, String cryptoDownloadSite, int numberOfDaysBetweenRollForward, int launchMode,
            String exeWrapperPrefix, boolean allowCryptoDownload, String jvmOptLines, int verificationFileVersion) {
        // This constructor takes its settings in a different order from the full one; each goes to
        // the field of the same name. Bundled package, external version check location and both
        // argument strings are null here, not empty.
        this(envarPrefix, icon, reallyUninstall, commandLineMode, caller, null, null, null, null, jvmOptLines, launchMode,
                exeWrapperPrefix, checkVersionMode, numberOfDaysBetweenRollForward, allowCryptoDownload, cryptoDownloadSite,
                verificationFileVersion);
    }
}
