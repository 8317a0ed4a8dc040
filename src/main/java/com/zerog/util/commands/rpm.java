package com.zerog.util.commands;

import com.zerog.util.IAResourceBundle;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

import unnamed.ExternalCommand;
import unnamed.PlatformInfo;

/**
 * rpm is a class representing the <b>rpm</b> command available
 * under RedHat Linux systems.
 */

public class rpm extends ExternalCommand
{
    /**
	 * Constructor.
	 */

    public rpm() {

        super("rpm");
    }

    /**
     * Static and shared by every rpm instance; only install() reads it, and only "Ubuntu" in any
     * case blocks installing. The empty default allows it.
     */
    public static String isValidTargetDistro = "";

    /**
	 * The error that rpm can return.
	 */
    public class Exception extends java.lang.Exception
    {
        /** embeded. */
		public static final int EMBEDED         = 0;

        /** file not found. */
		public static final int FILE_NOT_FOUND  = 1;

        /** rpm is not installed. */
		public static final int RPM_NOT_INSTALLED = 2;

        /** rpm has returned an internal error */
		public static final int RPM_FAILURE      = 3;

        /** Failed to grok a version number from the output */
		public static final int VERSION_GROK_FAILURE = 4;

        /** You are not logged in as root */
		public static final int INSUFFICIENT_PERMISSIONS = 5;

        /** invalid platform. */
		public static final int INVALID_PLATFORM = 6;

        /** no rpms of the distro selected found. */
		public static final int INVALID_TARGETDISTRO = 7;
        /** The error code */
		public int code = EMBEDED;

        /**
		 * Constructor
		 * @param nCode The error code
		 * @param msg The message
		 */

		public Exception(int nCode, String msg) {

            super(msg);
            code = nCode;
        }
    }

    /**
	 * Given the location of a package directory, install() installs a package.
	 * @param packageFile java.io.File representing the RPM file to be
	 * 				installed.
	 */

    public void install(File packageFile) throws Exception {

        // Same as install(f, null, false, false): no prefix, dependencies checked, no overwrite.
        install(packageFile, null ,  false, false);
    }

    /**
	 * Given the location of a package directory, install() installs a package.
	 * @param packageFile java.io.File representing the RPM file to be
	 * 				installed.
	 * @param noDeps If this variable is True, then no version and dependency
	 * 					information will be checked prior to installing.
	 */

    public void install(File packageFile, boolean noDeps) throws Exception {

        install(packageFile, null, noDeps, false);
    }

    /**
	 * Given the location of a package directory, install() installs a package.
	 * @param packageFile java.io.File representing the RPM file to be
	 * 				installed.
	 * @param prefixDir java.io.File representing the directory to install to.
	 * 				Usually /opt or /usr
	 * @param noDeps If this variable is True, then no version and dependency
	 * 					information will be checked prior to installing.
	 * @param force If this variable is True, then old versions of this
	 * 				packages will be over-written
	 */

    public void install(File packageFile, File prefixDir, boolean noDeps, boolean force)
                                            throws Exception {

        // Order matters: platform, root, file, then distro; a null packageFile fails at exists()
        // with NullPointerException after the root check.
        if(getIsValidPlatform() == false)
            throw new Exception(Exception.INVALID_PLATFORM, PlatformInfo.getCurrent().getName() + " is not a valid platform for RPM");

        if(getIsSuperUser() == false)
            throw new Exception(Exception.INSUFFICIENT_PERMISSIONS, IAResourceBundle.getValue("Installlog.InstallRPM.insufficientpermissioninstall"));

        if(packageFile.exists() == false)
            throw new Exception(Exception.FILE_NOT_FOUND, packageFile.getPath() + " not found");
        
        if(isValidTargetDistro.equalsIgnoreCase("Ubuntu"))
            throw new Exception(Exception.INVALID_TARGETDISTRO, "The target distribution selected does not match the machine linux distribution");

        // Options come before the package path, which must be last; install(f, /opt, true, false)
        // passes "-i --nodeps --prefix /opt f".
        Vector v = new Vector();
        v.addElement("-i");
        if(noDeps) v.addElement("--nodeps");
        if(force)  v.addElement("--force");
        if(prefixDir != null)
        {
            v.addElement("--prefix");
            v.addElement(prefixDir.getPath());
        }
        v.addElement(packageFile.getPath());
        setArgumentVector(v);
        setCaptureOutput(false);
        setEchoOutput(false);
        run();

        // Only these two statuses throw; any other outcome returns normally.
        if(getStatus() == ExternalCommand.STATUS_NOT_FOUND)
            throw new Exception(Exception.RPM_NOT_INSTALLED, "rpm is not installed");

        else if(getStatus() == ExternalCommand.STATUS_FAILED)
            throw new Exception(Exception.RPM_FAILURE, getErrorMessage());
    }

    /**
	 * Executes the RPM removal command.
	 * @param packageName The name of the package to be removed.
	 */

    public void remove(String packageName) throws Exception {

        remove(packageName, false);
    }

    /**
	 * Executes the RPM removal command.
	 * @param packageName The name of the package to be removed.
	 * @param noDeps If true, then dependencies won't be checked.  Default
	 * is <code>false</code>.
	 */

    public void remove(String packageName, boolean noDeps) throws Exception {

        if(getIsValidPlatform() == false)
            throw new Exception(Exception.INVALID_PLATFORM, PlatformInfo.getCurrent().getName() + " is not a valid platform for RPM");

        if( getIsSuperUser() == false)
            throw new Exception(Exception.INSUFFICIENT_PERMISSIONS, IAResourceBundle.getValue("Installlog.InstallRPM.insufficientpermissionremove"));

        Vector v = new Vector();
        // -e erases the named package; --nodeps, when asked for, goes before the name.
        v.addElement("-e");
        if(noDeps)
            v.addElement("--nodeps");
        v.addElement(packageName);
        setArgumentVector(v);
        setCaptureOutput(false);
        run();

        if(getStatus() == ExternalCommand.STATUS_NOT_FOUND)
            throw new Exception(Exception.RPM_NOT_INSTALLED, "rpm is not installed");

        else if(getStatus() == ExternalCommand.STATUS_FAILED)
            throw new Exception(Exception.RPM_FAILURE, getErrorMessage());
    }

    /**
	 * Returns the version information of the current rpm file on this box
	 * @return rpm.Version Information about the version of the current rpm
	 * file on this system.
	 */

    public Version version() throws Exception {

        if(getIsValidPlatform() == false)
            throw new Exception(Exception.INVALID_PLATFORM, PlatformInfo.getCurrent().getName() + " is not a valid platform for RPM");

        // Replaces any arguments set by an earlier call on this instance; no root check is needed
        // to read the version.
        setArguments(new String[]{"--version"});
        setCaptureOutput(true);

        run();

        if(getStatus() == ExternalCommand.STATUS_NOT_FOUND)
            throw new Exception(Exception.RPM_NOT_INSTALLED, "rpm is not installed on this system");

        else if(getStatus() == ExternalCommand.STATUS_FAILED)
            throw new Exception(Exception.RPM_FAILURE, getErrorMessage());

        else {

			Version version = new Version(0, 0, 0);
			try {

				// Skips leading non-digits and needs at least major.minor: "RPM version 4.4.2"
				// gives 4.4.2 and "RPM version 4.16" gives 4.16.0.
				RE re = new RE("[^0-9]*([0-9]+)\\.([0-9]+)\\.?([0-9]*).*");
				// Output with no digit pair throws VERSION_GROK_FAILURE carrying the raw text.
				if(re.match(getOutput().toString()) != true)
					throw new Exception(Exception.VERSION_GROK_FAILURE, "could not grok '" + getOutput().toString() + "' into a version");

				version.major = Integer.parseInt(re.getParen(1));
				version.minor = Integer.parseInt(re.getParen(2));
				version.patch = Integer.parseInt(re.getParen(3).length() > 0 ? re.getParen(3) : "0");
			}
			catch(RESyntaxException rese) {

                // Only compiling the fixed pattern can raise this; it is rethrown as EMBEDED.
                throw new Exception(Exception.EMBEDED, rese.getClass().getName() + ": " + rese.getMessage());
            }

			return version;
		}
    }

    /**
	 * query info of a rpm package.
	 * @param packageFile The rpm package file.
	 */

    public Info query(File packageFile) throws Exception {

        // Platform is checked before the null check, so a null file on a non-Linux system reports
        // INVALID_PLATFORM.
        if(getIsValidPlatform() == false)
            throw new Exception(Exception.INVALID_PLATFORM, PlatformInfo.getCurrent().getName() + " is not a valid platform for RPM");

        if(packageFile == null)
            throw new IllegalArgumentException("packageFile must not be null");

        if(packageFile.exists() == false)
            throw new Exception(Exception.FILE_NOT_FOUND, packageFile.getPath() + " not found");

        Vector v = new Vector();
        v.addElement("-q");
        v.addElement("--queryformat");
        // The Java string passes a literal backslash-n, which the rpm query format expands to a
        // newline, giving lines like "NAME=foo", "SIZE=1234" and "PREFIXES=/opt". -p queries the
        // file, not the installed database.
        v.addElement("NAME=%{NAME}\\nSIZE=%{SIZE}\\nPREFIXES=%{PREFIXES}\\n");
        v.addElement("-p");
        v.addElement(packageFile.getPath());

        setArgumentVector(v);
        setCaptureOutput(true);

        run();

        if(getStatus() == ExternalCommand.STATUS_NOT_FOUND)
            throw new Exception(Exception.RPM_NOT_INSTALLED, "rpm is not installed on this system");

        else if(getStatus() == ExternalCommand.STATUS_FAILED)
            throw new Exception(Exception.RPM_FAILURE, getErrorMessage());

        else {

            Info info   = new Info();
            StringTokenizer st = new StringTokenizer(getOutput().toString() , "\n");

            while(st.hasMoreTokens() == true) {

                String strTokens = st.nextToken();
                // Splits at the first "=", so values may contain "="; a line with no "=" makes
                // substring throw StringIndexOutOfBoundsException.
                String strLeftSide = strTokens.substring(0, strTokens.indexOf("=")),
                       strRightSide = strTokens.substring(strLeftSide.length() + 1, strTokens.length());

                if(strLeftSide.equalsIgnoreCase("name") == true) {

                    info.packageName = strRightSide;
                    continue;
                }

                if(strLeftSide.equalsIgnoreCase("size") == true) {

                    // A SIZE that is not a whole number throws NumberFormatException to the
                    // caller.
                    info.size = Long.parseLong(strRightSide);
                    continue;
                }

                if(strLeftSide.equalsIgnoreCase("prefixes") == true) {

                    info.prefixes = strRightSide;
                    continue;
                }
            }

            return info;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Miscellaneous data structures
    //

    /**
	 * Used to represent version information about a rpm file
	 */

    public static class Version {

        /**
		 * Constructor.  Creates a new version structure
		 */

		public Version() {

        }

        /**
		 * Constructor.  Creates a new version structure with the following params
		 * @param int major
		 * @param int minor
		 * @param int patch
		 */

		public Version(int major, int minor, int patch) {

            this.major = major;
            this.minor = minor;
            this.patch = patch;
        }

        /**
		 * Used to compare two versions with each other
		 * @param rpm.Version version Another version to compare with
		 * @return int -1 if this version is lower than the specified version,
		 * 			0 if equal, 1 otherwise
		 */

		public int compareTo(Version version) {

            // Packs the fields into 12-bit slots: 4.4.2 gives (4<<24)|(4<<12)|2 = 67125250. The
            // shifts run in int before widening, so ordering holds only while minor and patch stay
            // below 4096 and major below 128.
            long thisVersion = (major << 24) | (minor << 12) | patch;
            long thatVersion = (version.major << 24) | (version.minor << 12) | version.patch;
            return (new Long(thisVersion)).compareTo(new Long(thatVersion));
        }
        /**
		 * major number
		 */
		public int major;

        /**
		 * minor number
		 */
		public int minor;

        /**
		 * patch number
		 */
		public int patch;
    }

    /**
	 * Provides information about a particular rpm package
	 */

    public static class Info {

        public String packageName = ""; // NAME
        public long size = 0;           // SIZE
        public String prefixes = "";    // PREFIXES

        /**
		 * Determines if this particular RPM package can be relocateable
		 * @return boolean <code>true</code> if this RPM package can be relocated
		 */

		public boolean isRelocateable() {

            // Only the exact text "(none)", in any case, counts as not relocatable; an empty or
            // missing PREFIXES counts as relocatable.
            return(prefixes.equalsIgnoreCase("(none)") == false);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Environment checking related
    //

    private static Boolean isSuperUser      = null;
    private static Boolean isValidPlatform  = null;

    private static boolean getIsSuperUser () {

        if(isSuperUser == null) {

            id id = new id();
            // Cached after first use for the class's lifetime; -1 from an unparsed id counts as
            // not root.
            isSuperUser = new Boolean(id.getUserID() == 0);
        }

        return isSuperUser.booleanValue();
    }

    private static boolean getIsValidPlatform () {

        if(isValidPlatform == null) {

			// Any Linux distribution passes here; the Ubuntu check lives in install() only.
			isValidPlatform = new Boolean(PlatformInfo.isLinux);
        }

        return isValidPlatform.booleanValue();
    }
}
