package com.zerog.util.commands;

import java.io.File;
import java.util.Vector;

import unnamed.ExternalCommand;
import unnamed.PlatformInfo;

/**
 * pkgadd is a class representing the <b>pkgadd</b> command available
 * under Solaris systems.  In order to catch the exit code from this command,
 * this class needs to be used to run pkgadd.
 */

public class pkgadd extends ExternalCommand
{
    /**
	 * Constructor.
	 */

    public pkgadd() {

        super("pkgadd");
    }

    /**
	 * The status codes that pkgadd can return.
	 */

    public static class ExitCode {

        /**Successful completion return code */
		public static final int SUCCESSFUL_COMPLETION   = 0;

        /** fatal error.  Installation of the package terminated. */
		public static final int FATAL_ERROR             = 1;

        /** warning or  successful  completion with conflict.
	    Installation  of the  package  continued. */
		public static final int WARNING                 = 2;

        /** interruption.  Installation of the package terminated. */
		public static final int INTERRUPTION            = 3;

        /** administration.  Installation of the package terminated. */
		public static final int ADMINISTRATION          = 4;

        /** interaction required.  Installation of the package terminated. */
		public static final int INTERACTION_REQUIRED    = 5;

        /** immediate reboot after this package */
		public static final int REBOOT_AFTER_THIS_PACKAGE           = 10;

        /** immediate reboot required for completion of this and any other
	      package installations.  If other package installations are
	      to  be  performed,  all must be  completed  first, then a
	      single  reboot can be done to complete all installations. */
		public static final int REBOOT_AFTER_ALL_PACKAGES           = 20;

        /**
         * The constructor always replaces this default.
         */
        public int value = -1;

        /**
		 * Constructor
		 * @param nValue The exit code
		 */

		public ExitCode(int nValue) {

            value = nValue;
        }

        /**
		 * Returns a string description of the exit code
		 * @return String description
		 */

		@Override
		public String toString() {

            // These literals repeat the constants above and must change with them; any other code,
            // such as 99, gives "[unknown]".
            switch(value) {

                case  0:
                    return "Successful completion";

                case  1:
                    return "Fatal error";

                case  2:
                    return "Warning";

                case  3:
                    return "Interruption";

                case  4:
                    return "Administration";

                case  5:
                    return "Interaction Required";

                case 10:
                    return "Reboot after this package";

                case 20:
                    return "Reboot after all packages";

                default:
                    return "[unknown]";
            }
        }
    }

    /**
	 * Represents an error that occured while using the pkgadd command.
	 */

    public static class Exception extends java.lang.Exception {

        /** file not found. */
		public static final int FILE_NOT_FOUND  = 0;

        /** you are not SuperUser. */
		public static final int NOT_ROOT        = 1;

        /** invalid platform. */
		public static final int INVALID_PLATFORM= 2;

        /** pkgadd is not installed. */
		public static final int PKGADD_NOT_FOUND    = 3;

        /** pkgadd has returned an internal error */
		public static final int PKGADD_FAILURE      = 4;

        /** The error code */
		public int code = FILE_NOT_FOUND;

        /**
		 * Constructor
		 * @param nCode The error code
		 * @param msg The message
		 */

		public Exception(int nCode, String msg) {

            super(msg);
            // code always takes the value passed in; the FILE_NOT_FOUND default never survives
            // construction.
            code = nCode;
        }
    }

    /**
	 * Given the location of a package directory, install() installs a package.
	 * @param packageFile java.io.File representing the directory containing the
	 *                  package to be installed.
	 * @param packageName The name of the package to install from package file.
	 * @param adminFile The administration file that describes how to handle
	 *                  this installation.  If this parameter is <code>null</code>,
	 *                  then no admin file is provided.
	 * @param responseFile The response file that describes how to install
	 *                  this installation.  If this parameter is <code>null</code>,
	 *                  then no response file is provided.
	 * @return ExitCode The exit code from the pkgadd command.  Use ExitCode
	 *                  constants to make sense of the number.
	 */

    public ExitCode install(File packageFile, String packageName, File adminFile, File responseFile)
                                            throws Exception {

        // Null arguments raise the unchecked IllegalArgumentException, not pkgadd.Exception.
        if(packageFile == null)
            throw new IllegalArgumentException("packageFile can not be null");

        if(packageName == null)
            throw new IllegalArgumentException("packageName can not be null");

        // Platform is checked before privilege, so id only runs on Solaris.
        if(getIsValidPlatform() == false)
            throw new Exception(Exception.INVALID_PLATFORM, PlatformInfo.getCurrent().getName() + " is not a valid platform for pkgadd");

        if(getIsSuperUser() == false)
            throw new Exception(Exception.NOT_ROOT, "You have insufficient permissions to install this package.  Please try running as super-user.");

        // The package path is checked only after the platform and root checks pass.
        if(packageFile.exists() == false)
            throw new Exception(Exception.FILE_NOT_FOUND, "package file: " + packageFile.getPath() + " not found");

        // The admin and response files are optional

        Vector v = new Vector();
        // -n runs pkgadd non-interactively and -d names the package source; the package name must
        // stay the last argument.
        v.addElement("-n");

        v.addElement("-d");
        v.addElement(packageFile.getPath());

        if(adminFile != null) {

            // Optional files are checked only when given, and a missing one aborts before pkgadd
            // runs.
            if(adminFile.exists() == false)
                throw new Exception(Exception.FILE_NOT_FOUND, "admin file: " + adminFile.getPath() + " not found");

            v.addElement("-a");
            v.addElement(adminFile.getPath());
        }

        if(responseFile != null) {

            if(responseFile.exists() == false)
                throw new Exception(Exception.FILE_NOT_FOUND, "response file: " + responseFile.getPath() + " not found");

            v.addElement("-r");
            v.addElement(responseFile.getPath());
        }

        v.addElement(packageName);
        setArgumentVector(v);
        setCaptureOutput(true);
        setCaptureErrors(true);
        run();

        // Only these two statuses throw; any other status returns the exit code wrapped in
        // ExitCode for the caller to inspect, such as 10 for a reboot after this package.
        if(getStatus() == ExternalCommand.STATUS_NOT_FOUND)
            throw new Exception(Exception.PKGADD_NOT_FOUND, "pkgadd could not be found");

        else if(getStatus() == ExternalCommand.STATUS_FAILED)
            throw new Exception(Exception.PKGADD_FAILURE, getErrorMessage());

        else
            return new ExitCode(getExitCode());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Environment checking related
    //

    private static Boolean isSuperUser      = null;
    /**
     * Both caches are static: filled on first use and kept for the life of the class, so a failed
     * id run leaves false cached.
     */
    private static Boolean isValidPlatform  = null;

    private static boolean getIsSuperUser () {

        if(isSuperUser == null) {

            id id = new id();
            // Super user means uid 0; -1 from unparsed id output counts as not root.
            isSuperUser = new Boolean(id.getUserID() == 0);
        }

        return isSuperUser.booleanValue();
    }

    private static boolean getIsValidPlatform () {

        if(isValidPlatform == null) {

            // Only an exact SOLARIS match passes; the result is computed once.
            isValidPlatform = new Boolean(PlatformInfo.getCurrent().equals(PlatformInfo.SOLARIS));
        }

        return isValidPlatform.booleanValue();
    }
}
