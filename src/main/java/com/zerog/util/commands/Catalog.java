/*
 * Records, for each command wrapper class, the platforms it may run on, and answers which commands
 * the current platform supports. A single shared instance fills its table once, from the
 * constructor, and both queries compare the stored platform list against
 * PlatformInfo.getCurrent().
 */
package com.zerog.util.commands;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.PlatformInfo;

public class Catalog 
{
	/**
	 * Maps a command Class object (not an instance) to a Vector of the platforms where that
	 * command may run.
	 */
	private Hashtable osCommands = new Hashtable();
	private static Catalog instance = null;
	
	private Catalog()
	{
		super();
		init();
	}

	private void init()
	{
		Vector os;
		
		os = new Vector();
		os.addElement(PlatformInfo.AIX);	// AIX
		os.addElement(PlatformInfo.HPUX);// HP
		os.addElement(PlatformInfo.SOLARIS);	// Solaris
		os.addElement(PlatformInfo.LINUX);// Linux
		os.addElement(PlatformInfo.MAC);	// Mac
		
		// id is the only class registered for more than one platform; every other entry below
		// lists exactly one.
		osCommands.put(id.class, os);
		
		os = new Vector();
		os.addElement(PlatformInfo.AIX); 
		osCommands.put(installp.class, os);

		os = new Vector();
		os.addElement(PlatformInfo.AIX); 
		osCommands.put(inutoc.class, os);
		
		os = new Vector();
		os.addElement(PlatformInfo.SOLARIS);
		osCommands.put(pkgadd.class, os);

		os = new Vector();
		os.addElement(PlatformInfo.SOLARIS);
		osCommands.put(pkgrm.class, os);

		os = new Vector();
		os.addElement(PlatformInfo.SOLARIS);
		osCommands.put(pkginfo.class, os);
		
		os = new Vector();
		os.addElement(PlatformInfo.LINUX);
		osCommands.put(rpm.class, os);

		os = new Vector();
		os.addElement(PlatformInfo.LINUX);
		osCommands.put(aptget.class, os);

		os = new Vector();
		os.addElement(PlatformInfo.LINUX);
		osCommands.put(dpkg.class, os);
		
		os = new Vector();
		os.addElement(PlatformInfo.LINUX);
		osCommands.put(yum.class, os);
		
		os = new Vector();
		os.addElement(PlatformInfo.LINUX);
		osCommands.put(zypper.class, os);

		os = new Vector();
		os.addElement(PlatformInfo.HPUX); // HP
		osCommands.put(swinstall.class, os);
		
		os = new Vector();
		os.addElement(PlatformInfo.HPUX); // HP
		osCommands.put(swremove.class, os);
		
		os = new Vector();
		os.addElement(PlatformInfo.MAC); // Mac
		osCommands.put(plutil.class, os);
		
	}
	
	/**
	 * Builds the catalog on the first call and returns that same instance on every later call.
	 */
	public static Catalog getInstance()
	{
		if (instance == null) {
			instance = new Catalog();
		}
			
		return instance;
	}

	public boolean isCommandAvailable(Class cls) {
		// A class with no entry counts as available everywhere; for example, pkgadd on Linux gives
		// false, while a class never put in the table gives true on any platform.
		return(osCommands.get(cls)==null || ((Vector)osCommands.get(cls)).contains(PlatformInfo.getCurrent()));
	}
	
	public Vector getAvailableCommands()
	{
		Vector commands = new Vector();
		Class cls;
		
		// Unlike isCommandAvailable, only registered classes can appear here, and their order
		// follows Hashtable enumeration rather than the order of init.
		for (Enumeration e = osCommands.keys() ; e.hasMoreElements() ; ) {
			cls = (Class)e.nextElement();
			if (((Vector)osCommands.get(cls)).contains(PlatformInfo.getCurrent())) {
				commands.addElement(cls);
			}
		}

		return commands;
	}
}
