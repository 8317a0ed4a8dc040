package com.zerog.util.commands;

import java.io.File;
import java.util.Vector;

import unnamed.ExternalCommand;
import unnamed.PlatformInfo;

/**
 * swinstall is a class representing the <b>swinstall</b> command available
 * under HPUX systems.  In order to install a package file, this class
 * can be instantiated to interact with the swinstall command.
 */

public class swinstall extends ExternalCommand
{
    /**
	 * Constructor.
	 */

    public swinstall() {

        super("swinstall");
    }

    /**
	 * The error that swinstall can return.
	 */

    public class Exception extends java.lang.Exception
    {
        /** package file does not exist. */
		public static final int FILE_NOT_FOUND      = 0;

        /** you are not SuperUser. */
		public static final int NOT_ROOT            = 1;

        /** invalid platform. */
		public static final int INVALID_PLATFORM    = 2;

        /** swinstall is not found. */
		public static final int SWINSTALL_NOT_FOUND = 3;

        /** swinstall has returned an internal error */
		public static final int SWINSTALL_FAILURE   = 4;

        /** The error code */
		public int code = NOT_ROOT;

        /**
		 * Constructor
		 * @param nCode The error code
		 * @param msg The message
		 */

		public Exception(int nCode, String msg) {

            super(msg);
            // code always takes the value passed in; the NOT_ROOT default never survives
            // construction.
            code = nCode;
        }
    }

    /**
	 * Given the location of a package directory, install() installs a package.
	 * @param packageFile java.io.File representing the directory containing the
	 *                  package to be installed.
	 * @param packageName The name of the package to install from package file.
	 * @return int The exit code from the swinstall command.
	 */

    public int install(File packageFile, String packageName) throws Exception {

        // Null checks come first; unlike pkgadd, the file is checked before platform and root.
        if(packageFile == null)
            throw new IllegalArgumentException("packageFile can not be null");

        if(packageName == null)
            throw new IllegalArgumentException("packageName can not be null");

        if(packageFile.exists() == false)
            throw new Exception(Exception.FILE_NOT_FOUND, packageFile.getPath() + " not found.");

        // Platform is checked before privilege, so id only runs on HPUX.
        if(getIsValidPlatform() == false)
            throw new Exception(Exception.INVALID_PLATFORM, PlatformInfo.getCurrent().getName() + " is not a valid platform for swinstall");

        if(getIsSuperUser() == false)
            throw new Exception(Exception.NOT_ROOT, "You have insufficient permissions to install this package.  Please try running as super-user.");


        Vector v = new Vector();
        v.addElement("-s");
        // The absolute path is passed, so a relative file is resolved against the JVM's working
        // directory first.
        v.addElement(packageFile.getAbsolutePath());
        // -s names the source; the package name follows it as the last argument.
        v.addElement(packageName);
        setArgumentVector(v);
        setCaptureOutput(false);
        setCaptureErrors(true);
        run();

        // Only these two statuses throw; otherwise the raw exit code is returned, and a nonzero
        // value is left for the caller to judge.
        if(getStatus() == ExternalCommand.STATUS_NOT_FOUND)
            throw new Exception(Exception.SWINSTALL_NOT_FOUND, "swinstall could not be found");

        else if(getStatus() == ExternalCommand.STATUS_FAILED)
            throw new Exception(Exception.SWINSTALL_FAILURE, getErrorMessage());

        else
            return getExitCode().intValue();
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

            // Only an exact HPUX match passes.
            isValidPlatform = new Boolean(PlatformInfo.getCurrent().equals(PlatformInfo.HPUX));
        }

        return isValidPlatform.booleanValue();
    }
}
