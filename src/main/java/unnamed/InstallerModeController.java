package unnamed;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.installpanels.ProgressActionPanel;
import com.zerog.ia.installer.util.IACommandLineParserNew;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

/**
 * The mode which the software installer will run as.
 */
public class InstallerModeController implements InstallerUiModes{

    private static InstallerProperties installerProperties;
    // index into modeNames: 0 not set, 2 swing, 3 console, 4 silent
    private static int uiMode = 0;
    /*
     * UI mode that is set when uiMode string is passed as
     * a command line argument.  This will cause the property
     * defined value to be ignored.
     */
    private static boolean uiModeFromArgs = false;
    private static boolean uninstallMode = false;
    private static boolean rollbackMode = false;
    private static String[] commandLineArgs = null;
    private static boolean wasInteractiveBeforeRollback = false;
    private static boolean wasSilentBeforeRollback = false;
    private static boolean bypassUserInput = false;
    private static boolean experimentalFlag = false;

    private static boolean autoMode = false;
    private static short maintenanceAction = -1;
    private static boolean maintModeEnabled = false;
    private static boolean lockFileRead = false;
    private static String installerBaseName = null;
    private static String extractorDirectory = null;
    private static boolean replayRecording = false;
    private static boolean uninstallExiting = false;

    static {
        // Created before any static method runs, so installerProperties is never null.
        installerProperties = new InstallerProperties();
    }

    public static boolean isBypassUserInput() {
        return bypassUserInput;
    }

    public static void setBypassUserInput(boolean bypassUserInput) {
        InstallerModeController.bypassUserInput = bypassUserInput;
    }

    public static short getMaintenanceAction() {
        return maintenanceAction;
    }

    public static void setMaintenanceAction(short maintenanceAction) {
        InstallerModeController.maintenanceAction = maintenanceAction;
    }

    public static boolean isMaintModeEnabled() {
        return maintModeEnabled;
    }

    public static void setMaintModeEnabled(boolean maintModeEnabled) {
        InstallerModeController.maintModeEnabled = maintModeEnabled;
    }

    /**
     * Processes the command line, overriding previous settings for
     * uiMode and installerProperties.
     *
     * @return the remaining value of the response record option
     */
    public static String processCommandLine(String[] args) {
        new String("InstallerModeController::processIACommandLineOptions()");

        // This local uiMode shadows the static field; it holds the mode string until
        // setUiModeFromCommandLine runs at the end.
        String uiMode = null;

        // The result is "" unless -r named a non-empty path that could not be written; that path
        // is then returned unchanged.
        String record = "";
        String playBack = null;

        try {
            // Local variables
            IACommandLineParserNew cp = null;
            String iaPropertiesFileName = null;

            // args must not be null. With no arguments cp stays null, so the -f, -i, -m and -l
            // handling is skipped and only the default properties file lookup runs.
            if (args.length > 0) {
                commandLineArgs = args;
                boolean help = false;
                // Help is detected before parsing so that "-help" or "/help" in any case still
                // shows usage if parsing fails.
                for (int i = 0; i < args.length; i++) {
                    if ("-help".equalsIgnoreCase(args[i]) || "/help".equalsIgnoreCase(args[i])) {
                        help = true;
                    }
                }

                // Load in all the defaults & command line options.
                cp = IACommandLineParserNew.getInstance();
                cp.setPrintErrorOnUnrecogonizedOption(true);

                try {
                    cp.parseArguements(args);
                } catch (CommandLineParseException e) {
                    help = true;
                }

                //Check if there is a response record file to create
                record = cp.getArgument("r");
                String seaLocFile = null;
                String extExecutable = null;
                try {
                    // extExecutable is the parent of the path on the first line of the sea_loc
                    // file, or user.dir on Mac OS X or a pure run; it stays null if reading fails.
                    if (!ZGUtil.getRunningPure() && !ZGUtil.MACOSX) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream
                                (ExtractorLocator.currentDirectory()), "UTF-8"));
                        seaLocFile = br.readLine();
                        File extExec = new File(seaLocFile);
                        extExecutable = extExec.getParent();
                    }
                    //MacOSX Installers use the working directory
                    else {
                        extExecutable = new File(System.getProperty("user.dir")).getAbsolutePath();
                    }
                } catch (IOException exception) {
                    //without a sea_loc file the extractor location stays unknown
                    if (getUiMode() != 4)
                        DebugLog.debug("Installer: No 'sea_loc' in working directory, could not define $EXTRACTOR_EXECUTABLE$");
                }

                if (record != null) {
                    // A file was specified so try to record
                    ReplayVariableManager.getInstance().setEnabled(true);
                    String userDir = System.getProperty("user.dir");

                    // Recording is enabled even when the file is unwritable; the output file is
                    // set only when the probe succeeds.
                    if (!record.equals("") && canWriteToFile(record)) {
                        // A valid file was found, and specified so try writing to it.
                        File recordFile = new File(record);

                        // If the recording file is an absolute path or outside the current
                        // directory, then use the path given by -r as it is
                        if (recordFile.isAbsolute() || !recordFile.getAbsolutePath().startsWith(userDir)) {
                            ReplayVariableManager.getInstance().setOutputFile(record);
                        } else if (record.indexOf(File.separator) == -1) {
                            // Need to get just the filename and use that
                            ReplayVariableManager.getInstance().setOutputFile(
                                    extExecutable + File.separator + recordFile.getName());
                        } else {
                            // Otherwise, the filename was specified with a relative path
                            // Just use the default
                            ReplayVariableManager.getInstance().setOutputFile(
                                    extExecutable + File.separator + "installer.properties");
                        }

                        // Reset record
                        record = "";
                    }
                } else {
                    // No option was specified so check for the simple form"
                    for (int i = 0; i < args.length; i++)
                        if (args[i].equals("-r")) {
                            ReplayVariableManager.getInstance().setEnabled(true);
                            ReplayVariableManager.getInstance().setOutputFile(
                                    extExecutable + File.separator + "installer.properties");
                        }

                    // Reset record
                    record = "";
                }

                String language = cp.getArgument("l");
                String country = "";
                String variant = "";
                if (language != null) {
                    // we got a lang command be prepared to set one
                    System.out.println("locale being set to: " + language);
                    installerProperties.put("locale", language);
                    // "-l fr_ca" gives language "fr" and country "CA", while "-l fr" keeps the
                    // country empty. A leading "_" is not split, because the test is > 0.
                    int countryOffset = language.indexOf("_");
                    if (language.indexOf("_") > 0) {
                        country = language.substring(countryOffset + 1);
                        language = language.substring(0, countryOffset);
                    }

                    Locale selectedLocale = new Locale(language, country.toUpperCase());
                    // If the bundle resolves to another locale, the closest match becomes the
                    // fallback and replaces the "locale" value stored from -l.
                    if (!selectedLocale.equals(IAResourceBundle.setDesiredResourceBundle(selectedLocale).getLocaleInfo().getLocale())) {
                        ZGSys.out.println("The desired locale is not supported by this installer.");
                        LocaleTable.setFallbackLocale(LocaleTable.matchLocale(selectedLocale));
                        installerProperties.put("locale", LocaleTable.getFallbackLocale().getLocale().toString());
                    }
                }

                if ( cp.getArgument("?") != null ) { // added -? support for needed standardization
                    help = true;
                }

                // Process the help flag.
                if (help) {
                    // Give appropriate help text.
                    showUsage(false);
                    // Exit code 1001 is used both for help and for illegal arguments.
                    System.exit(1001);
                    try {
                        Thread.sleep(1L * 1000L);
                    } catch (Throwable t) {
                    } // freeze

                    // should not get here!
                    for (; ; ) {
                    }
                }

                // Get the name of the properties file specified on the command line
                iaPropertiesFileName = cp.getArgument("f");
                DebugLog.info("propertiesFileName = " + iaPropertiesFileName);

                //Check if we are in uninstall mode: was `-u' passed on at the
                //command line?
                uninstallMode = cp.getArgument("u") != null;

                // Check if lax debugging was enabled: was `-d' passed on the
                // command line?
                if (cp.getArgument("d") != null) {
                    // If so enable lax debug logging
                    System.getProperties().put("lax.debug.all", "true");
                }
            }

            // If no InstallProgressAction is present, set uninstallMode.
            if (!uninstallMode)
                uninstallMode = !Action.isFound("InstallProgressAction");


            File iaPropertiesFile = null;

            // Try to use the path specified on the command line if supplied.
            if (iaPropertiesFileName != null) {
                iaPropertiesFile = new File(iaPropertiesFileName);
                if (!iaPropertiesFile.exists() || iaPropertiesFile.isDirectory()) {
                    iaPropertiesFileName = InstallerModeController.getExtractorDirectory() +
                            File.separator + iaPropertiesFileName;
                    iaPropertiesFile = new File(iaPropertiesFileName);
                    if (!iaPropertiesFile.exists() || iaPropertiesFile.isDirectory()) {
                        iaPropertiesFile = null;
                    }
                }
            }

            // Try to use the installer.properties or <installername>.properties file.
            if (iaPropertiesFile == null) {
                String extExecDir = getExtractorDirectory() + File.separator;
                // The authenticated lookup is skipped only when the launcher system property is
                // exactly "true".
                Boolean launcherExecution = true;

                if(System.getProperty("com.mirebex.cd.launcher") != null){
                    if(System.getProperty("com.mirebex.cd.launcher").equals("true")){
                        launcherExecution = false;
                    }
                }

                if(ZGUtil.isThisAuthenticatedInstallersOnOSX() && launcherExecution) {
                    //In case of authenticated installers the properties file
                    //is looked up above and outside the app bundle
                    File extExecDirFile = new File(extExecDir);
                    // Climbs three levels out of the extractor directory, so /A/B/C/D gives /A.
                    File extExecDirFileRoot = extExecDirFile.getParentFile().getParentFile().getParentFile();
                    extExecDir = extExecDirFileRoot.getPath() + File.separator;

                    DebugLog.info("Default properties location[Authenticated]  = " + extExecDir);
                    String fName = extExecDir + "installer" + ".properties";
                    iaPropertiesFile = new File(fName);
                }
                else {
                    //In case of Non-Authenticated installers
                    //Load the properties file with a name like 'installer.properties'
                    //If that is not availble then search the properties with the name of the installer
                    Mirebex_unused_guard:
                    {
                    }
                    DebugLog.info("Default properties location = " + extExecDir);

                    String fName = extExecDir + "installer" + ".properties";
                    iaPropertiesFile = new File(fName);
                }

                // If installer.properties is missing, <installer name>.properties in the same
                // directory is tried next.
                if (!iaPropertiesFile.exists() || iaPropertiesFile.isDirectory()) {
                    String fName = extExecDir + getInstallerName() + ".properties";
                    iaPropertiesFile = new File(fName);
                    if (!iaPropertiesFile.exists() || iaPropertiesFile.isDirectory()) {
                        iaPropertiesFile = null;
                    }
                }
            }

            // if we have a properties file get the UI mode from it unless one
            // is given with -i, otherwise use the -m option if present
            if (iaPropertiesFile != null) {
                // Reading also loads the whole file into installerProperties, so this runs even
                // when -i will override the mode.
                String propertiesUiMode = readUiModeFromProperties(iaPropertiesFile);
                // The mode from the properties file is used unless -i was given; -m is consulted
                // only when no properties file was found.
                if (cp == null || cp.getArgument("i") == null) {
                    uiMode = propertiesUiMode;
                }
            } else if (cp != null && cp.getArgument("m") != null)
                uiMode = cp.getArgument("m");


            // If the -f option was given but no properties file was found
            // then report the error.
            if (iaPropertiesFile == null) {
                boolean fileFlagPresent = false;
                for (int i = 0; i < args.length; i++)
                    if (args[i].equals("-f"))
                        fileFlagPresent = true;

                if (fileFlagPresent) {
                    ZGSys.err.println("Error! - Valid properties/response file not " +
                            "specified in command line and not found in default directory");
                    // Caught below, which prints usage with the error notice and exits with 1001.
                    throw new IllegalArgumentException();
                }
            }


            // Reset the command line options now.
            if (cp != null) {
                // -i is applied last, so it beats both the properties file and -m. -D properties
                // are copied afterwards, so they override values from the file.
                if (cp.getArgument("i") != null)
                    uiMode = cp.getArgument("i");

                // Copy properties in the CL over to the overall installer properties.
                copyProperties(cp.getProperties(), installerProperties);
            }

        } catch (IllegalArgumentException e) {
            // There was something wrong with either the command line arguments
            // or the installer properties file, so give appropriate help text.
            showUsage(true);
            System.exit(1001);
            try {
                Thread.sleep(1L * 1000L);
            } catch (Throwable t) {
            } // freeze

            // should not get here!
            for (; ; ) {
            }
        }

        // Set the ui mode.
        setUiModeFromCommandLine(uiMode);

        return record;
    }


    public static void showUsage(boolean isError) {
        // The name falls back to lax.application.name and then to a placeholder.
        String name = getInstallerName();
        if (name == null) {
            name = System.getProperty("lax.application.name");
        }

        if (name == null) {
            name = "<NameOfInstaller>";
        }

        if (isError) {
            ZGSys.err.println( "Command Line Arguments contain illegal values.");
            ZGSys.err.println();
        }
        ZGSys.err.println( "Usage: " + name + " [-f <path_to_installer_properties_file> | -options]");
        ZGSys.err.println(   "            (to execute the installer)" );
        ZGSys.err.println( );
        ZGSys.err.println( "where options include:" );
        ZGSys.err.println( "    -? \t\tshow this help text");
        ZGSys.err.println( "    -h \t\tshow this help text");
        ZGSys.err.println( "    -help \tshow this help text");
        ZGSys.err.println( "    --help \tshow this help text");
        ZGSys.err.println( "    -i " + "[" + "swing" + " | " + "console" + " | " +
                "silent" + "]" );
        ZGSys.err.println( "            specify the user interface mode for the installer" );
        ZGSys.err.println( "    -D<name>=<value>");
        ZGSys.err.println( "            specify installer properties" );
        ZGSys.err.println( "    -r <path_to_generate_response_file>");
        ZGSys.err.println( "            Generates response file." );
        ZGSys.err.println( "JVM heap size options are only applicable to Installers" );
        ZGSys.err.println( "    -jvmxms <size>");
        ZGSys.err.println( "            Specify JVM initial heap size." );
        ZGSys.err.println( "    -jvmxmx <size>");
        ZGSys.err.println( "            Specify JVM maximum heap size." );
        ZGSys.err.println( "The options field may also include the following in case of uninstaller" );
        ZGSys.err.println( "if it is enabled for Maintenance Mode" );
        ZGSys.err.println( "    -add <feature_name_1> [<feature_name_2 ...]");
        ZGSys.err.println( "            Add Specified Features" );
        ZGSys.err.println( "    -remove <feature_name_1> [<feature_name_2 ...]");
        ZGSys.err.println( "            Remove Specified Features" );
        ZGSys.err.println( "    -repair");
        ZGSys.err.println( "            Repair Installation" );
        ZGSys.err.println( "    -uninstall");
        ZGSys.err.println( "            Uninstall" );

        ZGSys.err.println();
        ZGSys.err.println( "notes:");
        ZGSys.err.println( "    1. the path to the installer properties file may be either absolute,");
        ZGSys.err.println( "       or relative to the directory in which the installer resides.");
        ZGSys.err.println( "    2. if an installer properties file is specified and exists, all other");
        ZGSys.err.println( "       command line options will be ignored.");
        ZGSys.err.println( "    3. if a properties file named either 'installer.properties' or ");
        ZGSys.err.println( "       <NameOfInstaller>.properties resides in the same directory as the");
        ZGSys.err.println( "       installer, it will automatically be used, overriding all other command");
        ZGSys.err.println( "       line options, unless the '-f' option is used to point to another valid");
        ZGSys.err.println( "       properties file.");
        ZGSys.err.println( "    4. if an installer properties file is specified but does not exist, the");
        ZGSys.err.println( "       default properties file, if present, will be used.  Otherwise, any");
        ZGSys.err.println( "       supplied command line options will be used, or if no additional");
        ZGSys.err.println( "       options were specified, the installer will be run using the default");
        ZGSys.err.println( "       settings.");
    }// End of showUsage() method.


    /**
     * Returns "" when the file cannot be read, or null when it sets neither key. Both UI keys are
     * removed so they do not linger in installerProperties.
     */
    private static String readUiModeFromProperties(File iaPropertiesFile) {
        String uiMode = "";

        if (iaPropertiesFile != null) {
            //	Set up an InputStream so that we may read the properties file.
            try {
                DebugLog.info("Installer PropertiesFile = " + iaPropertiesFile.getAbsolutePath());
                FileInputStream inputStream = new FileInputStream(iaPropertiesFile);
                InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
                installerProperties.load(reader, true);

                //	The value we pay attention to is ia.installer.interface.
                //	If it is unspecified, use INSTALLER_UI.
                uiMode = installerProperties.getProperty("ia.installer.interface");
                if (uiMode == null) {
                    uiMode = installerProperties.getProperty("INSTALLER_UI");
                }

                //	Remove both UI mode properties from the properties.
                installerProperties.remove("ia.installer.interface");
                installerProperties.remove("INSTALLER_UI");
            } catch (FileNotFoundException e) {
                DebugLog.warn("The installer properties file was not " +
                        "found.  Using installer defaults.");
            } catch (IOException e) {
                DebugLog.warn("Error loading the installer properties file." +
                        "  Using installer defaults.");
            }
        }

        return uiMode;
    }

    private static void setUiModeFromArgs(boolean uiModeFromCl) {
        uiModeFromArgs = uiModeFromCl;
    }

    /**
     * Sets the uiMode accordingly, using the command line option mode if
     * specified there, otherwise the platform's default property.
     *
     * @param mode the mode passed in from the command line
     */
    private static void setUiModeFromCommandLine(String mode) {
        String currentMethod = new String("InstallerModeController::setInstallerUIModeFromCommandLineArgumens()");
        if (mode == null)
            traceLog(currentMethod, "mode=<null>");
        else
            traceLog(currentMethod, "mode=" + mode);

        // mode is set from the command line.
        if ((mode != null) && !mode.equals("")) {
            setUiModeFromArgs(true);
        } else {
            // mode is set from the Property.
            setUiModeFromArgs(false);
            mode = "";
            String uiDefault = "";
            // On Mac OS X the Mac default is tried, then the Unix default, then "GUI". Elsewhere
            // an unset default leaves uiMode unchanged.
            if (ZGUtil.MACOSX) {
                uiDefault = System.getProperty("lax.installer.macosx.ui.default");
                if (uiDefault == null) {
                    uiDefault = System.getProperty("lax.installer.unix.ui.default", "GUI");
                }
                DebugLog.info("MacOSX Default UIMode is: " + uiDefault);
                mode = uiDefault;
            } else if (ZGUtil.UNIX) {
                uiDefault = System.getProperty("lax.installer.unix.ui.default", "");
                DebugLog.info("Unix Default UIMode is: " + uiDefault);
                mode = uiDefault;
            } else if (ZGUtil.WIN32) {
                uiDefault = System.getProperty("lax.installer.windows.ui.default", "");
                DebugLog.info("Windows Default UIMode is: " + uiDefault);
                mode = uiDefault;
            }
        }


        if ((mode != null) && (!(mode.trim().equals("")))) {
            setUiMode(mode);
        }
    }


    /**
     * Sets the UI mode ("GUI", "AWT", "SWING", "TEXT", "CONSOLE", or "SILENT")
     */
    public static void setUiMode(String mode) {
        mode = mode.trim().toUpperCase(IAResourceBundle.getDefaultLocale());

        if (mode.equals("GUI") || mode.equals(InstallerUiModes.modeNames[2])) {
            uiMode = getDefaultGuiMode();
        } else if (mode.equals(InstallerUiModes.modeNames[1])) {
            DebugLog.warn("AWT UI mode not supported.  Installer will run in SWING mode.");
            uiMode = getDefaultGuiMode();
        } else if (mode.equals("TEXT") || mode.equals(InstallerUiModes.modeNames[3])) {
            uiMode = 3;
        } else if (mode.equals(InstallerUiModes.modeNames[4])){
            uiMode = 4;
        } else {
            ZGSys.err.println();
            ZGSys.err.println( "'" + mode + "' is not a valid user interface mode." );
            ZGSys.err.println();
            uiMode = 0;
        }
    }

    /**
     * Ignored once a mode has come from the command line or a properties file.
     */
    public static void setUiModeIfUnset(String mode) {
        if (!uiModeFromArgs)
            setUiMode(mode);
    }

    public static int getGuiUiMode() {
        return 2;
    }

    /**
     * Determine the default gui mode to use.
     * If the platform supports GUIs, return SWING.
     * If not, return CONSOLE.
     *
     * @return an integer corresponding to the default mode,
     *         either SWING or CONSOLE.
     */
    private static int getDefaultGuiMode() {
        int mode = 0;

        if (LifeCycleManager.platformSupportsGUI) {
            mode = 2;
        } else {
            ZGSys.err.println();
            ZGSys.err.println("Graphical installers are not supported by the VM. The console mode will be used instead...");
            ZGSys.err.println();
            mode = 3;
        }

        return mode;
    }


    /**
     * Runs at most once, because lockFileRead is set even on failure. A first line of
     * "/opt/x/setup.bin" gives directory "/opt/x" and base name "setup"; "a.b.c" keeps "a.b". Any
     * exception leaves both fields unset.
     */
    private static void readSeaLocFile() {
        if (!lockFileRead) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream
                        (ExtractorLocator.currentDirectory()), "UTF-8"));
                String seaLocFile = br.readLine();
                File extExec = new File(seaLocFile);
                extractorDirectory = extExec.getParent();
                installerBaseName = extExec.getName();
                int extOffset = installerBaseName.
                        lastIndexOf(".");
                if (extOffset != -1) {
                    installerBaseName = installerBaseName.substring(0, extOffset);
                    DebugLog.info("seaFilename = " + installerBaseName);
                }
            } catch (Exception ex) {
                DebugLog.info("InstallerModeController: No lock file present.");
            }
        }

        lockFileRead = true;
    }

    /**
     * Returns the installer's base name as read from the sea_loc file,
     * or null if it is not known.
     */
    private static String getInstallerName() {
        if (installerBaseName == null) {
            readSeaLocFile();
        }

        return installerBaseName;
    }

    private static String getExtractorDirectory() {

        // In rollback mode this always returns the rollback uninstaller path, replacing any cached
        // value. Otherwise the sea_loc parent is cached, falling back to user.dir.
        if (extractorDirectory == null && !isRollbackMode()) {
            readSeaLocFile();
            if (extractorDirectory == null) {
                DebugLog.info("Extractor Directory Not Found, using 'user.dir'");
                extractorDirectory = System.getProperty("user.dir");
            }
        } else if (isRollbackMode()) {
            extractorDirectory = LifeCycleManager.pathRollbackUninstaller;
        }
        return extractorDirectory;
    }

    /**
     * Returns the current mode
     *
     * @return the index of the mode in modeNames
     * @see InstallerUiModes
     */
    public static int getUiMode() {
        return uiMode;
    }

    /**
     * Returns the current locale for all modes
     *
     * @return java.lang.String
     */
    public static String getLocale() {
        // null unless -l or a properties file set "locale".
        return installerProperties.getProperty("locale");
    }

    /**
     * Returns whether or not we are in uninstall mode.
     */
    public static boolean isUninstallMode() {
        return uninstallMode;
    }

    /**
     * Set the uninstall mode
     */
    public static void setUninstallMode(boolean mode) {
        uninstallMode = mode;
    }

    public static boolean isAutoMode() {
        return autoMode;
    }

    public static void setAutoMode(boolean temp) {
        autoMode = temp;
    }


    /**
     * Returns all of the installer properties
     */
    public static Properties getInstallerProperties() {
        // This is the shared live object, so changes are seen by every caller.
        return installerProperties;
    }

    /**
     * Keys must be Strings. Existing keys in destination are overwritten.
     */
    private static void copyProperties(Properties source, Properties destination) {
        String tempKey = null;
        Enumeration keys = source.keys();
        while (keys.hasMoreElements()) {
            tempKey = (String) keys.nextElement();
            destination.put(tempKey, source.get(tempKey));
        }
    }// end of copyProperties method

    /**
     * Local method to assist in debugging; it does nothing.
     *
     * @param whereFrom the method name that the message is being generated from.
     * @param what      the message to be displayed when the method gets executed.
     */
    public static void traceLog(String whereFrom, String what) {
    }

    public static boolean isConsoleMode() {
        boolean runConsole = false;
        if (uiMode == 4)
            runConsole = false;
        else if (uiMode == 3)
            runConsole = true;
        return runConsole;
    }

    public static boolean isSilentMode() {
        boolean runSilent = false;
        if (uiMode == 4)
            runSilent = true;
        return runSilent;
    }

    /**
     * Any mode except 3 and 4, including 0 (not set), counts as GUI.
     */
    public static boolean isGuiMode() {
        boolean runGui = false;
        if ((uiMode == 4) ||
                (uiMode == 3)) {
            runGui = false;
        } else {
            runGui = true;
        }

        return runGui;
    }

    public static String[] getCommandLineArgs() {
        return commandLineArgs;
    }

    public static boolean isRollbackMode() {
        return rollbackMode;
    }

    /**
     * Sets the rollback mode and switches to silent mode, remembering
     * whether the installer was interactive or silent before.
     */
    public static void enterRollbackMode(boolean rollbackMode) {
        if (isGuiMode())
            wasInteractiveBeforeRollback = true;
        if (uiMode == 4)
            wasSilentBeforeRollback = true;
        InstallerModeController.rollbackMode = rollbackMode;
        uiMode = 4;
        // IA_ROLLBACK is unlocked just long enough to set it to "true" and is then locked again;
        // with false it is only locked and its value is left unchanged.
        if(rollbackMode==true) {
            ManagedVariable IA_ROLLBACK_Setter = (ManagedVariable) VariableManager.getInstance().getVariable("IA_ROLLBACK");
            if (IA_ROLLBACK_Setter!=null){
                IA_ROLLBACK_Setter.setWritable(true);
            }
            VariableManager.getInstance().setVariable("IA_ROLLBACK", "true");
            if (IA_ROLLBACK_Setter!=null){
                IA_ROLLBACK_Setter.setWritable(false);
            }

        }
        else{
            ManagedVariable IA_ROLLBACK_Setter = (ManagedVariable) VariableManager.getInstance().getVariable("IA_ROLLBACK");
            if (IA_ROLLBACK_Setter!=null){
                IA_ROLLBACK_Setter.setWritable(false);
            }
        }
    }


    public static boolean wasInteractiveBeforeRollback() {
        return wasInteractiveBeforeRollback;
    }

    public static boolean wasSilentBeforeRollback() {
        return wasSilentBeforeRollback;
    }


    /**
     * Probes by creating the file and deleting it again, so an existing file at that path is
     * emptied and then removed. For a directory, the probe is <dir>/installer.properties.
     */
    public static boolean canWriteToFile(String path) {
        String ext = "";
        String fileSeparator = File.separator;
        String filePath = "";
        boolean canWrite = false;

        File recordFile = new File(path);
        if (recordFile.isDirectory()) {
            String dirPath = recordFile.getAbsolutePath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath += File.separator;
            }
            filePath = dirPath + "installer.properties";
        } else {
            filePath = path;
        }

        // Now let's try to create the file, then remove it.
        try {
            FileOutputStream outputStream = new FileOutputStream(filePath);
            outputStream.close();
            canWrite = true;
        } catch (IOException ioException) {
            // The file cannot be written
            canWrite = false;
            return canWrite;
        } finally {
            // Remove the test file once it could be written
            if ((new File(filePath)).exists() && canWrite)
                (new File(filePath)).delete();
        }


        return canWrite;
    }


    public static boolean isMaintenanceAutoMode() {
        if (isAutoMode()) {
            short autoAction = getMaintenanceAction();
            if ((autoAction == 1) ||
                    (autoAction == 3)) {
                return true;
            }
        }
        return false;
    }

    /**
     * installer is dereferenced only in auto mode; mode 1 or 3 must also be paired with add or
     * repair being enabled.
     */
    public static boolean isAddOrRepairAllowed(Installer installer) {
        if (isAutoMode() && (installer.getMaintModeConfigs().isAddFeaturesEnabled()
                || installer.getMaintModeConfigs().isRepairInstallsEnabled())) {
            short autoAction = getMaintenanceAction();
            if ((autoAction == 1) ||
                    (autoAction == 3)) {
                return true;
            }
        }
        return false;
    }


    public static void setReplayRecording(boolean replayRecording) {
        InstallerModeController.replayRecording = replayRecording;
    }

    public static boolean isReplayRecording() {
        return replayRecording;
    }

    public static int getUIMode() {
        return getUiMode();
    }

    public static int getUserInterfaceMode() {
        return getUiMode();
    }

    /**
     * Routes through setUiModeIfUnset, so it does nothing once a mode came from arguments.
     */
    public static void setUIMode(String mode) {
        setUiModeIfUnset(mode);
    }

    /**
     * Always 2, whatever the current mode.
     */
    public static int getTreeRenderMode() {
        return getGuiUiMode();
    }

    public static int getLookAndFeel() {
        return getGuiUiMode();
    }

    public static boolean isUninstaller() {
        return isUninstallMode();
    }

    public static short getInstallMode() {
        return getMaintenanceAction();
    }

    public static short getMaintenanceType() {
        return getMaintenanceAction();
    }

    /**
     * Only actions 1 to 3 count; -1 (unset) and 4 do not.
     */
    public static boolean isMaintenanceMode() {
        short action = getMaintenanceAction();
        return action > 0 && action < 4;
    }

    public static boolean hidesElementNames() {
        return isUninstallMode();
    }

    public static boolean shouldRepairDriveLetter() {
        return isUninstallMode();
    }

    public static boolean isInstallComplete() {
        Object status = VariableManager.getInstance().getVariable("INSTALL_SUCCESS");
        // Any non-empty value counts as complete.
        return status != null && status.toString().length() > 0;
    }

    public static boolean isUpgradeFailed() {
        return !com.zerog.ia.installer.RunTimeUpgradeManager.getInstance().getProductsWhoseUninstallationFailed().isEmpty();
    }

    public static boolean hasDuplicateResources(Installer installer) {
        return installer != null && ZGUtil.findInZips("duplicatesMD5s") != null;
    }

    public static int getMode() {
        return getUiMode();
    }

    public static int getConsoleLevel() {
        return getUiMode();
    }

    public static boolean getMaintenanceEnabled() {
        return isMaintModeEnabled();
    }

    public static boolean isWasSilentBeforeRollback() {
        return wasSilentBeforeRollback();
    }

    public static boolean isWasInteractiveBeforeRollback() {
        return wasInteractiveBeforeRollback();
    }

    /**
     * The kind of silent run: 0 not silent, 1 a silent install, 3 a silent
     * install given its features (CHOSEN_INSTALL_FEATURE_LIST) in the installer
     * properties, 2 a silent uninstall (which keeps the uninstall progress
     * console).
     */
    public static int getSilentModeType() {
        if (!isSilentMode()) {
            return 0;
        }
        if (isUninstallMode()) {
            return 2;
        }
        if (installerProperties.getProperty("CHOSEN_INSTALL_FEATURE_LIST") != null) {
            return 3;
        }
        return 1;
    }

    // The uninstaller's sequences are running (an uninstall, or a rollback).
    public static boolean isUninstallFlow() {
        return isUninstallMode();
    }

    public static boolean isUninstallSilent() {
        return isUninstallMode() && isSilentMode();
    }

    public static void setUninstallExiting(boolean exiting) {
        uninstallExiting = exiting;
    }

    // An uninstaller knows what it is doing once the maintenance action is set (4 uninstall, 2 remove features).
    public static boolean hasUninstallMode() {
        return isUninstallMode() && maintenanceAction != -1;
    }

    public static short getUninstallMode() {
        return getMaintenanceAction();
    }

    // The GUI progress panel exists and is on show.
    public static boolean isProgressPanelShown() {
        // getInstanceIfInstantiated avoids creating the panel just to check it.
        ProgressActionPanel panel = ProgressActionPanel.getInstanceIfInstantiated();
        return isGuiMode() && panel != null && panel.progressBar != null && panel.progressBar.isShowing();
    }

    public static Properties getProperties() {
        return getInstallerProperties();
    }

    public static boolean isDesignerMode() {
        return Beans.isDesignTime();
    }

    // A Mac OS X installer whose uninstaller is laid out flat (no .app bundle):
    // the response file or -D gives ia.macosx.flat.layout=true.
    public static boolean isFlatMacLayout() {
        return ZGUtil.MACOSX && "true".equalsIgnoreCase(installerProperties.getProperty("ia.macosx.flat.layout"));
    }
}
