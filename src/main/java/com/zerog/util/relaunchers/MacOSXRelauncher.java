/*
 * Relaunches the running installer on macOS from the directory that holds the temporary jar.
 * copyInstallFiles copies the archives, property files, icon, an optional JRE and, for the
 * authenticator, selected bundle files into that directory. relaunch then starts a new JVM there,
 * so copyInstallFiles must run first. The source paths come from appPath, which only
 * getCurrentJarFile assigns, so it must run before the constructor body reads it.
 * buildLaunchConfig reads the copied relauncher.properties, merges user properties over it and
 * turns the result into a LaunchConfig. When authenticated, that config becomes a launchd plist
 * loaded with launchctl; otherwise it becomes script.sh run through sh.
 */
package com.zerog.util.relaunchers;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.Assert;
import unnamed.ProcessLauncher;
import unnamed.StreamCopier;

/**
 * Extends JavaRelauncher with macOS bundle handling for copying files, building the class path,
 * relaunching and locating the jar.
 */
public class MacOSXRelauncher extends JavaRelauncher {

	/**
	 * Has no initializer: an explicit '= null' would run after super(...) returns and wipe a value
	 * that getCurrentJarFile assigned during superclass construction.
	 */
	private String appPath;
	/**
	 * The sibling source paths below are set from appPath in the constructor body; their '= null'
	 * initializers run after super(...) returns and before that body reassigns them.
	 */
	private String executeZipPath = null;
	private String installScriptZipPath = null;
	private String mediaFilesPath = null;
	private String installedMediasPath = null;
	private String relauncherPropertiesPath = null;

	public static final String fileSeparator = File.separator;

    /**
     * Keys read from relauncher.properties by LaunchConfig; each one is applied only when present
     * and non-empty.
     */
    public static final String P_APPLICATION_NAME = "application.name";

    public static final String P_MAX_HEAP = "heap.max";

    public static final String P_INITIAL_HEAP = "heap.initial";

    public static final String P_EXTRA_ARGS = "args.extra";

    public static final String P_DEBUG_LOCATION = "args.debug.location";

    public static final String P_APPLICATION_ARGS = "application.args";

    /**
     * Builds the relauncher, hands it the same args to parse, runs it, then exits with 0 on
     * success or 2000 if an Exception escapes.
     */
    public static void main(String args[]) {
	System.out.println("executing from " + System.getProperty("user.dir"));
	int rc = 0;
	try {
	    MacOSXRelauncher relauncher = new MacOSXRelauncher(args);
	    relauncher.processArgs(args);

	    relauncher.executeRelauncher();

	} catch(Exception ex) {
	    ex.printStackTrace();
	    System.err.println("Exception in main(): [" + ex.getClass().getName() + "]" + ex.getMessage());
	    rc = 2000;
	}

	System.err.println("Leaving MacOSXRelauncher.main");
	System.exit(rc);
    }

	/**
	 * Derives the five source paths as siblings of appPath: for an appPath of /a/b/x.zip the
	 * parent is /a/b/, so executeZipPath becomes /a/b/Execute.zip. appPath must already be set
	 * during super(cleanArgs), since new File(null) throws NullPointerException.
	 */
	public MacOSXRelauncher(String[] cleanArgs) {
		super(cleanArgs);
		File dir = new File(appPath);
		String parent = dir.getParent() + fileSeparator;
		executeZipPath = parent + "Execute.zip";
		installScriptZipPath = parent + "installscript.zip";
		mediaFilesPath = parent + "MediaFiles.properties";
		installedMediasPath = parent + "InstalledMedias.properties";
		relauncherPropertiesPath = parent + "relauncher.properties";

		System.out.println("MacOSXRelauncher::()- getCurrentJarFilePath()="
				+ getCurrentJarFilePath());
	}

	/**
	 * Copies what the relaunched JVM needs next to the temporary jar. uninstall.zip and jre.zip
	 * are copied only if present; the other files are copied without a check. An IOException stops
	 * all remaining copies and is only printed, so later steps may find files missing.
	 */
	@Override
	public void copyInstallFiles() {
		File executeZip = new File(executeZipPath);

		try {
			copyFile(executeZip, new File(getTmpJarLocation().getParent(), "Execute.zip"));
			File uninstallZip = new File(new File(executeZipPath).getParent()
					+ File.separator + "uninstall.zip");
			if (uninstallZip.exists())
				copyFile(uninstallZip, new File(getTmpJarLocation().getParent(),
						"uninstall.zip"));
			File jreZip = new File(new File(executeZipPath).getParent()
					+ File.separator + "jre.zip");
			if (jreZip.exists()) {
				copyFile(jreZip, new File(getTmpJarLocation().getParent(),
						"jre.zip"));
				// The JRE is unpacked beside its copied archive so initDefaults can find a java
				// binary under jre/. The recursive chmod restores execute bits and goes through sh
				// -c so the shell parses the command string.
				ZGUtil.extract(jreZip.getAbsolutePath(), getTmpJarLocation().getParent());
				String jreDir = getTmpJarLocation().getParent()+fileSeparator+"jre"+fileSeparator;
				String chmodJre = "chmod -R 755 " + jreDir;
				Runtime.getRuntime().exec(new String[]{"sh", "-c", chmodJre});
			}
			copyFile(new File(installScriptZipPath), new File(getTmpJarLocation()
					.getParent(), "installscript.zip"));
			// The file at appPath itself, not the .app root that getCurrentJarFile returns, is
			// copied under the name IAClasses.zip.
			File selfExtractor = new File(appPath);
			copyFile(selfExtractor, new File(getTmpJarLocation().getParent(),
					"IAClasses.zip"));
			super.copyResourceFiles();
			copyFile(new File(mediaFilesPath), new File(getTmpJarLocation()
					.getParent(), "MediaFiles.properties"));
			copyFile(new File(installedMediasPath), new File(
					getTmpJarLocation().getParent(), "InstalledMedias.properties"));
			// The icon is taken from two directory levels above appPath.
			copyFile(new File(selfExtractor.getParentFile().getParent(),
					"SelfExtractor.icns"), new File(getTmpJarLocation()
					.getParent(), "SelfExtractor.icns"));

			copyFile(new File(relauncherPropertiesPath), new File(getTmpJarLocation().getParent(), "relauncher.properties"));

			// Mirrors the listed bundle files into an auth directory beside the temp jar, keeping
			// their paths relative to the bundle root.
			if (ZGUtil.isRunningAuthenticator()) {		// copy auth/ files from CD bundle
		      		File bundleDir = new File(ZGUtil.getAuthenticatorDirFromClassPath());
		      		File authDir = new File(getTmpJarLocation().getParent(), "auth");
		      		authDir.mkdir();

		      		// collect the bundle files to copy
		      		Vector files = new Vector();
		      		files.addElement(new File(bundleDir, "Contents/PkgInfo"));
		      		files.addElement(new File(bundleDir, "Contents/Info.plist"));
		      		File dir = new File(bundleDir, "Contents/MacOS");
		      		// File.list returns null for a path that is not a directory, so Contents/MacOS
		      		// and MainMenu.nib must exist or these loops throw NullPointerException.
		      		String fileNames[] = dir.list();
		      		for (int i=0; i<fileNames.length; i++) {
		        		files.addElement(new File(dir, fileNames[i]));
		      		}
		      		File nibDir = new File(bundleDir, "Contents/Resources/MainMenu.nib");
		      		fileNames = nibDir.list();
		      		for (int i=0; i<fileNames.length; i++) {
		        		files.addElement(new File(nibDir, fileNames[i]));
		      		}

			      	// get jpg/png/tiff file list from Resources dir
		     		fileNames = new File(bundleDir, "Contents/Resources").list(new FilenameFilter() {
	                                	public boolean accept(File dir, String filename) {
	                                        	// Compares the text after the last dot,
	                                        	// case-sensitively. With no dot, lastIndexOf gives
	                                        	// -1 and the whole name is compared, so 'logo.PNG'
	                                        	// is rejected and a bare file named 'png' is
	                                        	// accepted.
	                                        	String s = filename.substring(filename.lastIndexOf(".")+1);
	                                        	return "jpg".equals(s) || "png".equals(s) || "tiff".equals(s) || "tif".equals(s);
	                                	}});
		      		for (int i=0; i<fileNames.length; i++) {
					File selfExtractorPackageIcon = new File(bundleDir, "Contents/Resources");
		        		files.addElement(new File(selfExtractorPackageIcon, fileNames[i]));
		      		}

			      	// look for <language>.lproj dirs
		      		String langNames[] = new File(bundleDir, "Contents/Resources")
					.list(new FilenameFilter() {
		                                public boolean accept(File dir, String filename) {
		                                        return new File(dir, filename).isDirectory() && filename.endsWith(".lproj");
		                                }});
			      	for (int i=0; i<langNames.length; i++) {
		        		File langDir = new File(bundleDir, "Contents/Resources");
		        		File lprojDir = new File(langNames[i]);
		        		fileNames = lprojDir.list();
		      		}

			      	byte[] buf = new byte[2048];
			      	Enumeration e = files.elements();
			      	while (e.hasMoreElements()) {
		        		File srcFile = (File)e.nextElement();
		        		// Stripping the bundle path prefix keeps the relative layout: with
		        		// bundleDir /B.app, /B.app/Contents/PkgInfo lands at
		        		// auth/Contents/PkgInfo.
		        		File destFile1 = new File(authDir, srcFile.getPath().substring(bundleDir.getPath().length()));
		      			// Parents are created per file because nested entries such as those under
		      			// Contents/MacOS need their own directories.
		      			if(!destFile1.getParentFile().exists())
		      				destFile1.getParentFile().mkdirs();
					StreamCopier.copyInto(new FileInputStream(srcFile), new FileOutputStream(destFile1),
		                      		true, true);
				}
		    	}

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Puts the copies first: the temp jar (canonical path), Execute.zip, installscript.zip,
	 * IAClasses.zip and the temp directory. Classes and resources therefore resolve from the
	 * copies before any remaining original entry. Returns null if the temp jar's canonical path
	 * cannot be resolved.
	 */
	@Override
	public String getNewClassPath() {
		String newJar = getTmpJarLocation().getParent() + fileSeparator + "Execute.zip";
		String iaJar = getTmpJarLocation().getParent() + fileSeparator
				+ "installscript.zip";
		String coreJar = getTmpJarLocation().getParent() + fileSeparator
				+ "IAClasses.zip";
		String tmpIAClassesDir = getTmpJarLocation().getParent();

		try {
			return buildClassPath(new String[] {
					getTmpJarLocation().getCanonicalPath(), newJar, iaJar,
					coreJar,
					tmpIAClassesDir
			});
		} catch (IOException ex) {
			System.err.println("MacOSXRelauncher: getNewClassPath");
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Joins newFiles with ':' and then appends each entry of the current java.class.path except
	 * the three originals the copies replace. Matching is exact string comparison, so an entry
	 * spelled differently from the stored path is kept. For example, newFiles {t, e} with class
	 * path /cd/Execute.zip:/lib/x.jar and executeZipPath /cd/Execute.zip gives t:e:/lib/x.jar.
	 */
	private String buildClassPath(String newFiles[]) {
		String newClassPath = null;
		if (newFiles != null) {
			newClassPath = newFiles[0];
			for (int i = 1; i < newFiles.length; i++) {
				newClassPath += ":" + newFiles[i];
			}
		}

		String oldClassPath = System.getProperty("java.class.path");
		// Splits only on ':', the Unix path separator; StringTokenizer yields no empty tokens for
		// repeated colons.
		StringTokenizer st = new StringTokenizer(oldClassPath, ":");
		String current;
		while (st.hasMoreTokens()) {
			current = st.nextToken();
			if ((current.compareTo(executeZipPath) != 0)
					&& (current.compareTo(installScriptZipPath) != 0)
					&& (current.compareTo(appPath) != 0))
				newClassPath += ":" + current;
		}

		return newClassPath;
	}

	/**
	 * Starts the new JVM through launchd when ZGUtil.isRunningAuthenticated is true, otherwise
	 * through a shell script. IOExceptions are printed and the method returns normally.
	 */
	@Override
	public void relaunch() {
		try {
			if (ZGUtil.isRunningAuthenticated()) {
				// The plist must be written before chmod and launchctl load, which act on the same
				// file through its canonical path.
				writePlist();
      				String plistPath = getTmpJarLocation().getParentFile().getCanonicalFile() + fileSeparator + "com.example.ia.cdlauncher.plist";
				String chmod = "chmod 755 " + plistPath;
				Runtime.getRuntime().exec(new String[]{"sh", "-c", chmod});
      				// RunAtLoad in the plist makes launchd start the program as soon as this load
      				// succeeds.
      				Runtime.getRuntime().exec(new String[]{"launchctl", "load", plistPath});
			} else {
				// The script ends its java command with '&', so sh returns once the new JVM is
				// started in the background.
				writeScript();
				Process p = null;
				File dir = new File(getTmpJarLocation().getParent());
				String[] args = new String[]{"sh", dir.getCanonicalPath()+fileSeparator+"script.sh"};
				String scriptPath = dir.getCanonicalPath()+fileSeparator+"script.sh";
				String chmod = "chmod 755 "  + scriptPath;
				Runtime.getRuntime().exec(new String[]{"sh", "-c", chmod});
				new ProcessLauncher(args, false, false).launch();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}


	}

	/**
	 * Reads relauncher.properties from the temp directory, so copyInstallFiles must have copied it
	 * there; otherwise FileInputStream throws FileNotFoundException. Each call rewrites that file
	 * with the merged result, so repeated calls with unchanged userProperties produce the same
	 * config.
	 */
	public LaunchConfig buildLaunchConfig() throws IOException {

		Properties props = new Properties(); // loads anything from the relauncher.properties
		File properties = new File(getTmpJarLocation().getParent(), "relauncher.properties");
		FileInputStream stream = new FileInputStream(properties);
		props.load(stream);

		/* Merge the runtime properties on top of the loaded ones */
		Enumeration en = userProperties.keys();
		// The relauncher's userProperties override any key of the same name loaded from the file.
		while (en.hasMoreElements()) {
			String key = (String)en.nextElement();
			System.out.println("merging " + key + " from user properties into relauncher properties");
			props.setProperty(key, userProperties.getProperty(key));
		}

		if (ZGUtil.isRunningAuthenticator()) {
			// Points at the auth directory that copyInstallFiles fills for the authenticator.
			props.put("OSX_AUTH_RC", new File(getTmpJarLocation().getParent(), "auth").getAbsolutePath());
		}

		try {
			System.out.println("saving relauncher properties to: " + properties.getPath());
			// A failed store is only logged; the in-memory props still drive the returned config.
			props.store(new FileOutputStream(properties), "reconfigured lax properties");
		} catch (Exception ex) {
			System.err.println("could not store relauncher properties");
		}


		LaunchConfig lc = new LaunchConfig(props);
		// Icon path and class path come from the temp layout rather than from the properties, so
		// they are set after construction.
		lc.setIconPath(new File(getTmpJarLocation().getParent(), "SelfExtractor.icns").getPath());
		lc.addClassPath(getNewClassPath());

		lc.setMainClass("com.zerog.lax.LAX");

        stream.close();

        return lc;
	}

    /**
     * Writes script.sh in the temp directory: a shebang, a cd into that directory with spaces
     * escaped, and buildCommandLine's java command followed by '&'. After success pw is closed and
     * nulled so the finally block skips it; after an exception the finally block closes the
     * partial file.
     */
    public void writeScript() {
        PrintWriter pw = null;
        try {
            String fileName = getTmpJarLocation().getParent() + fileSeparator + "script.sh";
            pw = new PrintWriter(new FileOutputStream(fileName));
            pw.println("#!/bin/sh");
            pw.println("cd " + ZGUtil.escapeSpaces(getTmpJarLocation().getParent()));
            pw.println(buildLaunchConfig().buildCommandLine() + " &");
            pw.flush();
            pw.close();
            pw = null;
        }
        catch (IOException exception) {
            System.err.println(exception.getClass().getName() + ": " + exception.getMessage());
            exception.printStackTrace();
        }
        finally{
            if (pw != null)
                pw.close();
        }
    }

    /**
     * Writes a launchd property list whose ProgramArguments follow buildCommandLine's argument
     * order, one string per argument, because launchd passes each string as a separate argument
     * with no shell. It emits no heap or debug options, and the auth argument is written
     * regardless of isRunningAuthenticator. Every buildLaunchConfig call here rereads and rewrites
     * relauncher.properties.
     */
    public void writePlist() {
        PrintWriter pw = null;
        try {
            String fileName = getTmpJarLocation().getParent() + fileSeparator
                    + "com.example.ia.cdlauncher.plist";
            pw = new PrintWriter(new FileOutputStream(fileName));
            pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            pw.println("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">");
            pw.println("<plist version=\"1.0\">");
            pw.println("<dict>");
            pw.println("<key>Label</key>");
            pw.println("<string>com.example.ia.cdlauncher</string>");
            pw.println("<key>ProgramArguments</key>");
            pw.println("<array>");
            pw.print("<string>");
            pw.print(buildLaunchConfig().getExecutablePath());
            pw.println("</string>");

            pw.print("<string>");
            pw.print("-Dawt.toolkit=sun.lwawt.macosx.LWCToolkit");
            pw.println("</string>");
            pw.print("<string>");
            pw.print("-Djava.awt.headless=false");
            pw.println("</string>");
            pw.print("<string>");
            pw.print("-Djava.tmp.ia.cd.dir="+ getTmpJarLocation());
            pw.println("</string>");
            if (!buildLaunchConfig().getExtraArgs().equals("")){
                // Splits extra args on whitespace, so a value of '-Xss1m -Dx=y' becomes two array
                // entries.
                StringTokenizer extraTokens = new StringTokenizer(buildLaunchConfig().getExtraArgs());
                while (extraTokens.hasMoreTokens()) {
                    pw.print("<string>");
                    pw.print(extraTokens.nextToken());
                    pw.println("</string>");
                }
            }
            pw.print("<string>");
            pw.print("-cp");
            pw.println("</string>");
            pw.print("<string>");
            // The class path string ends with ':' after its last entry.
            pw.print(buildLaunchConfig().getClassPathString());
            pw.println("</string>");
            pw.print("<string>");
            pw.print(buildLaunchConfig().getAuthRcArg());
            pw.println("</string>");
            // All user properties go into a single string entry, written only when any exist.
            if (!buildLaunchConfig().getUserPropertiesArgs().equals("")){
                pw.print("<string>");
                pw.print(buildLaunchConfig().getUserPropertiesArgs());
                pw.println("</string>");
            }
            pw.print("<string>");
            pw.print(buildLaunchConfig().getMainClass());
            pw.println("</string>");
            pw.print("<string>");
            // The temp directory path is prefixed to the application args.
            pw.print(getTmpJarLocation().getParent() + fileSeparator +  buildLaunchConfig().getApplicationArgs());
            pw.println("</string>");
            pw.println();
            pw.println("</array>");
            // OnDemand and RunAtLoad let launchd start the job when loaded; KeepAlive false keeps
            // it from being restarted after it exits. Output goes to the two log files under /tmp.
            pw.println("<key>OnDemand</key>");
            pw.println("<true/>");
            pw.println("<key>RunAtLoad</key>");
            pw.println("<true/>");
            pw.println("<key>KeepAlive</key>");
            pw.println("<false/>");
            pw.println("<key>StandardErrorPath</key>");
            pw.println("<string>/tmp/err_cdrom.log</string>");
            pw.println("<key>StandardOutPath</key>");
            pw.println("<string>/tmp/out_cdrom.log</string>");
            pw.println("</dict>");
            pw.println("</plist>");
            pw.flush();
            pw.close();
            pw = null;
        }
        catch (IOException exception) {
            System.err.println(exception.getClass().getName() + ": " + exception.getMessage());
            exception.printStackTrace();
        }
        finally{
            if (pw != null)
                pw.close();
        }
    }

	/**
	 * Stores the canonical form of the superclass's jar path in appPath, then returns the
	 * enclosing .app bundle. For /Volumes/CD/Setup.app/Contents/Resources/x.zip,
	 * lastIndexOf(".app") plus four keeps /Volumes/CD/Setup.app, while appPath keeps the full
	 * path. Without '.app' in the path, or if canonicalization fails, the superclass's file is
	 * returned unchanged.
	 */
	@Override
	public File getCurrentJarFile() throws FileNotFoundException {
		File executable = super.getCurrentJarFile();
		try {
			appPath = executable.getCanonicalPath();
			int start = 0;
			int end = appPath.lastIndexOf(".app");
			if (end == -1)
				return executable;
			return new File(appPath.substring(start, end + 4));
		} catch (IOException ex) {
			System.err.println(ex.getClass().getName() + ": " + ex.getMessage());
			ex.printStackTrace();
		}
		return executable;
	}

	/**
	 * Appends an underscore when the product and industry names are equal, then turns spaces into
	 * underscores, so 'My App' with industry 'My App' gives 'My_App_'.
	 */
	public static String getPreparedProductNameForAuthExes(String productName, String industryName)
	{
		String preppedName = productName;
		if (productName.equals(industryName))
			preppedName = industryName+"_";
		preppedName = preppedName.replace(' ', '_');
		return preppedName;
	}

	/**
	 * Collects the parts of the java command for the relaunched JVM. It renders them as one shell
	 * command line, or through its getters as separate pieces for the plist. As an inner class it
	 * calls the enclosing relauncher's getTmpJarLocation.
	 */
	private class LaunchConfig {

    	private Vector classPathEntries;

    	private String applicationName;

    	private String applicationArgs;

    	private String executablePath;

    	private String mainClass;

    	private Vector debugOptions;

    	private Vector heapOptions;

    	private Vector extraArgs;

    	private String iconPath;

    	/**
    	 * A separate Properties that shadows the relauncher's userProperties field inside this
    	 * class; initDefaults creates it empty, and it feeds getUserPropertiesArgs and
    	 * buildCommandLine.
    	 */
    	private Properties userProperties;

    	/**
    	 * initDefaults must run first because the setters below add to vectors it creates.
    	 */
    	public LaunchConfig(Properties config) {
            initDefaults();

            String debugLocation = config.getProperty(MacOSXRelauncher.P_DEBUG_LOCATION, "");
            if (debugLocation.length() > 0) {
                // server=n makes the new JVM connect out to a debugger at the given address rather
                // than listen.
                addDebugOption("-Xdebug -Xnoagent -Djava.compiler=NONE -Xrunjdwp:transport=dt_socket,server=n,address=" + config.getProperty(MacOSXRelauncher.P_DEBUG_LOCATION));
            }
            String extraArgs = config.getProperty(MacOSXRelauncher.P_EXTRA_ARGS, "");
            if (extraArgs.length() > 0) {
                // The whole value stays one entry, so buildCommandLine emits it verbatim while
                // writePlist splits it on whitespace.
                addExtraArg(config.getProperty(MacOSXRelauncher.P_EXTRA_ARGS));
            }
            int initial = 0;
            int max = 0;
            String initialHeap = config.getProperty(MacOSXRelauncher.P_INITIAL_HEAP, "");
            if (initialHeap.length() > 0) {
                // Integer.parseInt throws NumberFormatException on a non-numeric value. A value of
                // 0 omits the option, and heap.max=512 yields '-Xmx512'.
                initial = Integer.parseInt(config.getProperty(MacOSXRelauncher.P_INITIAL_HEAP));
            }
            String maxHeap = config.getProperty(MacOSXRelauncher.P_MAX_HEAP, "");
            if (maxHeap.length() > 0) {
                max = Integer.parseInt(config.getProperty(MacOSXRelauncher.P_MAX_HEAP));
            }
            setHeapSize(initial, max);
            String appName = config.getProperty(MacOSXRelauncher.P_APPLICATION_NAME, "");
            if (appName.length() > 0) {
                setApplicationName(config.getProperty(MacOSXRelauncher.P_APPLICATION_NAME));
            }
            String appArgs = config.getProperty(MacOSXRelauncher.P_APPLICATION_ARGS, "");
            if (appArgs.length() > 0) {
                setApplicationArgs(config.getProperty(MacOSXRelauncher.P_APPLICATION_ARGS));
            }
        }

    	/**
    	 * With jre.zip in the temp directory, the three unpacked layouts are tested in order and
    	 * the last existing one wins, and the chosen binary is made executable. So jre/bin/java
    	 * beats jre/Contents/Home/bin/java, which beats jre/Contents/Home/jre/bin/java. Without
    	 * jre.zip, java.home/bin/java of the running JVM is used. mainClass starts empty and
    	 * applicationArgs gets no default.
    	 */
    	private void initDefaults() {
    		File jreZip = new File(getTmpJarLocation().getParent() + MacOSXRelauncher.fileSeparator + "jre.zip");
    		if(jreZip.exists()){
    			if(new File(jreZip.getParent() +  MacOSXRelauncher.fileSeparator +  "jre/Contents/Home/jre/bin/java").exists())
    				this.executablePath = jreZip.getParent() + MacOSXRelauncher.fileSeparator + "jre/Contents/Home/jre/bin/java";

    			if(new File(jreZip.getParent() +  MacOSXRelauncher.fileSeparator +  "jre/Contents/Home/bin/java").exists())
    				this.executablePath = jreZip.getParent() + MacOSXRelauncher.fileSeparator + "jre/Contents/Home/bin/java";

    			if(new File(jreZip.getParent() +  MacOSXRelauncher.fileSeparator +  "jre/bin/java").exists())
    				this.executablePath = jreZip.getParent() + MacOSXRelauncher.fileSeparator + "jre/bin/java";

    			String chmodJre = "chmod 755 " + executablePath;
    			try {
					Runtime.getRuntime().exec(new String[]{"sh", "-c", chmodJre});
				} catch (IOException e) {
					e.printStackTrace();
				}
    		} else {
    			this.executablePath = System.getProperty("java.home") + MacOSXRelauncher.fileSeparator + "bin" + MacOSXRelauncher.fileSeparator + "java";
    		}
    		this.classPathEntries = new Vector();
    		this.debugOptions = new Vector();
    		this.heapOptions = new Vector();
    		this.extraArgs = new Vector();
    		this.mainClass = new String();
    		this.applicationName = new String("installer");
    		this.iconPath = new String();
    		this.userProperties = new Properties();
    	}

    	public void addClassPath(String classPathEntry) {
            classPathEntries.addElement(classPathEntry);
        }

    	public void addDebugOption(String debugOption) {
            debugOptions.addElement(debugOption);
        }

    	/**
    	 * Non-positive sizes are skipped, so setHeapSize(0, 256) adds only '-Xmx256'.
    	 */
    	public void setHeapSize(int initialSize, int maxSize) {
            if (initialSize > 0)
                heapOptions.addElement("-Xms" + initialSize);
            if (maxSize > 0)
                heapOptions.addElement("-Xmx" + maxSize);
        }

    	public void addExtraArg(String arg) {
            extraArgs.addElement(arg);
        }

    	public void setMainClass(String mainClass) {
            this.mainClass = mainClass;
        }

    	public void setApplicationName(String appName) {
            this.applicationName = appName;
        }

    	public void setApplicationArgs(String appArgs) {
            this.applicationArgs = appArgs;
        }

    	public void setIconPath(String iPath) {
            this.iconPath = iPath;
        }

    	public String getExecutablePath() {
            return executablePath;
        }

    	/**
    	 * Joins entries with single spaces and no trailing space: {'-a', '-b c'} gives '-a -b c',
    	 * and no entries give ''.
    	 */
    	public String getExtraArgs() {
            StringBuffer extra = new StringBuffer();
            for (int i = 0 ; i < extraArgs.size() ; i++){
                extra.append((String)extraArgs.elementAt(i));
                if (extraArgs.size()-1 > i)
                    extra.append(" ");
            }
            return extra.toString();
        }

    	/**
    	 * Each escaped entry is followed by ':', so entries a and b give 'a:b:', the same text
    	 * buildCommandLine puts after -cp.
    	 */
    	public String getClassPathString() {
            StringBuffer cpath = new StringBuffer();
            for (int i = 0 ; i < classPathEntries.size() ; i++){
                cpath.append(ZGUtil.escapeSpaces((String)classPathEntries.elementAt(i))).append(":");
            }
            return cpath.toString();
        }

    	/**
    	 * Wraps the auth directory path in literal double quotes after -DOSX_AUTH_RC=.
    	 */
    	public String getAuthRcArg() {
            StringBuffer s = new StringBuffer();
            File f = new File(getTmpJarLocation().getParent(), "auth");
            s.append("-DOSX_AUTH_RC=\"").append(f.getPath()).append("\"");
            return s.toString();
        }

    	/**
    	 * count is incremented before the test, so the test holds on every pass and each
    	 * -Dkey=value pair, the first included, is preceded by a space; no properties give ''.
    	 */
    	public String getUserPropertiesArgs() {
            StringBuffer userArgs = new StringBuffer();
            Enumeration en = userProperties.keys();
			int count = 1;
			while (en.hasMoreElements()) {
				if (++count > 1)
					userArgs.append(" ");
				String key = (String)en.nextElement();
				userArgs.append("-D").append(ZGUtil.escapeSpaces(key)).append("=").append(ZGUtil.escapeSpaces(userProperties.getProperty(key)));
			}
            return userArgs.toString();
        }

    	public String getMainClass() {
            return mainClass;
        }

    	public String getApplicationArgs() {
            return applicationArgs;
        }

    	/**
    	 * Requires a non-empty executable path and main class, which setMainClass must supply.
    	 * Order: quoted executable; toolkit, headless and temp-dir properties; debug, heap and
    	 * extra options; -cp with colon-terminated escaped entries; the auth property only when
    	 * isRunningAuthenticator; user properties; the main class; application args last. The line
    	 * is echoed with a '> ' prefix before being returned.
    	 */
    	public String buildCommandLine() {
            Assert.check("executable path required", executablePath.length() > 0);
            Assert.check("must specify a main class", mainClass.length() > 0);

            StringBuffer cmdLine = new StringBuffer();

            cmdLine.append("\"" + executablePath + "\"");
            cmdLine.append(" ").append("-Dawt.toolkit=sun.lwawt.macosx.LWCToolkit");
            cmdLine.append(" ").append("-Djava.awt.headless=false");
            // getTmpJarLocation returns a File, so this passes the temp jar's own path, not its
            // directory.
            cmdLine.append(" ").append("-Djava.tmp.ia.cd.dir="+ getTmpJarLocation());

            for (int i = 0 ; i < debugOptions.size() ; i++){
                String opt = (String)debugOptions.elementAt(i);
                cmdLine.append(" ").append(opt);
            }
            for (int i = 0 ; i < heapOptions.size() ; i++){
                String opt = (String)heapOptions.elementAt(i);
                cmdLine.append(" ").append(opt);
            }
            for (int i = 0 ; i < extraArgs.size() ; i++){
                String arg = (String)extraArgs.elementAt(i);
                cmdLine.append(" ").append(arg);
            }

            if (!classPathEntries.isEmpty()) {
                cmdLine.append(" -cp ");
                for (int i = 0 ; i < classPathEntries.size() ; i++){
                    cmdLine.append(ZGUtil.escapeSpaces((String)classPathEntries.elementAt(i))).append(":");
                }
            }

            if (ZGUtil.isRunningAuthenticator()) {
				 File f = new File(getTmpJarLocation().getParent(), "auth");
            	 cmdLine.append(" ").append("-DOSX_AUTH_RC=\"").append(f.getPath()).append("\"");
			}

            Enumeration en = userProperties.keys();
            while (en.hasMoreElements()) {
                String key = (String)en.nextElement();
                cmdLine.append(" ").append("-D").append(ZGUtil.escapeSpaces(key)).append("=").append(ZGUtil.escapeSpaces(userProperties.getProperty(key)));
            }

            cmdLine.append(" ").append(mainClass);
            cmdLine.append(" ").append(applicationArgs);

            System.out.println("> " + cmdLine.toString());
            return cmdLine.toString();
        }
    }
}
