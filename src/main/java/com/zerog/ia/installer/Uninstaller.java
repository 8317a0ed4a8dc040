/*
 * Runs an uninstall from start to finish. It reads uninstaller.properties to find the install and
 * uninstaller directories, runs the actions of each uninstall category whose rules pass, reports
 * progress to listeners, updates the registry, and then builds the list of paths left for deletion
 * after the uninstaller exits. One shared instance holds all state, so
 * processUninstallerProperties has to run before uninstall, because it builds the DescriptorList
 * and the protected file lists that uninstall, getUnremovablePaths and the path checks read.
 * Listener lists are copied on each change, so a notification loop iterates a vector that add and
 * remove never modify in place.
 */
package com.zerog.ia.installer;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.actions.ActionContainer;
import com.zerog.ia.installer.actions.ExecuteUninstallAction;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.MakeRegEntry;
import com.zerog.ia.installer.actions.None;
import com.zerog.ia.installer.actions.UninstallCategory;
import com.zerog.ia.installer.exceptions.InvalidLogException;
import com.zerog.ia.installer.uninstall.Category;
import com.zerog.ia.installer.uninstall.CategoryList;
import com.zerog.ia.installer.uninstall.DescriptorList;
import com.zerog.ia.installer.uninstall.PostProcessedDirectory;
import com.zerog.ia.installer.uninstall.UninstallHost;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

import unnamed.DebugLog;
import unnamed.UninstallerApi;
import unnamed.UninstallEvent;
import unnamed.UninstallListener;
import unnamed.RegistryException;
import unnamed.RestartManager;
import unnamed.UninstallerHook;
import unnamed.UninstallerExtensionHook;
import unnamed.DeferredAction;
import unnamed.UninstallActionType;
import unnamed.FileSystemRedirector;
import com.zerog.registry.FeatureDescriptor;
import unnamed.InstallerModeController;
import unnamed.ErrorDialog;
import unnamed.DebugLog;
import unnamed.AppBundleFile;
import unnamed.NativeLibraryErrors;
import unnamed.NativeLibraryLoader;
import unnamed.NativeRegistry;

/**
 * Singleton; getInstance creates it once and every caller shares its fields, so all state below
 * lives for the whole process.
 */
public class Uninstaller implements UninstallerApi {
	/**
	 *  SECTION: Instance variables and private statics
	 */
	
	static private Uninstaller instance = null;
	/**
	 * Null until processUninstallerProperties runs; addProtectedResources reads userInstallDir
	 * from it.
	 */
	private Properties uninstallerProperties;
	/**
	 * Appended to the Windows Uninstall registry path when addRegistryUninstallEntry removes that
	 * entry.
	 */
	private String uninstallRegistryKey;
	/**
	 * Static table shared by every instance; this class only hands it out through getActionMap.
	 */
	private static Hashtable actionMap = new Hashtable();

	public final static String UNINSTALLER_PROPERTIES_FILENAME =
			"uninstaller.properties";
	
	// The depth of the uninstaller from the environment directory
	private int uninstallerDirDepth;
	
	/**
	 * Key read at the end of processUninstallerProperties; its value becomes
	 * uninstallerComponentId through UUID.getInstance.
	 */
	public static final String UNINSTALLER_COMPONENT_ID_PROPERTY = "uninstallerComponentId";
	
	//True once the uninstall has been committed
	private boolean committed = false;
	
	//True if feature uninstall is enabled in uninstaller.properties
	private boolean featureUninstallEnabled;
	
	/**
	 *  The ID of the uninstaller component.
	 */
	private UUID uninstallerComponentId;
	
	//Uninstall status variable, one of 
	//SUCCESS, INCOMPLETE
	public static final String UNINSTALL_SUCCESS_VARIABLE_NAME=
		"$UNINSTALL_SUCCESS$";
	//meaning that the uninstall of the product completed successfully
	public static final String UNINSTALL_SUCCESS_VARIABLE_STATE_SUCCESS =
		"SUCCESS";
	/**
	 * uninstall presets the success variable to SUCCESS before any category runs; this class
	 * itself only ever writes SUCCESS.
	 */
	public static final String UNINSTALL_SUCCESS_VARIABLE_STATE_INCOMPLETE =
		"INCOMPLETE";
	
	/**
	 *  Deferred actions whose post-processed directories are deleted
	 *  after the uninstall.
	 */
	public Vector deferredActions = new Vector();

	/**
	 * Resources that are reported as unremovable paths so that they
	 * are deleted after the uninstaller has run.
	 */
	public final Vector specialUninstallResources  = new Vector();

	private static final String[] uninstallerFileNames = { "uninstaller.jar",
			"uninstaller.properties", "remove.exe", "ia_remove.sh",
			"iawin32.dll", "ZGWin32LaunchHelper.exe" };
	
	/**
	 * Set to true at the start of uninstall and never reset.
	 */
	private boolean uninstallPhaseReached = false;
	/**
	 * Stored by uninstall; getSelectedInstallBundleVector and configureRestart dereference it, so
	 * both need uninstall to have started first.
	 */
	private Installer installer;
	/**
	 * Stored and returned as given; nothing in this class reads it.
	 */
	private int currentInstallerProgress;
	
	/**
	 * Executable directory, copied from getUninstallerExeDirectory in
	 * processUninstallerProperties; null when the uninstaller JAR was not found.
	 */
	public String uninstallDir = null;
	
	/**
	 * Exact string comparison against the normalized USER_INSTALL_DIR, so a different case or a
	 * trailing separator gives false.
	 */
	public boolean installDirIsUninstallDir = false;
	
	/**
	 * Each entry is the UninstallMgr.UnableFolder text, a space, then a path;
	 * removeProtectedPathFromResultArray parses it back with getPathFromResultString. Cleared at
	 * the start of each uninstall.
	 */
	public final Vector results = new Vector();
	
	/**
	 * Plain paths; getUnremovablePaths copies all of them into its result.
	 */
	public final Vector resultFiles = new Vector();
	
	/**
	 * Filled by processUninstallerProperties with USER_INSTALL_DIR, the executable directory and
	 * its resource and InstData subdirectories.
	 */
	public final Vector excludedDirectories = new Vector();
	
	/**
	 *  The directory where the uninstaller's JAR file is installed. This
	 *  value is set using the location from the Java classpath.
	 */
	private String uninstallerJarDirectory = null;
	
	/**
	 *  The directory where the uninstaller's executable is installed. This
	 *  value is derived from the UninstallerJarDirectory.
	 */
	private String uninstallerExeDirectory = null;
	
	/**
	 *  The uninstaller's .app bundle directory on Mac OS X.
	 */
	private String uninstallerDotAppDirectory = null;
	
	
	/**
	 *  SECTION: Constructors
	 */
	
	/**
	 *  Returns the singleton instance.
	 */
	synchronized static public Uninstaller getInstance() {
		// synchronized, so concurrent first calls still create only one instance.
		if (instance == null)
			instance = new Uninstaller();
		return (instance);
	}
	
	
	private Uninstaller() {
		// Inside a bean design tool, native loading and magic-folder setup are skipped.
		if (!Beans.isDesignTime())
			initialize();
	}
	
	/* GETTER and SETTER methods. */
	
	synchronized public Locale getLocale() {
		// Static and null until processUninstallerProperties sets it; when the properties have no
		// locale it becomes Locale.US.
		return (locale);
	}
	
	synchronized public boolean isCommitted() {
		return (committed);
	}
	
	synchronized public boolean isFeatureUninstallEnabled() {
		return (featureUninstallEnabled);
	}
	
	public Vector getCategories() {
		// Lazily builds the CategoryList, which needs uninstallDescriptors from
		// processUninstallerProperties.
		if (categoryList == null)
			initCategories();
		Vector activeCategories = categoryList.getActiveCategories();
		return activeCategories;
	}

	/**
	 * Loads the native support and sets up the uninstaller.
	 */
	private void initialize() {
		try {
			// A RegistryException goes to showExceptionDialog, which notifies listeners and fires
			// an exit event with code -1.
			initializeCore();
		} catch (RegistryException ex) {
			showExceptionDialog(ex);
		}
	}
	
	
	private void initializeCore() throws RegistryException {
		// Native libraries load before magic folders are set up; in pure Java mode loading is
		// skipped entirely.
		loadNativeLibraries();
		initializeMagicFolders();
		
		try {
			// Any Throwable while building the None action type is printed and turned into a
			// RegistryException, so initialize reports it through the dialog path.
			noneAction = new UninstallActionType(
					None.class.getName(), new None());
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RegistryException(
					"com.zerog.ia.installer.actions.None not found or not correct.");
		}
	}
	
	
	private void initializeMagicFolders() {
		MagicFolder.setInitializePaths(null, true);
	}
	
	
	public DescriptorList getUninstallDescriptorList() {
		return uninstallDescriptors;
	}
	
	
	/**
	 * Prints the trace, fires exceptionOccurred, pauses five seconds only on Mac OS X with Java
	 * 1.3.0, then calls exit(-1).
	 */
	public void showExceptionDialog(Exception e) {
		e.printStackTrace();
		fireExceptionOccurred(new UninstallEvent(this));
		if (ZGUtil.MACOSX && "1.3.0".equals(ZGUtil.JAVA_VERSION))
		{
			try
			{
				Thread.sleep(5000);
			} catch(java.lang.Exception ee2){}
		}
		exit(-1);
	}
	
	
	/**
	 * Does not stop the JVM itself; it only fires uninstallerExited, carrying the code and a
	 * restart flag.
	 */
	public void exit(int code) {
		UninstallEvent uninstallerEvent =
				new UninstallEvent(this);
		uninstallerEvent.setExitCode(code);
		
		//only Windows and only RollBack mode (i.e. as opposed to Uninstall
		//Mode). 
		if (ZGUtil.WIN32 && InstallerModeController.isRollbackMode()
				&& !LifeCycleManager.isMergeModule())
			configureRestart(uninstallerEvent);
		else
			uninstallerEvent.setRestartRequired(false);
		
		fireUninstallerExited(uninstallerEvent);
	}
	
	
	/**
	 * Reached only after categories ran and the registry was updated; on Windows a full uninstall
	 * also removes the system uninstall entry.
	 */
	private void markCommitted() throws InvalidLogException {
		committed = true;
		if (ZGUtil.WIN32)
			addRegistryUninstallEntry();
	}
	
	/**
	 * Returns all the paths that cannot be removed by the uninstaller,
	 * in reverse order of collection.
	 */
	synchronized public String[] getUnremovablePaths()
			throws FileNotFoundException {
		// Initial capacity only; the vector grows as needed.
		Vector vec = new Vector(25);
		
		// Starts with the paths reported through reportDirectoryContainingDeleteProtectedFiles.
		for (Enumeration elements = unremovablePaths.elements();
				elements.hasMoreElements();)
			vec.addElement(elements.nextElement());
		
		DebugLog.info("Uninstaller Bundle Files:");
		//Add the dot-app folder and its contents
		if (ZGUtil.MACOSX
				&& uninstallDescriptors.isFullUninstall()) {
			// The .app directory is added before its contents, so after the final reversal the
			// contents come ahead of the bundle.
			String dotAppDirectory =
					getUninstallerDotAppDirectory();
			if (dotAppDirectory != null) {
				DebugLog.info(dotAppDirectory);
				vec.addElement(dotAppDirectory);
				addAppBundleContents(dotAppDirectory, vec);
			}
		}
		
		DebugLog.info("get unremovable paths is full uninstall? :"
				+ uninstallDescriptors.isFullUninstall());
		// The registry XML, resource and InstData entries are added only for a full uninstall; a
		// partial uninstall keeps the uninstaller usable.
		if (uninstallDescriptors.isFullUninstall()) {
			if (getUninstallerJarDirectory() != null) {
				vec.addElement(
						(new File(getUninstallerJarDirectory(),
								".com.zerog.registry.xml")).getAbsolutePath());
				
				
			}
			if (getUninstallerExeDirectory() != null) {
				vec.addElement(
						(new File(getUninstallerExeDirectory(), "resource"))
						.getAbsolutePath());
				// On Mac OS X, files inside makeExecutable and Contents are added before their
				// directory, so the reversal deletes the files first.
				File instDataDir = new File(getUninstallerExeDirectory(), "InstData");
				if (instDataDir.exists()) {
					vec.addElement(
							(new File(getUninstallerExeDirectory(), "InstData"))
							.getAbsolutePath());
					
					if (ZGUtil.MACOSX) {
						File makeExecutableDir = new File(instDataDir.getAbsolutePath(), "makeExecutable");
						if (makeExecutableDir.exists()) {
							File file = new File(makeExecutableDir.getAbsolutePath(), "laxunix.sh");
							if (file.exists())
								vec.addElement(file.getAbsolutePath());
							vec.addElement(makeExecutableDir.getAbsolutePath());
						}
						File contentsInstData = new File(instDataDir.getAbsolutePath(), "Contents");
						if (contentsInstData.exists()) {
							File file = new File(contentsInstData.getAbsolutePath(), "JavaApplicationStub");
							if (file.exists())
								vec.addElement(file.getAbsolutePath());
							file = new File(contentsInstData.getAbsolutePath(), "InstallAnywhereMacLauncher");
							if (file.exists())
								vec.addElement(file.getAbsolutePath());
							file = new File(contentsInstData.getAbsolutePath(), "LaunchAnywhere.icns");
							if (file.exists())
								vec.addElement(file.getAbsolutePath());
							file = new File(contentsInstData.getAbsolutePath(), "PkgInfo");
							if (file.exists())
								vec.addElement(file.getAbsolutePath());
							file = new File(contentsInstData.getAbsolutePath(), "linking.zip");
							if (file.exists())
								vec.addElement(file.getAbsolutePath());
							vec.addElement(contentsInstData.getAbsolutePath());
						}
					}
				}
			}
		}
		
		// Adds the special resources, the uninstaller files, one level of resource and InstData
		// entries, and the executable and install directories.
		addProtectedResources(vec);
		
		// Example: JAR directory /X/U.app/Contents/Resources/Java adds
		// /X/U.app/Contents/Resources, /X/U.app/Contents and /X/U.app. A null parent makes new
		// File throw, and the catch drops the rest silently.
		try{
			if (ZGUtil.MACOSX && uninstallDescriptors.isFullUninstall()) {
				File jarDir =new File( new File(getUninstallerJarDirectory()).getParent());
				if (jarDir.exists())
					vec.addElement(jarDir.getAbsolutePath());

				File parent = new File(jarDir.getParent());
				if (parent.exists())
					vec.addElement(parent.getAbsolutePath());
				
				File grandParent = new File(parent.getParent());
				if (grandParent.exists())
					vec.addElement(grandParent.getAbsolutePath());
			}
		} catch (Exception e){
		}
		
		DebugLog.info("Uninstaller Results:");
		// Paths already collected in resultFiles are carried over unchanged.
		String resultPaths[] = getResultFileArray();
		for (int i = 0; i < resultPaths.length; i++) {
			vec.addElement(resultPaths[i]);
		}
		
		
		 //Paths of the post-processed directories of the deferred actions
		 Enumeration myDeferredActions = deferredActions.elements();
		 while(myDeferredActions.hasMoreElements())
		 {
			 // Every deferred action's target service must be a PostProcessedDirectory here; there
			 // is no instanceof check as in getDeferredRootDirectories, so any other type throws
			 // ClassCastException.
			 PostProcessedDirectory deletePathDir = (PostProcessedDirectory)((DeferredAction)myDeferredActions.nextElement()).getTarget().service;
			 String[] myPathsForPostProcessedDirectory = deletePathDir.pathsForPostProcessDelete();
			 for(int r = 0; r < myPathsForPostProcessedDirectory.length; r++)
			 {
				vec.addElement(myPathsForPostProcessedDirectory[r]);
			 }
		 }
			
		// The temporary locale table is added only when running under the authenticator on Mac OS
		// X and only if the file exists.
		if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()){
			final String LOCALE_TABLE_FILENAME = "/tmp/ia_tmp/ia_osx_locale";
			File tableFile = new File(LOCALE_TABLE_FILENAME);
			if (tableFile.exists())
				vec.addElement(LOCALE_TABLE_FILENAME);
		}
		
		String[] removablePaths = new String[vec.size()];
		// Reverse the order because files need to be removed before their parents!
		for (int i = 0; i < vec.size(); i++) {
			// Reversal example: collected [/a.app, /a.app/Contents, /a.app/Contents/x] is returned
			// as [/a.app/Contents/x, /a.app/Contents, /a.app], so children are removed before
			// their parents.
			removablePaths[i] = (String)vec.elementAt(removablePaths.length - 1 - i);
		}
		return removablePaths;
	}
	
	
	/**
	 * Appends to vec in place; needs uninstallerProperties and the executable directory, so it
	 * runs only after processUninstallerProperties.
	 */
	private void addProtectedResources(Vector vec) {
		Enumeration currentElements = specialUninstallResources.elements();
		while (currentElements.hasMoreElements()) {
			String f = (String)currentElements.nextElement();
			DebugLog.detail("UNINSTALLER FILE ADDED TO UNEREMOVABLE PATHS:"
							+ f);
			// Null entries are skipped; a .app entry on Mac OS X also brings in its bundle
			// contents.
			if (f != null) {
				vec.addElement(f);
				addAppBundleContents(f, vec);
			}
		}
		
		currentElements = uninstallerFiles.elements();
		while (currentElements.hasMoreElements()) {
			String f = (String)currentElements.nextElement();
			DebugLog.detail(
					"UNINSTALLER FILE ADDED TO UNEREMOVABLE PATHS FROM UNINSTALLER RESOURCE FILES:"
					+ f);
			if (f != null)
				vec.addElement(f);
		}
		
		File uninstallerResource =
				new File(getUninstallerExeDirectory(), "resource");
		// list returns null when the path is not a readable directory; the loop guard then adds
		// nothing. Only direct children are listed, not deeper levels.
		String files[] = uninstallerResource.list();
		for (int i = 0; files != null && i < files.length; i++) {
			String f =
					(new File(uninstallerResource, files[i]))
					.getAbsolutePath();
			DebugLog.detail(
					"UNINSTALLER RESOURCE FILE ADDED TO UNEREMOVABLE PATHS FROM UNINSTALLER RESOURCE FILES:"
					+ f);
			vec.addElement(f);
		}
		
		File uninstallerInstData =
				new File(getUninstallerExeDirectory(), "InstData");
		if (uninstallerInstData.exists()) {
			files = uninstallerInstData.list();
			for (int i = 0; files != null && i < files.length; i++) {
				String f =
						(new File(uninstallerInstData, files[i]))
						.getAbsolutePath();
				DebugLog.detail(
						"UNINSTALLER INSTALLER DATA FILES ADDED TO UNEREMOVABLE PATHS FROM UNINSTALLER INSTALLERDATA FILES:"
						+ f);
				vec.addElement(f);
			}
		}
		
		File exeDir = new File(getUninstallerExeDirectory());
		File userInstallDir =
				new File(FileUtil
						.normalizeFileName(uninstallerProperties
								.getProperty("userInstallDir")));
		// The executable directory is added only when it differs from the user install directory,
		// comparing absolute path strings.
		if (!userInstallDir.getAbsolutePath().equals(exeDir.getAbsolutePath()))
			vec.addElement(exeDir.getAbsolutePath());
		// Checks unremovablePaths rather than vec: vec already starts with those reported paths,
		// so this avoids adding the install directory a second time.
		if (!unremovablePaths.contains(userInstallDir.getAbsolutePath()))
			vec.addElement(userInstallDir.getAbsolutePath());
	}

	private void addAppBundleContents(String f, Vector vec) {
		// Only on Mac OS X, and only for names ending in .app in any case; existing bundle
		// directories have their content paths appended.
		if (ZGUtil.MACOSX && f.toLowerCase().endsWith(".app")) {
			AppBundleFile dot_app = new AppBundleFile(f);
			if (dot_app.exists() && dot_app.isDirectory()) {
				String files[];
				try {
					files = dot_app.getContentPaths(true);
					for (int i = 0; files != null && i < files.length; i++) {
						vec.addElement(files[i]);
					}
				} catch (FileNotFoundException e) {
					// A bundle whose contents cannot be read is logged and left out; the bundle
					// path itself was already added by the caller.
					DebugLog.log(e.getMessage());
				}
			}
		}
	}
	
	
	public boolean getUninstallPhaseReached() {
		return uninstallPhaseReached;
	}

	public void uninstall(Installer instl)
	{
		// Must be stored first: runUninstallCategories calls getSelectedInstallBundleVector, which
		// reads this field.
		installer = instl;
		
		IAStatusLog.getInstance().setUninstallWasStarted(true);
		uninstallPhaseReached = true;
		// A fresh CategoryList is built for each run from the current descriptors;
		// executeUninstallAction depends on it.
		initCategories();
		results.removeAllElements();
		
		VariableManager.getInstance().setVariable(
				UNINSTALL_SUCCESS_VARIABLE_NAME,
				UNINSTALL_SUCCESS_VARIABLE_STATE_SUCCESS);
		
		// WOW64 file-system redirection is turned off unless the installer enables it; the finally
		// block restores it on every exit path.
		if (!instl.isEnableWOW64Uninstall()){
			FileSystemRedirector.disableRedirection();
		}
		
		try {
			if (ZGUtil.UNIX) {
				// On UNIX the native registry is committed before any category runs.
				NativeRegistry.getInstance().commit();
			}
			runUninstallCategories(instl);
			// The global registry update is skipped when the installer asks for it not to be
			// updated.
			if(!instl.getNotUpdateGlobalRegistry()){
				uninstallDescriptors.updateRegistry();
			}

			// Reached only if nothing above has thrown.
			markCommitted();
		} catch (RegistryException ex) {
			// Registry, log and null-pointer failures each end in showExceptionDialog; any other
			// exception propagates after the finally block and skips fireProductUninstalled.
			showExceptionDialog(ex);
		} catch (InvalidLogException e) {
			showExceptionDialog(e);
		} catch (NullPointerException e) {
			showExceptionDialog(e);
		} finally {
			if (!instl.isEnableWOW64Uninstall()) {
				FileSystemRedirector.getInstance().revertRedirection();
			}
		}
		// Fired after handled failures too, so listeners must check isCommitted to tell whether
		// the uninstall finished.
		fireProductUninstalled(new UninstallEvent(this));
	}
	
	public Installer getInstaller()
	{
		return this.installer;
	}
	
	/**
	 * Changes the categories in place. The first category gets a customcode action, and the last
	 * gets seven post actions. A single category gets both.
	 */
	private Vector addExecuteUninstallActions(Vector res)
	{
		Vector allCategories =  res;
		if(allCategories==null || allCategories.size()==0)
		{
			return res;
		}
		for(int index = 0 ;index < allCategories.size();index++)
		{
			UninstallHost myHost = (UninstallHost)allCategories.elementAt(index);
			if(index==0)
			{
				Vector ves = myHost.getVisualChildrenVector();
				ExecuteUninstallAction firstAction = new ExecuteUninstallAction();
				firstAction.setResourceType("customcode");
				if(ves==null ||ves.size()==0)
				{
					myHost.addInstallChildAndItsVisualChildren(firstAction);
				}
				else
				{
					// Inserting at size-1 keeps the existing last child last. Example: children
					// [A,B,C] become [A,B,X,C].
					ves.insertElementAt(firstAction,ves.size()-1);
				}
			}
			if(index==allCategories.size()-1)
			{
				Vector ves = myHost.getVisualChildrenVector();
				ExecuteUninstallAction action = new ExecuteUninstallAction();
				action.setResourceType("customcode_post");
				ExecuteUninstallAction action1 = new ExecuteUninstallAction();
				action1.setResourceType("rpm_entry");
				ExecuteUninstallAction action2 = new ExecuteUninstallAction();
				action2.setResourceType("environment");
				ExecuteUninstallAction action3 = new ExecuteUninstallAction();
				action3.setResourceType("win_service");
				ExecuteUninstallAction action4 = new ExecuteUninstallAction();
				action4.setResourceType("iseries");
				ExecuteUninstallAction action5 = new ExecuteUninstallAction();
				action5.setResourceType("hpux_package");
				ExecuteUninstallAction action6 = new ExecuteUninstallAction();
				action6.setResourceType("solaris_package");
				if(ves==null ||ves.size()==0)
				{
					myHost.addInstallChildAndItsVisualChildren(action);
					myHost.addInstallChildAndItsVisualChildren(action1);
					myHost.addInstallChildAndItsVisualChildren(action2);
					myHost.addInstallChildAndItsVisualChildren(action3);
					myHost.addInstallChildAndItsVisualChildren(action4);
					myHost.addInstallChildAndItsVisualChildren(action5);
					myHost.addInstallChildAndItsVisualChildren(action6);
				}
				else
				{
					// Each insert goes before the current last element, so [A,C] becomes
					// [A,customcode_post,rpm_entry,environment,win_service,iseries,hpux_package,solaris_package,C]
					// in this order.
					ves.insertElementAt(action,ves.size()-1);
					ves.insertElementAt(action1,ves.size()-1);
					ves.insertElementAt(action2,ves.size()-1);
					ves.insertElementAt(action3,ves.size()-1);
					ves.insertElementAt(action4,ves.size()-1);
					ves.insertElementAt(action5,ves.size()-1);
					ves.insertElementAt(action6,ves.size()-1);
				}
			}
		}
		return allCategories;
	}
	
	private void runUninstallCategories(Installer instl) throws RegistryException
	{
		IAStatus status = new IAStatus("");
		
		Vector categories = instl.getUninstallCategories();
		Vector featuresToBeRemoved = getSelectedInstallBundleVector(); 
		
		UninstallCategory[] allowedCategories =
			new  UninstallCategory[categories.size()];
		int actualCatCount = 0;
		for (int k = 0;k < allowedCategories.length;k++){
			UninstallCategory cat = (UninstallCategory)categories.elementAt(k);
			if (cat.checkRulesSelf(null)) {
				allowedCategories[actualCatCount] = cat;
				actualCatCount++;
			}
		}
		
		Vector allCategories = new Vector();
		for(int j  =0;j < actualCatCount;j++)
		{
			allCategories.add(allowedCategories[j]);
		}
		Vector newList = addExecuteUninstallActions(allCategories);
		
		// With no allowed category, no progress event is fired at all.
		if(newList==null || newList.size() <= 0){
			return;
		}
		
		for (int i = 0; i < newList.size(); i++) {
			int itemIndex = 0;
			float pcDone = 0;
			fireCategoryStarted(new UninstallEvent(this));
			setItemPercentDone(0);
			setItemDisplayText("");
			UninstallHost category = (UninstallHost)newList.elementAt(i);
			Vector children = category.getVisualChildrenVector();
			Vector allVisualChildren=new Vector();
			// ActionContainers whose rules pass are flattened recursively; a container whose rules
			// fail stays as one item and is later skipped by its own rule check.
			if(children !=null && children.size()>0){
				Enumeration _enum = children.elements();
				while (_enum.hasMoreElements()) {
					Action action = (Action)_enum.nextElement();
					if (action instanceof ActionContainer
							&& action.checkRulesSelf(null)) {
						Vector _ves = action.getAllVisualChildren();
						if (_ves != null) {
							allVisualChildren.addAll(flattenVisualChildren(_ves)); 
						}
					} else {
						allVisualChildren.addElement(action);
					}
				}

				float maxItems = allVisualChildren.size();
				Enumeration visualChildren = allVisualChildren.elements();

				while (visualChildren.hasMoreElements()) {
					pcDone = (float) itemIndex / maxItems * 100;
					// The item bar runs from 0 to 80 while items run, then jumps to 100. Example
					// with 4 items: 0, 20, 40 and 60 before each item.
					setItemPercentDone((int) ((float) itemIndex / maxItems * 80.0));
					Action action = (Action)visualChildren.nextElement();
					
					if(action instanceof ExecuteUninstallAction){
						// ExecuteUninstallActions skip the feature-selection logic below and only
						// need their own rules to pass.
						if(action.checkRulesSelf(null)){
							executeUninstallAction(action);
						}
						itemIndex++;
						continue;
					}
					
					try {
						boolean partOfActionRemoved = false;

						// The bundles owning the components that are this action's parents; it is
						// empty when the action has no component parent.
						Vector parentVec = collectInstallBundles(action
								.getInstallParentsVector());
						for (int j = 0; j < parentVec.size(); j++) {
							if (featuresToBeRemoved.contains((InstallBundle)parentVec
									.elementAt(j))) {
								partOfActionRemoved = true;
								break;
							}
						}

						if (action.checkRulesSelf(null)
								&& action.isBelongsToUninstallPhase()) {
							// Outside rollback mode, or with no owning bundle, the action runs
							// only if one of its bundles is being removed, so an action with no
							// bundle never runs. In rollback mode, an action with bundles always
							// runs.
							if (!InstallerModeController.isRollbackMode()
									|| parentVec == null
									|| parentVec.size() <= 0) {
								if (partOfActionRemoved) {
									//check if it is InstallConsoleAction
									if (action instanceof InstallConsoleAction) {
										runInstallConsoleAction(action);
									} else {
										status = action.installSelf();
									}
								}
							} else {
								//check if it is InstallConsoleAction
								if (action instanceof InstallConsoleAction) {
									runInstallConsoleAction(action);
								} else {
									status = action.installSelf();
								}
							}
						}
						
						// status keeps its last value across items, so an item that did not run
						// logs the previous status again.
						if (status != null) {
							IAStatusLog.getInstance().addStatus(status);
						}
					} catch (Exception e) {
						if (status != null) {
							IAStatusLog.getInstance().addStatus(status);
						}
						e.printStackTrace();
					}
					itemIndex++;
				}
			}
			
			// Pauses 300 ms and then 200 ms, setting 100 percent and clearing the text after each
			// pause, before the next category starts.
			try { Thread.sleep(300); } catch (Exception eek) {}
			setItemPercentDone(100);
			setItemDisplayText("");
			try { Thread.sleep(200); } catch (Exception eek) {}
			setItemPercentDone(100);
			setItemDisplayText("");
		}
	}
	
	private void runInstallConsoleAction(Action action) {
		// Runs only in console mode and only for a ZGInstallConsole whose rules pass;
		// PreviousRequestException is printed and ignored.
		if (action instanceof InstallConsoleAction && InstallerModeController.isConsoleMode()) {
			InstallConsole displayConsole = ((InstallConsoleAction) action).getInstallConsole();
			if (displayConsole instanceof ZGInstallConsole && action.checkRulesSelf(null)
					&& displayConsole != null) {
				try {
					runConsole(displayConsole);
				} catch (PreviousRequestException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void runConsole(InstallConsole console) throws PreviousRequestException {
		try {
			// Nothing is printed unless setup returns true.
			if (console != null
					&& console.setup()) {
				ZGSys.out.println();
				ZGSys.out.println();
				ZGSys.out.println();
				if(!console.willPrintOwnTitleToConsole()){
					ZGSys.out.println("===============================================================================");
					String title = console.getTitle();
					if (title != null && !title.trim().equals("")) {
						ZGSys.printWrapped(title);
					}
					// The underline has one dash per title character, spaces included. Example:
					// title "Done" prints "----".
					for (int i = 0; title != null && i < title.length(); i++) {
						ZGSys.out.print("-");
					}
					ZGSys.out.println();
				}else{
					String detailTitle = console.getConsoleDetailTitle();
					if (detailTitle != null && !detailTitle.trim().equals("")) {
						ZGSys.out.println(console.getConsoleDetailTitle());
					}
				}
				ZGSys.out.println();
				console.executeConsoleAction();
			}
		} catch (RuntimeException ex1) {
			ZGSys.out.println("Exception executing console action: "
					+ console.getTitle());
			ex1.printStackTrace(ZGSys.out);
		}
	}

	/**
	 * Starts the given uninstall action with the first active category
	 * whose constituent types contain the action's resource type.
	 */
	private void executeUninstallAction(Action action) throws RegistryException {
		ExecuteUninstallAction unintallAction = (ExecuteUninstallAction)action;
		String actionType = unintallAction.getResourceType();
		// Needs categoryList, set by initCategories in uninstall; unknown resource types are
		// ignored.
		if(!categoryList.uninstallActionTypeList.containsType(actionType)){
			return;
		}

		Enumeration availableCategories = getCategories().elements();
		while (availableCategories.hasMoreElements()) {
			Category temp = (Category) availableCategories.nextElement();
			Vector constituentTypes = new Vector();
			UninstallActionType[] constituentTypeObj =
				(UninstallActionType[])temp.getSortedConstituentArray();
			for (int i = 0; i < constituentTypeObj.length; i++) {
				constituentTypes.addElement(constituentTypeObj[i].getTypeName());
			}
			// Only the first active category listing the type is started, in getCategories order.
			if (constituentTypes.contains(actionType)) {
				unintallAction.startUninstallAction(temp);
				break;
			}
		}
	}
	
	/**
	 * Takes every feature of the product in the local registry that is not in the user's keep
	 * list, and maps each short name to the installer's feature object. Needs installer set by
	 * uninstall.
	 */
	public Vector getSelectedInstallBundleVector() {
		Vector deselectedFeatures = new Vector();
		Vector features = new Vector();
		Vector featuresToBeRemoved = new Vector();
		Enumeration installedFeatures =
				getUninstallDescriptorList()
				.getFeaturesFromProductInLocalRegistry().elements();
		while (installedFeatures.hasMoreElements()) {
			FeatureDescriptor installedFeature =
					(FeatureDescriptor)installedFeatures
					.nextElement();
			if (!containsFeature(getUninstallDescriptorList()
					.getUserChosenFeaturesToKeep(), installedFeature))
				deselectedFeatures.addElement(installedFeature);
		}
		
		for (int i = 0; i < deselectedFeatures.size(); i++) {
			features.add(((FeatureDescriptor)deselectedFeatures
					.elementAt(i)).getShortName());
		}
		
		for (int i = 0; i < features.size(); i++) {
			featuresToBeRemoved.add(installer.getFeature((String)features
					.elementAt(i)));
		}
		
		return featuresToBeRemoved;
	}
	
	/**
	 * Elements must be InstallComponents; null parents are skipped and duplicate bundles are kept.
	 */
	private Vector collectInstallBundles(Vector parentVec) {
		Vector inst = new Vector();
		if (parentVec == null || parentVec.size() == 0)
			return inst;
		InstallBundle tempBundle;
		for (int i = 0; i < parentVec.size(); i++) {
			Vector instBundles =
					((InstallComponent)parentVec.elementAt(i))
					.getInstallParentsVector();
			if (instBundles == null || instBundles.size() == 0)
				continue;
			for (int j = 0; j < instBundles.size(); j++) {
				tempBundle = (InstallBundle)instBundles.elementAt(j);
				if (tempBundle != null)
					inst.add(tempBundle);
			}
		}
		return inst;
	}

	private boolean containsFeature(Vector features,
			FeatureDescriptor feature) {
		if (features == null)
			return false;
		Enumeration e = features.elements();
		while (e.hasMoreElements()) {
			FeatureDescriptor temp = (FeatureDescriptor)e.nextElement();
			// Compares short names when both have one, and full names when both lack one. If
			// exactly one lacks a short name, they never match. Example: short names "core" and
			// null do not match.
			boolean b = 
					(temp.getShortName() == null && feature.getShortName() == null) ?
							temp.getName().equals(feature.getName()) :
								temp.getShortName() != null && feature.getShortName() != null
									&& temp.getShortName().equals(
											feature.getShortName());
			if (b)
				return true;
		}
		return false;
	}
	
	public void setItemPercentDone(int percentage) {
		fireCategoryPercentDone(new UninstallEvent(this, percentage));
	}
	
	public void setItemDisplayText(String s) {
		fireDisplayTextChanged(new UninstallEvent(this, s));
	}
	
	
	public void processUninstallerProperties(Properties uninstallerPropertiesParam) {
		
		//Check to make sure uninstaller.properties is not null and show correct error message.
		if(uninstallerPropertiesParam == null){
			// The dialog path fires exit, but this method then goes on to use the null properties.
			showExceptionDialog(new FileNotFoundException("Unable to find the uninstaller.properties file."));
		}
		
		uninstallerProperties = uninstallerPropertiesParam;
		String localeId =
				uninstallerProperties.getProperty("locale");
		// With no locale property the uninstaller uses Locale.US.
		if (localeId == null){
			locale = Locale.US;
		} else {
			locale = ZGUtil.makeLocaleFromLocaleId(localeId);
		}
		String mode = uninstallerProperties.getProperty("defaultUIMode");
		if (mode != null){
			InstallerModeController.setUIMode(mode);
		}

		try {
			// A missing uninstallerDirDepth makes new Integer(null) throw NumberFormatException,
			// which becomes an IllegalStateException and stops setup.
			uninstallerDirDepth = new Integer(uninstallerProperties
					.getProperty("uninstallerDirDepth"))
					.intValue();
			DebugLog.trace("@@@@ Set numUninstallerParentSegs to "
							+ uninstallerDirDepth);
		} catch (NumberFormatException numberFormatException) {
			throw new IllegalStateException(
					"Unable to initialize the Uninstaller object because the directory depth of the uninstaller (uninstallerDirDepth) has NOT been defined in the uninstaller.properties file.");
		}
		
		String userInstallDir =
				uninstallerProperties.getProperty("userInstallDir");
		// On Windows, when drive-letter repair is on, a leading letter not followed by ':' gets a
		// colon. Example: "C\Apps\Tool" becomes "C:\Apps\Tool".
		if (InstallerModeController.shouldRepairDriveLetter() && ZGUtil.WIN32)	{
			if(userInstallDir != null && !"".equals(userInstallDir)){
				String firstLetter = userInstallDir.substring(0, 1);
				if (Pattern.compile("[a-zA-Z]").matcher(firstLetter).matches() &&
						userInstallDir.charAt(1) != ':'){
					String restUserInstallDir = userInstallDir.substring(1);
					userInstallDir = firstLetter + ":" + restUserInstallDir;
				}
			}
		}
		
//		We need to check for null below otherwise we would end up
//		with a NPE if for some reason we cannot normalize (e.g. UNC path
//		on Unix).  So lets just leave userInstallDir as null
		String USER_INSTALL_DIR = FileUtil.normalizeFileName(userInstallDir);
		// If normalization returns null, no variable is set and the directory is not excluded.
		if (USER_INSTALL_DIR != null) {
			VariableFacade.getInstance().setVariable(
					"USER_INSTALL_DIR", USER_INSTALL_DIR);
			this.excludedDirectories.addElement(USER_INSTALL_DIR);
			DebugLog.trace("@@@@ Set userInstallDir to " + USER_INSTALL_DIR);
		}
		
		uninstallDir = getUninstallerExeDirectory();
		if (uninstallDir != null) {
			excludedDirectories.addElement(uninstallDir);
			excludedDirectories.addElement((new File(uninstallDir,
					"resource")).getAbsolutePath());
			excludedDirectories.addElement((new File(uninstallDir,
					"InstData")).getAbsolutePath());
			installDirIsUninstallDir = uninstallDir.equals(USER_INSTALL_DIR);
			
			// resourcePaths act as prefixes and uninstallerFiles as exact paths when
			// matchesProtectedPath tests a path.
			resourcePaths
			.addElement((new File(uninstallDir, "resource")).getAbsolutePath());
			resourcePaths
			.addElement((new File(uninstallDir, "InstData")).getAbsolutePath());
			uninstallerFiles.addElement((new File(uninstallDir,
					".com.zerog.registry.xml")).getAbsolutePath());
			uninstallerFiles
			.addElement((new File(uninstallDir, "uninstaller.jar"))
					.getAbsolutePath());
			uninstallerFiles.addElement((new File(uninstallDir,
					"InstallScript.iap_xml")).getAbsolutePath());
			uninstallerFiles.addElement((new File(uninstallDir,
					"installvariables.properties")).getAbsolutePath());
			uninstallerFiles.addElement((new File(uninstallDir,
					"uninstallerResources.zip")).getAbsolutePath());
			uninstallerFiles.addElement((new File(uninstallDir,
					"uninstaller.properties")).getAbsolutePath());
		}
		
		// Adds the launcher .lax files found in the executable directory; does nothing when that
		// directory is null.
		addLaxFiles(uninstallerFiles, uninstallDir);
		
		// The hooks attach only after the protected file lists are built.
		UninstallerHook.attach(this);
		UninstallerExtensionHook.attach(this);
		
		String productID =
				uninstallerProperties.getProperty("product_id");
		UUID id = null;
		if (productID != null) {
			id = UUID.getInstance(productID);
		}
		// The product id may be null when product_id is absent.
		this.uninstallDescriptors = new DescriptorList(id, USER_INSTALL_DIR);
		
		String featureUninstallEnabledString =
				uninstallerProperties
				.getProperty("featureUninstallEnabled");
		if (featureUninstallEnabledString != null) {
			// Boolean.valueOf is true only for "true" in any case; a missing property leaves the
			// current value.
			featureUninstallEnabled =
					Boolean.valueOf(featureUninstallEnabledString)
							.booleanValue();
		}
		
		String neverRestartsString =
				uninstallerProperties
				.getProperty("neverRestarts");
		if (neverRestartsString != null) {
			boolean neverRestarts =
					Boolean.valueOf(neverRestartsString).booleanValue();
			RestartManager.getInstance().setNeverRestarts(
					neverRestarts);
		}
		
		String asksUserAboutRestartString =
				uninstallerProperties.getProperty(
						"asksUserAboutRestart");
		if (asksUserAboutRestartString != null) {
			asksUserAboutRestart = 
					Boolean.valueOf(asksUserAboutRestartString)
					.booleanValue();
		}
		
		String uninstallerComponentIdValue =
				uninstallerProperties
				.getProperty(UNINSTALLER_COMPONENT_ID_PROPERTY);
		if (uninstallerComponentIdValue != null) {
			uninstallerComponentId =
					UUID.getInstance(uninstallerComponentIdValue);
		}
	}
	
	
	/**
	 *  Determines the location of the uninstaller's JAR file from the
	 *  classpath. In rollback mode the rollback uninstaller path is
	 *  returned instead.
	 *
	 *@return    The UninstallerJarDirectory value
	 */
	public String getUninstallerJarDirectory() {
		// Cached after the first success; when the JAR is not on the classpath, a message is
		// printed and the next call searches again.
		if (uninstallerJarDirectory == null) {
			String theJar =
					ZGUtil.findInZips("com/zerog/ia/installer/Uninstaller.class");
			if (theJar == null) {
				System.err
				.println("Unable to find the location of the uninstaller JAR file. "
						+ "The uninstaller.jar file is probably NOT in the classpath.");
			} else {
				uninstallerJarDirectory = (new File(theJar)).getParent();
			}
		}
		// In rollback mode the rollback uninstaller path is returned even when the cache holds the
		// JAR directory.
		if (InstallerModeController.isRollbackMode()) {
			return LifeCycleManager.pathRollbackUninstaller;
		} else
			return uninstallerJarDirectory;
	}
	
	
	/**
	 *  Returns the location of the uninstaller's executable, derived from
	 *  the uninstaller's JAR directory.
	 *
	 *@return    The UninstallerExeDirectory value
	 */
	public String getUninstallerExeDirectory() {
		// Cached on first call from whatever getUninstallerJarDirectory returns then, including
		// the rollback path in rollback mode.
		if (uninstallerExeDirectory == null) {
			uninstallerExeDirectory = getUninstallerJarDirectory();
			if (uninstallerExeDirectory != null) {
				//on Mac OS X use the directory containing the .app bundle
				if (ZGUtil.MACOSX
						&& uninstallerExeDirectory.indexOf(".app/Contents") != -1) {
					String dotapp =
							(new File(uninstallerExeDirectory)).getParent();
					while ((dotapp != null) && (!dotapp.endsWith(".app"))) {
						dotapp = (new File(dotapp)).getParent();
					}
					if (dotapp != null && dotapp.endsWith(".app")) {
						uninstallerExeDirectory = (new File(dotapp)).getParent();
					}
				}
			}
			DebugLog.trace("Uninstaller.getUninstallerExeDirectory: "
							+ uninstallerExeDirectory);
		}
		return uninstallerExeDirectory;
	}
	
	
	public String getUninstallerDotAppDirectory() {
		// Computed only on Mac OS X. If the JAR path has no .app/Contents, the cached value stays
		// the JAR directory, not null.
		if (ZGUtil.MACOSX && uninstallerDotAppDirectory == null) {
			uninstallerDotAppDirectory = getUninstallerJarDirectory();
			if (uninstallerDotAppDirectory != null) {
				//Mac specific
				if (uninstallerDotAppDirectory.indexOf(".app/Contents") != -1) {
					//Step through parent directories until we find ..../Contents/xxx.app
					String dotapp =
							(new File(uninstallerDotAppDirectory)).getParent();
					while ((dotapp != null) && (!dotapp.endsWith(".app"))) {
						dotapp = (new File(dotapp)).getParent();
					}
					// When authenticated, the search continues past the uninstaller's bundle to
					// the next enclosing .app. Example:
					// /X/Setup.app/Contents/R/U.app/Contents/Java gives /X/Setup.app.
					if(ZGUtil.isRunningAuthenticated()){
						//Move one closer to check for the installer dotApp when running authenticated
						dotapp =
								(new File(dotapp)).getParent();
						
						while ((dotapp != null) && (!dotapp.endsWith(".app"))) {
							dotapp = (new File(dotapp)).getParent();
						}
					}
					if (dotapp != null && dotapp.endsWith(".app")) {
						uninstallerDotAppDirectory = dotapp;
					}
				}
			}
			DebugLog.trace("Uninstaller.getUninstallerDotAppDirectory: "
							+ uninstallerDotAppDirectory);
		}
		return uninstallerDotAppDirectory;
	}
	

	private void addRegistryUninstallEntry() {
		// Pure Java mode has no native registry access, so nothing is removed.
		if (ZGUtil.getRunningPure()) {
			return;
		}
		if (uninstallDescriptors.isFullUninstall()) {

			MakeRegEntry regAction = new MakeRegEntry();
			// Only a full uninstall removes the Windows Uninstall entry named by
			// uninstallRegistryKey.
			regAction
					.uninstall("5 HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\"
							+ uninstallRegistryKey);

		}
	}
	
	
	private void loadNativeLibraries() {
		//Can't load native libraries if we are running in
		//Pure Java mode.  Just return.
		if(ZGUtil.getRunningPure()){
			return;
		}
		else if (ZGUtil.WIN32) {
			// Windows loads the native library through NativeLibraryLoader; MACOS loads
			// ZGUninstallerLib; other platforms load nothing.
			checkWin64Support();
		} else if (ZGUtil.MACOS){
			loadMacLibrary();
		}
	}
	
	
	private void loadMacLibrary() {
			System.loadLibrary("ZGUninstallerLib");
	}
	
	private void checkWin64Support() {
		try
		{
			NativeLibraryLoader.getInstance().load();
		}
		catch (NativeLibraryErrors.LoadError w)
		{
			switch (w.code)
			{
			// Error code 2 prints "Win64 not supported" to the console, or shows a dialog in GUI
			// mode, then ends the JVM. Any other load error is rethrown.
			case 2:
				if (!InstallerModeController.isGuiMode())
				{
					ZGSys.err.println("Win64 not supported");
				}else
				{
					ErrorDialog
					.create(
							"Win64 not supported",
							"The author of the package you are installing did not include support for this platform.")
							.show();
				}
				System.exit(2005);
				break;

			default:
				throw w;
			}
		}
	}

	synchronized public String[] getResultArray() {
		// Returns a snapshot copy, so later changes to results do not affect the array.
		String[] ret = new String[results.size()];
		results.copyInto(ret);
		return (ret);
	}
	
	
	private String[] getResultFileArray() {
		String[] ret = new String[resultFiles.size()];
		resultFiles.copyInto(ret);
		return (ret);
	}
	
	
	/**
	 * Removes a listener for uninstall events.
	 * @param l a listener for uninstall events
	 */
	synchronized public void removeUninstallListener(UninstallListener l) {
		if ((l != null) && (uninstallListeners != null)
				&& uninstallListeners.contains(l)) {
			// Copy-on-write: the clone is changed and then swapped in, so a fire loop already
			// running keeps its old vector.
			Vector v = (Vector)uninstallListeners.clone();
			v.removeElement(l);
			uninstallListeners = v;
		}
	}
	
	
	/**
	 * Adds a listener for uninstall events.
	 *
	 * @param l a listener for uninstall events
	 */
	synchronized public void addUninstallListener(UninstallListener l) {
		if (l != null) {
			// The first listener creates a vector of capacity 2; adding a listener that is already
			// present does nothing.
			Vector v =
					(uninstallListeners == null) ? new Vector(2)
							: (Vector)uninstallListeners.clone();
			if (!v.contains(l)) {
				v.addElement(l);
				uninstallListeners = v;
			}
		}
	}
	
	private void  fireCategoryStarted(UninstallEvent e) {
		if (uninstallListeners != null) {
			// The field is read once into a local, so a listener added or removed during
			// notification affects only later events.
			Vector listeners = uninstallListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((UninstallListener)listeners.elementAt(i))
				.categoryStarted(e);
			}
		}
	}
	
	/**
	 * Method fireCategoryPercentDone.
	 */
	public void fireCategoryPercentDone(UninstallEvent e) {
		if (uninstallListeners != null) {
			Vector listeners = uninstallListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((UninstallListener)listeners.elementAt(i))
				.categoryPercentDone(e);
			}
		}
	}
	
	/**
	 * Method fireDisplayTextChanged.
	 */
	public void fireDisplayTextChanged(UninstallEvent e) {
		if (uninstallListeners != null) {
			Vector listeners = uninstallListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((UninstallListener)listeners.elementAt(i))
				.displayTextChanged(e);
			}
		}
	}
	
	
	private void fireProductUninstalled(UninstallEvent e) {
		if (uninstallListeners != null) {
			Vector listeners = uninstallListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((UninstallListener)listeners.elementAt(i))
				.productUninstalled(e);
			}
		}
	}
	
	private void fireExceptionOccurred(UninstallEvent event) {
		if (uninstallListeners != null) {
			Vector listeners = uninstallListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((UninstallListener)listeners.elementAt(i))
				.exceptionOccurred(event);
			}
		}
	}
	
	private void  fireUninstallerExited(UninstallEvent e) {
		if (uninstallListeners != null) {
			Vector listeners = uninstallListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((UninstallListener)listeners.elementAt(i))
				.uninstallerExited(e);
			}
		}
	}
		
	
	/**
	 * Built in processUninstallerProperties; many methods dereference it, so they need that call
	 * first.
	 */
	private DescriptorList uninstallDescriptors = null;
	/* Paths protected from deletion during the uninstall
	 */
	private Vector resourcePaths = new Vector();
	private Vector uninstallerFiles = new Vector();
	/**
	 * Filled by reportDirectoryContainingDeleteProtectedFiles and may hold duplicates;
	 * getUnremovablePaths puts these entries first before reversing.
	 */
	private Vector unremovablePaths = new Vector();
	
	
	public boolean hasPathBeenRegisteredForHandlingByPostProcess(String path) {
		Enumeration elements = unremovablePaths.elements();
		// File.equals compares abstract paths by the platform's rules, so relative and absolute
		// forms of the same file do not match.
		File checkFile = new File(path);
		while (elements.hasMoreElements()) {
			File unremovablePath =
					new File((String)elements.nextElement());
			if (checkFile.equals(unremovablePath)) {
				return true;
			}
		}
		// Falls back to the protected-path rules, so uninstaller files and resource subtrees count
		// as registered even when never reported.
		if (isPathDeleteAlwaysHandledByPostProcess(path)) {
			return true;
		}
		return false;
	}
	
	public boolean isPathDeleteAlwaysHandledByPostProcess(String path) {
		return matchesProtectedPath(path);
	}
	
	/**
	 * Null until the first addUninstallListener; every fire method checks for null.
	 */
	private transient Vector uninstallListeners;
	
	private String lineSeparator = System.getProperty("line.separator");

	/**
	 * Assigned once in initializeCore.
	 */
	private UninstallActionType noneAction;

	private boolean asksUserAboutRestart = false;

	private static Locale locale = null;

	/**
	 * Null until initCategories, which uninstall and the first getCategories call trigger.
	 */
	private CategoryList categoryList = null;

	public void setAsksUserAboutRestart(boolean asksUserAboutRestart) {
		this.asksUserAboutRestart = asksUserAboutRestart;
	}

	public boolean getAsksUserAboutRestart() {
		return asksUserAboutRestart;
	}

	private boolean matchesProtectedPath(String path) {
		// Exact match against uninstallerFiles, or a string-prefix match against resource paths or
		// deferred root directories.
		return (containsPath(path, uninstallerFiles)
				|| (startsWithAnyPath(path, resourcePaths)) || startsWithAnyPath(
					path, getDeferredRootDirectories()));
	}

	/**
	 * Services that are not PostProcessedDirectory are skipped; each deferred directory can
	 * contribute several roots.
	 */
	private Vector getDeferredRootDirectories() {
		Vector deleteRoots = new Vector();
		Enumeration pp = deferredActions.elements();
		while (pp.hasMoreElements()) {
			UninstallService service = ((DeferredAction)pp
					.nextElement()).getTarget().service;
			if (service instanceof PostProcessedDirectory) {
				String[] dirs = ((PostProcessedDirectory)service)
						.getRootDirectory();
				for (int i = 0; i < dirs.length; i++)
					deleteRoots.addElement(dirs[i]);
			}
		}
		return deleteRoots;
	}

	private boolean containsPath(String path, Vector paths) {
		Enumeration pathElements = paths.elements();
		while (pathElements.hasMoreElements()) {
			String s = (String)((String)pathElements.nextElement());
			if (ZGUtil.WIN32) {
				// On Windows paths compare case-insensitively; Locale.ENGLISH avoids
				// locale-specific case mapping such as the Turkish dotted i.
				if (s.toLowerCase(Locale.ENGLISH).equals(
						path.toLowerCase(Locale.ENGLISH))) {
					return (true);
				}
			} else {
				if (s.equals(path)) {
					return (true);
				}
			}
		}
		return (false);
	}

	private boolean startsWithAnyPath(String path, Vector paths) {
		Enumeration pathElements = paths.elements();
		while (pathElements.hasMoreElements()) {
			String s = (String)((String)pathElements.nextElement());
			if (ZGUtil.WIN32) {
				// Same case rule as containsPath, applied to prefixes instead of whole paths.
				if (path.toLowerCase(Locale.ENGLISH).startsWith(
						s.toLowerCase(Locale.ENGLISH))) {
					return (true);
				}
			} else {
				if (path.startsWith(s)) {
					return (true);
				}
			}
		}
		return (false);
	}

	private void addLaxFiles(Vector uninstallerFiles2, String uninstallDir2) {
		if (uninstallDir2 == null) {
			return;
		}
		String lax = "lax.application.name";
		String laxDefault = "";
		String laxName = System.getProperty(lax, laxDefault);
		String laxValue;
		// Strips everything from the first dot and appends .lax. Example: lax.application.name
		// "remove.exe" matches files named remove.exe or remove.lax.
		if (laxName.indexOf(".") == -1) {
			laxValue = laxName;
		} else {
			laxValue = laxName.substring(0, laxName.indexOf("."));
		}
		laxValue = laxValue + ".lax";
		String files[] = null;
		files = (new File(uninstallDir2)).list();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].equals(laxName) || files[i].equals(laxValue)) {
				uninstallerFiles2.addElement((new File(uninstallDir2,
						files[i])).getAbsolutePath());
			}
		}
	}

	public void reportDirectoryContainingDeleteProtectedFiles(String deleteProtectedPath) {
		// In rollback mode the rollback uninstaller path is registered once, before the reported
		// path.
		if (InstallerModeController.isRollbackMode()
				&& !unremovablePaths.contains(LifeCycleManager.pathRollbackUninstaller)) {
			unremovablePaths
			.addElement(LifeCycleManager.pathRollbackUninstaller);
		}
		// The reported path is added even when already present, then dropped from both result
		// lists.
		unremovablePaths.addElement(deleteProtectedPath);
		removeProtectedPathFromResultArray(deleteProtectedPath);
	}

	public static String getPathFromResultString(String result) {
		String path = null;
		String pre =
				IAResourceBundle.getValue("UninstallMgr.UnableFolder");
		// The result must begin with the resource prefix plus one space; a shorter string makes
		// substring throw. Example: for prefix P, "P /x/y" gives "/x/y".
		pre = pre + " ";
		path =
				result
				.substring(pre.length(), result.length()).trim();
		return path;
	}

	public void removeProtectedPathFromResultArray(String deleteProtectedPath) {
		File protectedDir = null;
		protectedDir = new File(deleteProtectedPath);
		// Iterator.remove deletes during the loop without a ConcurrentModificationException; every
		// entry equal by File.equals is removed.
		for (Iterator it = results.iterator(); it.hasNext();) {
			String path = getPathFromResultString((String)it.next());
			File f = new File(path);
			if (protectedDir.equals(f)) {
				it.remove();
			}
		}
		for (Iterator it = resultFiles.iterator(); it.hasNext();) {
			String path = (String)it.next();
			File f = new File(path);
			if (protectedDir.equals(f)) {
				it.remove();
			}
		}
	}

	/**
	 * Public entry point that only builds the category list, without running an uninstall.
	 */
	public void unitTestInitCategories() {
		initCategories();
	}

	private void initCategories() {
		// Replaces any previous list, so earlier category state is dropped.
		categoryList = new CategoryList(uninstallDescriptors);
	}

	public static Hashtable getActionMap() {
		return actionMap;
	}

	public Properties getUninstallerProperties() {
		return uninstallerProperties;
	}

	public Vector getAllowedUninstallCategories(Installer instl) {

		Vector allowedCategories = new Vector();
		Vector cats = getCategories();
		Vector resourceTypes = getUninstallResourceTypes(instl);
		Object[] newResourceType = resourceTypes.toArray();
		// Results follow resource-type order. For each type, the first category whose first sorted
		// constituent type name matches, ignoring case, is added; a category can appear more than
		// once.
		for (int k = 0; k < newResourceType.length; k++) {
			String resource = (String)newResourceType[k];
			for (int j = 0; j < cats.size(); j++) {
				Category test = (Category)cats.elementAt(j);
				String categoryResource =
						((UninstallActionType[])test.getSortedConstituentArray())[0]
								.getTypeName();
				if (categoryResource.equalsIgnoreCase(resource)) {
					allowedCategories.add(test);
					break;
				}
			}
		}
		
		return allowedCategories;
	}
	
	private Vector getUninstallResourceTypes(Installer instl)
	{
		Enumeration uninstallResources = null;
		// A shallow clone: the category objects are shared, only the vector is copied.
		Vector unCats = (Vector) instl.getUninstallCategories().clone();
		Vector set = new Vector();
		for (int i = 0;i < unCats.size();i++)
		{
			Vector children = ((UninstallHost)unCats
					.elementAt(i)).getVisualChildrenVector();
			if(children !=null && children.size()>0){
				uninstallResources = children.elements();
				while (uninstallResources.hasMoreElements()) {
					Object res = uninstallResources.nextElement();
					if(res instanceof ExecuteUninstallAction){
						String _strType = ((ExecuteUninstallAction) res)
								.getResourceType();
						// Only ExecuteUninstallAction children add a type; duplicate types are
						// kept.
						set.addElement(_strType);
					}
				}
			}		}
		return set;
	}
	
	private Vector flattenVisualChildren(Vector _ves)
	{
		Vector vector = new Vector();
		if(_ves==null)
		{
			return vector;
		}
		for(int k = 0;k < _ves.size();k++)
		{
			InstallPiece ip = (InstallPiece)_ves.get(k);
			// Recurses only into containers whose rules pass; other pieces, including failing
			// containers, are added as they are.
			if(ip instanceof ActionContainer && ip.checkRulesSelf(null))
			{
				Vector _ves1 = flattenVisualChildren(ip.getVisualChildrenVector());
				for(int m = 0;m < _ves1.size();m++)
				{
					vector.add(_ves1.get(m));
				}
			}
			else
			{
				vector.add(ip);
			}
		}
		return vector;
	}
	/**
	 * Sets the restart flag of the given event from the
	 * $USER_REQUESTED_RESTART$ variable.
	 */
	private void configureRestart(UninstallEvent _event)
	{
		// disabling a restart as a default
		_event.setRestartRequired(false);
		String temp = VariableManager.getInstance().substitute("$USER_REQUESTED_RESTART$");
		// Needs installer set by uninstall. With restart-for-rollback on, an empty or YES value
		// requests a restart; with it off, only YES does. Any other value means no restart.
		if(installer.isRestartForRollback())
		{
			if(temp ==null || "".equals(temp))
			{
				_event.setRestartRequired(true);
			}
			else if("YES".equalsIgnoreCase(temp))
			{
				_event.setRestartRequired(true);
			}
		}
		else
		{
			if(temp ==null || "".equals(temp))
			{
			}
			else if("YES".equalsIgnoreCase(temp))
			{
				_event.setRestartRequired(true);
			}
		}
	}
	
	public void setCurrentInstallerProgress(int aCurrentInstallerProgress)
	{
		// Stored as given, with no range check.
		currentInstallerProgress = aCurrentInstallerProgress;
	}
	
	public int getCurrentInstallerProgress()
	{
		return currentInstallerProgress;
	}
}
