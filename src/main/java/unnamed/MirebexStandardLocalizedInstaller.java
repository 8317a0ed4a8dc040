/*
 * Holds the settings a localized installer needs beyond those of the fallback localized installer:
 * where the install studio and zip are, the launch, version-check and argument settings, the
 * chosen custom actions and locale string, and the crypto download site. None of them changes
 * after construction. Two public constructors each leave some of these settings null and pass
 * everything into one private constructor, which assigns every field. Only icon, languages and
 * caller go to the fallback's constructor.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The standard localized installer: the fallback's settings, the install studio and zip it is
 * built from, the chosen locale and custom actions, and the standard installer's launch and
 * version-check settings.
 */
public class MirebexStandardLocalizedInstaller extends MirebexFallbackLocalizedInstaller {

    protected final String envarPrefix;
    protected final String installStudioPath;
    protected final String zipFileName;
    protected final String bundledPackage;
    protected final String externalCheckVersionLocation;
    protected final String commandLineArgumentsWithValues;
    protected final String commandLineArgumentsNoValues;
    protected final String jvmOptLines;
    /**
     * launchMode and checkVersionMode are stored as given; no range is checked here.
     */
    protected final int launchMode;
    protected final String exeWrapperPrefix;
    protected final int checkVersionMode;
    protected final int numberOfDaysBetweenRollForward;
    /**
     * The caller's list itself is stored, not a copy, so later changes the caller makes to it are
     * seen here.
     */
    protected final ArrayList<Integer> selectedCustomActionIds;
    protected final String localeString;
    /**
     * Null when the first public constructor was used.
     */
    protected final String cryptoDownloadSite;
    protected final int verificationFileVersion;

    public MirebexStandardLocalizedInstaller(String envarPrefix, String installStudioPath, String zipFileName, Image icon,
            Locale[] languages, Frame caller, String bundledPackage, String externalCheckVersionLocation,
            String commandLineArgumentsWithValues, String commandLineArgumentsNoValues, String jvmOptLines, int launchMode,
            String exeWrapperPrefix, int checkVersionMode, int numberOfDaysBetweenRollForward,
            ArrayList<Integer> selectedCustomActionIds, String localeString, int verificationFileVersion) {
        // Delegates with a null crypto download site; every other argument passes through in the
        // same order.
        this(envarPrefix, installStudioPath, zipFileName, icon, languages, caller, bundledPackage, externalCheckVersionLocation,
                commandLineArgumentsWithValues, commandLineArgumentsNoValues, jvmOptLines, launchMode, exeWrapperPrefix,
                checkVersionMode, numberOfDaysBetweenRollForward, selectedCustomActionIds, localeString, null,
                verificationFileVersion);
    }

    // No bundled package, no external version check and no extra arguments.
    public MirebexStandardLocalizedInstaller(String envarPrefix, String installStudioPath, String zipFileName, Image icon,
            Locale[] languages, Frame caller, int checkVersionMode, String cryptoDownloadSite, int numberOfDaysBetweenRollForward,
            int launchMode, String jvmOptLines, ArrayList<Integer> selectedCustomActionIds, String localeString,
            int verificationFileVersion) {
        // The nulls stand for the bundled package, the external version-check location, both
        // argument strings and the executable wrapper prefix. This constructor's parameter order
        // differs from the private one's, so checkVersionMode, cryptoDownloadSite and the rest are
        // placed into its slots one by one.
        this(envarPrefix, installStudioPath, zipFileName, icon, languages, caller, null, null, null, null, jvmOptLines, launchMode,
                null, checkVersionMode, numberOfDaysBetweenRollForward, selectedCustomActionIds, localeString, cryptoDownloadSite,
                verificationFileVersion);
    }

    /**
     * The only constructor that sets the fields; being private, it is reached only through the two
     * public ones.
     */
    private MirebexStandardLocalizedInstaller(String envarPrefix, String installStudioPath, String zipFileName, Image icon,
            Locale[] languages, Frame caller, String bundledPackage, String externalCheckVersionLocation,
            String commandLineArgumentsWithValues, String commandLineArgumentsNoValues, String jvmOptLines, int launchMode,
            String exeWrapperPrefix, int checkVersionMode, int numberOfDaysBetweenRollForward,
            ArrayList<Integer> selectedCustomActionIds, String localeString, String cryptoDownloadSite, int verificationFileVersion) {
        super(icon, languages, caller);
        this.envarPrefix = envarPrefix;
        this.installStudioPath = installStudioPath;
        this.zipFileName = zipFileName;
        this.bundledPackage = bundledPackage;
        this.externalCheckVersionLocation = externalCheckVersionLocation;
        this.commandLineArgumentsWithValues = commandLineArgumentsWithValues;
        this.commandLineArgumentsNoValues = commandLineArgumentsNoValues;
        this.jvmOptLines = jvmOptLines;
        this.launchMode = launchMode;
        this.exeWrapperPrefix = exeWrapperPrefix;
        this.checkVersionMode = checkVersionMode;
        this.numberOfDaysBetweenRollForward = numberOfDaysBetweenRollForward;
        this.selectedCustomActionIds = selectedCustomActionIds;
        this.localeString = localeString;
        this.cryptoDownloadSite = cryptoDownloadSite;
        this.verificationFileVersion = verificationFileVersion;
    }
}
