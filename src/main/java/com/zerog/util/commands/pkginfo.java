package com.zerog.util.commands;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ExternalCommand;

/**
 * pkginfo is a class representing the <b>pkginfo</b> command available
 * under Solaris systems.  In order to query the information about a
 * Solaris package file, this command is used.
 */

public class pkginfo extends ExternalCommand
{
    /**
	 * Constructor.
	 */

    public pkginfo() {

        super("pkginfo");
    }

    /**
	 * The error that pkginfo can return.
	 */

    public static class Exception extends java.lang.Exception
    {
        /** package file does not exist. */
		public static final int FILE_NOT_FOUND      = 0;

        /** invalid platform. */
		public static final int INVALID_PLATFORM    = 2;

        /** pkginfo is not found. */
		public static final int PKGINFO_NOT_FOUND = 3;

        /** pkginfo has returned an internal error */
		public static final int PKGINFO_FAILURE   = 4;

        /** The error code */
		public int code = FILE_NOT_FOUND;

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
	 * The information we get back from pkginfo.
	 */

    public static class Info {

        public String pkginst;
        public String name;
        public String category;
        public String arch;
        public String version;
        public String basedir;
        public String vendor;
    }

    /**
	 * Query the information of a package.
	 * @param packageFile java.io.File representing the directory containing the
	 *                  package to be installed.
	 * @return pkginfo.Info The information returned from the pkginfo command.
	 */

    public Info query(File packageFile) throws Exception {

        if(packageFile == null)
            throw new IllegalArgumentException("packageFile can not be null");

        // Only existence is checked here; no platform or root check is made.
        if(packageFile.exists() == false)
            throw new Exception(Exception.FILE_NOT_FOUND, packageFile.getPath() + " doest not exist");

        Vector v = new Vector();
        // -l asks for the long listing and -d points at the package source; no package name is
        // passed.
        v.addElement("-l");

        v.addElement("-d");
        v.addElement(packageFile.getPath());

        setArgumentVector(v);
        setCaptureOutput(true);
        setCaptureErrors(true);
        run();

        if(getStatus() == ExternalCommand.STATUS_NOT_FOUND)
            throw new Exception(Exception.PKGINFO_NOT_FOUND, "pkginfo could not be found");

        else if(getStatus() == ExternalCommand.STATUS_FAILED)
            throw new Exception(Exception.PKGINFO_FAILURE, getErrorMessage());

        else {

            Info info = new Info();

            StringTokenizer st = new StringTokenizer(getOutput().toString() , "\n");

            while(st.hasMoreTokens() == true) {

                String strTokens    = st.nextToken();
                int nIndexOfPairing = strTokens.indexOf(":");

                // Lines without a colon are skipped.
                if(nIndexOfPairing < 0)
                    continue;

                // Splits at the first colon, so values may contain colons; "  PKGINST:  demo" sets
                // pkginst to "demo". Repeated keys keep the last value.
                String strLeftSide  = strTokens.substring(0, strTokens.indexOf(":")).trim().toLowerCase();
                String strRightSide = strTokens.substring(strTokens.indexOf(":")+1).trim();

                try {

                    // The lowercased key must equal a public field name of Info; unknown keys
                    // throw and are ignored, and unreported fields stay null. Renaming a field
                    // silently stops it being filled.
                    info.getClass().getField(strLeftSide).set(info, strRightSide);
                }
                catch(java.lang.Exception e) {

                }
            }

            return info;
        }
    }
}
