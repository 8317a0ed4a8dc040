/*
 * Builds installer objects through four static methods: plain or localized installers, each in a
 * full form and a shorter "WithDefaults" form. Every method first tries the standard
 * implementation. If its constructor throws anything at all, the method returns a fallback built
 * only from the icon, the caller frame and a few flags or languages. The caught Throwable is
 * discarded, so callers learn of the failure only from the type that comes back.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Locale;

public class MirebexInstallerFactory {

	/**
	 * Full form: every setting goes to the standard constructor in the order received. The
	 * fallback keeps only icon, reallyUninstall, commandLineMode and caller, so the other settings
	 * have no effect on it.
	 */
	public static MirebexInstaller createInstaller(
			String envarPrefix,
			Image icon,
			boolean reallyUninstall,
			boolean commandLineMode,
			Frame caller,
			String bundledPackage,
			String externalcheckVersionLocation,
			String commandLineArgumentsWithValues,
			String commandLineArgumentsNoValues,
			String jvmOptlines,
			int launchMode,
			String exewrapperprefix,
			int checkversionmode,
			int numberOfDaysBetweenRollForward,
			boolean allowCryptoDownload,
			String cryptoDownloadSite,
			int verdicationFileVersion) {
		// Catching Throwable rather than Exception also covers Errors, such as a class that fails
		// to load, so a failure anywhere in the standard installer's setup still yields an
		// installer.
		try {
			return new MirebexStandardInstaller(envarPrefix,
					icon,
					reallyUninstall,
					commandLineMode,
					caller,
					bundledPackage,
					externalcheckVersionLocation,
					commandLineArgumentsWithValues,
					commandLineArgumentsNoValues,
					jvmOptlines,
					launchMode,
					exewrapperprefix,
					checkversionmode,
					numberOfDaysBetweenRollForward,
					allowCryptoDownload,
					cryptoDownloadSite,
					verdicationFileVersion);
		} catch (Throwable t) {
		}
		return new MirebexFallbackInstaller(icon, reallyUninstall, commandLineMode, caller);
	}


	/**
	 * The localized fallback receives just icon, languages and caller; the paths, zip name, custom
	 * action ids and locale string are dropped.
	 */
	public static MirebexLocalizedInstaller createLocalizedInstaller(
			String envarPrefix,
			String installStudioPath,
			String zipFileName,
			Image icon,
			Locale[] languages,
			Frame caller,
			String bundledPackage,
			String externalcheckVersionLocation,
			String commandLineArgumentsWithValues,
			String commandLineArgumentsNoValues,
			String jvmOptlines,
			int launchMode,
			String exewrapperprefix,
			int checkversionmode,
			int numberOfDaysBetweenRollForward,
			ArrayList<Integer> selectedCustomActionIds,
			String localeString, 
			int verdicationFileVersion) {
		try {
			return new MirebexStandardLocalizedInstaller(envarPrefix,
					installStudioPath,
					zipFileName,
					icon,
					languages,
					caller,
					bundledPackage,
					externalcheckVersionLocation,
					commandLineArgumentsWithValues,
					commandLineArgumentsNoValues,
					jvmOptlines,
					launchMode,
					exewrapperprefix,
					checkversionmode,
					numberOfDaysBetweenRollForward,
					selectedCustomActionIds,
					localeString,
					verdicationFileVersion);
		} catch (Throwable t) {
		}
		return new MirebexFallbackLocalizedInstaller(icon, languages, caller);
	}

	/**
	 * Argument order here differs from createInstaller: checkversionmode, cryptoDownloadSite and
	 * numberOfDaysBetweenRollForward come right after caller, and bundledPackage and the
	 * command-line strings are absent, so positional callers must follow this signature exactly.
	 */
	public static MirebexInstaller createInstallerWithDefaults(
			String envarPrefix,
			Image icon,
			boolean reallyUninstall,
			boolean commandLineMode,
			Frame caller,
			int checkversionmode,
			String cryptoDownloadSite,
			int numberOfDaysBetweenRollForward,		
			int launchMode,
			String exewrapperprefix,
			boolean allowCryptoDownload,
			String jvmOptlines,
			int verdicationFileVersion) {
		try {
			return new MirebexStandardInstaller(envarPrefix,
					icon,
					reallyUninstall,
					commandLineMode,
					caller,
					checkversionmode,
					cryptoDownloadSite,
					numberOfDaysBetweenRollForward, 
					launchMode,
					exewrapperprefix,
					allowCryptoDownload,
					jvmOptlines,
					verdicationFileVersion);
		} catch (Throwable t) {
		}
		return new MirebexFallbackInstaller(icon, reallyUninstall, commandLineMode, caller);
	}


	/**
	 * Same try-then-fallback pattern, using the shorter standard localized constructor; the
	 * fallback is identical to the one in createLocalizedInstaller.
	 */
	public static MirebexLocalizedInstaller createLocalizedInstallerWithDefaults(
			String envarPrefix,
			String installStudioPath,
			String zipFileName,
			Image icon,
			Locale[] languages,
			Frame caller,
			int checkversionmode,
			String cryptoDownloadSite,
			int numberOfDaysBetweenRollForward,
			int launchMode,
			String jvmOptlines,
			ArrayList<Integer> selectedCustomActionIds,
			String localeString, 
			int verdicationFileVersion) {
		try {
			return new MirebexStandardLocalizedInstaller(envarPrefix,
					installStudioPath,
					zipFileName,
					icon,
					languages,
					caller,
					checkversionmode,
					cryptoDownloadSite,
					numberOfDaysBetweenRollForward,
					launchMode,
					jvmOptlines,
					selectedCustomActionIds,
					localeString,
					verdicationFileVersion);
		} catch (Throwable t) {
		}
		return new MirebexFallbackLocalizedInstaller(icon, languages, caller);
	}
}
