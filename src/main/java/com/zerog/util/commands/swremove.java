package com.zerog.util.commands;

import java.util.Vector;

import unnamed.ExternalCommand;
import unnamed.PlatformInfo;

/**
 * swremove is a class representing the <b>swremove</b> command available
 * under HPUX systems.  In order to remove a package,
 * this class can be instantiated to interact with the swremove command.
 */

public class swremove extends ExternalCommand
{
    /**
	 * Constructor.
	 */

    public swremove() {

        super("swremove");
    }

    /**
	 * The error that swremove can return.
	 */

    public class Exception extends java.lang.Exception
    {
        /** package file does not exist. */
		public static final int FILE_NOT_FOUND          = 0;

        /** you are not SuperUser. */
		public static final int NOT_ROOT                = 1;

        /** invalid platform. */
		public static final int INVALID_PLATFORM        = 2;

        /** swremove is not found. */
		public static final int SWREMOVE_NOT_FOUND  = 3;

        /** swremove has returned an internal error */
		public static final int SWREMOVE_FAILURE    = 4;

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
	 * Removes an installed package.
	 * @param packageName The name of the package to remove.
	 */

    public void remove(String packageName) throws Exception {

        // A null name raises IllegalArgumentException before any platform or root check.
        if(packageName == null)
            throw new IllegalArgumentException("packageName can not be null");

        // Platform is checked before privilege, so id only runs on HPUX.
        if(getIsValidPlatform() == false)
            throw new Exception(Exception.INVALID_PLATFORM, PlatformInfo.getCurrent().getName() + " is not a valid platform for swremove");

        if(getIsSuperUser() == false)
            throw new Exception(Exception.NOT_ROOT, "You have insufficient permissions to remove this package.  Please try running as super-user.");

        Vector v = new Vector();
        // The package name is the only argument; no options are passed.
        v.addElement(packageName);
        setArgumentVector(v);
        setCaptureErrors(true);
        setCaptureOutput(false);
        run();

        // Only these two statuses throw; any other outcome returns normally and the exit code is
        // not inspected.
        if(getStatus() == ExternalCommand.STATUS_NOT_FOUND)
            throw new Exception(Exception.SWREMOVE_NOT_FOUND, "swremove could not be found");

        else if(getStatus() == ExternalCommand.STATUS_FAILED)
            throw new Exception(Exception.SWREMOVE_FAILURE, getErrorMessage());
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
