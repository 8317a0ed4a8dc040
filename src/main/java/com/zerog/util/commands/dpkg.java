/*
 * Runs the dpkg command to install, purge and inspect .deb files. install reads the package's
 * Depends field through debDependsName. When runInstall is false, it then confirms through check
 * that each dependency, or one of its alternatives, shows an installed status before running dpkg
 * -i. The platform and super-user answers are cached in static fields on first use and shared by
 * every instance, and install requires the static isValidTargetDistro to be set to Ubuntu
 * beforehand. Errors surface as the inner Exception carrying a numeric code.
 */
package com.zerog.util.commands;

import com.zerog.util.IAResourceBundle;

import java.io.File;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.PlatformInfo;
import unnamed.ExternalCommand;

public class dpkg extends ExternalCommand {

/**
 * Must be set by the caller before install; it is compared with "Ubuntu" ignoring case, so the
 * empty default always fails.
 */
public static String isValidTargetDistro = "";	
private static Boolean isSuperUser = null;
private static Boolean isValidPlatform = null;
    
	public dpkg() {
		super("dpkg");
	}
	
	public void install(File packageFile, boolean runInstall , boolean forceallinstall) throws Exception {
		String strDepends = "";
		if (!getIsValidPlatform()) {
			throw new Exception(Exception.INVALID_PLATFORM, PlatformInfo.getCurrent().getName()  + " is not a valid platform for DEBIAN");
		}
		
		if (!getIsSuperUser()) {
			throw new Exception(Exception.INSUFFICIENT_PERMISSIONS, IAResourceBundle.getValue("Installlog.InstallRPM.insufficientpermissioninstall"));
		}
		
	    // The file must exist before anything is run; a missing path raises FILE_NOT_FOUND with
	    // the path in the message.
	    if (!packageFile.exists()) {
		    throw new Exception(Exception.FILE_NOT_FOUND, packageFile.getPath() + " not found");
	    }
	    
	    if (!(isValidTargetDistro.equalsIgnoreCase("Ubuntu")))
		{
			throw new Exception(Exception.INVALID_TARGETDISTRO, "The target distribution selected does not match the machine linux distribution");
		}
	    
	    // A separate dpkg object reads the dependencies, so its run does not disturb this
	    // instance's arguments and output before they are set below.
	    strDepends = new dpkg().debDependsName(packageFile);
	    Vector params_vector = new Vector();
	    // With runInstall true, no dependency check happens and dpkg -i runs directly.
	    if (runInstall)
	    {
	    	params_vector.addElement("-i");
	    	if (forceallinstall)
	    	{
	    		params_vector.addElement("--force-all");
	    	}
	    	params_vector.addElement(packageFile.getPath());
	    	setArguments(params_vector);
	    }
	    else  
	    {	    	
			// An empty Depends value, or a package with no Depends line, skips the check and
			// installs straight away.
			if (!(strDepends.isEmpty()))
			{
				// every dependency (at least one of its alternatives) must already be installed
				String[] commands = strDepends.split("\\s*,\\s*");	
	    		// Splitting on commas with surrounding spaces turns "libc6,libfoo|libbar" into
	    		// "libc6" and "libfoo|libbar"; each of these must be satisfied.
	    		for(String command: Arrays.asList(commands)) {
	    			String[] alternatives = command.split("\\|");
	    			// Tries each alternative in turn and stops at the first installed one. If all
	    			// of them fail, the last alternative's exception is rethrown; only this
	    			// class's Exception is caught here.
	    			for (int i = 0; i < alternatives.length; i++) {
	    				try {
	    					new dpkg().check(alternatives[i]);
	    					break;
	    				} catch (Exception e) {
	    					if (i == alternatives.length - 1) {
	    						throw e;
	    					}
	    				}
	    			}
		    	}
				    
		    		params_vector.addElement("-i");
		    		if (forceallinstall)
		    	    {
		    	    	params_vector.addElement("--force-all");
		    	    }
		    		params_vector.addElement(packageFile.getPath());
		    		setArguments(params_vector);
		    }
		    else
		    {
		    	params_vector.addElement("-i");
		    	if (forceallinstall)
		    	{
		    	    params_vector.addElement("--force-all");
		    	}
		    	params_vector.addElement(packageFile.getPath());
		    	setArguments(params_vector);
		    }
	    }
	    // All three branches reach this point with "-i", an optional "--force-all" and the file
	    // path as arguments.
	    setCaptureOutput(false);
	    setEchoOutput(false);
	    run();
	    	    
	    if (getExitStatus() == NOT_FOUND) {
	    	throw new Exception(Exception.DPKG_NOT_INSTALLED, "dpkg is not installed");
	    }
	    
	    if (getExitStatus() == FAILURE) {
			throw new Exception(Exception.DPKG_FAILURE, getErrorMessage());
		}
	}
  
	/**
	 * Runs dpkg -s on one package name and succeeds only if some output line contains "Status:
	 * install ok installed"; otherwise it throws DEPENDENCY_ERROR.
	 */
	public void check(String strDepends) throws Exception {	
		Vector params_vector = new Vector();
		params_vector.addElement("-s");
		params_vector.addElement(strDepends);
		setArguments(params_vector);
		setCaptureOutput(true);
		setEchoOutput(false);
		run();
	    StringTokenizer st = new StringTokenizer(getOutput().toString(), "\n");
	    boolean statuscheck = false;
	    while (st.hasMoreTokens()) {
		    String line = st.nextToken();
		    if (line.contains("Status: install ok installed")){
			    statuscheck = true;
			    break;
		    }
	    }
	    if (!(statuscheck)){
		    throw new Exception(Exception.DEPENDENCY_ERROR, strDepends +"dependency not installed, hence not installing package" );
	    }
	}
 
	/**
	 * Purges the named package, after the same platform and super-user checks that install makes.
	 */
	public void remove(String product) throws Exception{
		if (!getIsValidPlatform()) {
			throw new Exception(Exception.INVALID_PLATFORM, PlatformInfo.getCurrent().getName()+ " is not a valid platform for DEBIAN");
		}
        if (!getIsSuperUser()) {
        		throw new Exception(Exception.INSUFFICIENT_PERMISSIONS, IAResourceBundle.getValue("Installlog.InstallRPM.insufficientpermissionremove"));
        	}

        Vector params_vector = new Vector();
        params_vector.addElement("--purge");
        params_vector.addElement(product);
        setArguments(params_vector);
        setCaptureOutput(false);
        run();

        if (getExitStatus() == NOT_FOUND) {
        		throw new Exception(Exception.DPKG_NOT_INSTALLED, "dpkg is not installed");
        	}

        if (getExitStatus() == FAILURE) {
        		throw new Exception(Exception.DPKG_FAILURE, getErrorMessage());
        	}
}

	/**
	 * This method is used for extracting package name from deb file using dpkg command.
	 * @param packageFile- Specify deb file path
	 */
public String debPackageName(File packageFile) throws Exception{
	   String packageName = "";
	   if (!getIsValidPlatform()) {
		   throw new Exception(Exception.INVALID_PLATFORM, PlatformInfo.getCurrent().getName()  + " is not a valid platform for DEBIAN");
	   }

	   if (packageFile == null) { // check null
		   throw new IllegalArgumentException("packageFile must not be null");
	   }

	   if (!packageFile.exists()) {
		   throw new Exception(Exception.FILE_NOT_FOUND, packageFile.getPath()+ " not found");
	   }
	   Vector params_vector = new Vector();
	   params_vector.addElement("-I");
	   params_vector.addElement(packageFile.getPath());
	   setArguments(params_vector);
	   setCaptureOutput(true);
	   run();

	   if (getExitStatus() == NOT_FOUND) {
		   throw new Exception(Exception.DPKG_NOT_INSTALLED, "dpkg is not installed on this system");
	   }

	   if (getExitStatus() == FAILURE) {
		   throw new Exception(Exception.DPKG_FAILURE, getErrorMessage());
	   }

	   StringTokenizer st = new StringTokenizer( getOutput().toString(), "\n" );
	   String s = null;

	   while ( st.hasMoreTokens() )
	   {
		   s = st.nextToken();
		   // Same parse as the apt-get wrapper: the first line containing "Package" gives the text
		   // after its first colon, trimmed, or the empty string if no line matches.
		   if (s.contains("Package"))
		   {
			   String tempLine = s;
			   int idx = tempLine.indexOf(":");
			   int startidx = tempLine.substring(0,idx).length()+1;
			   packageName = tempLine.substring(startidx,tempLine.length()).trim();
			   break;
		   }
	   }
		 return packageName;
	}

/**
 * Unlike debPackageName, this runs no platform, null or existence checks. The first line
 * containing "Depends" is used, and that test would also match a field such as Pre-Depends.
 */
public String debDependsName(File packageFile) throws Exception
{
	   String strPackageDepends = "";

	   Vector params_vector = new Vector();
	   params_vector.addElement("-I");
	   params_vector.addElement(packageFile.getPath());
	   setArguments(params_vector);
	   setCaptureOutput(true);
	   run();

	   StringTokenizer st = new StringTokenizer( getOutput().toString(), "\n" );
	   String s = null;

	   while ( st.hasMoreTokens() )
	   {
		   s = st.nextToken();
		   if (s.contains("Depends"))
		   {
			   String tempLine = s;
			   int idx = tempLine.indexOf(":");
			   // skip the ": " after the field name
			   int startidx = idx + 2;
			   strPackageDepends = tempLine.substring(startidx,tempLine.length());
			   // For example, "libc6 (>= 2.14), libfoo | libbar" loses its version constraint,
			   // giving "libc6 , libfoo | libbar". The next step tightens the pipes to
			   // "libfoo|libbar", and the last step removes the remaining spaces to give
			   // "libc6,libfoo|libbar".
			   strPackageDepends = strPackageDepends.replaceAll("\\(.*?\\) ?", "");
			   strPackageDepends = strPackageDepends.replaceAll("\\s*\\|\\s*", "|");
			   strPackageDepends = strPackageDepends.replaceAll(" ", "");
			   break;
		   }
	   }
	  return strPackageDepends;
}

	// returns true if current user is super user
	private static boolean getIsSuperUser() {
	
		if (isSuperUser == null) {
			// A user ID of 0 counts as super user; the result is computed once and shared by all
			// instances.
			isSuperUser = new Boolean(new com.zerog.util.commands.id().getUserID() == 0);
		}
		
		return isSuperUser.booleanValue();
	}
	
	private static boolean getIsValidPlatform() {
		if (isValidPlatform == null) {
			// PlatformInfo.isDebian is read on the first call only.
			isValidPlatform = new Boolean(PlatformInfo.isDebian);
		}

		return isValidPlatform.booleanValue();
	}	
	
	/**
	 * A non-static inner class, so it can only be created from a dpkg instance, as every throw
	 * site above is.
	 */
	public class Exception extends java.lang.Exception
	{
		public static final int EMBEDED = 0;
		public static final int FILE_NOT_FOUND = 1;
		public static final int DPKG_NOT_INSTALLED = 2;
		public static final int DPKG_FAILURE = 3;
		public static final int VERSION_GROK_FAILURE = 4;
		public static final int INSUFFICIENT_PERMISSIONS = 5;
		public static final int INVALID_PLATFORM = 6;
		public static final int INVALID_TARGETDISTRO = 7;
		public static final int DEPENDENCY_ERROR = 8;

		/**
		 * Holds one of the constants above, identifying the cause of the failure.
		 */
		public int code;

		public Exception(int code, String msg)
		{
			super(msg);
			this.code = code;
		}
	}
}
