package com.zerog.util.commands;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.OSFamily;

public class Catalog 
{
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
		os.addElement(OSFamily.AIX);	// AIX
		os.addElement(OSFamily.HPUX);// HP
		os.addElement(OSFamily.SOLARIS);	// Solaris
		os.addElement(OSFamily.LINUX);// Linux
		os.addElement(OSFamily.MAC);	// Mac
		
		osCommands.put(id.class, os);
		
		os = new Vector();
		os.addElement(OSFamily.AIX); 
		osCommands.put(installp.class, os);

		os = new Vector();
		os.addElement(OSFamily.AIX); 
		osCommands.put(inutoc.class, os);
		
		os = new Vector();
		os.addElement(OSFamily.SOLARIS);
		osCommands.put(pkgadd.class, os);

		os = new Vector();
		os.addElement(OSFamily.SOLARIS);
		osCommands.put(pkgrm.class, os);

		os = new Vector();
		os.addElement(OSFamily.SOLARIS);
		osCommands.put(pkginfo.class, os);
		
		os = new Vector();
		os.addElement(OSFamily.LINUX);
		osCommands.put(rpm.class, os);

		os = new Vector();
		os.addElement(OSFamily.LINUX);
		osCommands.put(aptget.class, os);

		os = new Vector();
		os.addElement(OSFamily.LINUX);
		osCommands.put(dpkg.class, os);
		
		os = new Vector();
		os.addElement(OSFamily.LINUX);
		osCommands.put(yum.class, os);
		
		os = new Vector();
		os.addElement(OSFamily.LINUX);
		osCommands.put(zypper.class, os);

		os = new Vector();
		os.addElement(OSFamily.HPUX); // HP
		osCommands.put(swinstall.class, os);
		
		os = new Vector();
		os.addElement(OSFamily.HPUX); // HP
		osCommands.put(swremove.class, os);
		
		os = new Vector();
		os.addElement(OSFamily.MAC); // Mac
		osCommands.put(plutil.class, os);
		
	}
	
	public static Catalog getInstance()
	{
		if (instance == null) {
			instance = new Catalog();
		}
			
		return instance;
	}

	public boolean isCommandAvailable(Class cls) {
		return(osCommands.get(cls)==null || ((Vector)osCommands.get(cls)).contains(OSFamily.getCurrent()));
	}
	
	public Vector getAvailableCommands()
	{
		Vector commands = new Vector();
		Class cls;
		
		for (Enumeration e = osCommands.keys() ; e.hasMoreElements() ; ) {
			cls = (Class)e.nextElement();
			if (((Vector)osCommands.get(cls)).contains(OSFamily.getCurrent())) {
				commands.addElement(cls);
			}
		}

		return commands;
	}
}
