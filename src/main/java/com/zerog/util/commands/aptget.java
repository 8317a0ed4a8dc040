/*
 * Runs the apt-get command to install, purge, inspect and update Debian packages and repository
 * lists. Most operations set the argument vector, turn on output capture, call run() and then read
 * the exit status and the captured standard or error output. Each call therefore overwrites the
 * arguments of the previous one on the same instance. The platform and super-user checks are
 * cached in static fields on first use, and install also needs the static isValidTargetDistro to
 * be set beforehand. Failures surface as the inner Exception carrying a numeric code.
 */
package com.zerog.util.commands;

import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.PlatformInfo;
import unnamed.ExternalCommand;

public class aptget extends ExternalCommand
{

	/**
	 * Callers must set this before install. The comparison ignores case, so "ubuntu" passes, while
	 * the default empty string makes install throw INVALID_TARGETDISTRO.
	 */
	public static String isValidTargetDistro = "";
	/**
	 * null means not yet checked; the first getIsSuperUser call fills it, and every instance
	 * reuses that answer afterwards.
	 */
	private static Boolean isSuperUser = null;
	private static Boolean isValidPlatform = null;

	public aptget()
	{
		super("apt-get");
	}

	public aptget( String devicePath )
	{
		super( devicePath );
	}

	public void install(File packageFile) throws Exception
	{
		// The checks run in a fixed order (platform, then privileges, then target distribution),
		// so nothing is executed unless all three pass.
		if (!getIsValidPlatform()) {
			throw new Exception(Exception.INVALID_PLATFORM, PlatformInfo.getCurrent().getName()  + " is not a valid platform for APT-GET");
		}

		if (!getIsSuperUser()) {
			throw new Exception(Exception.INSUFFICIENT_PERMISSIONS, IAResourceBundle.getValue("Installlog.InstallRPM.insufficientpermissioninstall"));
		}

		if(!(isValidTargetDistro.equalsIgnoreCase("Ubuntu")))
		{
			throw new Exception(Exception.INVALID_TARGETDISTRO, "The target distribution selected does not match the machine linux distribution");
		}

		Vector params_vector = new Vector();
		params_vector.addElement("-y");
		params_vector.addElement("install");
		params_vector.addElement(packageFile.getPath());
		setArguments(params_vector);
		// Capture is needed because the error output is scanned below after the run.
		setCaptureOutput(true);
		setEchoOutput(false);
		run();
		if ( getExitStatus() == NOT_FOUND )
		{
			throw new Exception(Exception.APTGET_NOT_INSTALLED, "zypper is not installed");
		}

		if ( getExitStatus() == FAILURE ) // general failure
		{
			throw new Exception(Exception.APTGET_FAILURE, getErrorMessage());
		}
		// if packages could not be found in any repository then we throw error
		StringTokenizer st = new StringTokenizer( getErrorOutput().toString(), "\n" );
        String s = null;

        // Even after a non-failure exit status, the first error line mentioning "unable to locate"
        // raises INVALID_PACKAGENAME and one mentioning "unmet dependencies" raises
        // UNMET_DEPENDENCY; lowercasing makes both matches case-insensitive.
        while ( st.hasMoreTokens() )
        {
        	s = st.nextToken();

			if (s.toLowerCase().indexOf("unable to locate") > -1) {
				throw new Exception(Exception.INVALID_PACKAGENAME, getErrorMessage());
			} else if (s.toLowerCase().indexOf("unmet dependencies") > -1) {
				throw new Exception(Exception.UNMET_DEPENDENCY, getErrorMessage());
			}
		}

	}

	/**
	 * Purges the named package. Unlike install, this path has no target-distribution check.
	 */
	public void remove(String product) throws Exception {
		if (!getIsValidPlatform()) {
			throw new Exception(Exception.INVALID_PLATFORM, PlatformInfo.getCurrent().getName() + " is not a valid platform for APT-GET");
		}

		if (!getIsSuperUser()) {
				throw new Exception(Exception.INSUFFICIENT_PERMISSIONS, IAResourceBundle.getValue("Installlog.InstallRPM.insufficientpermissionremove"));
		}

		Vector params_vector = new Vector();
		params_vector.addElement("-y");
		params_vector.addElement("purge");
		params_vector.addElement(product);
		setArguments(params_vector);
		setCaptureOutput(true);
		run();

		if (getExitStatus() == NOT_FOUND) {
			throw new Exception(Exception.APTGET_NOT_INSTALLED, "zypper is not installed");
		}

		if (getExitStatus() == FAILURE) // general failure
		{
			throw new Exception(Exception.APTGET_FAILURE, getErrorMessage());
		}

		// If we reach here then check if UNMET DEPENDENCY exception has occured

		StringTokenizer st = new StringTokenizer( getErrorOutput().toString(), "\n" );
        String s = null;

        while ( st.hasMoreTokens() )
        {
        	s = st.nextToken();

		// On removal only unmet dependencies are looked for in the error output.
		if ( s.toLowerCase().indexOf( "unmet dependencies" ) > -1 )
		{
			throw new Exception(Exception.UNMET_DEPENDENCY, getErrorMessage() );
		}
	}
	}

	/**
	* This method is used for extracting package name from deb file using apt-get command.
	* @param packageFile- Specify deb file path
	*/
	public String aptgetPackageName(File packageFile) throws Exception
	{
		String packageName = "";
		if (!getIsValidPlatform()) {
			throw new Exception(Exception.INVALID_PLATFORM, PlatformInfo.getCurrent().getName() + " is not a valid platform for APT-GET");
		}

		if (packageFile == null) { // check null
			throw new IllegalArgumentException("packageFile must not be null");
		}

		// apt-get show <filename>
		Vector params_vector = new Vector();
		params_vector.addElement("show");
		params_vector.addElement(packageFile.getPath());
		setArguments(params_vector);
		setCaptureOutput(true);

		run();

		if ( getExitStatus() == NOT_FOUND )
		{
			throw new Exception(Exception.APTGET_NOT_INSTALLED, "zypper is not installed on this system");
		}

		if (getExitStatus() == FAILURE) // general failure
		{
			throw new Exception(Exception.APTGET_FAILURE, getErrorMessage());
		}
		StringTokenizer st = new StringTokenizer( getOutput().toString(), "\n" );
        String s = null;

        while ( st.hasMoreTokens() )
        {
        	s = st.nextToken();

					// The first output line containing "Package" anywhere supplies the name, taken
					// from the text after its first colon and trimmed. For example, "Package: foo"
					// gives "foo". If no line matches, the empty string is returned. A matching
					// line without a colon makes substring throw StringIndexOutOfBoundsException.
					if (s.contains("Package")) {
						String tempLine = s;
						int idx = tempLine.indexOf(":");
						// Because the prefix has length idx, startidx is simply idx + 1.
						int startidx = tempLine.substring(0,idx).length()+1;
						packageName = tempLine.substring(startidx,tempLine.length()).trim();
	 					break;
					}
   	}
  		return packageName;

	}


	// returns true if current user is super user
	private static boolean getIsSuperUser()
	{
		if (isSuperUser == null) {
			// A user ID of 0 is treated as super user.
			isSuperUser = new Boolean(new com.zerog.util.commands.id().getUserID() == 0);
		}

		return isSuperUser.booleanValue();
	}

	private static boolean getIsValidPlatform()
	{
		if (isValidPlatform == null) {
			// PlatformInfo.isDebian is read once and kept for the life of the class.
			isValidPlatform = new Boolean(PlatformInfo.isDebian);
		}

		return isValidPlatform.booleanValue();
	}

	public String moveRepository(File source) throws Exception
	{
    if (!getIsSuperUser())
    {
        throw new Exception(Exception.INSUFFICIENT_PERMISSIONS, IAResourceBundle.getValue ("Installlog.InstallRPM.insufficientpermissionmove"));
    }
    // Requires super-user rights, then runs the command twice on this instance: first with the
    // source and target paths, then with the target path and the repository directory.
    String strRepository = "/etc/apt/sources.list.d";
    // move the file to the /etc/apt/sources.list.d repository directory so it will become a listed repository
    File targetFile = ZGUtil.checkDuplicateFileName(strRepository, source);
            Vector params_vector = new Vector();
            params_vector.addElement(source.getPath());
            params_vector.addElement(targetFile.getPath());
            setArguments(params_vector);
            run();

    params_vector = new Vector();
    params_vector.addElement(targetFile.getPath());
    params_vector.addElement(strRepository);
    setArguments(params_vector);
    setCaptureOutput(true);
    run();
	// Any line at all on the error stream after the second run raises MOVE_ERROR, whatever the
	// exit status.
	StringTokenizer st1 = new StringTokenizer( getErrorOutput().toString(), "\n" ); // error
    if (st1.hasMoreTokens()) {
    	throw new Exception(Exception.MOVE_ERROR, getErrorMessage());
    }
    // Joins the directory and the last path segment of targetFile; for example, a target ending in
    // "/x.list" yields "/etc/apt/sources.list.d/x.list".
    String strMoveStatus = strRepository + "/" + targetFile.toString().substring(targetFile.toString().lastIndexOf('/') + 1 );
    return strMoveStatus;
}

	// update repository
	public void updateRepository() throws Exception
	{
		Vector params_vector = new Vector();
		params_vector.addElement("update");
		setArguments(params_vector);
		setCaptureOutput(true);
		run();
        StringTokenizer st1 = new StringTokenizer( getErrorOutput().toString(), "\n");
        String s = null;
        while ( st1.hasMoreTokens() )
        {
        	s = st1.nextToken();

        	// Only a "public key is not available" message fails the update; the exit status and
        	// any other error lines are ignored.
        	if (s.toLowerCase().indexOf("public key is not available") > -1) {
        		throw new Exception(Exception.UPDATE_ERROR, getErrorMessage());
        	}
		}
	}

	/**
	 * As a non-static inner class, each instance needs an enclosing aptget object, which the
	 * instance methods above supply.
	 */
	public class Exception extends java.lang.Exception
	{
		public static final int EMBEDED = 0;
		public static final int FILE_NOT_FOUND = 1;
		public static final int APTGET_NOT_INSTALLED = 2;
		public static final int APTGET_FAILURE = 3;
		public static final int VERSION_GROK_FAILURE = 4;
		public static final int INSUFFICIENT_PERMISSIONS = 5;
		public static final int INVALID_PLATFORM = 6;
		public static final int INVALID_TARGETDISTRO = 7;
		public static final int INVALID_PACKAGENAME = 8;
		public static final int UNMET_DEPENDENCY = 9;
		public static final int MOVE_ERROR = 10;
		public static final int UPDATE_ERROR = 11;

		/**
		 * Holds one of the constants above, so callers can tell the cause apart without parsing
		 * the message.
		 */
		public int code;

		public Exception(int code, String msg)
		{
			super(msg);
			this.code = code;
		}
	}
}
