/*
 * Runs one installer or uninstaller from launch to exit. It reads the launch arguments and
 * properties files to fix the UI mode, the locale and the maintenance action, then loads and
 * checks the install script. Control then goes either to the GUI path (splash, rules check,
 * preflight, pre-install sequence) or to the console and silent path, which runs pre-install,
 * install and post-install in that order. Mode flags live in InstallerModeController and values
 * live in the shared variable store, so init must run before either path. A static stack of
 * installer metadata holds the current script's variable managers and magic folders, letting
 * merge-module scripts be read and popped without disturbing the outer one. Most endings pass
 * through shutdown, which writes merge-module output, commits registries, stores variables, cleans
 * up files and usually exits the JVM.
 */
package com.zerog.ia.installer;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.Subuninstaller;
import com.zerog.ia.installer.consoles.UninstallRollbackConsoleUI;
import com.zerog.ia.installer.rules.operators.RuleEvaluationUtility;
import com.zerog.ia.installer.uninstall.UninstallCategoryFactory;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.PreflightableConsole;
import com.zerog.ia.installer.util.ProgressMonitor;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.VariableSnapshotManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.service.ServiceManagerFacade;
import com.zerog.ia.platform.Sys;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.DebugOutputConfig;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;
import com.zerog.xml.parser.ParseException;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.beans.Beans;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import unnamed.MirebexConsoleUtils;
import unnamed.InstallPanelView;
import unnamed.BuildConfig;
import unnamed.ProgressModel;
import unnamed.InstallerResourcesImpl;
import unnamed.ChosenInstallSetVariable;
import unnamed.CustomCodePanelAdapter;
import unnamed.IntegrityDigest;
import unnamed.DigestException;
import unnamed.EditionFlags;
import unnamed.ProductVersion;
import unnamed.InstanceSupport;
import unnamed.PhaseDispatcher;
import unnamed.FileCleaner;
import unnamed.InstallEvent;
import unnamed.InstallEventAdapter;
import unnamed.InstallListener;
import unnamed.UninstallEvent;
import unnamed.UninstallListener;
import unnamed.RegistryException;
import unnamed.MultipleLaunchChecker;
import unnamed.FeatureUninstallVariable;
import unnamed.FeatureUninstallListVariable;
import unnamed.FeatureUninstallTypeVariable;
import unnamed.Preflightable;
import unnamed.XMLScriptReader;
import unnamed.InstanceNumberVariable;
import unnamed.InstanceModifyPathVariable;
import unnamed.InstanceManagementOptionVariable;
import unnamed.MaintenanceModeVariable;
import unnamed.MaintenanceOptionVariable;
import unnamed.RollbackVariable;
import unnamed.RegistryFacade;
import unnamed.FontSettings;
import unnamed.SplashScreenFactory;
import unnamed.MirebexGraphicsUtil;
import unnamed.DuplicateInputStream;
import unnamed.ZipResourceLoader;
import unnamed.InstallerModeController;
import unnamed.InstallerUiModes;
import unnamed.DialogFactory;
import unnamed.SplashWindow;
import unnamed.InteractiveSplash;
import unnamed.StartupHelper;
import unnamed.SystemVmScanner;
import unnamed.DebugLog;
import unnamed.StreamCopier;
import unnamed.PlatformFile;
import unnamed.LocaleInfo;
import unnamed.LocaleSupport;
import unnamed.LocaleTable;
import unnamed.InstallerProperties;
import unnamed.Win64Checker;
import unnamed.Win64Support;
import unnamed.RollbackRegistry;
import unnamed.XmlElement;
import unnamed.XmlParser;

/**
 * Installation Entry Point and LifeCycle Coordination
 *
 */
public class LifeCycleManager {

    /**
     * Stack of per-installer metadata (variable managers, magic folders, the loaded Installer),
     * with the installer currently being worked on at the top. It is static, so every manager in
     * the JVM shares it. getInstallerData pushes and pops around the outer entry to read a
     * merge-module script.
     */
    private static Stack<InstallerMetaData> installerStack = new Stack();

    /**
     * Result of the last rule check on the console path. showSplash only shows the splash while
     * this is true. It starts true, and the GUI path never assigns it, so the GUI splash is shown
     * regardless of rules.
     */
    private boolean rulesPassed = true;

    /**
     * Shared variable store, taken from VariableFacade.getInstance() in both constructors.
     * Substitutions such as $PRODUCT_NAME$ and all variable writes of this class go through it.
     */
    private VariableFacade variableFacade;

    /**
     * Script-backed installer set by loadInstaller. It stays null until initializeInstaller
     * succeeds, and most later steps use it directly, so they must run after that.
     */
    private Installer installer;

    /**
     * Set by setLocale when an install with no command-line locale offers two or more locales. It
     * makes the splash use its interactive locale chooser and makes the console ask for a locale.
     * Always false for uninstalls.
     */
    private boolean localeSelectionRequired;

    /**
     * Locales listed under Locales in preinstaller.properties, after filterLocales. The console
     * locale prompt and the splash locale chooser read them.
     */
    private Locale[] locales;
    /**
     * Replaced by DefaultLanguage from preinstaller.properties or by defaultlocale from
     * uninstaller.properties. getSplashProperty falls back to keys ending in this locale's id.
     */
    private Locale defaultLocale = Locale.ENGLISH;
    /**
     * Locale chosen for the run. The properties files, the command line, setLocale, the console
     * prompt and the interactive splash can each overwrite it. initializeInstaller hands the final
     * value to the resource bundles.
     */
    private Locale selectedLocale = defaultLocale;
    /**
     * Loaded from preinstaller.properties for installs only. It is null in uninstall mode or when
     * the file could not be read; localeSelectionRequired can only become true while it is loaded.
     */
    private InstallerProperties preinstallerProperties;
    /**
     * Uninstaller settings. They come from the constructor, from uninstaller.properties read by
     * loadUninstallerProperties, or, during rollback, from InstallUninstaller.
     */
    private InstallerProperties uninstallerProperties;

    /**
     * Listener that calls shutdown with the event's exit code and reboot request. It is kept so
     * shutdown can remove it from the installer.
     */
    private InstallListener installListener;

    /**
     * Exit hook registered on the console path. shutdown removes it before its cleanup starts.
     */
    private ZGSys.ExitListener exitListener;

    /**
     * Listener registered in uninstall mode. removeUninstallListenerAndReport detaches it from the
     * Uninstaller.
     */
    private UninstallListener uninstallListener;

    /**
     * When false, loadInstaller reads InstallScript.iap_xml from the zip at scriptZipPath instead
     * of the class path. setZipToLoadScriptFrom sets both fields.
     */
    private boolean loadScriptFromResources = true;
    private String scriptZipPath = null;
    /**
     * Decided once by the static initializer. It is false when the JVM is headless, when the run
     * is silent or console, or when look-and-feel setup throws.
     */
    public static boolean platformSupportsGUI = true;
    public static String uninstallName;
    /**
     * Location of uninstaller.jar for the rollback uninstall. runRollback sets it, and
     * subInstallersCleanup may set it again on Mac runs with the authenticator.
     */
    public static String pathRollbackUninstaller;
    /**
     * Maintenance-mode settings taken from the script in uninstall mode.
     */
    private MaintModeConfiguration maintModeConfigs;
    /**
     * True when the uninstall script enables maintenance mode. GUI preflight of panels is then
     * skipped and MAINTMODE_TITLE is set instead of UNINSTALLER_TITLE.
     */
    private boolean maintModeEnabled = false;
    /**
     * Splash of the GUI run. Instance dialogs and the upgrade run hide it while they run and show
     * it again afterwards.
     */
    private SplashWindow splashWindow = null;
    // args received from the install entry point instance
    private String[] args = null;
    /**
     * Console maintenance option found by parseMaintenanceOptions and read by
     * applyMaintModeAction: -1 none, 0 -add, 1 -remove, 2 -repair, 3 -uninstall.
     */
    private short maintModeConsoleOption = -1;
    public static HashMap subInstallerDirPathMap = new HashMap();//used in rollback scenario to clean all the locations where a subinstaller has done the installation
    public static boolean installRollback = false;
    /**
     * Name of a resource that command-line processing reported as unreadable. Any non-empty value
     * stops both run paths with exit code 2008.
     */
    private String inaccessibleResource = "";
    /**
     * Exit code saved during uninstall shutdown. removeUninstallListenerAndReport skips the status
     * report when it is 2006, the code checkUISupport uses for UI support errors.
     */
    private int exitValue = 0;
    /**
     * Set from the launch arguments by the static initializer, before any instance exists. When
     * true, the look and feel is never initialized.
     */
    public static boolean isSilentOrConsoleMode = false;
    /**
     * True when initializeInstaller found Unix authentication satisfied. It is passed to
     * handleNewInstance as the starting answer.
     */
    public boolean unixAuthenticated;
    /**
     * Cache for checkOverTopInstallationOverSameLocation. Together with the location below, it
     * lets repeated checks of the same location ask InstanceDetector only once.
     */
    private static boolean overtopInstallation = false;
    private static String overtopInstallLocation = "";
    /**
     * Raised by executeApplication to mark that an installer or uninstaller is running in this
     * JVM.
     */
    public static boolean installerOrUninstallerRuntime = false;

    /**
     * Copied from the script's timestamp setting at the end of initializeInstaller, for the log
     * writers to read.
     */
    public static boolean includeTimestampInLogs = false;

    /**
     * True for a standalone run. A manager running inside another installer is set false, which
     * skips variable storing, registry commit, external property loading and common-directory
     * cleanup.
     */
    private boolean root = true;

    static {

        // Runs when the class loads, so Main.cmdLineArgs must already hold the launch arguments.
        // It sets isSilentOrConsoleMode, which the GUI decision below reads.
        setUIModeForInstallationAndUninstallation(Main.cmdLineArgs);
        try {
            // Headless JVMs cannot open AWT or Swing windows, so GUI is ruled out before any
            // toolkit call.
            if (GraphicsEnvironment.isHeadless()) {
                platformSupportsGUI = false;
            } else {

                if (isSilentOrConsoleMode) {
                    // the GUI is not initialized in silent or console mode
                    platformSupportsGUI = false;

                } else {
                    // Any Throwable from look-and-feel setup lands in the catch below and turns
                    // GUI support off.
                    MirebexGraphicsUtil.initLookAndFeel();
                    platformSupportsGUI = true;
                }
            }
        } catch (Throwable t) {
            System.err.println("GUI mode is not supported : " + t.getMessage());
            platformSupportsGUI = false;
        }

    }


    /**
     * Decides whether an uninstaller launch is silent or console. When -i is given, the word after
     * it decides. Otherwise the defaultUIMode inside the uninstaller.properties of a nearby
     * uninstaller.jar decides. It only ever sets the flag to true.
     */
    private static void detectSilentMode(String[] argv) {
        // Arrays.asList(...).contains compares case-sensitively, so only a lowercase -i enters
        // this branch, while the loop below ignores case.
        if (Arrays.asList(argv).contains("-i")) {
            for (int i = 0; i < argv.length; i++) {
                if (argv[i].equalsIgnoreCase("-i") && i + 1 < argv.length) {
                    // For example, -i console or -i SILENT sets the flag. -i gui, or a -i that is
                    // the last argument, leaves it unchanged.
                    if (argv[i + 1].equalsIgnoreCase("silent") || argv[i + 1].equalsIgnoreCase("console")) {
                        isSilentOrConsoleMode = true;
                    }
                }
            }
        } else {
            String pathname = "";

            // When getRunningPure is false, the directory is the class path root URL with
            // everything up to the first colon removed, e.g. file:/opt/app/ becomes /opt/app/.
            // Otherwise the working directory is used.
            if (!ZGUtil.getRunningPure()) {
                URL url = ClassLoader.getSystemResource(".");
                pathname = url.toString().substring(url.toString().indexOf(":") + 1);

            } else {
                pathname = System.getProperty("user.dir");
            }
            try {

                File file = new File(pathname);
                File[] listFiles = file.listFiles();
                // listFiles returns null for a missing or unreadable directory, in which case no
                // jar is examined.
                if (listFiles != null) {
                    for (int i = 0; i < listFiles.length; i++) {
                        if (listFiles[i].isFile() && listFiles[i].getName() != null && listFiles[i].getName().equalsIgnoreCase("uninstaller.jar")) {
                            File file2 = new File(listFiles[i].toString());
                            JarFile jf;
                            try {
                                jf = new JarFile(file2.getAbsolutePath());
                                Enumeration<JarEntry> e = jf.entries();

                                while (e.hasMoreElements()) {
                                    JarEntry entry = e.nextElement();

                                    if (entry.getName().equalsIgnoreCase("uninstaller.properties")) {
                                        // The properties entry is copied to a file of the same
                                        // name inside the scanned directory so that Properties can
                                        // load it. The file is deleted once read.
                                        File out = new File(entry.toString());
                                        out = new File(file + File.separator + out);
                                        InputStream in = jf.getInputStream(entry);
                                        FileOutputStream fos = new FileOutputStream(out);
                                        // Copies one byte at a time while available() reports
                                        // pending bytes. The copy stops as soon as available()
                                        // returns 0.
                                        while (in.available() > 0) {
                                            fos.write(in.read());
                                        }
                                        fos.close();
                                        in.close();
                                        Properties prop = new Properties();
                                        prop.load(new FileInputStream(out));
                                        String UIMode = prop.getProperty("defaultUIMode");
                                        // Console or Silent in any case sets the flag. Any failure
                                        // while reading the jar is swallowed by the catch around
                                        // it, and the flag keeps its value.
                                        if (UIMode.equalsIgnoreCase("Console") || UIMode.equalsIgnoreCase("Silent")) {
                                            isSilentOrConsoleMode = true;
                                        }
                                        out.delete();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }

            } catch (Exception e) {
                System.out.println("Exceptione is =" + e.getMessage());
            }
        }
    }

    /**
     * Chooses the uninstall detector when -u appears among the arguments (case-sensitive) and the
     * install detector otherwise. An empty argument array leaves isSilentOrConsoleMode false.
     */
    public static void setUIModeForInstallationAndUninstallation(String[] argv) {

        if (argv.length > 0) {
            if (Arrays.asList(argv).contains("-u")) {
                detectSilentMode(argv);
            } else {
                detectInstallSilentMode(argv);
            }
        }

    }


    /**
     * Sets the flag when -i or -m, in any case, is followed by silent or console, e.g. -m Silent.
     * Because the follower must exist, a trailing -i or -m is ignored.
     */
    private static void detectInstallSilentMode(String[] argv) {

        for (int i = 0; i < argv.length; i++) {
            if (argv[i].equalsIgnoreCase("-i") || argv[i].equalsIgnoreCase("-m")) {
                if (i + 1 < argv.length
                        && (argv[i + 1].equalsIgnoreCase("silent") || argv[i + 1].equalsIgnoreCase("console"))) {
                    isSilentOrConsoleMode = true;
                }
            }
        }

    }


    /**
     * Answers whether installing into location would go over an existing installation, asking
     * InstanceDetector at most once per distinct location. A cached location returns the cached
     * answer. A new non-blank location is checked and cached. A null or blank location returns
     * false and leaves the cache alone. Example: calls for /a, /a, /b query /a once and /b once.
     */
    public static boolean checkOverTopInstallationOverSameLocation(Installer ins, String location) {
        if (overtopInstallLocation != null && !overtopInstallLocation.trim().equals("")) {
            if (overtopInstallLocation.equals(location)) {
                return overtopInstallation;
            } else {
                if (location != null && !location.trim().equals("")) {
                    overtopInstallation = InstanceDetector.getInstance().isThisOvertopInstallationBasedOnPhysicalLocation(ins, location);
                    overtopInstallLocation = location;
                    return overtopInstallation;
                }
            }
        } else {
            if (location != null && !location.trim().equals("")) {
                overtopInstallation = InstanceDetector.getInstance().isThisOvertopInstallationBasedOnPhysicalLocation(ins, location);
                overtopInstallLocation = location;
                return overtopInstallation;
            }
        }
        return false;
    }

    /**
     * Uninstall-side constructor. The Properties must be an InstallerProperties or the cast throws
     * ClassCastException. With the field set, loadUninstallerProperties keeps it and does not read
     * uninstaller.properties.
     */
    public LifeCycleManager(Properties props) {
        super();
        this.variableFacade = VariableFacade.getInstance();
        uninstallerProperties = (InstallerProperties) props;
    }

    /**
     * Constructor for runs that read their own properties files during init.
     */
    public LifeCycleManager() {
        super();
        this.variableFacade = VariableFacade.getInstance();
    }

    /**
     * Runs one full life cycle. A fresh metadata entry is pushed first, so variables set during
     * init land in a clean store. init then fixes mode, locale and properties before the installer
     * properties become variables. The maintenance action starts at 4 for uninstall or 0 for
     * install, the codes printActionHeader maps to those labels. GUI mode outside rollback takes
     * runGUIInstall; every other case, rollback included, takes consoleInstallMain.
     */
    public void executeApplication(String[] args) throws Throwable {

        InstallerMetaData metaDatum = new InstallerMetaData();
        metaDatum.setVariableManager(new VariableManager());
        metaDatum.setBuildTimeVariableManager(new BuildTimeVariableManager());
        metaDatum.setMagicFolders(new Hashtable());
        pushInstaller(metaDatum);
        //we are now in an installer or uninstaller runtime
        setInstallerOrUninstallerRuntime(true);
        try {

            //init
            init(args);

            DebugLog.info("Loading variables from properties file...");
            variableFacade.convertPropertiesToIAVariables(InstallerModeController.getInstallerProperties());

            if (InstallerModeController.isUninstallMode()) {
                InstallerModeController.setMaintenanceAction((short) 4);
            } else {
                InstallerModeController.setMaintenanceAction((short) 0);
            }

            this.args = args;

            // Only uninstall runs honour the upgrade flag. checkMultipleLaunch and checkUISupport
            // read the system property it sets.
            if (InstallerModeController.isUninstallMode()) {
                checkUpgradeFlag(args);
            }

            if (InstallerModeController.isGuiMode() && !InstallerModeController.isRollbackMode()) {
                runGUIInstall();
            } else {
                consoleInstallMain();
            }

        } catch (Throwable t) {
            // ThreadDeath is rethrown without logging. Any other Throwable is printed, recorded as
            // an unhandled-exception status, written out at once by reportLog, and then rethrown
            // to the caller.
            if (!(t instanceof ThreadDeath)) {

                try {
                    t.printStackTrace(System.err);
                    System.err.flush();
                    IAStatus status = new IAStatus("Product Installer:        ");
                    status.appendStatus(IAResourceBundle.getValue("Installlog.LifeCycleManager.UnhandledException"), 96, (t.toString()));
                    IAStatusLog.getInstance().addStatus(status);
                    IAStatusLog.getInstance().reportLog();
                } catch (Throwable tt) {
                    tt.printStackTrace();
                }
            }
            throw t;
        }

    }

    /**
     * Sets the uninstall.part.of.upgrade system property when the matching
     * -D option was passed on the command line.
     */
    private void checkUpgradeFlag(String[] args) {

        // The prefix test runs on the lowercased argument, so -DUNINSTALL.PART.OF.UPGRADE=TRUE
        // also matches. No later argument can clear the property again.
        for (int i = 0; i < args.length; i++) {
            if (args[i].toLowerCase().startsWith("-duninstall.part.of.upgrade=true")) {
                System.setProperty("uninstall.part.of.upgrade", "true");
            }
        }

    }

    /**
     * this is used to let the system know that the installer is now running
     *
     * @param value if true, is running installer or uninstaller, else, not.
     */
    private static void setInstallerOrUninstallerRuntime(boolean value) {
        installerOrUninstallerRuntime = value;
    }

    /**
     * Prepares what both run paths rely on, and the order matters. Streams are restored and
     * preinstaller.properties is read before the command line is processed, because processing can
     * change the mode. The locale comes from the properties file, then from the command line, and
     * then possibly from setLocale. Uninstall mode also loads uninstaller properties and may show
     * a restart prompt. The method ends by reading console maintenance options and leaving
     * design-time mode.
     */
    public void init(String[] args) {
        StartupHelper sh = StartupHelper.getInstance();
        sh.prepare();

        ZGSys.restoreStreams();
        // The first load does not require a license. If it fails, the field is left null, so the
        // second call below tries again with the license requirement.
        loadPreinstallerProperties(false);
        // process cmd-line and prop file options
        inaccessibleResource = InstallerModeController.processCommandLine(args);
        // Has no effect when the first load succeeded, because loadPreinstallerProperties only
        // reads while the field is null. It also has no effect in uninstall mode.
        loadPreinstallerProperties(true);

        String opt = InstallerModeController.getLocale();
        // An explicit command-line locale replaces the DefaultLanguage locale set during the
        // properties load.
        if (null != opt) {
            selectedLocale = ZGUtil.makeLocaleFromLocaleId(opt);
        }
        try {
            // The Win64 support check runs only when getRunningPure is false.
            if (!ZGUtil.getRunningPure()) {
                Win64Support.getInstance().verify();
            }
        } catch (Win64Checker.Win64CheckException wce) {
            switch (wce.errorCode) {
                // Error code 2 from the check ends the run with exit code 2005, after a console
                // message or an alert. Any other error code is rethrown to executeApplication.
                case 2:
                    if (!InstallerModeController.isGuiMode()) {
                        ZGSys.err.println("Win64 not supported");
                    } else {
                        DialogFactory.showAlert("Win64 not supported",
                                "The author of the package you are installing did not include support for this platform.").show();
                    }
                    System.exit(2005);
                    break;
                default:
                    throw wce;
            }
        }
        boolean needRestart = false;
        // In uninstall mode the locale is set here, before the restart prompt, so the prompt uses
        // it. needRestart then stops setLocale from running a second time.
        if (InstallerModeController.isUninstallMode()) {
            loadUninstallerProperties();
            Uninstaller u = Uninstaller.getInstance();
            u.processUninstallerProperties(uninstallerProperties);
            setLocale();
            needRestart = true;
            promptUninstallRestart(
                    u.getUninstallDescriptorList().getProductID().toString());
        }
        if (!needRestart) {
            setLocale();
        }

        // When phase dispatch is built in, RollbackRegistry is registered as a listener on the
        // phase dispatcher.
        if (BuildConfig.enablePhaseDispatch) {
            PhaseDispatcher.INSTANCE.addListener(RollbackRegistry.INSTANCE);
        }

        // Mode 4, the mode checkUISupport tests against silent support, prints no header.
        if (InstallerModeController.getUiMode() != 4) {
            printHeader(System.err, args);
        }

        // detect if installer is being run in maintenance mode
        parseMaintenanceOptions(args);

        // Removes a leftover temporary batch file on Windows 5.x systems before the run starts.
        cleanWmicFileHelper();
        // Marks the run as runtime rather than design time. configureFrameSize reads the panel
        // size variables only when design time is off.
        Beans.setDesignTime(false);
    }

    /**
     * If the multiple launch flag is set in the project, checks for a
     * conflicting running process and resolves the conflict if one is found.
     */
    private void checkMultipleLaunch() {
        if (isMergeModule()) {
            //if it is a merge module do nothing
            return;
        }
        String str = System.getProperty("uninstall.part.of.upgrade");
        if (str != null && str.equalsIgnoreCase("true")) {
            //Uninstaller being called from an upgrade scenario, so multipleLaunch check needs to be aborted
            return;
        }
        if (installer.isMultipleLaunch()) {
            if (installer.getInstallerInfoData() != null) {
                // The conflict check is keyed by product ID. Without installer info data no check
                // is made at all.
                MultipleLaunchChecker multipleLaunchChecker = new MultipleLaunchChecker(installer.getInstallerInfoData().getProductID().toString(), installer);
                if (multipleLaunchChecker.isConflicting()) {
                    multipleLaunchChecker.resolveConflict();
                }
            }
        }
    }

    /**
     * Reads the console maintenance option (-add, -remove, -repair or
     * -uninstall) from the command line.
     *
     * @param args Parameter list which contains the options
     */
    private void parseMaintenanceOptions(String[] args) {
        // Only console or silent uninstalls read these options. The first of -add, -remove,
        // -repair or -uninstall, in any case, wins. A second one, e.g. -repair -add, prints the
        // duplicate-option message to both streams, shows usage and exits with 1001.
        if (InstallerModeController.isUninstallMode() && !InstallerModeController.isGuiMode()) {
            boolean check = false;
            for (int i = 0; i < args.length; i++) {
                String option = args[i];
                if (!check && option.equalsIgnoreCase("-add")) {
                    maintModeConsoleOption = 0;
                    check = true;
                } else if (!check && option.equalsIgnoreCase("-remove")) {
                    maintModeConsoleOption = 1;
                    check = true;
                } else if (!check && option.equalsIgnoreCase("-repair")) {
                    maintModeConsoleOption = 2;
                    check = true;
                } else if (!check && option.equalsIgnoreCase("-uninstall")) {
                    maintModeConsoleOption = 3;
                    check = true;
                } else if (check && (option.equalsIgnoreCase("-repair") || option.equalsIgnoreCase("-uninstall") || option.equalsIgnoreCase("-add") || option.equalsIgnoreCase("-remove"))) {
                    System.err.println("===================================");
                    System.err.println(IAResourceBundle.getValue("Installer.maintMode.console.duplicate.maint.mode.options.present"));
                    System.err.println("===================================");
                    System.out.println(IAResourceBundle.getValue("Installer.maintMode.console.duplicate.maint.mode.options.present"));
                    InstallerModeController.showUsage(true);
                    maintModeConsoleOption = -1;
                    System.exit(1001);
                }
            }
            // Maintenance mode is enabled only when an option was found. applyMaintModeAction and
            // the console flow read this flag later.
            if (check && maintModeConsoleOption != -1) {
                InstallerModeController.setMaintModeEnabled(true);
            }
        }
    }

    /**
     * Installs a process exit hook that runs shutdown with exit code 1000 and no reboot. The
     * console path registers it before the script loads.
     */
    private void registerShutdownListener() {
        exitListener = new ZGSys.ExitListener() {
            public void handleExit(EventObject event) {
                LifeCycleManager.invokeShutdown(LifeCycleManager.this, 1000, false);
            }
        };
        ZGSys.addExitListener(exitListener);
    }

    /**
     * On Windows uninstalls, a temporary-directory entry named after the product ID triggers a
     * localized prompt in GUI mode. If the dialog reports button 1, the run exits with 1000;
     * otherwise it continues. Console and silent modes never prompt.
     */
    private void promptUninstallRestart(String productId) {
        TemporaryDirectory temporaryDirectory = TemporaryDirectory.getSystemInstance();

        if (ZGUtil.WIN32) {
            if (InstallerModeController.isUninstallMode() && new File(temporaryDirectory, productId).exists()) {
                if (InstallerModeController.isGuiMode()) {
                    iStandardDialog dialog = DialogFactory.showAlert(
                            IAResourceBundle.getValue("UninstallRestart.title", selectedLocale),
                            IAResourceBundle.getValue("UninstallRestart.message", selectedLocale)
                    );
                    dialog.setAlertLevel(3);
                    dialog.setCancelButtonVisible(true);
                    dialog.setCancelButtonLabel(
                            IAResourceBundle.getValue("UninstallRestart.continue", selectedLocale)
                    );
                    dialog.setDefaultButtonLabel(
                            IAResourceBundle.getValue("UninstallRestart.exit", selectedLocale)
                    );
                    dialog.setVisible(true);

                    if (dialog.getLastButtonPressed() == 1) {
                        System.exit(1000);
                    }
                }
            }
        }
    }

    /**
     * Publishes the name of the current UI mode as INSTALLER_UI, using the numeric mode as the
     * index into modeNames.
     */
    private void setUIModeVariable() {
        variableFacade.setVariable(
                "INSTALLER_UI",
                InstallerUiModes.modeNames[InstallerModeController.getUiMode()]
        );
    }

    /**
     * YES only on Windows, when getRunningPure is false and the platform layer reports a WOW64
     * process; NO in every other case.
     */
    private void setWow64Variable() {
        variableFacade.setVariable(
                "IS_RUNNING_WOW64",
                ZGUtil.WIN32 && !ZGUtil.getRunningPure() && Sys.isRunningWow64()
                ? "YES" : "NO"
        );
    }

    /**
     * Adds seven script progress increments when primaryIndex is below nestedIndex, and nothing
     * otherwise. Example: with a limit of 5, pieces 0 to 4 tick and piece 5 onward do not.
     */
    private static void tickProgress(int primaryIndex, int nestedIndex) {
        if (primaryIndex < nestedIndex) {
            for (int i = 0; i < 7; i++) {
                ProgressMonitor.updateScriptIncrement();
            }
        }
    }


    /**
     * Runs the script's own preflight, then prepares pre-install actions according to the mode.
     * Mode 3 starts a background preflight thread for each console-preflightable action. Modes 1
     * and 2 preflight panel actions of both sequences unless maintenance mode is on. Other modes
     * prepare no actions here.
     */
    public void preflightInstallerResources() {

        // On Mac OS X, outside mode 4, the startup volume name is queried before preflight.
        if (ZGUtil.MACOSX && InstallerModeController.getUiMode() != 4) {
            ZGUtil.getMacOSXStartupVolumeName();
        }

        installer.preflight();

        Vector piecesVector = installer.getPreInstallActions();
        if (InstallerModeController.getUiMode() == 3) {
            preflightMatching(PreflightableConsole.class, piecesVector);
        } else if ((InstallerModeController.getUiMode() == 1 || InstallerModeController.getUiMode() == 2) && !maintModeEnabled) {
            // (a maintenance-mode uninstaller prepares its panels when shown, in the mode its first panel chose)
            preflightActions(piecesVector, piecesVector.size() + 2);
            // Pre-install pieces get a limit two above their own count, so all of them tick.
            // Post-install pieces use the pre-install count as their limit, so post pieces at or
            // beyond that index add no progress.
            preflightActions(installer.getPostInstallActions(), piecesVector.size());
        }
    }

    /**
     * Goes through and preflights all the pieces in the vector which are
     * instances of InstallPanelAction
     */
    private void preflightActions(Vector piecesVector, int actionsNum) {

        InstallPiece currActionPiece;
        // For each piece: a plain panel ticks once, while a custom-code panel or a non-panel piece
        // ticks twice, each tick subject to tickProgress's limit.
        for (int i = 0; i < piecesVector.size(); i++) {

            Calendar cal = GregorianCalendar.getInstance();

            currActionPiece = (InstallPiece) piecesVector.elementAt(i);

            //if needed...
            tickProgress(i, actionsNum);

            //preflight the current install action
            //but only if it's an InstallPanel action
            if (currActionPiece instanceof InstallPanelAction) {

                // Panels whose archives are signed have their jars verified before the panel is
                // prepared.
                if (((InstallPanelAction) currActionPiece).isArchivesSigned()) {

                    // there is a set of jars associated with this panel
                    // they need to be forced to verify
                    ZGUtil.verifyForSignedJars(currActionPiece);
                }

                InstallPanelView installPanel
                        = ((InstallPanelAction) currActionPiece).getInstallPanel();

                if (installPanel instanceof CustomCodePanelAdapter) {
                    CustomCodePanelAdapter customPanel = (CustomCodePanelAdapter) installPanel;

                    tickProgress(i, actionsNum);

                    // Custom-code panels are prepared through their proxy on this thread, one
                    // after another.
                    customPanel.getProxy().preflightPanelProxy();
                }
            } else {

                //if needed...
                tickProgress(i, actionsNum);
            }

            //if needed...
            tickProgress(i, actionsNum);

            // Logs how long the piece took, measured from the calendar taken at the top of the
            // iteration.
            DebugLog.debug(
                    "GUI LOAD TIMING: preflight '"
                    + currActionPiece.getClass() + "' :"
                    + ZGUtil.getTimeSpanString(cal));
        }
    }

    /*
     * Starts a preflight thread for every piece that is assignable to the
     * given class, pausing briefly after each one.
     */
    private static void preflightMatching(Class preflightable,
            Vector piecesVector) {
        Object nextObject;
        // A null vector is treated as empty. Each matching piece gets its own PreflightThread, and
        // the half-second sleep spaces out the thread starts.
        for (int i = 0; piecesVector != null
                && i < piecesVector.size(); i++) {

            nextObject = piecesVector.elementAt(i);

            // Matching uses the runtime class, so subclasses and implementors of the given class
            // match too. The cast requires every match to also be Preflightable.
            if (preflightable.isAssignableFrom(nextObject.getClass())) {
                new PreflightThread((Preflightable) nextObject).start();
                try {
                    Thread.yield();
                    Thread.sleep(500);
                    Thread.yield();
                } catch (Exception e) {
                }
            }
        }
    }

    /*
     * Prepares the console installer (locale selection, script loading,
     * banner), then returns a flag indicator as to whether or not
     * preparations were successful.
     */
    private boolean prepareConsoleInstaller() {
        // Registered first, so an exit during the locale prompt or script loading still runs
        // shutdown.
        registerShutdownListener();

        // the user is expected to make a locale selection via the console
        if (this.localeSelectionRequired && InstallerModeController.getUiMode()
                == 3) {

            // print locale selector unless running on Mac OS X
            if (!ZGUtil.MACOSX) {
                showConsoleLocaleSelector();
            } else {
                selectedLocale = Locale.ENGLISH;
            }
        }
        // The test is on the chosen locale's id, so ar_EG or iw_IL also match. Merge modules are
        // exempt. reportScriptError ends the run through shutdown with code 2000.
        if (!isMergeModule() && (this.selectedLocale.toString().startsWith("ar") || this.selectedLocale.toString().startsWith("iw"))) {
            reportScriptError("",
                    "",
                    "Arabic and Hebrew locales are not supported in console and silent modes.");

        }
        // The multiple-launch check, extra class path and banner only happen when the script
        // loaded. A false result goes back to consoleInstallMain, which reports it.
        boolean ret = initializeInstaller();

        if (ret) {
            checkMultipleLaunch();
            // Extra jars join the system class loader before the pre-install sequence starts.
            addAdditionalClasspaths();

            String key = variableFacade.substitute("$PRODUCT_NAME$");
            String rb = "(" + IAResourceBundle.getValue(
                    "Installlog.LifeCycleManager.createdWith") + ")";

            // Pads the product name so that name and bracketed suffix fill 79 columns. Example: a
            // 10-character name and a 20-character suffix get 49 spaces. A pair longer than 79
            // characters gets no padding.
            int padding = 79 - rb.length() - key.length();
            for (int i = 0; i < padding; i++) {
                key += " ";
            }
            key += rb;

            // print welcome banner
            if (InstallerModeController.getUiMode()
                    == 3) {
                printBanner(key);
            }
        }
        return ret;
    }

    /*
     * Adds the additional classpath entries stored in the InstallScript to
     * the system class loader.
     */
    private void addAdditionalClasspaths() {
        // Each entry is trimmed and variable-substituted. A relative result is resolved under
        // $EXTRACTOR_DIR$, e.g. lib/x.jar becomes <extractor dir>/lib/x.jar, and then added to the
        // system class loader. A malformed URL or invocation failure is printed and the loop goes
        // on to the next entry.
        Vector additionalClasspaths;
        if (installer != null) {
            additionalClasspaths = installer.getAdditionalClasspaths();
            String iaExtractDir = VariableManager.getInstance().substitute("$EXTRACTOR_DIR$");
            if (additionalClasspaths != null && additionalClasspaths.size() > 0) {
                for (int i = 0; i < additionalClasspaths.size(); i++) {
                    String originalCategoryName = ((String) additionalClasspaths.get(i)).trim();
                    String iaCategoryName = VariableManager.getInstance().substitute(originalCategoryName);
                    if (!new File(iaCategoryName).isAbsolute()) {
                        iaCategoryName = iaExtractDir + File.separator + iaCategoryName;
                    }
                    File iaJarFile = new File(iaCategoryName);

                    try {
                        ZGUtil.addJarFileToSystemClassLoader(iaJarFile);
                    } catch (MalformedURLException e) {
                        System.err.println(
                                "URL exception while attempting to set additionalClasspath settings");
                    } catch (InvocationTargetException e) {
                        System.err.println(
                                "Invocation exception while attempting to set additionalClasspath settings");
                    }

                }
            }
        }
    }

    /*
     * Prints out basic header information before user phases are executed.
     */
    private void printActionHeader() {
        String label = "";
        String mode = InstallerUiModes.modeNames[InstallerModeController.getUiMode()];

        // Without maintenance mode the label depends only on the uninstall flag. With maintenance
        // mode the action picks it: 0 install, 1 addFeatures, 2 removeFeatures, 3 repair, 4
        // uninstall. Any other action prints just the ellipsis.
        if (!InstallerModeController.getMaintenanceEnabled()) {
            if (InstallerModeController.isUninstallMode()) {
                label = getActionLabel(mode, "uninstall");
            } else {
                label = getActionLabel(mode, "install");
            }
        } else {
            short maintAction = InstallerModeController.getMaintenanceAction();

            if (maintAction == 1) {
                label = getActionLabel(mode, "addFeatures");
            } else if (maintAction == 3) {
                label = getActionLabel(mode, "repair");
            } else if (maintAction == 2) {
                label = getActionLabel(mode, "removeFeatures");
            } else if (maintAction == 4) {
                label = getActionLabel(mode, "uninstall");
            } else if (maintAction == 0) {
                label = getActionLabel(mode, "install");
            }
        }
        ZGSys.out.println(label + "...");
        ZGSys.out.println();
    }

    private String getActionLabel(String mode, String parm) {
        // Builds the resource key from the lowercased mode name and the action. Example: mode name
        // Abc with parm repair reads Installlog.LifeCycleManager.abc.repair.
        StringBuilder sb = new StringBuilder("Installlog.LifeCycleManager.");
        sb.append(mode.toLowerCase());
        sb.append(".");
        sb.append(parm);
        return IAResourceBundle.getValue(sb.toString());
    }

    /*
     * Checks the install rules and the Unix authentication; if either
     * fails, the failure is logged and the installer shuts down.
     */
    private void checkInstallRules() {

        // Uninstall merge modules first copy the Unix authentication settings from variables into
        // the installer, so the check below uses them.
        if (isUninstallMergeModule()) {
            loadUnixAuthentication();
        }

        // Rules are checked before authentication, and the result is kept for showSplash.
        rulesPassed = installer.checkRules();

        // On failure the rules message goes to the console and into a status that records nothing
        // was installed. shutdown then runs with exit code 0 and the script's Windows reboot
        // setting.
        if (!installer.checkUnixAuthentication() || !rulesPassed) {
            ZGSys.out.println();
            ZGSys.out.println(installer.getRulesFailedMessage());
            String key = "Installer:                " + variableFacade.substitute("$PRODUCT_NAME$");
            IAStatus status = new IAStatus(key);
            status.appendStatus(IAResourceBundle.getValue("Installlog.Installer.NothingInstalled"), 94, installer.getRulesFailedMessage());
            IAStatusLog.getInstance().addStatus(status);
            shutdownNormal(installer.getShouldRebootOnWindows());
        }
    }

    public void consoleInstallMain() {

        // Stops before loading anything when command-line processing reported an unreadable
        // resource. The message stays visible for four seconds before exit code 2008.
        if (inaccessibleResource != null && inaccessibleResource.length() > 0) {
            ZGSys.err.println("\n\nThe resource \""
                    + inaccessibleResource
                    + "\" is not accessible. Installer exiting..."
                    + "\n");

            try {
                Thread.sleep(4000);
            } catch (InterruptedException ex) {
                ZGSys.err.println(ex);
            }

            System.exit(2008);
        }

        // The order below matters. Rules come first, then the maintenance action (which may turn
        // uninstall mode off), then the header, authorization and the nothing-to-add check. After
        // that come the sequence swap, preflight, pre-install, install and post-install.
        if (prepareConsoleInstaller()) {

            checkInstallRules();

            applyMaintModeAction();

            if (InstallerModeController.getUiMode()
                    == 3) {
                printActionHeader();
            }

            installer.authorizeConsoleInstaller();
            // Stops with error 6005 when adding features and every feature is already installed.
            reloadFeatureUninstallList();

            //for no maintenance mode in console
            if (InstallerModeController.isUninstallMode() && !installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
                installer.setPreInstallActions(installer.getPreUninstallActions());
                installer.setPostInstallActions(installer.getPostUninstallActions());

            } else if (installer.getMaintModeConfigs().isMaintModeSupportEnabled()
                    && installer.getMaintModeConfigs().isAddFeaturesEnabled()
                    && InstallerModeController.getMaintenanceEnabled()
                    && InstallerModeController.getMaintenanceAction()
                    == 1) {
                // Each maintenance branch writes its choice into IA_MAINTENANCE_OPTION and then
                // disables the variable object fetched before the write. Add keeps the install
                // sequences. Remove and uninstall switch to the uninstall sequences. Repair
                // rebuilds the chosen install set from installed features.
                MaintenanceOptionVariable maintOption
                        = (MaintenanceOptionVariable) VariableManager.getInstance().
                        getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().
                        setVariable("IA_MAINTENANCE_OPTION", "ADD");
                if (maintOption != null) {
                    maintOption.setEnabled(false);
                }
            } else if (installer.getMaintModeConfigs().isMaintModeSupportEnabled()
                    && installer.getMaintModeConfigs().isRemoveFeaturesEnabled()
                    && InstallerModeController.getMaintenanceEnabled()
                    && InstallerModeController.getMaintenanceAction()
                    == 2) {
                MaintenanceOptionVariable maintOption
                        = (MaintenanceOptionVariable) VariableManager.getInstance().
                        getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().
                        setVariable("IA_MAINTENANCE_OPTION", "REMOVE");
                if (maintOption != null) {
                    maintOption.setEnabled(false);
                }
                installer.setPreInstallActions(installer.getPreUninstallActions());
                installer.setPostInstallActions(installer.getPostUninstallActions());
            } else if (installer.getMaintModeConfigs().isMaintModeSupportEnabled()
                    && installer.getMaintModeConfigs().isRepairInstallsEnabled()
                    && InstallerModeController.getMaintenanceEnabled()
                    && InstallerModeController.getMaintenanceAction()
                    == 3) {
                MaintenanceOptionVariable maintOption
                        = (MaintenanceOptionVariable) VariableManager.getInstance().
                        getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().
                        setVariable("IA_MAINTENANCE_OPTION", "REPAIR");
                if (maintOption != null) {
                    maintOption.setEnabled(false);
                }
                applyRepairFeatures(installer);
            } else if (installer.getMaintModeConfigs().isMaintModeSupportEnabled()
                    && installer.getMaintModeConfigs().isUninstProductEnabled()
                    && InstallerModeController.getMaintenanceEnabled()
                    && InstallerModeController.getMaintenanceAction()
                    == 4) {
                // Uninstalling the product marks the installer to uninstall everything rather than
                // a feature subset.
                installer.setUninstallsAll(true);
                MaintenanceOptionVariable maintOption
                        = (MaintenanceOptionVariable) VariableManager.getInstance().
                        getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().
                        setVariable("IA_MAINTENANCE_OPTION", "UNINSTALL");
                if (maintOption != null) {
                    maintOption.setEnabled(false);
                }
                installer.setPreInstallActions(installer.getPreUninstallActions());
                installer.setPostInstallActions(installer.getPostUninstallActions());
            } else if (InstallerModeController.isUninstallMode() && installer.getMaintModeConfigs().isMaintModeSupportEnabled() && !InstallerModeController.isMaintModeEnabled()) {
                // no maintenance option given on the console: plain uninstall
                installer.setPreInstallActions(installer.getPreUninstallActions());
                installer.setPostInstallActions(installer.getPostUninstallActions());
                MaintenanceOptionVariable maintOption
                        = (MaintenanceOptionVariable) VariableManager.getInstance().
                        getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().
                        setVariable("IA_MAINTENANCE_OPTION", "UNINSTALL");
                if (maintOption != null) {
                    maintOption.setEnabled(false);
                }
            } else if (InstallerModeController.isUninstallMode() && installer.getMaintModeConfigs().isMaintModeSupportEnabled()
                    && !installer.getMaintModeConfigs().isUninstProductEnabled()) {

                // An uninstall with maintenance support but with product uninstall disabled ends
                // with error 6000. This is reached only when no earlier branch matched.
                reportMaintModeError(IAResourceBundle.getValue("Installer.uninstaller.not.enabled"), 6000);
            }

            DebugLog.info("Pre-flighting resources...");
            preflightInstallerResources();
            DebugLog.info("Initializing sequences runner...");
            // The console sequence runner is created for this installer and initialized before the
            // pre-install sequence runs.
            ConsoleBasedAAMgr.getInstance(installer).initAAMgr(installer);
            DebugLog.info("Running pre-install sequence...");
            ConsoleBasedAAMgr.getInstance(installer).runPreInstall();

            // for add and repair, remove the "Do Not Install" rules so that
            // all features get (re)installed
            if (InstallerModeController.getMaintenanceEnabled()
                    && ((InstallerModeController.getMaintenanceAction()
                    == 1)
                    || (InstallerModeController.getMaintenanceAction()
                    == 3))) {

                // getInstallSetsUnfiltered also yields install sets that rules would hide. Only
                // the InstallSet pieces among them are changed.
                for (Enumeration installSetsEnum
                        = installer.getInstallSetsUnfiltered();
                        installSetsEnum.hasMoreElements();) {
                    InstallPiece ipiece
                            = (InstallPiece) installSetsEnum.nextElement();
                    if (ipiece instanceof InstallSet) {
                        installer.removeDoNotInstallRules(ipiece);
                    }
                }
                DebugLog.info("Installing...");
                installer.install();

            } else if (RunTimeUpgradeManager.getInstance().
                    isRunningInUpgradeMode() && InstallerModeController.isReplayRecording()) {
                DebugLog.info("Skipping install due to upgrade failure...");
            } else if (!InstallerModeController.isUninstallMode()) {
                DebugLog.info("Installing...");
                installer.install();
            } else if (InstallerModeController.isUninstallMode()
                    || InstallerModeController.getMaintenanceAction()
                    == 2) {
                // Uninstall work happens in the sequences. This only records in the status log
                // that uninstall started.
                IAStatusLog.getInstance().setUninstallWasStarted(true);
            }

            DebugLog.info("Running post-install sequence...");
            ConsoleBasedAAMgr.getInstance(installer).runPostInstall();
            // The reboot request comes from the script's Windows reboot setting. shutdown receives
            // exit code 0, which a root install replaces with the status log's exit value.
            shutdownNormal(installer.getShouldRebootOnWindows());
        } else {
            // Ends through the UI support error dialog with exit code 2000.
            reportUnableToLoad("Unable to load and to prepare the installer in console or silent mode.");
        }
    }

    // In maintenance mode "add features", reports an error when every
    // feature of the installer is already installed.
    private void reloadFeatureUninstallList() {
        if (InstallerModeController.getMaintenanceEnabled()
                && InstallerModeController.getMaintenanceAction()
                == 1) {

            RegistryFacade.getInstance();
            // Installed bundles come from the registry, and the installer's bundles include nested
            // children via collectBundles. If all of them are already installed, there is nothing
            // to add.
            Vector installedFeaturesVector = RegistryFacade.getInstallBundles(installer);

            Vector installers = collectBundles(installer);

            if (installers != null && installedFeaturesVector != null) {
                if (isVectorSubset(installers, installedFeaturesVector)) {
                    reportMaintModeError(IAResourceBundle.getValue("Installer.maintMode.Console.add.nothingToAdd"), 6005);
                }
            }
        }
    }

    // checks whether every element of list is contained in installedList
    private boolean isVectorSubset(Vector list, Vector installedList) {
        // Null or empty lists never count as a subset, so an installer without bundles never
        // triggers the nothing-to-add error.
        if (list == null || installedList == null) {
            return false;
        }
        if (list.size() == 0 || installedList.size() == 0) {
            return false;
        }
        //the number of elements to be installed must be less or equal to the number of already installed elements
        if (list.size() > installedList.size()) {
            // A longer list cannot fit. Example: [A,B] in [A,B,C] is true; [A,D] fails at D.
            return false;
        }
        for (Enumeration listEnum = list.elements();
                listEnum.hasMoreElements();) {
            if (!installedList.contains(listEnum.nextElement())) {
                return false;
            }
        }
        return true;
    }

    //It returns the list of install bundles and their children.
    private Vector collectBundles(Installer installer) {
        // Collects depth-first, each bundle before its children. Example: F1 with child F1a, then
        // F2, gives [F1, F1a, F2]. A null enumeration gives an empty vector.
        Vector bundles = new Vector();
        Enumeration bundleEnum = installer.getInstallBundlesUnfiltered();

        while (bundleEnum != null && bundleEnum.hasMoreElements()) {
            InstallBundle currentBundle = (InstallBundle) bundleEnum.nextElement();
            bundles.add(currentBundle);
            // Only bundles with at least one visual child recurse. The null test on
            // getVisualChildren comes before the vector size is read.
            if (currentBundle.getVisualChildren() != null && currentBundle.getVisualChildrenVector().size() > 0) {
                collectChildBundles(currentBundle, bundles);
            }
        }
        return bundles;
    }

    //It adds the install bundle children of the given bundle to the list.
    private void collectChildBundles(InstallBundle parent, Vector bundles) {
        Enumeration bundleChildEnum = parent.getVisualChildren();

        if (bundleChildEnum == null || !bundleChildEnum.hasMoreElements()) {
            return;
        }

        while (bundleChildEnum.hasMoreElements()) {
            InstallBundle child = null;
            Object currObj = bundleChildEnum.nextElement();

            // Non-bundle children are skipped, together with everything beneath them.
            if (!(currObj instanceof InstallBundle)) {
                continue;
            }

            child = (InstallBundle) currObj;
            bundles.add(child);
            if (child.getVisualChildren() != null && child.getVisualChildrenVector().size() > 0) {
                collectChildBundles(child, bundles);
            }
        }
    }

    private SplashWindow createSplashScreen() {

        Frame splashParentWindow;

        // Mode 1, the mode checkUISupport tests against AWT support, uses a plain AWT Frame. Other
        // modes use a Swing JFrame.
        if (InstallerModeController.getUiMode()
                == 1) {
            splashParentWindow = new Frame();
        } else {
            splashParentWindow = new JFrame();
        }
        // force parent frame to become displayable before showing splash
        splashParentWindow.addNotify();
        // createSplashWindow attaches the new window's progress model to the ProgressMonitor
        // before returning it.
        final SplashWindow splashScreen = createSplashWindow(splashParentWindow);

        if (splashScreen != null) {
            // Without locale selection, the splash is shown on its own thread at maximum priority
            // and loading continues here. With locale selection, this thread waits for the user's
            // choice instead.
            if (!localeSelectionRequired) {
                new Thread("showUserSplash") {
                    public void run() {
                        setPriority(Thread.MAX_PRIORITY);
                        invokeShowSplash(LifeCycleManager.this, splashScreen);
                    }
                }.start();
                // setting the icon for the product (Win32 only)
                if (ZGUtil.WIN32) {
                    // On Windows, the first name listed in the icon folder of the working
                    // directory becomes the frame icon when it is an icon image.
                    PlatformFile iconImageNames = new PlatformFile(System.getProperty("user.dir") + "\\icon");

                    if (iconImageNames.exists() && iconImageNames.isDirectory()) {
                        String[] files1 = iconImageNames.list();
                        if (files1 != null) {
                            if (ZGUtil.isIconImageFile(files1[0])) {
                                Image img = MirebexGraphicsUtil.loadImage(new PlatformFile(System.getProperty("user.dir") + "\\icon", files1[0]).getPath());
                                splashParentWindow.setIconImage(img);
                            }
                        }
                    }
                }
                // Pauses half a second after starting the splash thread before loading continues.
                try {
                    Thread.sleep(500);
                } catch (Exception x) {
                }
            } else {
                showSplash(splashScreen);
                // Polls every half second until the interactive splash reports done or cancelled.
                // Cancelling ends the run through shutdownNormal; otherwise the splash's chosen
                // locale becomes selectedLocale.
                while (!((InteractiveSplash) splashScreen).isDone()
                        && !((InteractiveSplash) splashScreen).isCancelled()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        System.err.println(ex);
                    }
                }
                if (((InteractiveSplash) splashScreen).isCancelled()) {
                    shutdownNormal(false);
                }
                selectedLocale = ((InteractiveSplash) splashScreen).getSelectedLocale();
            }
        }

        return splashScreen;
    }

    private void loadUnixAuthentication() {
        // Copies UNIX_AUTHENTICATION, parsed as a boolean so anything but true gives false, and
        // its error-message variable into the installer. Any exception prints a note and skips the
        // remaining copies.
        try {
            String isUnixAuthRequired = VariableManager.getInstance().getValueOfVariable("UNIX_AUTHENTICATION");
            String unixAuthFailureErrorMessage = VariableManager.getInstance().getValueOfVariable("UNIX_AUTHENTICATION_ERR_MSG");
            installer.setUnixAuthentication(Boolean.parseBoolean(isUnixAuthRequired));
            installer.setUnixAuthenticationErrMessage(unixAuthFailureErrorMessage);
        } catch (Exception e) {
            System.err.println("Not initializing variables from subinstaller");
        }
    }

    /*
     * Checks the Unix authentication and the install rules; if either
     * fails, the rules-failed dialog is shown.
     */
    private void checkGUIRules(SplashWindow sp) {

        if (isUninstallMergeModule()) {
            loadUnixAuthentication();
        }
        // Authentication is checked before rules here, the reverse of the console order, and
        // rulesPassed is left as it is.
        if (!installer.checkUnixAuthentication() || !installer.checkRules()) {
            // ensure that splash gets at least one progress tick
            // before it disappears
            advanceProgress(sp);
            // The installer is authorized with the splash's authorization before the rules-failed
            // dialog is shown.
            installer.authorizeGUIInstaller(sp.getAuthorization());
            installer.showRulesFailedDialog();
        }
    }

    private void runGUIInstall() {

        try {
            // Creates an optional class by name through reflection. If it is absent or its
            // constructor fails, the run goes on without it.
            Class.forName("com.ibm.sns.svk.AccessEngine").getConstructor().newInstance();
        } catch (Exception e) {
        }

        SplashWindow splash = null;

        if (platformSupportsGUI) {
            // An unreadable resource reported by command-line processing shows an alert. Exit code
            // 2008 follows only when the dialog reports button 1.
            if (inaccessibleResource != null && inaccessibleResource.length() > 0) {

                iStandardDialog dialog = DialogFactory.showAlert(
                        "Warning",
                        "The resource \""
                        + inaccessibleResource
                        + "\" is not accessible. Installer exiting..."
                );

                dialog.setAlertLevel(0);
                dialog.setVisible(true);
                if (dialog.getLastButtonPressed() == 1) {
                    System.exit(2008);
                }
            }
            // Rollback runs show no splash, so the splash stays null on that path.
            if (!InstallerModeController.isRollbackMode()) {
                splash = createSplashScreen();
                if (splash != null) {
                    splashWindow = splash;
                }

            }
        }

        // After loading come the multiple-launch check, the extra class path and runner
        // initialization, then rules, preflight and the GUI pre-install sequence, which carries
        // the run on from the splash.
        if (initializeInstaller()) {
            checkMultipleLaunch();
            addAdditionalClasspaths();
            AAMgr.getInstance().initAAMgr(installer);
            checkGUIRules(splash);
            preflightInstallerResources();
            runGUIPreInstall(splash);
        } else {
            reportUnableToLoad("Unable to load and to prepare the installer in GUI mode.");
        }
    }

    // If the maintenance action
    // is Add or Repair - uninstall mode = false, and the script to run
    // will be install accordingly
    // if the maintenance action
    // is Remove or Uninstall Product - uninstall mode = true,
    // and the script to run will remain uninstall
    private void applyMaintModeAction() {
        // Acts only for console or silent uninstalls with maintenance support where
        // parseMaintenanceOptions found an option. Each option first checks that the script
        // enables it, ending with errors 6001 to 6004 if not. It then turns on auto mode and sets
        // the maintenance action: -add 1, -remove 2, -repair 3, -uninstall 4.
        if (!InstallerModeController.isGuiMode()
                && InstallerModeController.isUninstallMode()
                && installer.getMaintModeConfigs().isMaintModeSupportEnabled()
                && InstallerModeController.isMaintModeEnabled()) {

            // Set the required action
            if (maintModeConsoleOption == 0) {

                if (!installer.getMaintModeConfigs().isAddFeaturesEnabled()) {
                    reportMaintModeError(IAResourceBundle.getValue("Installer.maintMode.Console.add.notenabled"), 6001);
                }
                InstallerModeController.setAutoMode(true);
                InstallerModeController.setMaintenanceAction((short) 1);
                InstallerModeController.setUninstallMode(false);

            } else if (maintModeConsoleOption == 1) {

                if (!installer.getMaintModeConfigs().isRemoveFeaturesEnabled()) {
                    reportMaintModeError(IAResourceBundle.getValue("Installer.maintMode.Console.remove.notenabled"), 6002);
                }
                InstallerModeController.setAutoMode(true);
                InstallerModeController.setMaintenanceAction((short) 2);

            } else if (maintModeConsoleOption == 2) {

                if (!installer.getMaintModeConfigs().isRepairInstallsEnabled()) {
                    reportMaintModeError(IAResourceBundle.getValue("Installer.maintMode.Console.repair.notenabled"), 6003);
                }
                InstallerModeController.setAutoMode(true);
                InstallerModeController.setMaintenanceAction((short) 3);
                InstallerModeController.setUninstallMode(false);

            } else if (maintModeConsoleOption == 3) {

                if (!installer.getMaintModeConfigs().isUninstProductEnabled()) {
                    reportMaintModeError(IAResourceBundle.getValue("Installer.maintMode.Console.uninstall.notenabled"), 6004);

                }
                InstallerModeController.setAutoMode(true);
                InstallerModeController.setMaintenanceAction((short) 4);
            }

        }
    }

    /**
     * A helper routine to print out a pretty banner above the installation
     * process
     *
     * @param key The key string to be formatted
     */
    private static void printBanner(String key) {
        // Prints a fixed rule of equals signs, the key, and then a dash underline as long as the
        // key; a 12-character key gets 12 dashes.
        ZGSys.out.println("===============================================================================");
        ZGSys.out.println(key);

        for (int i = 0; i < key.length(); i++) {
            ZGSys.out.print("-");
        }
        ZGSys.out.println();
        ZGSys.out.println();
    }


    /**
     * Loads the script and builds everything the run needs from it. It returns false only when no
     * script could be loaded. Steps run in this order: locale, script, the instance or upgrade
     * choice for installs, maintenance and rollback variables, uninstall-specific setup, listeners
     * and UI checks, the system VM scan, magic folders, mode variables, the default install set,
     * the resources singleton, variables from the properties file, and GUI fonts and frame size.
     */
    private boolean initializeInstaller() {

        DebugLog.info("Setting the desired locale...");
        ExternalPropertyLoader.setStaticLocale(selectedLocale);
        IAResourceBundle.setDesiredLocale(selectedLocale);

        // GUI runs with GUI support, and any Mac OS X run, install the Java strings and
        // bidirectional text support for the locale here. runRuntimeUpgrade does the same for the
        // remaining cases.
        if ((InstallerModeController.isGuiMode() && platformSupportsGUI)
                || ZGUtil.MACOSX) {
            IAResourceBundle.installJavaStrings();
            BidiUtilFactory.initialize(selectedLocale);
        }

        // Uninstall registries are refreshed before the script loads.
        if (InstallerModeController.isUninstallMode()) {
            DebugLog.info("Loading uninstall registry...");
            RegistryFacade.getInstance().refreshUninstallRegistries(false);
        }

        DebugLog.info("Loading script...");

        installer = loadInstaller();

        // A missing or unreadable script stops initialization. Both callers report the failure and
        // exit with 2000.
        if (installer == null) {
            DebugLog.error("Unable to load the script.");
            return false;
        }

        DebugLog.info("Setting up the metadata...");
        // The loaded installer is stored in the metadata on top of the installer stack, where
        // callers of getInstaller() find it.
        getInstaller().setInstaller(installer);
        // Instance and upgrade handling runs only for installs, only when edition flag 15 is off,
        // and only when Unix authentication passes. Upgrade wins when both upgrade and instance
        // management are available. Instance management needs both its own setting and maintenance
        // mode. With neither, the run is simply marked as a new instance.
        if (!EditionFlags.isEdition(15) && installer.checkUnixAuthentication()) {
            this.unixAuthenticated = true;
            boolean canUpgrade = installer.getUpgradeSettings().getEnableUpgrade();
            boolean enableInstanceManagement = installer.getInstanceDefinition().isEnableInstanceManagement();
            boolean enableMaintenanceMode = installer.getMaintModeConfigs().isMaintModeSupportEnabled();
            boolean instanceManagementAvailable = false;
            if (enableInstanceManagement && enableMaintenanceMode) {
                instanceManagementAvailable = true;
            }

            if (!InstallerModeController.isUninstallMode()) {
                if (canUpgrade && !instanceManagementAvailable) {
                    setUpgradeOption();
                    runRuntimeUpgrade();
                } else if (instanceManagementAvailable && !canUpgrade) {
                    handleNewInstance(this.unixAuthenticated);
                } else if (instanceManagementAvailable && canUpgrade) {
                    DebugLog.warning("This project supports both Instance "
                            + "Management & Upgrades. However by default, the upgrades are prioritized over Instance Management.");
                    setUpgradeOption();
                    runRuntimeUpgrade();
                } else {
                    setNewInstanceOption();
                }
            }
        }
        // Merge modules leave IA_MAINTENANCE_MODE and IA_ROLLBACK untouched.
        if (!installer.getIsMergeModule()) {
            setMaintModeVariable(installer);
            setRollbackVariable(installer);
        }

        if (InstallerModeController.isUninstallMode()) {
            maintModeConfigs = installer.getMaintModeConfigs();

            maintModeEnabled = maintModeConfigs.isMaintModeSupportEnabled();
            DebugLog.info("Configuring uninstall-specific user interface...");
            // Uninstall mode checks UI support here, and configureUI below checks it again.
            checkUISupport();

            // Install-time values are loaded from installvariables.properties, or from the
            // snapshot during rollback.
            loadInstallVariables();

            // A Swing-mode uninstall (mode 2) without maintenance swaps in the uninstall sequences
            // and sets UNINSTALLER_TITLE. Any other mode, or a maintenance uninstall, sets
            // MAINTMODE_TITLE instead.
            if (InstallerModeController.getUiMode() == 2 && !maintModeEnabled) {
                useUninstallActions(installer);

                VariableFacade.getInstance().setVariable(
                        "UNINSTALLER_TITLE",
                        installer.getInstallFrameConfigurator().getUninstallerTitle()
                );
            } else {
                VariableFacade.getInstance().setVariable(
                        "MAINTMODE_TITLE", installer.getInstallFrameConfigurator().getMaintModeTitle());
            }

            configureInstallLabels(installer, maintModeEnabled);

            registerUninstallListener();
        }

        DebugLog.info("Configuring user interface...");
        configureUI();
        DebugLog.info("Initializing system VMs list...");
        // The VM scan runs on its own thread, and nothing here waits for it.
        initSystemVMs();
        DebugLog.info("Initializing magic folders...");
        MagicFolder.setInitializePaths(installer, true);
        MagicFolder.initializeAllMagicFolderPaths();

        DebugLog.info("Setting the UI mode variable...");
        setUIModeVariable();

        DebugLog.info("Setting the isRunningWOW64 variable...");
        setWow64Variable();

        DebugLog.info("Defining the default install set...");
        // The default install set is chosen by rules before the CHOSEN_INSTALL_SET variable below
        // is bound to the installer and the global registry.
        installer.checkRulesAndSetDefaultInstallSet();
        // CHOSEN_INSTALL_SET (a response file's, -D) selects the install set it names
        variableFacade.setVariable("CHOSEN_INSTALL_SET", new ChosenInstallSetVariable(new InstallVariableContext(installer, RegistryFacade.getInstance().getGlobalRegistry())));
        if (InstallerModeController.isUninstallMode()) {
            // FEATURE_UNINSTALL and FEATURE_UNINSTALL_LIST select the installed features to uninstall
            UninstallVariableContext uninstallContext = new UninstallVariableContext(installer);
            variableFacade.setVariable("FEATURE_UNINSTALL", new FeatureUninstallTypeVariable(uninstallContext));
            variableFacade.setVariable("FEATURE_UNINSTALL_LIST", new FeatureUninstallListVariable(uninstallContext));
        }

        DebugLog.info("Creating InstallerResources singleton...");
        InstallerResourcesImpl.create(installer);

        DebugLog.info("Loading variables from properties file...");
        // Values from the properties file are applied again now that the script's variables exist,
        // so the file's values are set after them.
        variableFacade.convertPropertiesToIAVariables(InstallerModeController.getInstallerProperties());

        if (InstallerModeController.isUninstallMode()) {
            //need to notify each category that things have been reloaded
            try {
                // Uninstall categories are told that the registries were reloaded, and then the
                // feature-uninstall selection is reapplied. A RegistryException shows the
                // uninstaller's exception dialog and initialization continues.
                Uninstaller.getInstance().getUninstallDescriptorList().registriesHaveBeenReloaded();
                reloadFeatureUninstallListVariable();
                DebugLog.info("Finished loading the uninstall registry.");

            } catch (RegistryException e) {
                Uninstaller.getInstance().showExceptionDialog(e);
            }
        }

        if (preinstallerProperties != null) {
            DebugLog.info("Setting custom-code variables...");
            // ia.custom.code.zip.size defaults to -1 when absent.
            String iaCustomCodeSize = preinstallerProperties.getProperty("ia.custom.code.zip.size", "-1");
            variableFacade.setVariable("$IA_CUSTOM_CODE_ZIP_SIZE$", iaCustomCodeSize);
        }
        if (InstallerModeController.isGuiMode()) {
            DebugLog.info("Configuring GUI fonts...");
            FontSettings.initFonts();
            DebugLog.info("Configuring Installer frame size...");
            configureFrameSize();
        }
        setIncludeTimestamp(installer.isIncludeTimestamp());
        return true;
    }

    private void runRuntimeUpgrade() {
        try {
            // Runs the upgrade on the Swing event thread and blocks until it finishes; merge
            // modules skip it. Outside GUI runs with GUI support, and not on Mac OS X, it first
            // installs Java strings and bidi support, covering the cases initializeInstaller
            // skipped. Interruption or an exception inside is logged as a warning and the run
            // continues.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    if (!getInstallerOf(LifeCycleManager.this).getIsMergeModule()) {
                        if ((!InstallerModeController.isGuiMode() || !LifeCycleManager.platformSupportsGUI)
                                && !ZGUtil.MACOSX) {
                            IAResourceBundle.installJavaStrings();
                            BidiUtilFactory.initialize(getLocaleOf(LifeCycleManager.this));
                        }
                        invokeRunUpgrade(LifeCycleManager.this);

                    }
                }
            });
        } catch (InvocationTargetException | InterruptedException e) {
            DebugLog.warning("Error occured during Runtime Upgrade !");
        }
    }

    private void setRollbackVariable(Installer installer) {
        // In uninstall mode IA_ROLLBACK is forced to false. In both modes the variable object
        // fetched beforehand, if present, is then disabled.
        if (InstallerModeController.isUninstallMode()) {
            RollbackVariable rObj = (RollbackVariable) VariableManager.getInstance().getVariable("IA_ROLLBACK");
            VariableManager.getInstance().
                    setVariable("IA_ROLLBACK", "false");
            if (rObj != null) {
                rObj.setEnabled(false);
            }

        } else {
            RollbackVariable rObj = (RollbackVariable) VariableManager.getInstance().getVariable("IA_ROLLBACK");
            if (rObj != null) {
                rObj.setEnabled(false);
            }
        }
    }

    private void setMaintModeVariable(Installer installer) {
        // IA_MAINTENANCE_MODE mirrors the script's maintenance support as true or false. The
        // variable object fetched before the write is then disabled. Both branches do the same.
        MaintenanceModeVariable fObj = (MaintenanceModeVariable) VariableManager.getInstance().getVariable("IA_MAINTENANCE_MODE");
        if (InstallerModeController.isUninstallMode()) {

            if (installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
                VariableManager.getInstance().
                        setVariable("IA_MAINTENANCE_MODE", "true");
            } else {
                VariableManager.getInstance().
                        setVariable("IA_MAINTENANCE_MODE", "false");
            }
            if (fObj != null) {
                fObj.setEnabled(false);
            }
        } else {
            if (installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
                VariableManager.getInstance().
                        setVariable("IA_MAINTENANCE_MODE", "true");
            } else {
                VariableManager.getInstance().
                        setVariable("IA_MAINTENANCE_MODE", "false");
            }
            if (fObj != null) {
                fObj.setEnabled(false);
            }
        }
    }

    // When running the uninstaller in a non-silent mode, re-loads the
    // uninstall data and the script for modifying an existing instance.
    private boolean reloadForUninstall() {
        try {
            ProductVersion.getMajorVersion();
            // Installs and mode-4 runs keep what is already loaded and report success.
            if (!InstallerModeController.isUninstallMode()
                    || InstallerModeController.getUiMode() == 4) {
                return true;
            }
            // The top metadata entry is replaced by a fresh one, so the reloaded script gets new
            // variable managers and magic folders instead of the ones the earlier load filled.
            InstallerMetaData metaDatum = new InstallerMetaData();
            metaDatum.setVariableManager(new VariableManager());
            metaDatum.setBuildTimeVariableManager(new BuildTimeVariableManager());
            metaDatum.setMagicFolders(new Hashtable());
            popInstaller();
            pushInstaller(metaDatum);
            loadUninstallerProperties();
            Uninstaller u = Uninstaller.getInstance();
            u.processUninstallerProperties(uninstallerProperties);
            setLocale();

            promptUninstallRestart(
                    u.getUninstallDescriptorList().getProductID().toString());

            DebugLog.info("Re - Loading script...");

            installer = loadInstaller();

            // Scripts with a source major version below 11 get default uninstall categories and
            // later uninstall everything. Below 12, pieces that have rules but no rule expression
            // get a default one, including the install sequences when add or repair is enabled.
            int createDefaultCategories = 0;

            if (installer.getSourceScriptVersionMajor() < 11) {
                new UninstallCategoryFactory().createDefaultUninstallCategories(installer);
                createDefaultCategories = 1;
            }

            if (installer.getSourceScriptVersionMajor() < 12) {
                // assign default rule expressions to pieces of older scripts
                applyRules(installer.getPreUninstallActions());
                applyRules(installer.getPostUninstallActions());
                applyRules(installer.getVisualChildrenVector());
                applyRules(installer.getInstallChildrenVector());

                if (installer.getMaintModeConfigs().isMaintModeSupportEnabled()
                        && (installer.getMaintModeConfigs().isAddFeaturesEnabled()
                        || installer.getMaintModeConfigs().
                        isRepairInstallsEnabled())) {
                    applyRules(installer.getPreInstallActions());
                    applyRules(installer.getPostInstallActions());
                }
            }

            DebugLog.info("Re-Loading uninstall registry...");
            RegistryFacade.getInstance().refreshUninstallRegistries(false);

            if (installer != null) {
                DebugLog.info("Setting up the metadata...");
                getInstaller().setInstaller(installer);
                loadInstallVariables();
                //set the instance variable
                InstanceManagementOptionVariable instanceMOptionVar
                        = (InstanceManagementOptionVariable) VariableManager.getInstance().
                        getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
                instanceMOptionVar.setEnabled(true);
                VariableManager.getInstance().
                        setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "MODIFY");

                instanceMOptionVar.setEnabled(false);
                //set the instance modify path
                InstanceModifyPathVariable iVar
                        = (InstanceModifyPathVariable) VariableManager.getInstance().
                        getVariable("IA_INSTANCE_MODIFY_PATH");
                iVar.setEnabled(true);
                VariableManager.getInstance().
                        setVariable("IA_INSTANCE_MODIFY_PATH",
                        VariableManager.getInstance().
                        getVariable("$USER_INSTALL_DIR$"));
                iVar.setEnabled(false);

                // In a mode-3 uninstall the instance is prepared for modification and
                // USER_INSTALL_DIR is reset to the parent of the uninstaller location, e.g.
                // /opt/app for /opt/app/Uninstall.
                if (InstallerModeController.isUninstallMode()
                        && InstallerModeController.getUiMode()
                        == 3) {
                    prepareInstanceModify(installer);
                    String location = new File(ZGUtil.getUninstallerLocation()).getParentFile().toString();
                    VariableManager.getInstance().setVariable("USER_INSTALL_DIR", location);
                }
                if (createDefaultCategories != 0) {
                    installer.setUninstallsAll(true);
                }

                return true;
            }
            DebugLog.error("Unable to load the script.");
            return false;
        } catch (Exception e) {
            // Any exception during the reload makes it fail, and handleNewInstance reports that as
            // an instance error.
            return false;
        }
    }

    private void prepareInstanceModify(Installer installer) {
        InstanceSupport.prepareModify(installer);

    }

    /**
     * Console-mode decision on installing another instance. With none installed, the install is
     * allowed. Otherwise: type 1 asks through promptForInstance; type 3 asks through
     * promptForInstance once the count reaches its limit, and through promptAddInstance below it;
     * type 2 uses promptAddInstance; any other type refuses. Example: type 3 with limit 3 and two
     * installed uses promptAddInstance.
     */
    private boolean canInstallNewInstance() {
        boolean returnValue = false;
        InstanceDetector detector = null;

        detector = InstanceDetector.getInstance();
        detector.setIDefinition(installer.getInstanceDefinition());
        int count = detector.getNumberOfInstancesAlreadyInstalledOnHost(installer);
        if (count > 0) {
            Vector nameList = null;
            nameList = detector.getAlreadyInstalledInstanceNamesVector(installer);
            if (installer.getInstanceDefinition().getInstanceType() == 1 && count >= 1) {
                returnValue = InstanceSupport.
                        promptForInstance(installer, nameList, true);
            } else if (installer.getInstanceDefinition().getInstanceType() == 3) {

                if (count >= installer.getInstanceDefinition().getNumInstances()) {
                    returnValue = InstanceSupport.
                            promptForInstance(installer, nameList, true);
                } else if (count > 0) {
                    returnValue = InstanceSupport.promptAddInstance(installer, nameList);
                } else {
                    returnValue = true;
                }
            } else if (installer.getInstanceDefinition().getInstanceType() == 2 && count > 0) {
                returnValue = InstanceSupport.promptAddInstance(installer, nameList);
            }
        } else if (count == 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Silent-mode decision without prompts. Type 3 allows while fewer than the limit are
     * installed, type 2 always allows, and type 1 allows only when none is installed. Any other
     * type refuses. Example: type 3 with limit 2 and two installed refuses.
     */
    private boolean canAddInstance() {
        InstanceDetector detector = null;
        boolean returnValue = false;
        detector = InstanceDetector.getInstance();
        detector.setIDefinition(installer.getInstanceDefinition());

        int count = detector.getNumberOfInstancesAlreadyInstalledOnHost(installer);
        if (installer.getInstanceDefinition().getInstanceType() == 3
                && count < installer.getInstanceDefinition().getNumInstances()) {

            returnValue = true;
        } else if (installer.getInstanceDefinition().getInstanceType() == 2) {
            returnValue = true;
        } else if (installer.getInstanceDefinition().getInstanceType() == 1 && count == 0) {
            returnValue = true;
        }
        return returnValue;

    }

    /**
     * GUI counterpart of canInstallNewInstance, using the ManageInstancesCustomizer dialog. Option
     * 0 is used when the limit is reached (type 1 with any instance, or type 3 at its limit).
     * Option 1 is used for adding (type 3 below its limit, or type 2). The splash is hidden while
     * the dialog is up, and the dialog's return value is the answer.
     */
    private boolean confirmInstanceChoice() {
        boolean returnValue = false;
        InstanceDetector detector = null;

        detector = InstanceDetector.getInstance();
        detector.setIDefinition(installer.getInstanceDefinition());
        int count = detector.getNumberOfInstancesAlreadyInstalledOnHost(installer);
        if (count > 0) {
            ManageInstancesCustomizer manageInstance
                    = new ManageInstancesCustomizer(installer,
                            detector.getAlreadyInstalledInstances(installer));

            if (installer.getInstanceDefinition().getInstanceType() == 1 && count >= 1) {
                if (splashWindow != null) {
                    splashWindow.setVisible(false);
                }
                // the user is limited to one instance per machine
                manageInstance.setDialogOption(0);
                manageInstance.setVisible(true);
                returnValue = manageInstance.isReturnValue();
                if (splashWindow != null) {
                    splashWindow.setVisible(true);
                }
            } else if (installer.getInstanceDefinition().getInstanceType() == 3) {

                if (count >= installer.getInstanceDefinition().getNumInstances()) {
                    if (splashWindow != null) {
                        splashWindow.setVisible(false);
                    }
                    manageInstance.setDialogOption(0);
                    manageInstance.setVisible(true);
                    returnValue = manageInstance.isReturnValue();
                    if (splashWindow != null) {
                        splashWindow.setVisible(true);
                    }
                } else if (count > 0) {
                    if (splashWindow != null) {
                        splashWindow.setVisible(false);
                    }
                    manageInstance.setDialogOption(1);
                    manageInstance.setVisible(true);
                    returnValue = manageInstance.isReturnValue();
                    if (splashWindow != null) {
                        splashWindow.setVisible(true);
                    }
                } else if (count <= 0) {
                    returnValue = true;
                }
            } else if (installer.getInstanceDefinition().getInstanceType() == 2 && count > 0) {
                if (splashWindow != null) {
                    splashWindow.setVisible(false);
                }
                manageInstance.setDialogOption(1);
                manageInstance.setVisible(true);
                returnValue = manageInstance.isReturnValue();
                if (splashWindow != null) {
                    splashWindow.setVisible(true);
                }
            }
        } else if (count == 0) {
            returnValue = true;
        }
        return returnValue;

    }

    private void reloadFeatureUninstallListVariable() {
        FeatureUninstallVariable fu
                = (FeatureUninstallVariable) variableFacade.
                getVariable("FEATURE_UNINSTALL_LIST");

        // Does nothing when FEATURE_UNINSTALL_LIST was never set. The cast requires that variable
        // to be a FeatureUninstallListVariable.
        if (fu != null) {
            ((FeatureUninstallListVariable) fu).reapplySelection();
        }
    }

    private void initSystemVMs() {
        // not run on Mac OS X
        if (!ZGUtil.MACOSX) {

            // The scan runs on an unnamed background thread, and nothing waits for it.
            new Thread() {
                public void run() {
                    SystemVmScanner.scanSystemVms(getInstallerOf(LifeCycleManager.this));
                }
            }.start();
        }
    }

    private void configureFrameSize() {

        int width;
        int height;
        Object wObj = null;
        Object hObj = null;

        // The panel size variables are read only at runtime. Each one, when set, replaces the
        // script's frame size and must parse as an integer. Example: INSTALLPANEL_WIDTH 800 with
        // no height variable gives 800 by the script's frame height.
        if (!Beans.isDesignTime()) {

            wObj = VariableManager.getInstance().getVariable("INSTALLPANEL_WIDTH");
            hObj = VariableManager.getInstance().getVariable("INSTALLPANEL_HEIGHT");
        }

        width = wObj != null
                ? Integer.parseInt(wObj.toString()) :
                installer.getInstallFrameConfigurator().getInstallFrameWidth();
        height = hObj != null
                ? Integer.parseInt(hObj.toString()) :
                installer.getInstallFrameConfigurator().getInstallFrameHeight();

        FontSettings.computeLayout(
                new Dimension(width, height),
                installer.getInstallFrameConfigurator().
                getResizePanelDecorations());
    }

    private void registerUninstallListener() {

        // Only two events act. An exception ends the run through exitWithError with exit code
        // 2000, and uninstaller exit runs shutdown with the event's exit code and reboot request.
        // The listener is registered on both the Uninstaller and the status log.
        uninstallListener = new UninstallListener() {

            public void categoryStarted(UninstallEvent e) {
            }

            public void categoryPercentDone(UninstallEvent e) {
            }

            public void displayTextChanged(UninstallEvent e) {
            }

            public void productUninstalled(UninstallEvent e) {
            }

            public void exceptionOccurred(UninstallEvent e) {
                exitWithError();
            }

            public void uninstallerExited(UninstallEvent tce) {
                invokeShutdown(LifeCycleManager.this, tce.getExitCode(), tce.isRebootRequested());
            }

        };

        Uninstaller.getInstance().addUninstallListener(uninstallListener);
        IAStatusLog.addUninstallListener(uninstallListener);
    }

    private void loadInstallVariables() {
        InputStream variablesIn = null;
        Properties vData = new Properties();

        // Interactive runs read installvariables.properties from the class path. Bypass-user-input
        // runs read it from beside uninstaller.jar.
        if (!InstallerModeController.isBypassUserInput()) {
            variablesIn = ClassLoader.getSystemResourceAsStream(
                    "installvariables.properties");
        } else {
            try {
                variablesIn = new FileInputStream(
                        new File(
                                Uninstaller.getInstance().getUninstallerJarDirectory(),
                                "installvariables.properties"
                        )
                );
            } catch (FileNotFoundException e) {
                DebugLog.warning(
                        "installvariables.properties not adjacent to uninstaller.jar");
            }
        }

        // during rollback the variables come from the variable snapshot
        if (InstallerModeController.isRollbackMode()) {

            // Rollback takes the variables from the snapshot properties and ignores any stream
            // opened above.
            vData = VariableSnapshotManager.varAsProps;
        } else {

            // Fallbacks when nothing was opened: first the uninstaller jar directory, then, on Mac
            // OS X when getRunningPure is false, paths derived from where Uninstaller.class sits.
            if (variablesIn == null && Uninstaller.getInstance() != null) {
                //Check the uninstaller jar dir to load the installvariables.properties
                try {
                    variablesIn = new FileInputStream(new File(Uninstaller.getInstance().getUninstallerJarDirectory(), "installvariables.properties"));
                } catch (IOException e) {
                    DebugLog.warning("installvariables.properties not adjacent to uninstaller.jar");
                }
                if (variablesIn == null && ZGUtil.MACOSX && !ZGUtil.getRunningPure()
                        && ZGUtil.isRunningAuthenticated()) {
                    String uninstallerClassLocation = ZGUtil.findInZips("com/zerog/ia/installer/Uninstaller.class");
                    // The file is first looked for five directory levels above the class entry
                    // path, and if absent there, eight levels above.
                    String uninstallerLocation = new File(uninstallerClassLocation).getParentFile().getParentFile().getParentFile().getParentFile().getParent();
                    if (!new File(uninstallerLocation, "installvariables.properties").exists()) {
                        uninstallerLocation = new File(uninstallerClassLocation).getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParent();
                    }
                    try {
                        variablesIn = new FileInputStream(new File(uninstallerLocation, "installvariables.properties"));
                    } catch (IOException iox) {
                        DebugLog.warning("installvariables.properties not found adjacent to Mac App bundle");
                    }
                } else if (variablesIn == null && ZGUtil.MACOSX && !ZGUtil.getRunningPure()
                        && !ZGUtil.isRunningAuthenticated()) {
                    String uninstallerClassLocation = ZGUtil.findInZips("com/zerog/ia/installer/Uninstaller.class");
                    String uninstallerLocation;
                    // With Java 7 and above on Mac OS X, the file is taken from the directory of
                    // the class entry path itself.
                    if (ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX()) {
                        uninstallerLocation = new File(uninstallerClassLocation).getParent();
                    } else {
                        uninstallerLocation = new File(uninstallerClassLocation).getParentFile().getParentFile().getParentFile().getParentFile().getParent();
                        if (!new File(uninstallerLocation, "installvariables.properties").exists()) {
                            uninstallerLocation = new File(uninstallerClassLocation).getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParent();
                        }
                    }
                    try {
                        variablesIn = new FileInputStream(new File(uninstallerLocation, "installvariables.properties"));
                    } catch (IOException iox) {
                        DebugLog.warning("installvariables.properties not found adjacent to Mac App bundle");
                    }
                }
            }
            // Without any stream the method returns, leaving the variables untouched.
            if (variablesIn == null) {

                DebugLog.warning("Did not detect installvariables.properties file");
                return;
            }

            // Load the Install Variables Data
            try {
                // A read failure prints a note; only keys read before the failure are applied.
                vData.load(variablesIn);
            } catch (IOException e) {
                System.err.println(
                        "Not initializing variables from installer.");
            }
        }
        Enumeration variables = vData.keys();
        String variableName = null;
        String variableValue = null;

        // Every key becomes a variable of the same name through the facade, with the value from
        // the file.
        while (variables.hasMoreElements()) {
            variableName = (String) variables.nextElement();
            variableValue = (String) vData.get(variableName);
            VariableFacade.getInstance().setVariable(variableName, variableValue);
        }

    }

    /*
     * If running in uninstall mode, expose the PRE and POST actions.
     */
    private void useUninstallActions(Installer installer) {

        installer.setPreInstallActions(
                installer.getPreUninstallActions()
        );
        installer.setPostInstallActions(
                installer.getPostUninstallActions()
        );
    }

    /**
     * Builds the step labels of the uninstall or maintenance frame and tags each panel with a
     * label option and index. The first pre-sequence panel gets option 2 and an intro label; later
     * ones get option 3; all share index 0. One middle label follows, then a completion label that
     * goes with the first post-sequence panel, including panels found inside action groups.
     * Example: two pre panels and one post panel outside maintenance give labels intro, uninstall,
     * complete, with the post panel at index 2 and progress index 1.
     */
    private void configureInstallLabels(Installer installer, boolean maint) {

        Object piece = null;
        Vector labels = new Vector();
        boolean stickyInstalled = false;
        boolean stickyFinished = false;

        int progressIndex = 0;
        int currentIndex = 0;

        Enumeration enu = installer.getPreInstallActions().elements();

        while (enu.hasMoreElements()) {

            piece = enu.nextElement();

            if (piece instanceof InstallPanelAction) {
                if (!stickyInstalled) {
                    labels.addElement(
                            IAResourceBundle.getValue("IntroAction.stepTitle")
                    );
                    stickyInstalled = true;
                    ((InstallPanelAction) piece).setLabelOption(2);
                    progressIndex++;
                } else {
                    ((InstallPanelAction) piece).
                            setLabelOption(3);
                }
                ((InstallPanelAction) piece).setLabelIndex(0);
            }
        }


        currentIndex = progressIndex;
        if (!maint) {
            labels.addElement(
                    IAResourceBundle.getValue("UnInstallerFrame.labelStr1")
            );
        } else {
            labels.addElement(
                    IAResourceBundle.getValue(
                            "MaintenenceModeRuntimePanelSettings.stepTitle"));
        }
        currentIndex++;
        InstallPiece foundObj = null;

        enu = installer.getPostInstallActions().elements();

        while (enu.hasMoreElements()) {

            piece = (InstallPiece) enu.nextElement();
            foundObj = null;

            if (piece instanceof ActionGroup) {
                // Action groups count only in maintenance mode, where findPanelAction supplies
                // their first direct panel.
                foundObj = findPanelAction((InstallPiece) piece, maint);
            }
            if (piece instanceof InstallPanelAction || foundObj != null) {

                if (!stickyFinished) {
                    if (!maint) {
                        labels.addElement(
                                IAResourceBundle.getValue("UFinal.completeLbl")
                        );
                    } else {
                        labels.addElement(
                                IAResourceBundle.getValue(
                                        "MaintModeFinal.completeLbl"));
                    }
                    stickyFinished = true;
                    if (foundObj != null) {
                        ((InstallPanelAction) foundObj).
                                setLabelOption(2);
                    } else {
                        ((InstallPanelAction) piece).
                                setLabelOption(2);
                    }
                } else {
                    if (foundObj != null) {
                        ((InstallPanelAction) foundObj).
                                setLabelOption(3);
                    } else {
                        ((InstallPanelAction) piece).
                                setLabelOption(3);
                    }
                }

                if (foundObj != null) {
                    ((InstallPanelAction) foundObj).
                            setLabelIndex(currentIndex);
                } else {
                    ((InstallPanelAction) piece).setLabelIndex(currentIndex);
                }
            }
        }
        installer.setInstallLabels(labels);

        Iterator labelIterator = labels.iterator();
        Vector tmp = new Vector();
        int counter = 0;
        while (labelIterator.hasNext()) {
            labelIterator.next();
            // The order list holds each label's position as a string, e.g. three labels give 0, 1,
            // 2.
            tmp.addElement(new Integer(counter++).toString());
        }
        installer.setInstallLabelsOrder(tmp);
        installer.setInstallProgressLabelOption(2);
        installer.setInstallProgressLabelIndex(progressIndex);
    }

    private void showConsoleLocaleSelector() {

        // Title and prompt come from the splash console keys for the current locale, with
        // getSplashProperty's fallback to the default locale.
        String prompt = getSplashProperty("splashScreenConsoleTitle");
        String action = getSplashProperty("splashScreenConsolePrompt");
        String targetLocale = "";
        String domain = "";

        boolean IA_WIN_NATIVE = ZGUtil.WIN32;
        boolean IS_WIN64 = ZGUtil.isWin64();
        boolean IS_WINX64 = ZGUtil.isWinX64();

        printBanner(prompt);
        LocaleSupport localeSup = new LocaleSupport(locales);

        LocaleInfo allLocales[] = localeSup.getAllLocales();
        Locale locale = null;
        // On Windows variants choices are shown by locale key, elsewhere by native name. The same
        // test picks the prompt routine used below.
        if (!IA_WIN_NATIVE && !IS_WIN64 && !IS_WINX64) {
            targetLocale = LocaleTable.matchLocale(
                    localeSup.getPreferredLocale()).getNativeName();
        } else {
            targetLocale = LocaleTable.matchLocale(
                    localeSup.getPreferredLocale()).getKey();
        }

        Vector localeChoices = new Vector(allLocales.length);
        int defaultChoice = -1;
        // Choices are built in native-name sort order, so the index the user picks maps straight
        // into alphaLocales.
        LocaleInfo alphaLocales[] = localeSup.sortByNativeName(allLocales);
        for (int i = 0; i < alphaLocales.length; i++) {
            String nativeName;
            if (!IA_WIN_NATIVE && !IS_WIN64 && !IS_WINX64) {
                nativeName = alphaLocales[i].getNativeName();
            } else {
                nativeName = alphaLocales[i].getKey();
            }
            localeChoices.addElement(nativeName);
        }

        boolean isTheAvailableLocaleThis = false;
        locale = LocaleTable.matchLocale(
                localeSup.getPreferredLocale()).getLocale();
        Locale temp = locale;
        // An exact match with an offered locale stops the search. A match on language alone keeps
        // looking, so a later exact match still wins. Example: preferred fr_CA with only fr
        // offered preselects fr.
        for (int j = 0; j < alphaLocales.length; j++) {
            if (locale.equals(alphaLocales[j].getLocale())) {
                isTheAvailableLocaleThis = true;
                temp = locale;
                break;
            } else if (locale.getLanguage().equals(alphaLocales[j].toString())) {
                isTheAvailableLocaleThis = true;
                temp = new Locale(locale.getLanguage());
            }
        }
        // default choice
        if (isTheAvailableLocaleThis == false) {
            if (!IA_WIN_NATIVE && !IS_WIN64 && !IS_WINX64) {
                defaultChoice = localeChoices.indexOf(
                        LocaleTable.getFallbackLocale().getNativeName());
            } else {
                defaultChoice = localeChoices.indexOf(
                        LocaleTable.getFallbackLocale().getKey());
            }
        } else {
            if (!IA_WIN_NATIVE && !IS_WIN64 && !IS_WINX64) {
                defaultChoice = localeChoices.indexOf(
                        LocaleTable.matchLocale(temp).getNativeName());
            } else {
                defaultChoice = localeChoices.indexOf(
                        LocaleTable.matchLocale(temp).getKey());
            }
        }
        int which = 0;

        try {
            // Going back is disabled for the prompt and re-enabled after a normal answer.
            ZGSys.setBackAllowed(false);
            if (!IA_WIN_NATIVE && !IS_WIN64 && !IS_WINX64) {
                which = MirebexConsoleUtils.getInstance().createChoiceListAndGetValue(
                        action, localeChoices, defaultChoice);
            } else {
                which = MirebexConsoleUtils.getInstance().promptForChoice(
                        action, localeChoices, defaultChoice);
            }
            ZGSys.setBackAllowed(true);
        } catch (PreviousRequestException exc) {
        }
        // If the prompt throws PreviousRequestException, which stays 0 and the first locale in
        // sort order is chosen.
        selectedLocale = alphaLocales[which].getLocale();
        System.err.println("Selected Locale = " + alphaLocales[which].getNativeName());

    }

    private String getSplashProperty(String propKey) {
        // Looks up propKey_<selected locale>, e.g. splashScreenGUITitle_de. Without the
        // localized-splash edition flag, or when that value is missing or blank, it uses
        // propKey_<default locale>. It needs preinstallerProperties to be loaded.
        String splashProperty = preinstallerProperties.getProperty(propKey + "_" + selectedLocale.toString());
        if (!EditionFlags.hasFlags(EditionFlags.LOCALIZED_SPLASH) || splashProperty == null
                || splashProperty.trim().equals("")) {
            splashProperty = preinstallerProperties.getProperty(propKey + "_" + defaultLocale.toString());
        }
        return splashProperty;
    }

    /**
     * Builds the splash for this run. Installs with preinstaller properties use image, titles,
     * fonts, frameless buttons, button state colours and the progress bar colour from that file;
     * uninstalls take only image and title from uninstaller.properties. With no loadable image a
     * default splash is made; otherwise the localized chooser, frameless or decorated variant is
     * chosen. The result's progress model becomes the ProgressMonitor bar.
     */
    private SplashWindow createSplashWindow(Frame parentFrame) {
        SplashWindow win = null;
        String wImagePath = null;
        String wFrameTitle = null;
        String cMessage = null;
        String mInstruct = null;
        String displayFrameLess = "false";
        String minimizeBttnImageFolder = null;
        String minimizeBttnActualImageName = null;
        String closeBttnImageFolder = null;
        String closeBttnActualImageName = null;
        int fontColor = 0;
        int fontSize = 0;
        int fontStyle = 0;
        String iconImageName = null;
        String fontName = null;
        ArrayList statesList = new ArrayList();
        String useProgressBarColor = "true";
        int progressBarColorRGB = 0;

        if (!InstallerModeController.isUninstallMode() && preinstallerProperties != null) {
            wImagePath = getSplashProperty("splashScreenGUIImage");
            wFrameTitle = getSplashProperty("splashScreenGUITitle");
            cMessage = getSplashProperty("splashScreenGUIConfirm");
            mInstruct = getSplashProperty("splashScreenGUIInstructions");
            displayFrameLess = preinstallerProperties.getProperty("displayFramelessWindow");
            fontName = preinstallerProperties.getProperty("fontName");
            // Numeric settings must be present and parse as integers, or Integer.parseInt throws
            // and splash creation fails.
            fontColor = Integer.parseInt(preinstallerProperties.getProperty("foregroundColor"));
            final String fSize = preinstallerProperties.getProperty("fontSize");
            // The font size is scaled to the screen DPI.
            fontSize = FontSettings.scaleToDpi(Integer.parseInt(fSize));
            String fStyle = preinstallerProperties.getProperty("fontStyle");
            fontStyle = Integer.parseInt(fStyle);
            iconImageName = preinstallerProperties.getProperty("installerIconImageName");
            // Frameless windows also read the minimize and close button image folders and names.
            if (displayFrameLess.equals("true")) {
                minimizeBttnImageFolder
                        = preinstallerProperties.getProperty("minimizeBttnImagePath");
                minimizeBttnActualImageName
                        = preinstallerProperties.getProperty("minimzeBttnImageName");
                closeBttnImageFolder
                        = preinstallerProperties.getProperty("closeBttnImagePath");
                closeBttnActualImageName
                        = preinstallerProperties.getProperty("closeBttnImageName");
            }
            final String diplsyButtonBehaviorString
                    = preinstallerProperties.getProperty("displayButtonBehavior");
            int displayBttnBehaviourInt = Integer.parseInt(
                    diplsyButtonBehaviorString);

            final String diplsyButtonColorString
                    = preinstallerProperties.getProperty("displayButtonColor");
            int displayButtonColorInt = Integer.parseInt(
                    diplsyButtonColorString);

            final String hoverButtonBehaviorString
                    = preinstallerProperties.getProperty("hoverButtonBehavior");
            int hoverBttnBehaviourInt = Integer.parseInt(
                    hoverButtonBehaviorString);

            final String hoverButtonColorString
                    = preinstallerProperties.getProperty("hoverButtonColor");
            int hoverButtonColorInt = Integer.parseInt(
                    hoverButtonColorString);

            final String selectedButtonBehaviorString
                    = preinstallerProperties.getProperty("selectedButtonBehavior");
            int selectedBttnBehaviourInt = Integer.parseInt(
                    selectedButtonBehaviorString);

            final String selectedButtonColorString
                    = preinstallerProperties.getProperty("selectedButtonColor");
            int selectedButtonColorInt = Integer.parseInt(
                    selectedButtonColorString);

            final String disabledButtonBehaviorString
                    = preinstallerProperties.getProperty("disabledButtonBehavior");
            int disabledBttnBehaviourInt = Integer.parseInt(
                    disabledButtonBehaviorString);

            final String disabledButtonColorString
                    = preinstallerProperties.getProperty("disabledButtonColor");
            int disabledButtonColorInt = Integer.parseInt(
                    disabledButtonColorString);

            // Fixed positions: 0 and 1 are display behaviour and colour, 2 and 3 hover, 4 and 5
            // selected, 6 and 7 disabled.
            statesList.add(0, Integer.valueOf(displayBttnBehaviourInt));
            statesList.add(1, Integer.valueOf(displayButtonColorInt));
            statesList.add(2, Integer.valueOf(hoverBttnBehaviourInt));
            statesList.add(3, Integer.valueOf(hoverButtonColorInt));
            statesList.add(4, Integer.valueOf(selectedBttnBehaviourInt));
            statesList.add(5, Integer.valueOf(selectedButtonColorInt));
            statesList.add(6, Integer.valueOf(disabledBttnBehaviourInt));
            statesList.add(7, Integer.valueOf(disabledButtonColorInt));

            useProgressBarColor = preinstallerProperties.getProperty("useProgressBarColor");
            String intRGB = preinstallerProperties.getProperty("progressBarColorRGB");
            progressBarColorRGB = Integer.parseInt(intRGB);

        } else if (InstallerModeController.isUninstallMode() || uninstallerProperties != null) {

            wImagePath = uninstallerProperties.getProperty("splashScreenGUIImage");
            wFrameTitle = uninstallerProperties.getProperty("splashScreenGUITitle");
        }

        //do a variable substitution of the title and window title

        wFrameTitle = variableFacade.substitute(wFrameTitle);
        // Title and confirm message go through variable substitution, so a title like
        // $PRODUCT_NAME$ Setup shows the product name.
        cMessage = variableFacade.substitute(cMessage);
        Image wImage = null;

        if (wImagePath != null && !wImagePath.trim().equals("")) {
            wImage = MirebexGraphicsUtil.loadImage(wImagePath);
        }

        // Create the appropriate splash window
        if (wImage == null) {
            DebugLog.error(
                    "Error loading splash screen image. Falling back to default image...");
            win = createDefaultSplash(parentFrame, displayFrameLess,
                    minimizeBttnActualImageName, minimizeBttnImageFolder,
                    closeBttnActualImageName, closeBttnImageFolder,
                    fontColor, fontName, fontSize, fontStyle, iconImageName, statesList, useProgressBarColor, progressBarColorRGB);
        } else if (!InstallerModeController.isUninstallMode() && localeSelectionRequired) {

            if (displayFrameLess.equals("true")) {

                win = SplashScreenFactory.createLocalizedInstaller(
                        wFrameTitle,
                        cMessage,
                        mInstruct,
                        wImage,
                        locales,
                        parentFrame,
                        displayFrameLess, minimizeBttnActualImageName,
                        minimizeBttnImageFolder, closeBttnActualImageName,
                        closeBttnImageFolder, fontColor, fontName, fontSize,
                        fontStyle, statesList, useProgressBarColor, progressBarColorRGB);
            } else {

                win = SplashScreenFactory.createLocalizedInstallerWithDefaults(
                        wFrameTitle,
                        cMessage,
                        mInstruct,
                        wImage,
                        locales,
                        parentFrame,
                        fontColor, fontName, fontSize, fontStyle,
                        iconImageName, statesList, useProgressBarColor, progressBarColorRGB);
            }

        } else if (displayFrameLess.equals("true")) {
            win = SplashScreenFactory.createInstaller(
                    wFrameTitle,
                    wImage,
                    true,
                    ZGUtil.WIN32,
                    parentFrame,
                    displayFrameLess,
                    minimizeBttnActualImageName,
                    minimizeBttnImageFolder,
                    closeBttnActualImageName,
                    closeBttnImageFolder,
                    fontColor,
                    fontName,
                    fontSize,
                    fontStyle,
                    localeSelectionRequired, useProgressBarColor, progressBarColorRGB);
        } else {
            win = SplashScreenFactory.createInstallerWithDefaults(
                    wFrameTitle,
                    wImage,
                    true,
                    ZGUtil.WIN32,
                    parentFrame,
                    fontColor,
                    fontName,
                    fontSize,
                    fontStyle,
                    iconImageName,
                    localeSelectionRequired, useProgressBarColor, progressBarColorRGB);
        }

        // Attach the progress bar to the installer and frame
        ProgressMonitor.setProgressBar(win.getProgressModel());
        // From here on, ProgressMonitor drives this window's bar.
        win.attachToFrame(parentFrame);

        return win;
    }

    private SplashWindow createDefaultSplash(Object parentFrame, String displayFrameLess, String minimizeBttnImageName,
            String minimizeBttnImageFolder, String closeBttnImageName, String closeBttnImageFolder,
            int fontColor, String fontName, int fontSize, int fontStyle, String iconImagePath, ArrayList<Integer> list, String useProgressBarColor,
            int progressBarColorRGB) {

        // A default splash name, when present, is loaded from its path inside the installer
        // archive, with the localized chooser only for installs that need locale selection.
        // Without one, a splash with no image is created.
        if (Installer.getDefaultUserSplashName() != null && !Installer.getDefaultUserSplashName().trim().equals("")) {
            // create the splash from a stored file

            String imageName = ZGUtil.makeZipArchivePath(
                    Installer.getDefaultUserSplashPath(),
                    Installer.getDefaultUserSplashName());

            if (!InstallerModeController.isUninstallMode() && localeSelectionRequired) {

                return SplashScreenFactory.createLocalizedInstaller(null,
                        null,
                        null,
                        MirebexGraphicsUtil.loadImage(imageName),
                        locales,
                        (Frame) parentFrame, displayFrameLess, minimizeBttnImageName,
                        minimizeBttnImageFolder, closeBttnImageName,
                        closeBttnImageFolder, fontColor, fontName, fontSize,
                        fontStyle, list, useProgressBarColor, progressBarColorRGB);

            }
            return SplashScreenFactory.createInstaller(
                    null,
                    MirebexGraphicsUtil.loadImage(imageName),
                    true,
                    ZGUtil.WIN32,
                    (Frame) parentFrame,
                    displayFrameLess,
                    minimizeBttnImageName,
                    minimizeBttnImageFolder,
                    closeBttnImageName,
                    closeBttnImageFolder,
                    fontColor,
                    fontName,
                    fontSize,
                    fontStyle,
                    localeSelectionRequired, useProgressBarColor, progressBarColorRGB);
        }
        // no stored image: the splash draws itself
        return SplashScreenFactory.createInstaller(
                null,
                null,
                true,
                ZGUtil.WIN32,
                (Frame) parentFrame,
                displayFrameLess,
                minimizeBttnImageName,
                minimizeBttnImageFolder,
                closeBttnImageName,
                closeBttnImageFolder,
                fontColor,
                fontName,
                fontSize,
                fontStyle,
                localeSelectionRequired, useProgressBarColor, progressBarColorRGB);
    }

    /**
     * Reads preinstaller.properties once for installs; after a successful read the null check
     * turns later calls into no-ops. It sets the default and selected locale from DefaultLanguage
     * (en when absent), the default resource bundle, the product name and title variables, and the
     * fallback locale. Any failure sets the field back to null so a later call can retry.
     */
    private void loadPreinstallerProperties(boolean requireLicense) {
        // already loaded?  we're done
        if (!InstallerModeController.isUninstallMode() && preinstallerProperties == null) {

            preinstallerProperties = new InstallerProperties();
            InputStream pin = null;
            try {
                pin = ZGUtil.getInputStream(
                        "preinstaller.properties",
                        requireLicense
                );
                preinstallerProperties.load(pin);
                defaultLocale = new Locale(preinstallerProperties.getProperty("DefaultLanguage", "en"),
                        "", "");
                selectedLocale = defaultLocale;
                IAResourceBundle.setDefaultResourceBundle(selectedLocale);
                // for defaulting variables
                setProductVariables(preinstallerProperties);
                String fallback = preinstallerProperties.getProperty("Designer_Chosen_Default_Locale",
                        "en");
                // The fallback id starts two characters after the first dash, e.g. English - en
                // gives en.
                fallback = fallback.toString().substring(
                        fallback.toString().indexOf('-') + 2,
                        fallback.toString().length());
                LocaleTable.setFallbackLocale(
                        LocaleTable.matchLocale(
                                new Locale(fallback, "", "")
                        )
                );
            } catch (Exception e) {
                // most likely the file was not found
                if (InstallerModeController.isUninstallMode()) {

                    System.err.println("preinstaller.properties not found.");
                }
                preinstallerProperties = null;
            } finally {
                try {
                    if (pin != null) {
                        pin.close();
                    }
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Sets $PRODUCT_NAME$ from ProductName and $INSTALLER_TITLE$ from InstallerTitle. The console
     * banner substitutes the first of these.
     */
    private void setProductVariables(Properties props) {
        variableFacade.setVariable(
                "$PRODUCT_NAME$", props.getProperty("ProductName")
        );
        variableFacade.setVariable(
                "$INSTALLER_TITLE$", props.getProperty("InstallerTitle")
        );
    }

    /**
     * Prints the uninstaller exception title and, in GUI mode, also shows it as an alert, waiting
     * five seconds on Mac OS X with Java 1.3.0. Failures while showing it are ignored. It exits
     * with 2000 without running shutdown.
     */
    private static void showExceptionAndExit() {
        String title
                = IAResourceBundle.getValue("UnInstaller.exceptionStr");

        ZGSys.err.println(title);

        try {
            if (InstallerModeController.isGuiMode()) {
                DialogFactory.showAlert(title, "").show();
                if (ZGUtil.MACOSX && "1.3.0".equals(ZGUtil.JAVA_VERSION)) {
                    // sleep a bit to allow messages pop up
                    Thread.sleep(5000);
                }
            }
        } catch (Throwable t) {
        }
        System.exit(2000);
    }

    private void loadUninstallerProperties() {
        // Runs only in uninstall mode and only while no properties are set, so properties passed
        // to the constructor are kept.
        if (InstallerModeController.isUninstallMode() && uninstallerProperties == null) {
            uninstallerProperties = new InstallerProperties();
            InputStream pin = null;
            try {
                // Rollback takes the properties from InstallUninstaller instead of reading a file.
                if (InstallerModeController.isRollbackMode()) {
                    uninstallerProperties = null;
                    uninstallerProperties = InstallUninstaller.getUninstallerProperties();
                } else {
                    pin = ZGUtil.getInputStream(
                            "uninstaller.properties"
                    );
                    uninstallerProperties.load(pin);
                }

                // defaultlocale sets both the default bundle and the starting locale, before
                // setLocale may replace the locale with the locale property.
                IAResourceBundle.setDefaultResourceBundle(
                        new Locale(uninstallerProperties.getProperty("defaultlocale"), "")
                );
                defaultLocale = new Locale(uninstallerProperties.getProperty("defaultlocale"), "");
                selectedLocale = defaultLocale;
                // for defaulting variables
                setProductVariables(uninstallerProperties);

            } catch (IOException e) {
                // A missing file ends the run with exit code 2000 through showExceptionAndExit.
                System.err.println("uninstaller.properties not found.");
                uninstallerProperties = null;
                showExceptionAndExit();
            } finally {
                // pin stays null in rollback; the catch absorbs the failed close.
                try {
                    pin.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Uninstalls never ask: the locale is the locale property of uninstaller.properties, also
     * pushed into user.language and the resource bundles, or else the Uninstaller's own locale.
     * Installs without a command-line locale read the Locales list. With two or more locales
     * offered, selection is required and the preferred system locale is preselected; otherwise the
     * first listed locale is used. GUI runs then start bidirectional text support.
     */
    private void setLocale() {
        if (InstallerModeController.isUninstallMode()) {
            localeSelectionRequired = false;
            // for uninstaller, try getting locale from uninstaller.properties
            if (null != uninstallerProperties && uninstallerProperties.getProperty("locale") != null) {
                selectedLocale = ZGUtil.makeLocaleFromLocaleId(
                        uninstallerProperties.getProperty("locale"));
                System.setProperty("user.language", selectedLocale.getLanguage());
                IAResourceBundle.setDefaultLocale(selectedLocale);
                IAResourceBundle.setDesiredLocale(selectedLocale);
            } // get locale from the uninstaller
            else {
                selectedLocale = Uninstaller.getInstance().getLocale();
            }
        } // installer. check if the preinstaller.properties got loaded
        else {
            // only when no locale was given on the command line
            if (preinstallerProperties != null && InstallerModeController.getLocale() == null) {
                locales = filterLocales(
                        parseLocaleList((String) preinstallerProperties.get("Locales"))
                );

                LocaleSupport localeSup = new LocaleSupport(locales);
                if (localeSup.getAllLocales().length > 1) {
                    // Both LocaleSupport and the filtered array must see more than one locale.
                    // Example: Locales en fr requires selection, while en alone gives English
                    // without asking.
                    localeSelectionRequired = locales.length >= 2;
                }

                if (localeSelectionRequired) {
                    selectedLocale
                            = LocaleTable.matchLocale(
                                    localeSup.getPreferredLocale()
                            ).getLocale();

                } else {
                    selectedLocale = locales[0];
                }
            }
        }

        if (InstallerModeController.isGuiMode() && platformSupportsGUI) {
            BidiUtilFactory.initialize(selectedLocale);
        }
    }

    /*
     * When edition flag 15 is set, removes a fixed set of locales from the
     * available ones.
     */
    private static Locale[] filterLocales(Locale[] availableLocales) {
        // Only edition flag 15 filters; other editions get the array unchanged. A locale is
        // dropped only when its id string equals one of the listed ids, so fr_CA is dropped while
        // fr stays. Any exception returns the input unchanged.
        if (EditionFlags.isEdition(15)) {
            try {
                Locale[] permitLocales
                        = new Locale[availableLocales.length];

                int i = 0;
                for (int index = 0; index < availableLocales.length;
                        index++) {
                    if (!(
                            availableLocales[index].toString().equals("eu")
                            || availableLocales[index].toString().equals("pt_BR")
                            || availableLocales[index].toString().equals("ca")
                            || availableLocales[index].toString().equals("fr_CA")
                            || availableLocales[index].toString().equals("cs")
                            || availableLocales[index].toString().equals("da")
                            || availableLocales[index].toString().equals("nl")
                            || availableLocales[index].toString().equals("fi")
                            || availableLocales[index].toString().equals("el")
                            || availableLocales[index].toString().equals("hu")
                            || availableLocales[index].toString().equals("in")
                            || availableLocales[index].toString().equals("ko")
                            || availableLocales[index].toString().equals("no")
                            || availableLocales[index].toString().equals("pl")
                            || availableLocales[index].toString().equals("pu")
                            || availableLocales[index].toString().equals("ru")
                            || availableLocales[index].toString().equals("sk")
                            || availableLocales[index].toString().equals("sl")
                            || availableLocales[index].toString().equals("th")
                            || availableLocales[index].toString().equals("tr")
                            || availableLocales[index].toString().equals("he")
                            || availableLocales[index].toString().equals("ar")
                            || availableLocales[index].toString().equals("zh")
                            )) {

                        permitLocales[i++] = availableLocales[index];
                    }
                }
                return permitLocales;
            } catch (Exception nullFlag) {
                return availableLocales;
            }
        }
        return availableLocales;

    }

    private static Locale[] parseLocaleList(String blockO_Locales) {
        // Splits the Locales value on spaces and tabs, e.g. en fr_CA ja gives three locales in
        // that order. A null or blank value gives English only.
        if (blockO_Locales == null || blockO_Locales.trim().equals("")) {
            return new Locale[]{new Locale("en", "")};
        }
        StringTokenizer slicer = new StringTokenizer(blockO_Locales, " \t");
        Vector toDoVector = new Vector();

        while (slicer.hasMoreElements()) {
            toDoVector.addElement(slicer.nextElement());
        }
        Locale[] locales = new Locale[toDoVector.size()];
        for (int i = 0; i < toDoVector.size(); i++) {
            locales[i] = ZGUtil.makeLocaleFromLocaleId(
                    (String) toDoVector.elementAt(i));
        }
        return locales;
    }


    private void showSplash(SplashWindow splash) {
        // The splash is shown only while rulesPassed holds, which the GUI path never clears. The
        // yield and half-second sleep happen either way.
        if (rulesPassed && splash != null) {
            splash.setVisible(true);
        }

        try {
            Thread.yield();
            Thread.sleep(500);
            Thread.yield();
        } catch (Exception x) {
        }
    }

    private void advanceProgress(SplashWindow sp) {
        if (sp != null) {
            ProgressModel model = sp.getProgressModel();
            model.setValue(model.getValue() - 5);
        }
    }

    private void runGUIPreInstall(SplashWindow sp) {
        if (sp != null) {
            // Polls every half second until the splash thread has made the splash visible, so the
            // pre-install sequence starts on a shown splash.
            while (!sp.isVisible()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    System.err.println(ex);
                }
            }
        }
        // ensure that splash gets at least one progress tick
        // before it disappears
        advanceProgress(sp);
        // Rollback runs skip authorization; other runs read the authorization from the splash.
        if (!InstallerModeController.isRollbackMode()) {
            installer.authorizeGUIInstaller(sp.getAuthorization());
        }
        // The GUI runner takes over from here, driving the pre-install sequence with the splash.
        AAMgr.getInstance().runPreInstall(sp);
    }

    /*
     * Locates the InstallScript and loads the installer from it.
     */
    private Installer loadInstaller() {
        InputStream instIn = null;

        if (loadScriptFromResources) {
            // The class path resource is the usual source. Otherwise the script is looked for
            // beside the jar holding Uninstaller.class and, on Mac, four levels above a Java
            // directory, e.g. /Apps/X.app/Contents/Resources/Java gives /Apps.
            instIn = ClassLoader.getSystemResourceAsStream("InstallScript.iap_xml");

            if (instIn == null && (InstallerModeController.isUninstallMode())
                    || InstallerModeController.isBypassUserInput()) {
                try {
                    String uninstallerLoc = ZGUtil.findInZips(
                            "com/zerog/ia/installer/Uninstaller.class"
                    );

                    String parent;

                    if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticated()) {
                        if (ZGUtil.getRunningPure()) {
                            parent = new File(uninstallerLoc).getParent();
                        } else {
                            parent = new File(uninstallerLoc).getParent();
                        }
                    } else {
                        parent = new File(uninstallerLoc).getParent();
                    }

                    boolean exceptionOccured = false;
                    try {
                        File iaScript = new File(parent, "InstallScript.iap_xml");
                        instIn = new FileInputStream(iaScript);
                    } catch (Exception e) {
                        exceptionOccured = true;
                    }
                    if (exceptionOccured && ZGUtil.MACOSX && parent.endsWith("Java")) {
                        String bundleParent = new File(parent).getParentFile().getParentFile().getParentFile().getParent();
                        if (new File(bundleParent).exists()) {
                            File iaScript = new File(bundleParent, "InstallScript.iap_xml");
                            instIn = new FileInputStream(iaScript);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println(
                            "Direct loading for presumed pure java uninstaller script failed.");
                }
            }
        } else {
            try {
                // After setZipToLoadScriptFrom the script is read from the named zip; failures
                // print and leave the stream null.
                ZipFile zFile = new ZipFile(scriptZipPath);
                instIn = zFile.getInputStream(zFile.getEntry("InstallScript.iap_xml"));
            } catch (Exception e) {
                System.err.println("could not find script in zip");
            }
        }

        if (instIn == null) {
            System.err.println("Couldn't find the InstallScript to run the "
                    + "installer from!");
            return null;
        }
        // The manifest digest goes to the reader, which throws DigestException when the script
        // does not match. That case reports an unexpected-changes error and ends the run with
        // 2000. Other exceptions print and return null.
        try {
            return XMLScriptReader.readMergedInstaller(
                    instIn,
                    readDigestFromInstallerZipManifest());
        } catch (DigestException e) {
            DebugLog.info(e.getMessage());
            reportScriptError(
                    IAResourceBundle.getValue("Installer.unexpectedChanges.title"),
                    IAResourceBundle.getValue("Installer.unexpectedChanges.label"),
                    IAResourceBundle.getValue("Installer.unexpectedChanges.message")
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads META-INF/MANIFEST.MF through ZipResourceLoader and converts its IA-Digest main
     * attribute from hex. It returns null when the attribute is absent, and the script reader
     * receives that null as is.
     */
    public static IntegrityDigest readDigestFromInstallerZipManifest()
            throws ZipResourceLoader.ZipNotFoundException, IOException,
            DigestException {

        InputStream manifestIn = null;
        Manifest manifest = null;

        manifestIn = ZipResourceLoader.getInstance().getEntryStream("META-INF/MANIFEST.MF");
        manifest = new Manifest(manifestIn);

        String hexDigest
                = manifest.getMainAttributes().getValue("IA-Digest");

        // no digest in the manifest
        if (hexDigest == null) {
            return null;
        }

        return IntegrityDigest.fromHex(hexDigest);
    }

    /**
     * Registers the install listener, checks the UI support and loads the
     * externalized properties.
     */
    private void configureUI() {
        registerInstallListener();
        checkUISupport();
        IAStatusLog.setInstaller(installer);
        installer.checkAuthorization();
        // External properties are loaded only by the root manager, with a console note outside
        // mode 4.
        if (isRoot()) {
            if (InstallerModeController.getUiMode()
                    != 4) {
                System.err.println("Loading externalized properties");
            }
            installer.getExternalPropertyLoader().loadExternalProperties();
        }
    }

    /**
     * Checks the UI abilities of the Installer according to its mode.
     */
    private void checkUISupport() {
        String error = null;
        // Mode 0 is always an error. Mode 1 needs AWT support. Mode 2 accepts Swing, or AWT when
        // not on Mac OS X. Mode 3 fails on Mac OS X unless it runs as generic Unix there, and
        // otherwise needs console support. Mode 4 needs silent support except for merge modules,
        // and its error is cleared when uninstall.part.of.upgrade is true. Any error ends the run
        // with exit code 2006.
        switch (InstallerModeController.getUiMode()) {
            case 0:
                error = IAResourceBundle.getValue(
                        "Installer.uiSupportError.message.narrative"
                );
                break;
            case 1:
                if (!installer.getSupportsAWTUI()) {
                    error = IAResourceBundle.getValue(
                            "Installer.uiSupportError.message.narrative"
                    );
                }
                break;
            case 2:
                if (!installer.getSupportsSwingUI()) {
                    if (!installer.getSupportsAWTUI() || ZGUtil.MACOSX) {
                        error = IAResourceBundle.getValue(
                                "Installer.uiSupportError.message.narrative"
                        );
                    }
                }
                break;
            case 3:
                if (ZGUtil.MACOSX
                        && !ZGUtil.isThisGenericUnixRunningOnOSX()) {
                    error = IAResourceBundle.getValue(
                            "Installer.uiSupportError.message.label"
                    );
                } else if (!installer.getSupportsConsoleUI()) {
                    error = IAResourceBundle.getValue(
                            "Installer.uiSupportError.message.narrative"
                    );
                }
                break;
            case 4: {
                String str = System.getProperty("uninstall.part.of.upgrade");
                boolean flag = false;
                if (str != null && str.equalsIgnoreCase("true")) {
                    flag = true;
                }
                if (!installer.getSupportsSilentUI()) {
                    if (!installer.getIsMergeModule()) {
                        error = IAResourceBundle.getValue(
                                "Installer.uiSupportError.message.narrative"
                        );
                    }
                }
                if (flag) {
                    error = null;
                }
                break;
            }
            default:
                break;
        }
        if (error != null) {

            reportUISupportError(error, 2006);
        }
    }

    /**
     * Registers a listener that shuts down the life cycle on install events.
     */
    private void registerInstallListener() {
        installListener = new InstallEventAdapter() {

            public void onInstallEvent(InstallEvent ie) {
                LifeCycleManager.invokeShutdown(LifeCycleManager.this, ie.getExitCode(), ie.isRebootRequested());
            }
        };

        // Registered on both the installer and the status log, so an install event from either
        // ends the run with its exit code and reboot request. shutdown removes it from the
        // installer only.
        installer.addInstallListener(installListener);
        IAStatusLog.addInstallListener(installListener);
    }

    /**
     * Writes a rule, the product name, the full version and the launch arguments through
     * prettyPrintProperties to the given stream.
     */
    private static void printHeader(PrintStream out, String args[]) {
        out.println(
                "__________________________________________________________________________");
        out.println();
        out.println(ProductVersion.getProductName());
        out.println("Version: " + ProductVersion.getFullVersion());
        ZGUtil.prettyPrintProperties(out, args);
    }

    private void shutdownNormal(boolean rebootRequested) {
        shutdown(0, rebootRequested);
    }

    private void reportUnableToLoad(String reason) {
        // Reports a load failure through the UI support dialog with exit code 2000.
        reportUISupportError(reason, 2000);
    }

    /**
     * The installer cannot support the actively requested UI.
     *
     * @param reason The UI rejected.
     */
    private void reportUISupportError(String reason, int exitCode) {
        showErrorDialog(
                IAResourceBundle.getValue("Installer.uiSupportError.message.title"),
                IAResourceBundle.getValue("Installer.uiSupportError.message.label"),
                reason, exitCode);
    }

    /**
     * The installer cannot support the actively requested installation
     * due to its InstanceDefinition restrictions.
     *
     * @param reason The state of the runtime environment rejected for install.
     */
    private void reportInstanceError(String reason, int exitCode) {
        showErrorDialog(
                IAResourceBundle.getValue("Installer.instanceSupportError.message.title"),
                IAResourceBundle.getValue("Installer.instanceSupportError.message.label"),
                reason, exitCode);
    }

    /**
     * The installer cannot support the actively requested maintenance mode
     * action.
     *
     * @param reason The message to report.
     */
    private void reportMaintModeError(String reason, int exitCode) {
        showErrorDialog(
                IAResourceBundle.getValue("Installer.maintMode.Console.SupportError.message.title"),
                IAResourceBundle.getValue("Installer.maintMode.Console.SupportError.message.label"),
                reason, exitCode);
    }

    /**
     * Reports an error and exits with exit code 2000.
     */
    private void reportScriptError(String header, String title, String message) {
        showErrorDialog(header, title, message, 2000);
    }

    /**
     * Prints a boxed error message to standard error.
     */
    private void printErrorBox(String header, String message) {
        System.err.println();
        System.err.println("=======================================================");
        System.err.println();
        System.err.println(header);
        System.err.println();
        System.err.println(message);
        System.err.println();
        System.err.println("=======================================================");
        System.err.println();
    }

    /**
     * Same box as printErrorBox, but written to ZGSys.err.
     */
    private void printConsoleBox(String header, String message) {
        ZGSys.err.println();
        ZGSys.err.println("=======================================================");
        ZGSys.err.println();
        ZGSys.err.println(header);
        ZGSys.err.println();
        ZGSys.err.println(message);
        ZGSys.err.println();
        ZGSys.err.println("=======================================================");
        ZGSys.err.println();
    }

    private void showErrorDialog(String header,
            String briefMessage,
            String message,
            int exitCode) {
        // Always prints a boxed message to ZGSys.err. A modal dialog is shown except in modes 3
        // and 4, although Mac OS X always gets it. Dialog failures are ignored, and shutdown then
        // runs with exitCode and no reboot.
        printConsoleBox(briefMessage, message);

        boolean doShowDialog
                = InstallerModeController.getUiMode()
                != 3
                && InstallerModeController.getUiMode()
                != 4
                || ZGUtil.MACOSX;

        if (doShowDialog) {
            try {
                iStandardDialog standardDialog
                        = DialogFactory.showDialog(
                                header,
                                briefMessage,
                                message
                        );
                standardDialog.setAlertLevel(1);
                standardDialog.setVisible(true);
                if (ZGUtil.MACOSX && "1.3.0".equals(ZGUtil.JAVA_VERSION)) {
                    // sleep a bit to allow messages pop up
                    Thread.sleep(5000);
                }
            } catch (Throwable e) {
            }
        }

        shutdown(exitCode, false);
    }

    /*
     * upon exiting the uninstall, we must deregister the listener
     */
    private void removeUninstallListenerAndReport() {
        Uninstaller.getInstance().removeUninstallListener(uninstallListener);
        // The status log is written here except during rollback or after a UI support error
        // (2006).
        if (!InstallerModeController.isRollbackMode() && (exitValue != 2006)) {
            IAStatusLog.getInstance().reportLog();
        }
    }

    // only root lifecycle managers can do this
    private void storeRootVariables() {
        // Saves the variable snapshot, then the replay variables when replay is enabled, then the
        // status log and its rollback error info. A Throwable after the snapshot is printed,
        // garbage collection is requested, and shutdown carries on.
        if (isRoot()) {
            // persistent variable store
            VariableSnapshotManager.getInstance().store();
            try {
                // replay variable store
                if (ReplayVariableManager.getInstance().getEnabled()) {
                    System.out.println("(X) storing replay variable manager");
                    ReplayVariableManager.getInstance().store();
                }

                IAStatusLog.getInstance().reportLog();
                IAStatusLog.getInstance().updateRollbackErrorInfo();

            } catch (Throwable e) {
                e.printStackTrace();
                System.gc();
            }
        }
    }

    // only root lifecycle managers can do this
    private void commitRegistry() {
        // Writes summary registries unless the script says not to update the global registry; with
        // no installer they are not written. Then it stops services the run started and deletes
        // temporary directories, each with a console note outside mode 4. A failed commit is
        // printed, and the cleanup still runs.
        if (isRoot()) {
            try {
                boolean writeToSummaryRegistries = false;
                if (installer != null) {
                    writeToSummaryRegistries
                            = !installer.getNotUpdateGlobalRegistry();
                }

                if (InstallerModeController.getUiMode() != 4) {
                    System.out.println("(X) commiting registry");
                }
                RegistryFacade.getInstance().commitRegistries(
                        writeToSummaryRegistries
                );
            } catch (Throwable e) {
                e.printStackTrace();
                System.gc();
            }

            // shutdown any started services here
            if (InstallerModeController.getUiMode() != 4) {
                System.out.println("(X) shutting down service manager");
            }
            ServiceManagerFacade.getInstance().shutdownServices();

            // free up space kept for temp directories allocated during install
            if (InstallerModeController.getUiMode() != 4) {
                System.out.println("(X) cleaning up temporary directories");
            }
            DuplicateInputStream.deleteTempDir();
            TemporaryDirectory.wipeOutAutoDeleteInstances();
        }
    }

    private String[] concatArrays(String[] arr1, String[] arr2) {

        // Returns arr1's items followed by arr2's, e.g. [a] and [b, c] give [a, b, c].
        List tmp = new ArrayList(Arrays.asList(arr1));
        tmp.addAll(Arrays.asList(arr2));

        Object total[] = tmp.toArray();
        String concatinated[] = new String[total.length];

        for (int count = 0; count < total.length; count++) {
            concatinated[count] = (String) total[count];
        }
        return concatinated;
    }

    private void cleanUpUninstall(boolean rebootReqested) {
        String savedLogPaths[] = null;
        String signedJarsPath[] = null;

        // After a full uninstall that reached the uninstall phase, FileCleaner gets everything
        // left to delete: unremovable paths, saved stderr and stdout files, removablesList entries
        // and signed jars staged by the sequence runner. Otherwise, outside rollback and with both
        // log and stderr enabled, the captured output is only appended to the log and its files
        // removed.
        if (Uninstaller.getInstance().getUninstallDescriptorList().
                isFullUninstall() && Uninstaller.getInstance().
                getUninstallPhaseReached()) {
            String[] removablePaths = readRemovablesList();
            // add the log file and std-error files to the files to be
            // deleted if these settings have been enabled

            if (installer != null && installer.getLogEnabled() && installer.getStdErrEnabled()) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                savedLogPaths = appendLogs(installer.getLogEnabled(), installer.getStdErrEnabled());
            }

            try {
                // A rollback with shouldUninstall set drops the log file from the unremovable
                // paths, so the log is not deleted, and adds no removablesList entries.
                if (IAStatusLog.getInstance().shouldUninstall
                        && InstallerModeController.isRollbackMode()) {
                    String[] tmp
                            = Uninstaller.getInstance().getUnremovablePaths();
                    List tmpList = new ArrayList(Arrays.asList(tmp));
                    if (IAStatusLog.getInstance().getLogFileToAppendStdErrAndStdOut() != null
                            && tmpList.contains(
                                    IAStatusLog.getInstance().getLogFileToAppendStdErrAndStdOut().
                                    getAbsolutePath())) {
                        tmpList.remove(
                                IAStatusLog.getInstance().getLogFileToAppendStdErrAndStdOut().
                                getAbsolutePath());
                    }
                    tmp = (String[]) tmpList.toArray(new String[tmpList.size()]);

                    if (savedLogPaths != null) {
                        tmp = concatArrays(savedLogPaths, tmp);
                    }
                    // now handle the signed jars

                    if (InstallerModeController.isGuiMode() && !InstallerModeController.isRollbackMode()) {
                        List sjarList = null;
                        if (AAMgr.getInstance() != null) {
                            sjarList = AAMgr.getInstance().
                                    signedJarFilesToDelete;
                        }
                        if (sjarList != null && sjarList.size() > 0) {

                            signedJarsPath
                                    = new String[sjarList.size()];
                            sjarList.toArray(signedJarsPath);

                            for (int count = 0;
                                    count < signedJarsPath.length;
                                    count++) {
                                signedJarsPath[count]
                                        = ZGUtil.removeDoubleSlashes(signedJarsPath[count]);
                            }

                            tmp = concatArrays(signedJarsPath, tmp);
                        }
                    } else {
                        List sjarList = null;
                        if (ConsoleBasedAAMgr.getInstance() != null) {
                            sjarList = ConsoleBasedAAMgr.getInstance().
                                    signedJarFilesToDelete;
                        }
                        if (sjarList != null && sjarList.size() > 0) {

                            signedJarsPath
                                    = new String[sjarList.size()];
                            sjarList.toArray(signedJarsPath);

                            for (int count = 0;
                                    count < signedJarsPath.length;
                                    count++) {
                                signedJarsPath[count]
                                        = ZGUtil.removeDoubleSlashes(signedJarsPath[count]);
                            }

                            tmp = concatArrays(signedJarsPath, tmp);
                        }
                    }
                    FileCleaner.cleanFiles(tmp, rebootReqested);
                } else {
                    String[] tmp
                            = Uninstaller.getInstance().getUnremovablePaths();
                    if (savedLogPaths != null) {
                        tmp = concatArrays(savedLogPaths, tmp);
                    }

                    if (null != removablePaths && removablePaths.length > 0) {
                        tmp = concatArrays(removablePaths, tmp);
                    }

                    // now handle the signed jars
                    if (InstallerModeController.isGuiMode() && !InstallerModeController.isRollbackMode()) {
                        List sjarList = null;
                        if (AAMgr.getInstance() != null) {
                            sjarList = AAMgr.getInstance().
                                    signedJarFilesToDelete;
                        }
                        if (sjarList != null && sjarList.size() > 0) {

                            signedJarsPath
                                    = new String[sjarList.size()];
                            sjarList.toArray(signedJarsPath);

                            for (int count = 0;
                                    count < signedJarsPath.length;
                                    count++) {
                                signedJarsPath[count]
                                        = ZGUtil.removeDoubleSlashes(signedJarsPath[count]);
                            }

                            tmp = concatArrays(signedJarsPath, tmp);
                        }
                    } else {
                        List sjarList = null;
                        if (ConsoleBasedAAMgr.getInstance() != null) {
                            sjarList = ConsoleBasedAAMgr.getInstance().
                                    signedJarFilesToDelete;
                        }
                        if (sjarList != null && sjarList.size() > 0) {

                            signedJarsPath
                                    = new String[sjarList.size()];
                            sjarList.toArray(signedJarsPath);

                            for (int count = 0;
                                    count < signedJarsPath.length;
                                    count++) {
                                signedJarsPath[count]
                                        = ZGUtil.removeDoubleSlashes(signedJarsPath[count]);
                            }

                            tmp = concatArrays(signedJarsPath, tmp);
                        }
                    }

                    FileCleaner.cleanFiles(tmp, rebootReqested);
                }

            } catch (FileNotFoundException e1) {
                // If FileCleaner reports a missing file the cleanup stops, but captured output is
                // still appended to the log.
                System.err.println("Unable to clean up due to: ");
                e1.printStackTrace();
                if (installer != null && installer.getLogEnabled() && installer.getStdErrEnabled()) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    appendLogs(installer.getLogEnabled(), installer.getStdErrEnabled());
                }
            }
        } else if (!InstallerModeController.isRollbackMode()
                && installer != null && installer.getLogEnabled() && installer.getStdErrEnabled()) {
            if (DebugLog.isWaitEnabled()) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            String[] tmp = appendLogs(installer.getLogEnabled(), installer.getStdErrEnabled());
            if (tmp != null) {
                FileCleaner.cleanFiles(tmp, rebootReqested);
            }

        }

    }

    private void cleanUpCommonDirectory(boolean rebootRequested) {
        String savedLogPaths[] = null;
        String signedJarsPath[] = null;

        // Root installs, except pure, Mac OS X and merge-module runs, and only when
        // Installer.findSeaLoc() exists, delete everything under the common directory's parent
        // plus saved output files and staged signed jars. All others only append captured output
        // to the log and delete those files.
        if (isRoot() && canCleanCommonDir()) {
            File commonDirectory = Installer.getCommonDirectory();

            if (installer != null && !InstallerModeController.isRollbackMode() && installer.getLogEnabled() && installer.getStdErrEnabled()) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                savedLogPaths = appendLogs(installer.getLogEnabled(), installer.getStdErrEnabled());
            }

            if (commonDirectory == null) {
                System.err.println("Unable to locate the common directory in order to do cleanup.");
            } else {
                // Contents are gathered from the parent of the common directory, e.g. a common
                // directory /tmp/x/common lists /tmp/x.
                String absPath = commonDirectory.getParent();
                PlatformFile f = new PlatformFile(absPath);
                try {
                    String filesToClean[] = f.getContentPaths(true);
                    if (savedLogPaths != null) {
                        filesToClean = concatArrays(savedLogPaths, filesToClean);
                    }
                    // now handle the signed jars
                    if (InstallerModeController.isGuiMode() && !InstallerModeController.isRollbackMode()) {
                        List sjarList = null;
                        if (AAMgr.getInstance() != null) {
                            sjarList = AAMgr.getInstance().signedJarFilesToDelete;
                        }
                        if (sjarList != null && sjarList.size() > 0) {

                            signedJarsPath = new String[sjarList.size()];
                            sjarList.toArray(signedJarsPath);

                            for (int count = 0; count < signedJarsPath.length; count++) {
                                signedJarsPath[count]
                                        = ZGUtil.removeDoubleSlashes(signedJarsPath[count]);
                            }

                            filesToClean = concatArrays(signedJarsPath, filesToClean);
                        }
                    } else {
                        List sjarList = null;

                        if (ConsoleBasedAAMgr.getInstance() != null) {
                            sjarList = ConsoleBasedAAMgr.getInstance().signedJarFilesToDelete;
                        }

                        if (sjarList != null && sjarList.size() > 0) {

                            signedJarsPath = new String[sjarList.size()];
                            sjarList.toArray(signedJarsPath);

                            for (int count = 0; count < signedJarsPath.length; count++) {
                                signedJarsPath[count]
                                        = ZGUtil.removeDoubleSlashes(signedJarsPath[count]);
                            }

                            filesToClean = concatArrays(signedJarsPath, filesToClean);
                        }
                    }
                    FileCleaner.cleanFiles(filesToClean, rebootRequested);
                } catch (FileNotFoundException e1) {
                    System.err.println("Unable to clean up due to: ");
                    e1.printStackTrace();
                    if (installer != null && installer.getLogEnabled() && installer.getStdErrEnabled()) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        appendLogs(installer.getLogEnabled(), installer.getStdErrEnabled());
                    }

                }
            }
        } else if (!InstallerModeController.isRollbackMode()
                && installer != null
                && installer.getLogEnabled()
                && installer.getStdErrEnabled()) {

            if (DebugLog.isWaitEnabled()) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            String[] tmp = appendLogs(
                    installer.getLogEnabled(), installer.getStdErrEnabled()
            );

            if (tmp != null) {
                FileCleaner.cleanFiles(tmp, rebootRequested);
            }

        }
    }

    /**
     * Ends a run. It writes merge-module output, removes listeners and commits registries, then
     * branches by mode. Uninstall saves the exit code, runs rollback extras, reports, cleans
     * uninstall files and exits in rollback or for a root not interactive before rollback. Install
     * lets a root turn 0 into the status log's code, then either runs the rollback or writes the
     * removables list, stores variables, cleans up and exits. Any Throwable exits with 2000.
     */
    private void shutdown(int exitCode, boolean rebootRequested) {

        if (InstallerModeController.getUiMode()
                != 4) {
            System.err.println("SHUTDOWN REQUESTED");
        }

        // merge module output
        writeMergeModuleOutput();

        try {
            if (installer != null) {
                installer.removeInstallListener(installListener);
            }

            ZGSys.removeExitListener(exitListener);

            // persist the registry to disk
            commitRegistry();

            if (InstallerModeController.isUninstallMode()) {
                exitValue = exitCode;
                // Rollback uninstalls also store root variables and clean the common directory
                // before the uninstall cleanup.
                if (InstallerModeController.isRollbackMode()) {
                    storeRootVariables();
                    cleanUpCommonDirectory(rebootRequested);
                }
                removeUninstallListenerAndReport();
                cleanUpUninstall(rebootRequested);
                if (InstallerModeController.isRollbackMode()) {
                    cleanWmicFile();
                    if (!isUninstallMergeModule()) {
                        ZGUtil.killHTService();
                    }
                    System.exit(exitCode);
                }
                // A root uninstall not coming from an interactive rollback exits here; otherwise
                // shutdown returns to its caller.
                if (isRoot() && !InstallerModeController.isWasInteractiveBeforeRollback()) {
                    cleanWmicFile();
                    if (!isUninstallMergeModule()) {
                        ZGUtil.killHTService();
                    }
                    System.exit(exitCode);
                }

            } else {
                // only the root can do this
                if (isRoot()) {

                    if (exitCode == 0) {
                        // Example: shutdownNormal passes 0, so a root install exits with whatever
                        // value IAStatusLog reports.
                        exitCode = IAStatusLog.getInstance().getExitValue();
                    }

                    if (InstallerModeController.getUiMode() != 4) {
                        System.err.println("Exiting with exit code: " + exitCode);
                    }

                    // rollback path
                    if (InstallerModeController.isRollbackMode()) {
                        // The rollback path does not exit here; runRollback continues the run as
                        // an uninstall.
                        runRollback();
                    } // normal cleanup path
                    else {
                        writeAdditionalFiles();
                        storeRootVariables();
                        cleanUpCommonDirectory(rebootRequested);
                        cleanWmicFile();
                        if (!isMergeModule()) {
                            ZGUtil.killHTService();
                        }

                        System.exit(exitCode);
                    }
                }

                // Only non-root installs reach this, since a root has either exited or is rolling
                // back; the steps gated on isRoot do nothing for them.
                if (!InstallerModeController.isRollbackMode()) {
                    writeAdditionalFiles();
                    storeRootVariables();
                    cleanUpCommonDirectory(rebootRequested);
                    cleanWmicFile();
                    if (!isMergeModule()) {
                        ZGUtil.killHTService();
                    }
                    System.exit(exitCode);
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including one from runRollback, exits with 2000, calling
            // killHTService first unless this is a merge module.
            if (DebugLog.isStackTraceEnabled()) {
                e.printStackTrace();
            }
            if (!isUninstallMergeModule() && !isMergeModule()) {
                ZGUtil.killHTService();
            }
            System.exit(2000);
        }

        // Reached only when nothing exited, e.g. a root whose rollback returned. It pauses a
        // second and then loops without returning.
        if (isRoot()) {
            try {
                Thread.sleep(1000);
            } catch (Throwable e) {
            }

            while (true) {

            }
        }
    }

    /*
     * Runs the rollback: re-runs the installer's self-install, cleans up
     * sub installers and runs the rollback uninstall UI.
     */
    private void runRollback() throws Throwable {
        Installer install = null;
        // Calls installSelf on the installer found for the rollback: the status log's for merge
        // modules and silent runs, and the GUI runner's for other runs with GUI support, falling
        // back to the status log's installer.
        if (isMergeModule()) {

            Installer mergeInstaller = IAStatusLog.getInstaller();
            if (mergeInstaller != null) {
                mergeInstaller.installSelf();
            }
        } else {

            if (InstallerModeController.isWasSilentBeforeRollback()) {
                install = IAStatusLog.getInstaller();

            } else if (LifeCycleManager.platformSupportsGUI) {

                install = AAMgr.getInstance().getInstaller();
            }
            if (install != null) {
                install.installSelf();
            } else {
                Installer statusInstaller = IAStatusLog.getInstaller();
                if (statusInstaller != null) {
                    statusInstaller.installSelf();
                }
            }
        }

        // Outside Mac, without the authenticator, or when getRunningPure is true, the standard
        // uninstaller location is used. Otherwise uninstaller.jar is searched under
        // $USER_INSTALL_DIR$, the same search used below when the first lookup gives null.
        if (!ZGUtil.MACOS && !ZGUtil.MACOSX || !ZGUtil.isRunningAuthenticator() || ZGUtil.getRunningPure()) {
            pathRollbackUninstaller = ZGUtil.getUninstallerLocation();
        } else {
            pathRollbackUninstaller = VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$") + File.separator;
            pathRollbackUninstaller = ZGUtil.searchFile(pathRollbackUninstaller, "uninstaller.jar");
        }


        if (pathRollbackUninstaller == null) {

            pathRollbackUninstaller = VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$") + File.separator;
            pathRollbackUninstaller = ZGUtil.searchFile(pathRollbackUninstaller, "uninstaller.jar");
        }

        // Sub-installers are uninstalled before this run switches to uninstall mode.
        subInstallersCleanup(); //initiate the sub installers cleanup only if any present
        // Uninstall mode is on only for the rollback itself; the finally block turns it off again,
        // even after a RegistryException.
        InstallerModeController.setUninstallMode(true);
        try {
            loadUninstallerProperties();
            Uninstaller u = Uninstaller.getInstance();
            u.processUninstallerProperties(uninstallerProperties);
            setLocale();

            promptUninstallRestart(
                    u.getUninstallDescriptorList().getProductID().toString());

            //load the uninstall registries to set the appropriate values
            RegistryFacade.getInstance().refreshUninstallRegistries(false);
            registerUninstallListener();
            Uninstaller.getInstance().getUninstallDescriptorList().registriesHaveBeenReloaded();
            reloadFeatureUninstallListVariable();
            DebugLog.info("Finished loading the uninstall registry.");
            // Rollbacks of console runs use the console rollback UI, and all others a progress UI.
            // Afterwards silent runs shut down with 7000, with a Windows reboot when the script
            // asks for one after rollback. Interactive GUI runs continue with the GUI post-install
            // sequence, and console runs with the console one.
            if (!InstallerModeController.isWasInteractiveBeforeRollback()
                    && !InstallerModeController.isWasSilentBeforeRollback()) {
                ZGSys.out.println("\n\n" + IAResourceBundle.getValue(
                        "Installer.rollback.console.rollbackInfo"
                ));
                UninstallRollbackConsoleUI runner
                        = new UninstallRollbackConsoleUI();
                runner.setup();
                runner.executeConsoleAction(installer);
            } else {
                InstallRollbackProgressUI runner
                        = new InstallRollbackProgressUI();
                runner.setup();
                runner.executeRollback(installer);
            }

            if (InstallerModeController.isWasSilentBeforeRollback()) {
                if (ZGUtil.WIN32 && !isMergeModule()
                        && installer.isRestartForRollback()) {
                    installer.setShouldRebootOnWindows(true);
                }
                shutdownAfterRollback(
                        installer.getShouldRebootOnWindows()
                );
            } else if (InstallerModeController.isWasInteractiveBeforeRollback()) {
                AAMgr.getInstance().runPostInstall();
            } else if (!InstallerModeController.isWasSilentBeforeRollback()) {
                ConsoleBasedAAMgr.getInstance(installer).runPostInstall();
            }
        } catch (RegistryException e) {
            Uninstaller.getInstance().showExceptionDialog(e);
            return;
        } finally {
            InstallerModeController.setUninstallMode(false);
        }
    }

    private void shutdownAfterRollback(boolean rebootRequested) {
        shutdown(
                7000,
                rebootRequested
        );
    }

    // runs the sub-uninstallers of every location where a subinstaller installed
    private void subInstallersCleanup() {
        // For non-merge runs, each recorded sub-installer location that still exists gets a
        // Subuninstaller run with its path and UI mode 2. A failure prints a stack trace and stops
        // the loop.
        if (!isMergeModule() && subInstallerDirPathMap.size() > 0) {
            try {
                for (Object location : subInstallerDirPathMap.values()) {
                    String path = location.toString();
                    if (new File(path).exists()) {
                        Subuninstaller subuninstaller = new Subuninstaller();
                        subuninstaller.setCommandLineArgs(path);
                        subuninstaller.setUIMode(2);
                        subuninstaller.installSelf();
                    }
                }
                if ((ZGUtil.MACOS || ZGUtil.MACOSX) && ZGUtil.isRunningAuthenticator() && !ZGUtil.getRunningPure()) {
                    pathRollbackUninstaller = VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$")
                            + File.separator;
                    pathRollbackUninstaller = ZGUtil.searchFile(pathRollbackUninstaller, "uninstaller.jar");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public entry used by the uninstall listener; it exits with 2000 without shutdown's cleanup.
     */
    public static void exitWithError() {
        showExceptionAndExit();
    }

    /*
     * Thread that runs a preflight, retrying after an OutOfMemoryError.
     */
    static class PreflightThread extends Thread {

        public Preflightable preflightable;

        public PreflightThread(Preflightable preflightable) {
            this.preflightable = preflightable;
        }

        public void run() {
            boolean successful = false;
            // Retries the preflight until it completes. An OutOfMemoryError triggers garbage
            // collection, a message and a quarter-second pause before the next attempt; other
            // throwables end the thread.
            while (!successful) {
                try {
                    preflightable.preflight();
                    successful = true;
                } catch (OutOfMemoryError oome) {
                    System.gc();
                    System.gc();
                    System.err.println(
                            "*** OutOfMemoryError occurred during preflight:\n    "
                            + preflightable);
                    try {
                        Thread.sleep(250);
                    } catch (Exception x) {
                    }
                    System.gc();
                }
            }

        }
    }

    /**
     * Runs only for merge modules with a loaded installer, and passes results back to the parent
     * through files named by __subinstaller.* variables. It dumps all variables to stdout and
     * appends the listed output variables, then the rollback and uninstall location properties. It
     * also copies the temporary log and captured output, and writes the whole variable store when
     * asked. Properties files are opened in append mode.
     */
    private void writeMergeModuleOutput() {
        if (installer == null || !isMergeModule()) {
            return;
        }
        VariableManager.getInstance().dump(System.out);
        Properties props = new InstallerProperties();
        Object rawOutputVars = VariableManager.getInstance().getVariable("__subinstaller.output.variables");
        if (rawOutputVars != null) {
            // The list is split on brackets and commas, so [A, B] yields A and B after trimming.
            StringTokenizer t = new StringTokenizer(rawOutputVars.toString(),
                    "[,]");
            while (t.hasMoreTokens()) {
                String name = t.nextToken().trim();
                Object rawValue = VariableManager.getInstance().getVariable(name);
                if (rawValue != null) {
                    String value = VariableManager.getInstance().substituteKeepingFileSepsAndUnknownVars(rawValue.toString());
                    if (ZGUtil.WIN32) {
                        // Windows backslashes become the token $/$, e.g. C:\app becomes C:$/$app.
                        value = value.replaceAll("\\\\", "\\$/\\$");
                    }
                    DebugLog.trace("OUTPUT VARIABLE: " + name + "=" + value);
                    props.setProperty(name, value);
                }
            }

            try {
                File file = new File(VariableManager.getInstance().getVariable(
                        "__subinstaller.output.filename").toString());
                props.store(
                        new FileOutputStream(file, true),
                        "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Properties propsRollback = new InstallerProperties();
        File fileRollback = new File(VariableManager.getInstance().
                getVariable("__subinstaller.outputRb.filename").
                toString());
        // Rollback-enabled merge modules record their install directory under
        // IA_mergeModule_installed_dir.
        if (installer.isRollbackEnabledProject()) {

            if (!ZGUtil.MACOS && !ZGUtil.MACOSX) {
                String location = ZGUtil.getUninstallerLocation();
                if (location != null) {
                    location = escapePath(location);
                    propsRollback.setProperty("IA_mergeModule_installed_dir", location);

                }
            } else {
                String location = ZGUtil.getUninstallerLocation();
                if (location != null && !ZGUtil.getRunningPure()) {
                    File f = null;
                    // With Java 7 and above, the parent of the uninstaller location is recorded.
                    if (ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX()) {
                        f = new File(location);
                    } else {
                        // Otherwise the path is cut before Contents/Resources/Java and its parent
                        // is used, e.g. /Apps/Tool.app/Contents/Resources/Java/ gives /Apps.
                        int indexOf = location.indexOf("Contents/Resources/Java");
                        location = location.substring(0, indexOf);
                        f = new File(location);
                    }
                    f = f.getParentFile();
                    location = f.getAbsolutePath();
                }
                if (location != null) {
                    location = escapePath(location);
                    propsRollback.setProperty("IA_mergeModule_installed_dir", location);
                }
            }
        }

        Properties propsMergeUninstall = new InstallerProperties();
        File fileMergeModuleUninstall = new File(VariableManager.getInstance().
                getVariable("__subinstaller.mergeModuleUninstall.filename").
                toString());
        if (!ZGUtil.MACOS && !ZGUtil.MACOSX) {
            String location = ZGUtil.getUninstallerLocation();
            if (location != null) {
                location = escapePath(location);
                propsMergeUninstall.setProperty("IA_mergeModule_installed_dir_forUninstallation", location);
            }
        } else {
            String location = ZGUtil.getUninstallerLocation();
            if (location != null && !ZGUtil.getRunningPure()) {
                File f = null;
                // With Java 7 and above, the uninstaller location itself is recorded; otherwise
                // the same cut-and-parent is applied as for the rollback property.
                if (ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX()) {
                    f = new File(location);
                } else {
                    int indexOf = location.indexOf("Contents/Resources/Java");
                    location = location.substring(0, indexOf);
                    f = new File(location);
                    f = f.getParentFile();
                }
                location = f.getAbsolutePath();
            }
            if (location != null) {
                location = escapePath(location);
                propsMergeUninstall.setProperty("IA_mergeModule_installed_dir_forUninstallation", location);
            }
        }

        //copy merge module log file and stderr/stdout files to temp dir
        String mergeModuleLogFile = VariableManager.getInstance().getVariable("__subinstaller.tempLogFile.filename").toString();
        String mergeModuleStdErrFile = VariableManager.getInstance().getVariable("__subinstaller.tempErrorFile.filename").toString();
        String mergeModuleStdOutFile = VariableManager.getInstance().getVariable("__subinstaller.tempOutFile.filename").toString();

        if (IAStatusLog.getInstance().getTempInstallLogFile() != null) {
            copyFile(IAStatusLog.getInstance().getTempInstallLogFile().getAbsolutePath(), mergeModuleLogFile);
        }
        if (DebugOutputConfig.stdErrFile() != null) {
            copyFile(DebugOutputConfig.stdErrFile().getAbsolutePath(), mergeModuleStdErrFile);
            copyFile(DebugOutputConfig.stdOutFile().getAbsolutePath(), mergeModuleStdOutFile);
        }

        //set isRolledBack properties if mergemodule is rolledback.
        if ("true".equalsIgnoreCase(IAStatusLog.getInstance().getIsMergeModuleRolledback())) {
            IAStatusLog.getInstance().updateMergeModuleRbStatus(propsRollback);
        }
        try {
            propsRollback.store(new FileOutputStream(fileRollback, true), "");
            propsMergeUninstall.store(new FileOutputStream(fileMergeModuleUninstall, true), "");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When the parent named a variables file, the whole variable store is written to it.
        Object rawFile = VariableManager.getInstance().getVariable("__subinstaller.variableManager.filename");
        if (rawFile != null) {
            try {
                VariableManager.getInstance().writeToFile(new File(rawFile.toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isMergeModule() {
        // True only when $MERGE_MODULE$ substitutes to exactly true, compared case-sensitively.
        return "true".equals(
                VariableFacade.getInstance().substitute("$MERGE_MODULE$"));
    }

    private static boolean canCleanCommonDir() {
        return !ZGUtil.getRunningPure()
                && !ZGUtil.MACOSX
                && Installer.findSeaLoc().exists()
                && !isMergeModule();
    }

    public void setZipToLoadScriptFrom(String zipFileName) {
        // Must be called before the script loads, since loadInstaller reads these fields.
        loadScriptFromResources = false;
        scriptZipPath = zipFileName;
    }

    /**
     * <pre>
     * This flag will tell if the LifeCycleManager is running as
     * standalone / root installer or another instance of
     * LifeCycleManager (i.e. in the case of merge modules) is being run as a
     * part of another installer.
     * </pre>
     *
     * @param flag boolean indicating if a LifeCycleManager is standalone /
     * root installer
     */
    public void setRoot(boolean flag) {
        root = flag;
    }

    public boolean isRoot() {
        return root;
    }

    // returns the current installer meta data, creating an empty one if none is present
    public static InstallerMetaData getInstaller() {
        // An empty stack gets a fresh entry with its own managers and magic folders, and that
        // entry stays on the stack for later calls.
        if (installerStack.empty()) {
            InstallerMetaData metaDatum = new InstallerMetaData();
            metaDatum.setMagicFolders(new Hashtable());
            metaDatum.setVariableManager(new VariableManager());
            metaDatum.setBuildTimeVariableManager(new BuildTimeVariableManager());
            installerStack.push(metaDatum);
        }
        return (InstallerMetaData) installerStack.peek();
    }

    /**
     * Reads the installer from the given InstallScript or merge module stream.
     *
     * @param fin InputStream from the "InstallScript" or merge module, alike.
     * @return the InstallerMetaData that will be used at run time.
     */
    public static InstallerMetaData getInstallerData(InputStream fin) {
        // The outer installer is read before the push so its external resources can be passed to
        // the merge module's variable manager. The new entry is current while the script is read
        // and its magic folders are set up. It is then popped, leaving the stack as before, and
        // returned.
        InstallerMetaData original = getInstaller();
        InstallerMetaData install = new InstallerMetaData();
        LifeCycleManager.pushInstaller(install);
        VariableManager vm = new VariableManager();
        install.setVariableManager(vm);
        install.setBuildTimeVariableManager(new BuildTimeVariableManager());
        install.setMagicFolders(new Hashtable());

        Installer innerInstaller = XMLScriptReader.readDesignInstaller(fin);
        install.setInstaller(innerInstaller);
        vm.loadParentExternalResourcesToChildMergeModule(original.getInstaller(), innerInstaller);
        MagicFolder.setInitializePaths(install.getInstaller(), true);
        MagicFolder.initializeAllMagicFolderPaths();
        return LifeCycleManager.popInstaller();
    }

    /**
     * @param installerMetaData May be null (if in design-time)
     */
    public static void pushInstaller(InstallerMetaData installerMetaData) {
        installerStack.push(installerMetaData);
    }

    public static InstallerMetaData popInstaller() {
        // Returns null on an empty stack instead of throwing EmptyStackException.
        if (installerStack.empty()) {
            return null;
        }
        return (InstallerMetaData) installerStack.pop();
    }

    // escapes the backslashes of a Windows path
    private String escapePath(String path) {
        if (ZGUtil.WIN32) {
            path = Pattern.compile("\\\\").
                    matcher(
                            path).
                    replaceAll("\\\\\\\\" + "u005c");
        }
        return path;
    }

    public static void applyRepairFeatures(Installer installer) {
        // Empties the chosen install set and refills it with the features the registry lists as
        // installed, linking each back to the set as a parent. The set then becomes both the set
        // to install and the default. CHOSEN_INSTALL_FEATURE_LIST gets their short names joined by
        // comma and space, e.g. Core, Docs, Samples.
        Vector alreadyInstalledFeatures = RegistryFacade.getInstallBundles(installer);
        InstallSet repairInstallSet = installer.getChosenInstallSet();
        repairInstallSet.removeAllFeatures();

        for (int count = 0; count < alreadyInstalledFeatures.size(); count++) {
            InstallBundle currentFeature
                    = (InstallBundle) alreadyInstalledFeatures.get(count);
            repairInstallSet.addFeature(currentFeature);
            currentFeature.addInstallParent(repairInstallSet);
        }

        installer.setSetToInstall(repairInstallSet);
        repairInstallSet.setInstaller(installer);
        installer.setDefaultInstallSet(repairInstallSet);

        installer.addInstallSetInfoToVariables(repairInstallSet);
        if (alreadyInstalledFeatures != null) {
            Enumeration installElems
                    = alreadyInstalledFeatures.elements();

            String featureList = "";
            while (installElems.hasMoreElements()) {
                InstallBundle bundle = null;
                bundle = (InstallBundle) installElems.nextElement();
                featureList += bundle.getShortName();
                if (installElems.hasMoreElements()) {
                    featureList += ", ";
                }

                if (repairInstallSet != null
                        && (bundle.getInstallParents() == null
                        || bundle.getInstallParentsVector().isEmpty())) {
                    bundle.addInstallParent(repairInstallSet);
                }
            }
            VariableManager.getInstance().setVariable(
                    "CHOSEN_INSTALL_FEATURE_LIST", featureList);
        } else {
            VariableManager.getInstance().setVariable(
                    "CHOSEN_INSTALL_FEATURE_LIST", "");
        }

    }

    // returns the first InstallPanelAction among the visual children of an action group
    private static InstallPiece findPanelAction(InstallPiece ap, boolean maint) {

        // In maintenance mode, returns the first InstallPanelAction found directly among the
        // group's visual children, or null when there is none. Outside maintenance mode it always
        // returns null.
        if (maint) {
            Enumeration piecesElems = ap.getVisualChildren();
            if (piecesElems != null) {
                InstallPiece innerPiece;
                while (piecesElems.hasMoreElements()) {
                    innerPiece = (InstallPiece) piecesElems.nextElement();
                    if (innerPiece instanceof ActionGroup) {
                        findPanelAction(innerPiece, maint);
                        continue;
                    } else if (innerPiece instanceof InstallPanelAction) {
                        return innerPiece;
                    }
                }
            }
        }


        return null;
    }

    /**
     * Copies in 1 KB chunks and closes both streams once the copy completes. On IOException it
     * prints a message about signed jars and returns false.
     */
    public static boolean copyStream(InputStream ins, OutputStream out) {
        byte temp_array[] = null;
        try {
            temp_array = new byte[1024];
            int index = 0;
            while ((index = ins.read(temp_array)) > 0) {
                out.write(temp_array, 0, index);
            }
            ins.close();
            out.close();
            return true;
        } catch (IOException ioxe) {
            System.err.println(
                    "Error occured while copying signed jars to temp destination");
            ioxe.printStackTrace();
            return false;
        }
    }

    private void copyFile(String fromFileName, String toFileName) {
        // Copies in 1 KB chunks, overwriting the target. A missing source or an I/O failure prints
        // a message, and merge-module output continues without the file.
        try {
            File fromFile = new File(fromFileName);
            File toFile = new File(toFileName);

            InputStream in = new FileInputStream(fromFile);

            OutputStream out = new FileOutputStream(toFile);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            in.close();

            out.close();
        } catch (FileNotFoundException ex) {
            System.err.println(ex.getMessage() + " in the specified directory.");
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
        }
    }

    /*
     * The flags are the "enable log" and "enable std error" settings.
     * When both are set, the stderr and stdout entries are appended to the
     * install log. Returns the paths of the stderr and stdout files.
     */
    private String[] appendLogs(boolean toLog, boolean toStdError) {

        IAStatusLog status = IAStatusLog.getInstance();
        String[] paths = null;

        //returning paths to the array, so that it can be deleted
        if (DebugOutputConfig.stdErrFile() != null && DebugOutputConfig.stdOutFile() != null) {
            String tmpErrFile = DebugOutputConfig.stdErrFile().getAbsolutePath();
            String tmpOutFile = DebugOutputConfig.stdOutFile().getAbsolutePath();
            paths = new String[]{tmpErrFile, tmpOutFile};
        }

        // Nothing is appended unless the status log produces a log and both flags are set.
        if (IAStatusLog.shouldProduceLog) {
            PlatformFile logFile = status.getLogFileToAppendStdErrAndStdOut();
            PrintWriter log = null;
            PrintStream errorLog = null;
            FileInputStream fis = null;
            FileInputStream fis2 = null;
            try {
                if (toLog && toStdError) {
                    // XML logs are parsed, given STDERR and STDOUT elements holding the file
                    // contents as CDATA, then deleted and rewritten whole. Text logs get the
                    // contents appended after banner lines.
                    if (status.isLogFormatXML()) {
                        XmlElement rootElement = new XmlParser(logFile).parse();
                        if (DebugOutputConfig.errFile != null) {
                            String content = FileUtil.readFileToString(DebugOutputConfig.errFile.getAbsolutePath());
                            XmlElement stdErrElement = new XmlElement("STDERR");
                            stdErrElement.setText(content);
                            stdErrElement.markAsCData();
                            rootElement.addChild(stdErrElement);
                        }
                        if (DebugOutputConfig.errFile != null) {
                            String content = FileUtil.readFileToString(DebugOutputConfig.outFile.getAbsolutePath());
                            XmlElement stdOutElement = new XmlElement("STDOUT");
                            stdOutElement.setText(content);
                            stdOutElement.markAsCData();
                            rootElement.addChild(stdOutElement);
                        }
                        if (logFile.exists()) {
                            logFile.delete();
                        }
                        status.printXMLLog(rootElement, new FileOutputStream(logFile), logFile);
                    } else {
                        FileOutputStream logOut = new FileOutputStream(logFile, true);
                        log = new PrintWriter(logOut);
                        errorLog = new PrintStream(logOut);
                        if (DebugOutputConfig.errFile != null) {
                            errorLog.println("====================STDERR ENTRIES==================");
                            errorLog.println();
                            fis = new FileInputStream(DebugOutputConfig.errFile);
                            StreamCopier.copyInto(fis, logOut, true, false);
                        }
                        if (DebugOutputConfig.errFile != null) {
                            errorLog.println("====================STDOUT ENTRIES==================");
                            errorLog.println();
                            fis2 = new FileInputStream(DebugOutputConfig.outFile);
                            StreamCopier.copyInto(fis2, logOut, true, false);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                // Each failure prints a stack trace and still returns the paths.
                e.printStackTrace();
                return paths;
            } catch (IOException e) {
                e.printStackTrace();
                return paths;
            } catch (ParseException e) {
                e.printStackTrace();
                return paths;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return paths;
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (fis2 != null) {
                        fis2.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (errorLog != null) {
                    errorLog.flush();
                    errorLog.close();
                }
                if (log != null) {
                    log.flush();
                    log.close();
                }
            }
            return paths;
        } else {
            return paths;
        }
    }

    /**
     * get the removables list if present
     *
     * @return the lines of the list, or null.
     */
    private String[] readRemovablesList() {
        String[] fLines = null;

        // Looks for removablesList.txt beside the uninstaller, the file writeAdditionalFiles
        // appends to. A missing or unreadable file gives null.
        File removablesFile = new File(
                ZGUtil.getUninstallerLocation() + File.separator + "removablesList.txt");

        removablesFile.getAbsolutePath();

        if (removablesFile.exists()
                && removablesFile.isFile()
                && removablesFile.canRead()) {
            try {
                fLines = FileUtil.readFileContentsToStringArray(removablesFile);
            } catch (IOException e) {
                System.err.println(
                        "I/O error occured reading additinal paths list");
                e.printStackTrace();
            }
            return fLines;
        } else {
            return fLines;
        }
    }

    /*
     * Write those files provided by Custom Code which must be deleted after
     * Uninstallation
     */
    private void writeAdditionalFiles() {

        // Nothing happens without an uninstaller or without paths. Each path not already in the
        // file is appended on its own line. Example: a file holding a.txt, given paths a.txt and
        // b.txt, gets only b.txt added.
        if (installer == null) {
            return;
        }
        Vector v = installer.getAdditionalFileList();
        BufferedWriter writer = null;
        File file;

        if ((null == v) || v.size() <= 0) {
            return;
        }
        try {
            if (installer.getUninstaller() != null) {
                file = new File(ZGUtil.getUninstallerLocation()
                        + File.separator + "removablesList.txt");
                writer = new BufferedWriter(new FileWriter(file, true));
                for (int i = 0; i < v.size(); i++) {
                    //adding the file names to the removablesList only if it is not already present
                    if (!containsLine(v.get(i).toString(), file)) {
                        writer.write(v.get(i).toString());
                        writer.newLine();
                    }
                }
                writer.flush();
            }
        } catch (IOException ioe) {
            System.err.println(
                    "I/O error occured writing additional files list ");
            ioe.printStackTrace();

        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /*
     * This method checks whether a file contains a particular line and returns
     * true if there is a line available.else false
     */
    private boolean containsLine(String line, File file) {
        boolean flag = false;
        String stringArray[] = null;
        try {
            // Reads the whole file again for every query and compares lines exactly. A read
            // failure prints a stack trace and counts as not found.
            stringArray = FileUtil.readFileContentsToStringArray(file);
            if (null != stringArray && stringArray.length > 0) {
                for (int i = 0; i < stringArray.length; i++) {
                    if (line.equals(stringArray[i])) {
                        flag = true;
                        break;
                    }
                }
            }

        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return flag;
    }

    /**
     * Walks pieces depth-first through their visual children. Each piece lacking a rule expression
     * gets a default built from its rules. A null or empty vector ends that branch.
     */
    private void applyRules(Vector sameParents) {
        if (sameParents == null || sameParents.size() <= 0) {
            return;
        }

        Enumeration e = sameParents.elements();
        if (e == null) {
            return;
        }
        Object o = null;
        InstallPiece ip;
        while (e.hasMoreElements()) {
            ip = null;
            o = e.nextElement();
            if (o instanceof InstallPiece) {
                ip = (InstallPiece) o;
                assignRuleExpression(ip);
                Vector v = ip.getVisualChildrenVector();
                applyRules(v);
            }
        }
    }

    /*
     * Assigns a default rule expression to a piece that has rules but no
     * rule expression.
     */
    private void assignRuleExpression(InstallPiece piece) {
        String ruleExp = piece.getRuleExpression();

        if (ruleExp == null || ruleExp.trim().equals("")) {
            Vector v = piece.getRulesVector();
            if (v != null && v.size() > 0) {
                RuleEvaluationUtility.assignDefaultRuleExpressionForPiece(piece, v);
            }
        }
    }

    public static boolean isUninstallMergeModule() {
        // True only in uninstall mode when $INSTALLER_MERGE_MODULE$ substitutes to exactly true.
        return InstallerModeController.isUninstallMode()
                && "true".equals(
                        VariableFacade.getInstance().substitute("$INSTALLER_MERGE_MODULE$"));
    }

    private static void cleanWmicFile() {

        // On Windows, removes a fixed-name temporary file from the root of the install drive,
        // taken as the uppercased first character of $USER_INSTALL_DIR$; e.g. c:\Apps points at a
        // file directly under C:\.
        if (ZGUtil.WIN32) {

            String tempFileName = "ia_a1d3f5c9c4d1_temp";
            String drive = "";
            String tempFilePath;
            String installDir = VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$");

            if ((installDir != null)
                    && (!installDir.equals(""))) {
                drive = installDir.substring(0, 1).toUpperCase();
            }

            tempFilePath = drive + ":\\" + tempFileName;

            File fTemp = new File(tempFilePath);
            if (fTemp.exists()) {
                fTemp.delete();
            }
        }

    }

    /**
     * Marks the run as a NEW instance with instance number 1 and an empty modify path, enabling
     * each variable only around its write. Type 3 with a limit of 0 or less is an instance error
     * (5000). The answer then comes from the GUI dialog, the console prompt or the silent rule. A
     * refusal shuts down with 5000, and silent runs print a box first. An acceptance calls
     * reloadForUninstall, whose failure is also an instance error with 5000.
     */
    private void handleNewInstance(boolean enableInstanceMS) {

        InstanceManagementOptionVariable instanceMOptionVar
                = (InstanceManagementOptionVariable) VariableManager.getInstance().
                getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
        instanceMOptionVar.setEnabled(true);
        VariableManager.getInstance().
                setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "NEW");

        instanceMOptionVar.setEnabled(false);
        InstanceModifyPathVariable iVar
                = (InstanceModifyPathVariable) VariableManager.getInstance().
                getVariable("IA_INSTANCE_MODIFY_PATH");
        iVar.setEnabled(true);
        VariableManager.getInstance().
                setVariable("IA_INSTANCE_MODIFY_PATH", "");

        iVar.setEnabled(false);
        InstanceNumberVariable instN
                = (InstanceNumberVariable) VariableManager.getInstance().
                getVariable("IA_INSTALL_INSTANCE_NUM");
        instN.setEnabled(true);
        VariableManager.getInstance().
                setVariable("IA_INSTALL_INSTANCE_NUM", "1");

        instN.setEnabled(false);

        if (installer.getInstanceDefinition().getInstanceType() == 3
                && installer.getInstanceDefinition().getNumInstances() <= 0) {

            printErrorBox(
                    IAResourceBundle.getValue(
                            "Installer.instanceSupportError.message.title"),
                    IAResourceBundle.getValue(
                            "Installer.instanceSupportError.message.message"));
            reportInstanceError(
                    IAResourceBundle.getValue(
                            "Installer.instanceSupportError.message.message"),
                    5000);

        }


        if (InstallerModeController.isGuiMode()) {
            enableInstanceMS = confirmInstanceChoice();
        } else if (InstallerModeController.getUiMode()
                == 3) {
            enableInstanceMS = canInstallNewInstance();

        } else if (InstallerModeController.getUiMode()
                == 4) {
            enableInstanceMS = canAddInstance();
        }


        if (!enableInstanceMS) {
            if (InstallerModeController.getUiMode()
                    == 4) {
                printErrorBox(
                        IAResourceBundle.getValue(
                                "Installer.instanceSupportError.message.title"),
                        IAResourceBundle.getValue(
                                "Installer.instanceSupportError.message.message"));

            }

            shutdown(5000, false);

        } else {
            if (reloadForUninstall() == false) {
                if (InstallerModeController.getUiMode()
                        == 4) {
                    printErrorBox(
                            IAResourceBundle.getValue(
                                    "Installer.instanceSupportError.message.title"),
                            IAResourceBundle.getValue(
                                    "Installer.instanceSupportError.message.instanceerror"));

                }
                reportInstanceError(
                        IAResourceBundle.getValue(
                                "Installer.instanceSupportError.message.instanceerror"),
                        5000);
            }
        }
    }

    private void setUpgradeOption() {
        // Marks the run as an UPGRADE, enabling the variable only for the write.
        InstanceManagementOptionVariable instanceMOptionVar
                = (InstanceManagementOptionVariable) VariableManager.getInstance().
                getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
        instanceMOptionVar.setEnabled(true);
        VariableManager.getInstance().
                setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "UPGRADE");

        instanceMOptionVar.setEnabled(false);
    }

    private void setNewInstanceOption() {
        // Marks the run as NEW with instance number 1 without asking.
        InstanceManagementOptionVariable instanceMOptionVar
                = (InstanceManagementOptionVariable) VariableManager.getInstance().
                getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
        instanceMOptionVar.setEnabled(true);
        VariableManager.getInstance().
                setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "NEW");

        instanceMOptionVar.setEnabled(false);

        InstanceNumberVariable instN
                = (InstanceNumberVariable) VariableManager.getInstance().
                getVariable("IA_INSTALL_INSTANCE_NUM");
        instN.setEnabled(true);
        VariableManager.getInstance().
                setVariable("IA_INSTALL_INSTANCE_NUM", "1");

        instN.setEnabled(false);
    }

    private void runUpgrade() {
        // Hides the splash while the upgrade manager initializes the upgrade run, and shows it
        // again afterwards.
        if (splashWindow != null) {
            splashWindow.setVisible(false);
        }
        RunTimeUpgradeManager.
                getInstance().initializeUpgradeRun(installer);
        if (splashWindow != null) {
            splashWindow.setVisible(true);
        }
    }

    private static void setIncludeTimestamp(boolean flag) {
        includeTimestampInLogs = flag;
    }

    private void cleanWmicFileHelper() {
        // Acts only on Windows with an os.version starting with 5, e.g. 5.1. It deletes
        // TempWmicBatchFile.bat from the working directory if that file is present.
        String operatingSystem = System.getProperty("os.name").toLowerCase();

        //relevant only for Windows versions 5.x
        String version = System.getProperty("os.version").toLowerCase();

        if (operatingSystem.indexOf("windows") > -1
                && version.charAt(0) == '5') {

            PlatformFile fTemp
                    = new PlatformFile(System.getProperty("user.dir")
                            + "\\"
                            + "TempWmicBatchFile.bat");
            if (fTemp != null && fTemp.exists() && fTemp.isFile()) {

                fTemp.delete();

                DebugLog.debugNote("Deleted the wmic temporary batch file");

            }

        }

    }

    /**
     * Static bridges that let anonymous listeners, threads and runnables reach private members of
     * a given manager.
     */
    public static void invokeShutdown(LifeCycleManager lifeCycleManager,
            int exitCode,
            boolean rebootRequested) {
        lifeCycleManager.shutdown(exitCode, rebootRequested);
    }

    public static void invokeShowSplash(LifeCycleManager lifeCycleManager, SplashWindow splash) {
        lifeCycleManager.showSplash(splash);
    }

    /**
     * Returns the manager's current installer, which is null before the script has loaded.
     */
    public static Installer getInstallerOf(LifeCycleManager lifeCycleManager) {
        return lifeCycleManager.installer;
    }

    public static Locale getLocaleOf(LifeCycleManager lifeCycleManager) {
        return lifeCycleManager.selectedLocale;
    }

    public static void invokeRunUpgrade(LifeCycleManager lifeCycleManager) {

        lifeCycleManager.runUpgrade();

    }
}
