package com.zerog.util.commands;

import java.util.Vector;

import unnamed.ExternalCommand;
import unnamed.PlatformInfo;

/**
 * pkgrm is a class representing the <b>pkgrm</b> command available
 * under Solaris systems.
 */

public class pkgrm extends ExternalCommand
{
    /**
	 * Constructor.
	 */

    public pkgrm() {

        super("pkgrm");
    }

    /**
	 * The error that pkgrm can return.
	 */

    public static class Exception extends java.lang.Exception
    {
        /** you are not SuperUser. */
		public static final int NOT_ROOT        = 1;

        /** invalid platform. */
		public static final int INVALID_PLATFORM= 2;

        /** pkgrm is not installed. */
		public static final int PKGRM_NOT_FOUND    = 3;

        /** pkgrm has returned an internal error */
		public static final int PKGRM_FAILURE      = 4;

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
	 * To uninstall a Solaris package, use this function.
	 * @param packageName The name of the package to remove.
	 */

    public void remove(String packageName) throws Exception {

        // A null name raises IllegalArgumentException before any platform or root check.
        if(packageName == null)
            throw new IllegalArgumentException("packageName can not be null");

        // Platform is checked before privilege, so id only runs on Solaris.
        if(getIsValidPlatform() == false)
            throw new Exception(Exception.INVALID_PLATFORM, PlatformInfo.getCurrent().getName() + " is not a valid platform for pkgrm");

        if(getIsSuperUser() == false)
            throw new Exception(Exception.NOT_ROOT, "You have insufficient permissions to remove this package.  Please try running as super-user.");

        Vector v = new Vector();
        // -n removes without prompting; the package name is the last argument.
        v.addElement("-n");
        v.addElement(packageName);
        setArgumentVector(v);
        // Unlike pkgadd, output capture is turned off and no exit code is returned.
        setCaptureOutput(false);
        run();

        // Only these two statuses throw; any other outcome returns normally.
        if(getStatus() == ExternalCommand.STATUS_NOT_FOUND)
            throw new Exception(Exception.PKGRM_NOT_FOUND, "pkgrm was not found");

        if(getStatus() == ExternalCommand.STATUS_FAILED)
            throw new Exception(Exception.PKGRM_FAILURE, getErrorMessage());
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

            // Only an exact SOLARIS match passes.
            isValidPlatform = new Boolean(PlatformInfo.getCurrent().equals(PlatformInfo.SOLARIS));
        }

        return isValidPlatform.booleanValue();
    }
}
