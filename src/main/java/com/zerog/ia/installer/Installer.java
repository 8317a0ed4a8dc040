/*
 * Holds an installer project's tree and settings and drives the install. addVisualChild sorts each
 * child into typed lists of install sets, features, components, hosts and billboards, which the
 * lookups, rule checks and variable setters read. checkRulesAndSetDefaultInstallSet settles the
 * set to install and gives every other set a DoNotInstallRule. installSelf then walks the visual
 * children, reruns deferred actions, copies a bundled VM and runs the uninstaller's second stage.
 * The designer side keeps dirty flags, the project file and a forwarded property change listener.
 * The remaining getters and setters hold the settings, named for persistence by
 * getSerializableProperties.
 */
package com.zerog.ia.installer;

import com.mirebex.ia.designer.windows.codesign.WindowsCodeSign;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.context.FileActionContext;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.hosts.InstallHost;
import com.zerog.ia.installer.hosts.OSHost;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.Help;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.InstallerInfoData;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.registry.UUID;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.ZGUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

import unnamed.InstallerModeController;
import unnamed.InstallEvent;
import unnamed.InstallListener;
import unnamed.InstallSetFeatureVariable;
import unnamed.Preflightable;
import unnamed.RegistryFacade;
import unnamed.StartEvent;
import unnamed.TargetEvent;
import unnamed.TargetListener;
import unnamed.VmComponentRegistrar;
import unnamed.ZipResourceLoader;

/**
 * The root of an installer project: its visual tree (file tree roots, install sets, features,
 * components, hosts), its pre-install, post-install and uninstall sequences, and the project-wide
 * settings that the runtime and the designer read.
 */
public class Installer extends InstallPiece implements Installable, FileActionContext, TargetListener, PropertyChangeListener {
    public static String devStatus = null;
    /**
     * Resource folder and file name that the panel image and the install progress image fields
     * both start with.
     */
    public static final String defaultPanelImagePath = "com/zerog/ia/installer/images/";
    public static final String defaultPanelImageName = "introImage.png";
    private static final String VERSION_STRING = "17.0";
    private static final String IA_COPYRIGHT = "Copyright (c) Zero G Software, Inc. All rights reserved.";
    private static final String DEFAULT_SPLASH_PATH = "com/zerog/ia/installer/images/";
    private static final String DEFAULT_SPLASH_NAME = "splash.png";
    /**
     * Used as both the full and the short name of the custom set that getCustomInstallSet creates;
     * getInstallSet matches names without regard to case.
     */
    private static final String CUSTOM_SET_NAME = "Custom";
    /**
     * Put in front of the product ID in the text that generateAuthorization turns into
     * comma-separated byte values.
     */
    private static final String AUTHORIZATION_PREFIX = "ZGAUTH:";
    private static final String UNLICENSED_NOTICE = "This installer was built with an unlicensed edition and is for evaluation only.";
    /**
     * Never null, because setScriptBuildInfo stores null as the empty string.
     */
    private static String scriptBuildInfo = "";
    private static String keyInfo = null;

    public transient boolean writingScript = false;
    /**
     * Filled by addVisualChild without duplicates and emptied by removeVisualChild.
     * installComponents starts null and is created when first needed, so readers of these public
     * lists must cope with null.
     */
    public Vector installSets = new Vector();
    public Vector installBundles = new Vector();
    public Vector installComponents = null;
    public Vector billboards = new Vector();

    /**
     * Holds the hosts added as visual children; getOSHost searches it and creates an OS host when
     * it holds none.
     */
    private transient Vector installHosts = new Vector();
    /**
     * Actions queued by defer; runDeferredActions swaps in a new vector before running the queued
     * ones.
     */
    private transient Vector deferredActions = new Vector();
    private transient Vector installListeners = new Vector();
    /**
     * The visual child installSelf is installing at the moment; it is null outside that walk.
     */
    private transient InstallPiece currentlyInstallingPiece = null;
    private transient InstallUninstaller uninstaller = null;
    /**
     * Null means no choice has been made yet, and getSetToInstall then falls back to the default
     * set.
     */
    private transient InstallSet setToInstall = null;
    /**
     * True after an explicit user choice; checkRulesAndSetDefaultInstallSet then keeps
     * setToInstall even when its rules fail.
     */
    private transient boolean installSetSelected = false;
    private transient boolean shouldRebootOnWindows = false;
    /**
     * Result of the last checkInstallerRules call; it starts true.
     */
    private transient boolean installerRulesPassed = true;
    /**
     * 0 until checked. getAuthorizationResult runs checkAuthorization at 0, and setAuthorization
     * puts it back to 0. Only 2 counts as licensed in generateAuthorization and in both authorize
     * methods.
     */
    private transient int authorizationResult = 0;
    private transient byte[] authorization = null;
    /**
     * A non-blank value means the user chose a VM, which stops shouldInstallBundledVM from
     * returning true.
     */
    private transient String vmSelectedByUser = null;
    private transient int currentInstallerProgress = 0;
    private transient File projectFile = null;
    private transient boolean saveDirty = false;
    private transient boolean buildDirty = false;
    /**
     * Receives the property change events this installer gets, unless it is this installer itself.
     */
    private transient Object propertyChangeManager = null;
    private transient Object externalPropertySaver = null;
    private transient ExternalPropertyLoader externalPropertyLoader = null;
    /**
     * Set together through setSourceScriptVersion; these fields are only stored here.
     */
    private transient int sourceScriptVersionMajor = 0;
    private transient int sourceScriptVersionMinor = 0;
    private transient int sourceScriptVersionRevision = 0;

    /**
     * Given a back-reference to this installer in the constructor and in setInstallerInfoData.
     */
    private InstallerInfoData installerInfoData = new InstallerInfoData();
    private InstallFrameConfigurator installFrameConfigurator = new InstallFrameConfigurator();
    private MaintModeConfiguration maintModeConfigs = new MaintModeConfiguration();
    private InstanceDefinition instanceDefinition = new InstanceDefinition();
    private UpgradeSettings upgradeSettings = new UpgradeSettings();
    private RuntimeUIMode runtimeUIMode = new RuntimeUIMode();
    private Help help = new Help();
    private Project defaultProject = null;
    private Properties buildSettings = null;
    private Vector buildConfigurations = new Vector();
    private WindowsCodeSign winCodeSign = null;
    private RPMSpec rpmSpec = null;
    /**
     * Replaced by checkRulesAndSetDefaultInstallSet when its rules fail and another set passes;
     * cleared when the set is removed from the visual tree.
     */
    private InstallSet defaultInstallSet = null;
    /**
     * Attached as an install child, not a visual child, so it is missing from installSets;
     * getInstallSet and getAllInstallSets reach it by other routes.
     */
    private InstallSet customInstallSet = null;

    /**
     * These sequences are not visual children. getVisualChildren(true), getAllUninstallActions,
     * getAllSubInstallers and the isPre/isPostInstallAction checks walk them separately.
     */
    private Vector preInstallActions = new Vector();
    private Vector postInstallActions = new Vector();
    private Vector preUninstallActions = new Vector();
    private Vector postUninstallActions = new Vector();
    private Vector uninstallCategories = new Vector();
    private Vector classpath = new Vector();
    private Vector additionalClasspaths = new Vector();
    /**
     * Grown by recordFilesToDelete without duplicates.
     */
    private Vector additionalFileList = new Vector();
    private Vector suiteObjects = new Vector();
    private Vector advertisedVariables = new Vector();
    private Vector externalResourceBundles = new Vector();
    private Vector replayVariablesExcluded = new Vector();
    private Vector unsubstitutableVariables = new Vector();
    private Vector windowsVmSearchPaths = new Vector();
    private Vector unixVmSearchPaths = new Vector();
    private Vector doNotRemoveFoldersRecursively = new Vector();
    /**
     * installLabelsOrder holds positions into installLabels as strings; getOrderedInstallLabels
     * combines the two.
     */
    private Vector installLabels = new Vector();
    private Vector installLabelsOrder = new Vector();
    /**
     * A Properties object, held as a Hashtable so setCategoriesTable accepts any table.
     */
    private Hashtable categoriesTable = new Properties();

    private String inputLanguage = "en";
    private String panelImagePath = defaultPanelImagePath;
    private String panelImageName = defaultPanelImageName;
    private String installProgressImagePath = defaultPanelImagePath;
    private String installProgressImageName = defaultPanelImageName;
    private String installerIconImagePath = "com/zerog/ia/installer/images/";
    private String installerIconImageName = "iaIcon.png";
    private String userSplashPath = "";
    private String userSplashName = "";
    /**
     * Kept raw; getSplashScreenGUITitle substitutes the variables each time it is read.
     */
    private String splashScreenGUITitle = "$INSTALLER_TITLE$";
    private String unixPermissions = "664";
    private String macOSXPermissions = "";
    private String rulesFailedMessage = "This installer cannot run on this system: its requirements are not met.";
    private String unixAuthenticationErrMessage = "This installer must be run by the root user.";
    private String encryptionAlgorithm = "DES";
    /**
     * IAStatusLog writes XML only when this equals "xml", ignoring case; any other value gives the
     * text log.
     */
    private String installLogFormat = "text";
    /**
     * The five log folders are raw paths. IAStatusLog.createLogDir substitutes them and uses
     * $USER_INSTALL_DIR$ when the path is blank.
     */
    private String installLogPath = "$USER_INSTALL_DIR$/_$PRODUCT_NAME$_installation/Logs";
    private String addLogPath = "$USER_INSTALL_DIR$/_$PRODUCT_NAME$_installation/Logs";
    private String removeLogPath = "$USER_INSTALL_DIR$/_$PRODUCT_NAME$_installation/Logs";
    private String repairLogPath = "$USER_INSTALL_DIR$/_$PRODUCT_NAME$_installation/Logs";
    private String uninstallLogPath = "$USER_INSTALL_DIR$/_$PRODUCT_NAME$_installation/Logs";
    /**
     * Built with the platform separator of the machine that creates the object;
     * getBundledJREDestPathRoot substitutes the variable.
     */
    private String bundledJREDestPathRoot = "$USER_INSTALL_DIR$" + File.separator + "jre";

    private boolean supportsAWTUI = false;
    private boolean supportsSwingUI = true;
    private boolean supportsConsoleUI = true;
    private boolean supportsSilentUI = true;
    private boolean useJCEEncryption = false;
    private boolean notUpdateGlobalRegistry = false;
    /**
     * Master switch that IAStatusLog checks before the per-action switches below.
     */
    private boolean logEnabled = true;
    private boolean stdErrEnabled = true;
    private boolean installLogEnabled = true;
    private boolean addLogEnabled = true;
    private boolean repairLogEnabled = true;
    private boolean removeLogEnabled = true;
    private boolean uninstallLogEnabled = true;
    private boolean containsSignedJars = false;
    private boolean multipleLaunch = false;
    private boolean includeTimestamp = false;
    private boolean cancelButtonEnabledDuringInstall = true;
    private boolean unixAuthentication = false;
    private boolean rollbackEnabledProject = false;
    private boolean restartForRollback = false;
    private boolean enableWOW64Uninstall = false;
    private boolean uninstallJRE = true;
    private boolean isMergeModule = false;
    private boolean useInstallerHelp = false;
    private boolean contextualHelp = false;
    private boolean htmlHelp = false;
    private boolean responseFileEnabled = false;
    private boolean billboardTimerEnabled = false;
    private boolean customizedLauncherIcon = false;
    private boolean uninstallsAll = false;
    private boolean isPreSerializedInstallerForUninstaller = false;

    private int installProgressImageOption = 0;
    private int installProgressLabelOption = 0;
    private int installProgressLabelIndex = 0;
    private int fileModificationTimestampBehavior = 0;
    private int defaultTargetCheckKind = 1;
    /**
     * shouldInstallBundledVM tests only for the value 1.
     */
    private int bundledJREInstall = 0;
    private int launcher64BitLaunchSetting = 0;
    private long fileModificationTimestamp = 0L;
    /**
     * vmSize reports this only while the bundled VM is to be installed.
     */
    private long bundledVMSize = 0L;
    private double billboardIntervals = 5.0;

    /**
     * The root piece is its own installer, so code that asks any piece for its installer also
     * works on the root.
     */
    public Installer() {
        super();
        setInstaller(this);
        installerInfoData.setInstaller(this);
    }

    /**
     * Names every private instance field that is not transient. The transient runtime and designer
     * state, the public tree lists and the statics are not named.
     */
    public static String[] getSerializableProperties() {
        return new String[]{
            "installerInfoData", "installFrameConfigurator", "maintModeConfigs", "instanceDefinition",
            "upgradeSettings", "runtimeUIMode", "help", "defaultProject", "buildSettings", "buildConfigurations", "winCodeSign", "rpmSpec",
            "defaultInstallSet", "customInstallSet", "preInstallActions", "postInstallActions", "preUninstallActions",
            "postUninstallActions", "uninstallCategories", "classpath", "additionalClasspaths", "additionalFileList",
            "suiteObjects", "advertisedVariables", "externalResourceBundles", "replayVariablesExcluded",
            "unsubstitutableVariables", "windowsVmSearchPaths", "unixVmSearchPaths", "doNotRemoveFoldersRecursively",
            "installLabels", "installLabelsOrder", "categoriesTable", "inputLanguage", "panelImagePath",
            "panelImageName", "installProgressImagePath", "installProgressImageName", "installerIconImagePath",
            "installerIconImageName", "userSplashPath", "userSplashName", "splashScreenGUITitle", "unixPermissions",
            "macOSXPermissions", "rulesFailedMessage", "unixAuthenticationErrMessage", "encryptionAlgorithm",
            "installLogFormat", "installLogPath", "addLogPath", "removeLogPath", "repairLogPath", "uninstallLogPath",
            "bundledJREDestPathRoot", "supportsAWTUI", "supportsSwingUI", "supportsConsoleUI", "supportsSilentUI",
            "useJCEEncryption", "notUpdateGlobalRegistry", "logEnabled", "stdErrEnabled", "installLogEnabled",
            "addLogEnabled", "repairLogEnabled", "removeLogEnabled", "uninstallLogEnabled", "containsSignedJars",
            "multipleLaunch", "includeTimestamp", "cancelButtonEnabledDuringInstall", "unixAuthentication",
            "rollbackEnabledProject", "restartForRollback", "enableWOW64Uninstall", "uninstallJRE", "isMergeModule",
            "useInstallerHelp", "contextualHelp", "htmlHelp", "responseFileEnabled", "billboardTimerEnabled",
            "customizedLauncherIcon", "uninstallsAll", "isPreSerializedInstallerForUninstaller",
            "installProgressImageOption", "installProgressLabelOption", "installProgressLabelIndex",
            "fileModificationTimestampBehavior", "defaultTargetCheckKind", "bundledJREInstall",
            "launcher64BitLaunchSetting", "fileModificationTimestamp", "bundledVMSize", "billboardIntervals"
        };
    }

    public String getVisualNameSelf() {
        String name = this.installerInfoData != null ? this.installerInfoData.getProductName() : null;
        // A null, empty or blank product name gives "Installer"; for example "   " shows as
        // Installer.
        return name != null && !name.trim().equals("") ? name : "Installer";
    }

    public static Installer createSecondaryInstaller() {
        // The constructor's setInstaller only touches the new object, so the secondary installer
        // starts with default settings and an empty tree.
        return new Installer();
    }

    // ------------------------------------------------------------------ static information

    public static String getVersionString() {
        return VERSION_STRING;
    }

    public static String getIACopyright() {
        return IA_COPYRIGHT;
    }

    public static String getScriptBuildInfo() {
        return scriptBuildInfo;
    }

    public static void setScriptBuildInfo(String info) {
        // Null is stored as the empty string, so getScriptBuildInfo never returns null.
        scriptBuildInfo = info != null ? info : "";
    }

    // The date the running installer classes were built (the time stamp of their archive).
    public static String getDateString() {
        long time = 0L;
        try {
            // Goes from the code source URL to a URI and then to a file, and takes that file's
            // modification time. Any failure, such as a missing code source or a URL that is not a
            // file, gives 0 and falls back to the current time.
            File location = new File(Installer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            time = location.lastModified();
        } catch (Exception e) {
            time = 0L;
        }
        // Formats as a long date in the default locale; a time of 0 or less is replaced by the
        // current time.
        return DateFormat.getDateInstance(DateFormat.LONG).format(new Date(time > 0L ? time : System.currentTimeMillis()));
    }

    public static void setKeyInfo(String info) {
        keyInfo = info;
    }

    public static String getKeyInfo() {
        return keyInfo;
    }

    public static String getDefaultUserSplashPath() {
        return DEFAULT_SPLASH_PATH;
    }

    public static String getDefaultUserSplashName() {
        return DEFAULT_SPLASH_NAME;
    }

    // The sea_loc file the launcher leaves next to the extracted installer (it need not exist).
    public static File findSeaLoc() {
        // Looks for the file from the current working directory.
        return ZipResourceLoader.getSeaLocFile(System.getProperty("user.dir"));
    }

    // A directory directly inside the launcher's extraction root (the root holds sea_loc): the caller
    // cleans up the parent of this directory. Null when the installer does not run from an extraction.
    public static File getCommonDirectory() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        File parent = dir.getParentFile();
        // Two layouts are recognised. If the working directory sits inside the root, for example
        // root/InstData next to root/sea_loc, that directory is returned. If the working directory
        // is the root itself, its InstData child is returned, even if that child does not exist.
        if (parent != null && new File(parent, "sea_loc").exists()) {
            return dir;
        }
        if (new File(dir, "sea_loc").exists()) {
            return new File(dir, "InstData");
        }
        return null;
    }

    // ------------------------------------------------------------------ visual tree bookkeeping

    public void addVisualChild(HierarchicalScriptObject child, int index) throws ArrayIndexOutOfBoundsException {
        // The superclass insert runs first, so a bad index throws before any typed list changes.
        // The child then lands in at most one list, chosen by its type, and only once.
        super.addVisualChild(child, index);
        if (child instanceof InstallSet) {
            if (this.installSets == null) {
                this.installSets = new Vector();
            }
            if (!this.installSets.contains(child)) {
                this.installSets.addElement(child);
            }
        } else if (child instanceof InstallBundle) {
            // Each list is created when first needed, because these public fields may be null.
            if (this.installBundles == null) {
                this.installBundles = new Vector();
            }
            if (!this.installBundles.contains(child)) {
                this.installBundles.addElement(child);
            }
        } else if (child instanceof InstallComponent) {
            if (this.installComponents == null) {
                this.installComponents = new Vector();
            }
            if (!this.installComponents.contains(child)) {
                this.installComponents.addElement(child);
            }
        } else if (child instanceof InstallHost) {
            if (!this.installHosts.contains(child)) {
                this.installHosts.addElement(child);
            }
        } else if (child instanceof Billboard) {
            if (this.billboards == null) {
                this.billboards = new Vector();
            }
            if (!this.billboards.contains(child)) {
                this.billboards.addElement(child);
            }
        }
    }

    public void removeVisualChild(HierarchicalScriptObject child) {
        // The child is removed from every typed list whatever its type. A removed default set or
        // chosen set is also cleared, so getSetToInstall can become null.
        super.removeVisualChild(child);
        if (this.installSets != null) {
            this.installSets.removeElement(child);
        }
        if (this.installBundles != null) {
            this.installBundles.removeElement(child);
        }
        if (this.installComponents != null) {
            this.installComponents.removeElement(child);
        }
        if (this.billboards != null) {
            this.billboards.removeElement(child);
        }
        this.installHosts.removeElement(child);
        if (child == this.defaultInstallSet) {
            this.defaultInstallSet = null;
        }
        if (child == this.setToInstall) {
            this.setToInstall = null;
        }
    }

    // A copy: the uninstaller's script takes the children over from this installer while it walks them.
    public Enumeration getVisualChildren() {
        Vector children = getVisualChildrenVector();
        // Null when no children vector exists; otherwise a snapshot the caller can walk while
        // children are added or removed.
        return children == null ? null : new Vector(children).elements();
    }

    // With all=true the sequences (pre/post install, uninstall) are enumerated too.
    public Enumeration getVisualChildren(boolean all) {
        if (!all) {
            return getVisualChildren();
        }
        // Order: visual children, pre-install, post-install, pre-uninstall, uninstall categories,
        // post-uninstall. A piece in several sequences appears only at its first place.
        Vector children = new Vector();
        addAll(children, getVisualChildrenVector());
        addAll(children, this.preInstallActions);
        addAll(children, this.postInstallActions);
        addAll(children, this.preUninstallActions);
        addAll(children, this.uninstallCategories);
        addAll(children, this.postUninstallActions);
        return children.elements();
    }

    // The pieces of the vector followed, each, by its visual descendants.
    public Vector recurseVisualChildren(Vector pieces) {
        // Each piece comes before its own descendants, and any piece reached twice is kept once.
        // Example: pieces [A], where A has children B and C and B has child D, gives A, B, D, C.
        Vector result = new Vector();
        if (pieces != null) {
            for (int i = 0; i < pieces.size(); i++) {
                addWithDescendants(result, (InstallPiece) pieces.elementAt(i));
            }
        }
        return result;
    }

    /**
     * Adds only elements not already present, which contains checks with equals; a null source
     * adds nothing.
     */
    private static void addAll(Vector into, Vector from) {
        if (from == null) {
            return;
        }
        for (int i = 0; i < from.size(); i++) {
            if (!into.contains(from.elementAt(i))) {
                into.addElement(from.elementAt(i));
            }
        }
    }

    private static void addWithDescendants(Vector result, InstallPiece piece) {
        // Checking the result list for the piece stops a piece shared by two parents, or a cycle,
        // from being walked again.
        if (piece == null || result.contains(piece)) {
            return;
        }
        result.addElement(piece);
        Enumeration children = piece.getVisualChildren();
        while (children != null && children.hasMoreElements()) {
            addWithDescendants(result, (InstallPiece) children.nextElement());
        }
    }

    public Vector getAllUninstallActions() {
        // Only the uninstall sequences and their descendants; the install tree is not included.
        Vector roots = new Vector();
        addAll(roots, this.preUninstallActions);
        addAll(roots, this.uninstallCategories);
        addAll(roots, this.postUninstallActions);
        return recurseVisualChildren(roots);
    }

    /**
     * Looks through the visual tree and the pre- and post-install sequences with their
     * descendants, keeping only Subinstaller actions; the uninstall sequences are not searched.
     */
    public Vector getAllSubInstallers() {
        Vector roots = new Vector();
        addAll(roots, getVisualChildrenVector());
        addAll(roots, this.preInstallActions);
        addAll(roots, this.postInstallActions);
        Vector all = recurseVisualChildren(roots);
        Vector result = new Vector();
        for (int i = 0; i < all.size(); i++) {
            if (all.elementAt(i) instanceof Subinstaller) {
                result.addElement(all.elementAt(i));
            }
        }
        return result;
    }

    public void removeEmptyGhostDirectories() {
        Vector children = getVisualChildrenVector();
        if (children == null) {
            return;
        }
        // Works on a copy because removeVisualChild changes the children vector during the loop.
        Vector copy = (Vector) children.clone();
        for (int i = 0; i < copy.size(); i++) {
            Object child = copy.elementAt(i);
            if (child instanceof GhostDirectory) {
                GhostDirectory ghost = (GhostDirectory) child;
                MagicFolder folder = ghost.getDestinationFolder();
                // An empty ghost folder is removed unless its destination is the folder with id
                // 155, the same id getInstallDir uses.
                if (ghost.getNumberVisualChildren() == 0 && (folder == null || folder.getId() != 155)) {
                    removeVisualChild(ghost);
                }
            }
        }
    }

    public boolean isPreInstallAction(Action action) {
        // Builds the full descendant list of the sequence on every call, so a nested action counts
        // as well as a top-level one.
        return recurseVisualChildren(this.preInstallActions).contains(action);
    }

    public boolean isPostInstallAction(Action action) {
        return recurseVisualChildren(this.postInstallActions).contains(action);
    }

    // ------------------------------------------------------------------ hosts

    public Vector getInstallHosts() {
        return this.installHosts;
    }

    // The operating system host; one is made under the installer when the project has none.
    public OSHost getOSHost() {
        // Returns the first OSHost found; when there is none, a new one is made, linked to this
        // installer and attached as a visual child.
        for (int i = 0; i < this.installHosts.size(); i++) {
            if (this.installHosts.elementAt(i) instanceof OSHost) {
                return (OSHost) this.installHosts.elementAt(i);
            }
        }
        OSHost host = new OSHost();
        host.setInstaller(this);
        addVisualChild(host);
        return host;
    }

    public MagicFolder getInstallDir() {
        return MagicFolder.get(155);
    }

    // ------------------------------------------------------------------ install sets, features, components

    public Enumeration getInstallSetsUnfiltered() {
        // Never null: a missing list gives an empty enumeration.
        return this.installSets != null ? this.installSets.elements() : new Vector().elements();
    }

    public Enumeration getInstallSets() {
        // Rules are evaluated on each call, so the result follows the current variable values.
        Vector passing = new Vector();
        for (Enumeration e = getInstallSetsUnfiltered(); e.hasMoreElements();) {
            InstallSet set = (InstallSet) e.nextElement();
            if (set.checkRules()) {
                passing.addElement(set);
            }
        }
        return passing.elements();
    }

    public InstallSet getInstallSet(String name) {
        if (name == null) {
            return null;
        }
        // Matches the full or short name without regard to case; visual sets are searched first
        // and the custom set last. A null name gives null.
        for (Enumeration e = getInstallSetsUnfiltered(); e.hasMoreElements();) {
            InstallSet set = (InstallSet) e.nextElement();
            if (name.equalsIgnoreCase(set.getInstallSetName()) || name.equalsIgnoreCase(set.getShortName())) {
                return set;
            }
        }
        if (this.customInstallSet != null && (name.equalsIgnoreCase(this.customInstallSet.getInstallSetName())
                || name.equalsIgnoreCase(this.customInstallSet.getShortName()))) {
            return this.customInstallSet;
        }
        return null;
    }

    // Every feature of the project, depth first.
    public Vector getBundleListFlattened() {
        // Starts from installBundles, the features attached directly to the installer, and goes
        // down through child features in depth-first order.
        Vector result = new Vector();
        if (this.installBundles != null) {
            for (int i = 0; i < this.installBundles.size(); i++) {
                addBundles(result, (InstallPiece) this.installBundles.elementAt(i));
            }
        }
        return result;
    }

    private static void addBundles(Vector result, InstallPiece piece) {
        // A child that is not a feature ends its branch, so a feature below a non-feature is not
        // reached; a feature already in the list is skipped.
        if (!(piece instanceof InstallBundle) || result.contains(piece)) {
            return;
        }
        result.addElement(piece);
        Enumeration children = piece.getVisualChildren();
        while (children != null && children.hasMoreElements()) {
            addBundles(result, (InstallPiece) children.nextElement());
        }
    }

    public Enumeration getInstallBundlesUnfiltered() {
        return getBundleListFlattened().elements();
    }

    public Enumeration getInstallBundles() {
        // Each feature is checked on its own, so a child feature whose rules pass is kept even
        // when its parent's rules fail.
        Vector all = getBundleListFlattened();
        Vector passing = new Vector();
        for (int i = 0; i < all.size(); i++) {
            InstallBundle bundle = (InstallBundle) all.elementAt(i);
            if (bundle.checkRules()) {
                passing.addElement(bundle);
            }
        }
        return passing.elements();
    }

    // The top level features whose rules pass (the roots of the feature trees).
    public Vector getRuleFilteredFeatures() {
        // Unlike getInstallBundles, child features are not looked at here.
        Vector passing = new Vector();
        if (this.installBundles != null) {
            for (int i = 0; i < this.installBundles.size(); i++) {
                InstallBundle bundle = (InstallBundle) this.installBundles.elementAt(i);
                if (bundle.checkRules()) {
                    passing.addElement(bundle);
                }
            }
        }
        return passing;
    }

    public InstallBundle getFeature(String name) {
        if (name == null) {
            return null;
        }
        // The first feature in depth-first order whose short or full name matches, ignoring case,
        // is returned.
        Vector all = getBundleListFlattened();
        for (int i = 0; i < all.size(); i++) {
            InstallBundle bundle = (InstallBundle) all.elementAt(i);
            if (name.equalsIgnoreCase(bundle.getShortName()) || name.equalsIgnoreCase(bundle.getBundleName())) {
                return bundle;
            }
        }
        return null;
    }

    public Enumeration getInstallComponents() {
        // Never null: a missing list gives an empty enumeration.
        return this.installComponents != null ? this.installComponents.elements() : new Vector().elements();
    }

    // The components that install something (those with install children).
    public Vector getActuallyInstallableComponents() {
        Vector installable = new Vector();
        for (Enumeration e = getInstallComponents(); e.hasMoreElements();) {
            InstallPiece component = (InstallPiece) e.nextElement();
            if (component.getNumberInstallChildren() > 0) {
                installable.addElement(component);
            }
        }
        return installable;
    }

    public InstallSet getDefaultInstallSet() {
        return this.defaultInstallSet;
    }

    public void setDefaultInstallSet(InstallSet set) {
        this.defaultInstallSet = set;
    }

    // The set the user (or a response file, or the rules) chose; the default set until then.
    public InstallSet getSetToInstall() {
        // The default set is returned only while no set has been chosen.
        return this.setToInstall != null ? this.setToInstall : this.defaultInstallSet;
    }

    public void setSetToInstall(InstallSet set) {
        this.setToInstall = set;
    }

    public InstallSet getChosenInstallSet() {
        return this.getSetToInstall();
    }

    public void setUserSelectedInstallSet(InstallSet set) {
        // Passing null clears both the choice and the selected flag, so later rule checks may pick
        // the set again.
        this.setToInstall = set;
        this.installSetSelected = set != null;
    }

    public void setInstallSetSelected(boolean selected) {
        this.installSetSelected = selected;
    }

    public boolean isInstallSetSelected() {
        return this.installSetSelected;
    }

    public InstallSet getCustomInstallSet() {
        // Created on first use with "Custom" as both names, and attached through
        // setCustomInstallSet.
        if (this.customInstallSet == null) {
            InstallSet set = new InstallSet();
            set.setInstaller(this);
            set.setInstallSetName(CUSTOM_SET_NAME);
            set.setShortName(CUSTOM_SET_NAME);
            setCustomInstallSet(set);
        }
        return this.customInstallSet;
    }

    public void setCustomInstallSet(InstallSet set) {
        // The set is linked as an install child so getAllInstallSets sees it even though it is not
        // in installSets.
        this.customInstallSet = set;
        if (set != null) {
            set.setInstaller(this);
            addInstallChild(set);
        }
    }

    // Picks the set to install: the default set when its rules pass, else the first set whose rules pass.
    public void checkRulesAndSetDefaultInstallSet() {
        // DoNotInstallRule marks from an earlier run are removed first, from sets, features and
        // components, so the rules checked below are the project's own. Otherwise every set but
        // the old choice would fail.
        Vector sets = getAllInstallSets();
        for (int i = 0; i < sets.size(); i++) {
            removeDoNotInstallRules((InstallPiece) sets.elementAt(i));
        }
        // the feature choices of an earlier run (which the uninstaller's script keeps) start over
        Vector bundles = getBundleListFlattened();
        for (int i = 0; i < bundles.size(); i++) {
            removeDoNotInstallRules((InstallPiece) bundles.elementAt(i));
        }
        for (Enumeration e = getInstallComponents(); e.hasMoreElements();) {
            removeDoNotInstallRules((InstallPiece) e.nextElement());
        }
        InstallSet chosen = null;
        // Example: the default set fails, and the sets in order are Typical, which fails, and
        // Minimal, which passes. Minimal then becomes both the chosen set and the new default. If
        // every set fails, chosen stays null and the default is left as it was.
        if (this.defaultInstallSet != null && this.defaultInstallSet.checkRules()) {
            chosen = this.defaultInstallSet;
        } else {
            for (Enumeration e = getInstallSetsUnfiltered(); e.hasMoreElements() && chosen == null;) {
                InstallSet set = (InstallSet) e.nextElement();
                if (set.checkRules()) {
                    chosen = set;
                }
            }
            if (chosen != null) {
                this.defaultInstallSet = chosen;
            }
        }
        // An explicit user choice is kept even if its rules now fail, and an unselected set is
        // kept while its rules pass; otherwise chosen replaces it, and chosen may be null.
        if (this.setToInstall == null || !(this.installSetSelected || this.setToInstall.checkRules())) {
            this.setToInstall = chosen;
        }
        InstallSet set = getSetToInstall();
        if (set != null) {
            addInstallSetInfoToVariables(set, set.getShortName());
        }
        // Runs after the choice so every set other than the final one gets a DoNotInstallRule.
        setDonotInstallRuleonIS();
    }

    // Re-evaluates the installer's own rules and drops the sizes and times computed with older variable values.
    public boolean checkInstallerRules() {
        // The cached size and time figures are cleared before the rules run, so they are computed
        // again with the current variable values.
        resetSizeRead();
        resetEstimatedInstallTimeRead();
        this.installerRulesPassed = checkRules();
        return this.installerRulesPassed;
    }

    // Every install set but the one to install gets a rule that keeps it (and what only it holds) from installing.
    public void setDonotInstallRuleonIS() {
        // Old marks are removed first, so repeated calls leave at most one of these rules on a
        // set. When no set is chosen, every set gets one.
        InstallSet chosen = getSetToInstall();
        Vector sets = getAllInstallSets();
        for (int i = 0; i < sets.size(); i++) {
            InstallSet set = (InstallSet) sets.elementAt(i);
            removeDoNotInstallRules(set);
            if (set != chosen) {
                DoNotInstallRule rule = new DoNotInstallRule();
                rule.setInstaller(this);
                set.addRule(rule);
                ZGUtil.setRuleExpressionForInstallPiece(set, rule);
            }
        }
    }

    public void removeDoNotInstallRules(InstallSet set) {
        removeDoNotInstallRules((InstallPiece) set);
    }

    public void removeDoNotInstallRules(InstallPiece piece) {
        if (piece == null) {
            return;
        }
        Vector rules = piece.getRulesVector();
        if (rules == null) {
            return;
        }
        // Iterates over a copy because removeRule changes the rules vector. After each removal the
        // rule expression is rebuilt without that rule's id.
        Vector copy = (Vector) rules.clone();
        for (int i = 0; i < copy.size(); i++) {
            Object rule = copy.elementAt(i);
            if (rule instanceof DoNotInstallRule) {
                piece.removeRule((Rule) rule);
                piece.setRuleExpression(ZGUtil.reconstructRuleExpression(piece.getRuleExpression(), ((Rule) rule).getRuleId()));
            }
        }
    }

    // The install sets in the visual tree and those linked only as install children (custom sets).
    private Vector getAllInstallSets() {
        // Sets in the visual tree come first, then sets linked only as install children, such as
        // the custom set; each set appears once.
        Vector sets = new Vector();
        addAll(sets, this.installSets);
        Enumeration children = getInstallChildren();
        while (children != null && children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child instanceof InstallSet && !sets.contains(child)) {
                sets.addElement(child);
            }
        }
        return sets;
    }

    public void addInstallSetInfoToVariables(InstallSet set) {
        addInstallSetInfoToVariables(set, set.getShortName());
    }

    public void addInstallSetInfoToVariables(InstallSet set, String shortName) {
        addInstallSetInfoToVariables(set, shortName, set.getInstallBundles());
    }

    // Sets CHOSEN_INSTALL_SET and the CHOSEN_INSTALL_FEATURE_n / _NUM / _LIST variables.
    public void addInstallSetInfoToVariables(InstallSet set, String shortName, Enumeration bundles) {
        if (bundles == null) {
            bundles = new Vector().elements();
        }
        VariableManager variables = VariableManager.getInstance();
        Object current = variables.getVariable("CHOSEN_INSTALL_SET");
        // When CHOSEN_INSTALL_SET already holds a live feature variable, that object updates
        // itself and no numbered variables are written here.
        if (current instanceof InstallSetFeatureVariable) {
            ((InstallSetFeatureVariable) current).updateFeatureVariables(shortName, bundles);
            return;
        }
        variables.setVariable("CHOSEN_INSTALL_SET", shortName);
        int count = 0;
        StringBuffer list = new StringBuffer();
        // Numbering starts at 1, and FEATURE and BUNDLE get the same values. Example: features A
        // and B give CHOSEN_INSTALL_FEATURE_1=A, _2=B, _NUM=2 and _LIST="A,B".
        while (bundles.hasMoreElements()) {
            InstallBundle bundle = (InstallBundle) bundles.nextElement();
            count++;
            if (list.length() > 0) {
                list.append(",");
            }
            list.append(bundle.getShortName());
            variables.setVariable("CHOSEN_INSTALL_FEATURE_" + count, bundle.getShortName());
            variables.setVariable("CHOSEN_INSTALL_BUNDLE_" + count, bundle.getShortName());
        }
        variables.setVariable("CHOSEN_INSTALL_FEATURE_NUM", Integer.toString(count));
        variables.setVariable("CHOSEN_INSTALL_BUNDLE_NUM", Integer.toString(count));
        variables.setVariable("CHOSEN_INSTALL_FEATURE_LIST", list.toString());
        variables.setVariable("CHOSEN_INSTALL_BUNDLE_LIST", list.toString());
        // Blanks the numbers left from a longer earlier list, stopping at the first number that is
        // unset or blank. Example: 4 earlier and 2 now blanks 3 and 4, then stops at 5.
        for (int i = count + 1;; i++) {
            Object old = variables.getVariable("CHOSEN_INSTALL_FEATURE_" + i);
            if (old == null || old.toString().trim().equals("")) {
                break;
            }
            variables.setVariable("CHOSEN_INSTALL_FEATURE_" + i, "");
            variables.setVariable("CHOSEN_INSTALL_BUNDLE_" + i, "");
        }
    }

    // ------------------------------------------------------------------ variables

    public Object getVariable(String name) {
        return VariableManager.getInstance().getVariable(name);
    }

    public void setVariable(String name, Object value) {
        VariableManager.getInstance().setVariable(name, value);
    }

    // A blank value is what the runtime treats as an unset variable.
    public void removeVariable(String name) {
        VariableManager.getInstance().setVariable(name, "");
    }

    // ------------------------------------------------------------------ install

    public void install() {
        // The end event is sent even when installSelf throws; the exception is printed, not
        // rethrown.
        processEvent(new StartEvent(this));
        try {
            installSelf();
        } catch (Exception e) {
            System.err.println("Installer: the install failed: " + e);
            e.printStackTrace();
        } finally {
            processEvent(new EndEvent(this));
        }
    }

    // Installs the installable visual children (file tree roots, hosts, actions), then the deferred actions.
    // In a rollback only the uninstaller is installed (if the install had not reached it): it undoes the install.
    public void installSelf() throws Exception {
        // During a rollback the uninstaller's destination folder is created before the uninstaller
        // installs.
        if (InstallerModeController.isRollbackMode()) {
            if (this.uninstaller != null) {
                new File(this.uninstaller.getDestinationPath()).mkdirs();
                this.uninstaller.installSelf();
            }
            return;
        }
        RegistryFacade.getInstance().loadRegistries(this, false);
        // The walk uses a copy of the children, so children added during the install do not
        // disturb it. One child's exception is printed and the walk goes on to the next.
        Enumeration children = getVisualChildren();
        while (children != null && children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child instanceof Installable) {
                this.currentlyInstallingPiece = (InstallPiece) child;
                try {
                    ((Installable) child).install();
                } catch (Exception e) {
                    System.err.println("Installer: exception while installing: " + child);
                    e.printStackTrace();
                }
            }
        }
        this.currentlyInstallingPiece = null;
        // Deferred actions run after all children and before the VM copy, so the targets they were
        // waiting on have had the whole walk to appear.
        runDeferredActions();
        installBundledVM();
        // the uninstaller built with the pieces then copies what it needs (the install data of the maintenance
        // mode, its native resources) and stores the registries: the second stage of its installSelf
        if (this.uninstaller != null && this.uninstaller.evalInstallRules(null)) {
            this.uninstaller.installSelf();
        }
    }

    // The bundled VM the launcher unpacked (lax.bundled.vm), when it is to be installed: copied to bundledJREDestPathRoot
    // and registered (VmComponentRegistrar) as the folder of a component of every chosen feature, which the uninstall
    // of the last of them removes.
    private void installBundledVM() {
        String bundled = System.getProperty("lax.bundled.vm", "");
        // Nothing happens unless a bundled VM is to be installed and the launcher's property names
        // an existing folder.
        if (!shouldInstallBundledVM() || bundled.length() == 0 || !new File(bundled).isDirectory()) {
            return;
        }
        File root = new File(getBundledJREDestPathRoot());
        try {
            copyVM(new File(bundled).toPath(), root.toPath());
        } catch (IOException e) {
            System.err.println("Installer: unable to install the Java VM in " + root + ": " + e);
            return;
        }
        VMComponent component = new VMComponent();
        component.setInstaller(this);
        component.setUniqueId(UUID.generate());
        // Each feature in the flattened list, whether chosen or not, becomes an install parent of
        // the new component.
        for (Enumeration e = getInstallBundlesUnfiltered(); e.hasMoreElements();) {
            component.getInstallParentsVector().addElement(e.nextElement());
        }
        if (this.installComponents == null) {
            this.installComponents = new Vector();
        }
        this.installComponents.addElement(component);
        VmComponentRegistrar.getInstance(this).registerVm(root.getAbsolutePath());
    }

    // copies a VM folder keeping its files' modes (bin/java runs) and links
    private static void copyVM(Path from, Path to) throws IOException {
        // A target that is already a folder is reused. Otherwise the entry is copied with its
        // attributes, a link is copied as a link, and a folder is copied empty for the loop below
        // to fill.
        if (!Files.isDirectory(to)) {
            Files.copy(from, to, StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING, LinkOption.NOFOLLOW_LINKS);
        }
        // Links to folders are not followed, so only real folders are walked. The directory stream
        // is closed even when a copy fails part way.
        if (Files.isDirectory(from, LinkOption.NOFOLLOW_LINKS)) {
            DirectoryStream<Path> entries = Files.newDirectoryStream(from);
            try {
                for (Path entry : entries) {
                    copyVM(entry, to.resolve(entry.getFileName().toString()));
                }
            } finally {
                entries.close();
            }
        }
    }

    public InstallPiece getCurrentlyInstallingPiece() {
        return this.currentlyInstallingPiece;
    }

    public void setCurrentlyInstallingPiece(InstallPiece piece) {
        this.currentlyInstallingPiece = piece;
    }

    // Files (their records print as paths) the uninstaller removes at clean up (removablesList.txt).
    public void recordFilesToDelete(Object fileRecord) {
        // Null records and duplicates are ignored.
        if (fileRecord != null && !this.additionalFileList.contains(fileRecord)) {
            this.additionalFileList.addElement(fileRecord);
        }
    }

    // Actions that could not do their work yet (a busy file, a missing target) are run again at the end of the install.
    public void defer(Action action) {
        // Null actions and duplicates are ignored.
        if (action != null && !this.deferredActions.contains(action)) {
            this.deferredActions.addElement(action);
        }
    }

    private void runDeferredActions() {
        Vector actions = this.deferredActions;
        // A fresh queue is swapped in before running, so an action that defers itself again is
        // kept for a later pass rather than run twice in this loop.
        this.deferredActions = new Vector();
        for (int i = 0; i < actions.size(); i++) {
            Action action = (Action) actions.elementAt(i);
            try {
                IAStatus status = action.installSelf();
                if (status != null) {
                    // The status goes to the shared log, which can start a rollback if a deferred
                    // action reports an error.
                    IAStatusLog.getInstance().addStatus(status);
                }
            } catch (Exception e) {
                System.err.println("Installer: deferred action failed: " + action);
                e.printStackTrace();
            }
        }
    }

    public void preflight() {
        // Covers the whole visual tree; the pre- and post-install sequences are not included. One
        // piece's failure is printed and the others still run.
        Vector pieces = recurseVisualChildren(getVisualChildrenVector());
        for (int i = 0; i < pieces.size(); i++) {
            Object piece = pieces.elementAt(i);
            if (piece instanceof Preflightable) {
                try {
                    ((Preflightable) piece).preflight();
                } catch (Exception e) {
                    System.err.println("Installer: preflight failed for " + piece);
                    e.printStackTrace();
                }
            }
        }
    }

    public void addInstallListener(InstallListener listener) {
        // Null listeners and duplicates are ignored.
        if (listener != null && !this.installListeners.contains(listener)) {
            this.installListeners.addElement(listener);
        }
    }

    public void removeInstallListener(InstallListener listener) {
        this.installListeners.removeElement(listener);
    }

    // Tells the listeners (the life cycle manager) that the installer is done, with the exit code.
    public void exit(int exitCode) {
        InstallEvent event = new InstallEvent(this);
        event.setExitCode(exitCode);
        // One event, carrying the exit code and the reboot flag, is given to each listener in
        // turn; the list is copied first so listeners can remove themselves.
        event.setRebootRequested(getShouldRebootOnWindows());
        Vector listeners = (Vector) this.installListeners.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ((InstallListener) listeners.elementAt(i)).onInstallEvent(event);
        }
    }

    // A classpath root was removed from the project: it leaves the classpath too.
    public void targetChanged(TargetEvent event) {
        if (event != null && event.getEventType() == 1 && this.classpath != null) {
            this.classpath.removeElement(event.getSource());
        }
    }

    // ------------------------------------------------------------------ rules and authentication

    public boolean checkUnixAuthentication() {
        // Passes when the check is off or on Windows; otherwise the user.name property must be
        // exactly "root".
        if (!this.unixAuthentication || ZGUtil.WIN32) {
            return true;
        }
        return "root".equals(System.getProperty("user.name"));
    }

    public String getRulesFailedMessage() {
        // A failed root check takes priority, so a non-root user sees the authentication message
        // rather than the rules message.
        if (!checkUnixAuthentication()) {
            return variableFacade.substitute(this.unixAuthenticationErrMessage);
        }
        return variableFacade.substitute(this.rulesFailedMessage);
    }

    public void setRulesFailedMessage(String message) {
        this.rulesFailedMessage = message;
    }

    public void showRulesFailedDialog() {
        String message = getRulesFailedMessage();
        // With no display, the message goes to standard error instead of a dialog.
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            System.err.println(message);
            return;
        }
        JOptionPane.showMessageDialog(null, message, variableFacade.substitute("$PRODUCT_NAME$"), JOptionPane.ERROR_MESSAGE);
    }

    // ------------------------------------------------------------------ authorization (essential script info)

    public void setAuthorization(byte[] authorization) {
        this.authorization = authorization;
        // Clearing the result makes the next getAuthorizationResult check again.
        this.authorizationResult = 0;
    }

    // The authorizationID written into the script: the decimal bytes of the authorization text, comma separated.
    // Only a licensed designer (or an installer that already carries a valid authorization) hands one on.
    public String generateAuthorization(boolean forBuild) {
        // At design time the designer's license decides; at run time the cached result must be 2.
        // Any other case gives the empty string.
        boolean licensed = java.beans.Beans.isDesignTime() ? unnamed.DesignerLicense.isLicensed() : getAuthorizationResult() == 2;
        if (!licensed) {
            return "";
        }
        String text = AUTHORIZATION_PREFIX + (this.installerInfoData != null ? String.valueOf(this.installerInfoData.getProductID()) : "");
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        StringBuffer buffer = new StringBuffer();
        // Example: product ID 7 gives the text ZGAUTH:7 and the output 90,71,65,85,84,72,58,55.
        // Bytes are signed in Java, so a non-ASCII character prints as negative numbers.
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append(bytes[i]);
        }
        return buffer.toString();
    }

    // 2 = the script carries a valid authorization, 1 = it does not. No authorization format is known
    // (no licensed designer made one): whatever text the script carries, it does not pass.
    public int checkAuthorization() {
        this.authorizationResult = 1;
        return this.authorizationResult;
    }

    public int getAuthorizationResult() {
        // Computed once and then cached until setAuthorization clears it.
        if (this.authorizationResult == 0) {
            checkAuthorization();
        }
        return this.authorizationResult;
    }

    public void authorizeConsoleInstaller() {
        // Any result other than 2 prints the notice; the console install goes on either way.
        if (getAuthorizationResult() != 2) {
            System.err.println(UNLICENSED_NOTICE);
        }
    }

    // The splash may carry the authorization bytes of the installer it was built for.
    public void authorizeGUIInstaller(Object splashAuthorization) {
        // Only a byte array is taken as an authorization; anything else keeps the current one.
        if (splashAuthorization instanceof byte[]) {
            setAuthorization((byte[]) splashAuthorization);
        }
        if (getAuthorizationResult() != 2) {
            // Same notice as the console, shown as a warning dialog when a display exists; the
            // install goes on either way.
            if (java.awt.GraphicsEnvironment.isHeadless()) {
                System.err.println(UNLICENSED_NOTICE);
            } else {
                JOptionPane.showMessageDialog(null, UNLICENSED_NOTICE, variableFacade.substitute("$PRODUCT_NAME$"), JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    // ------------------------------------------------------------------ file action context

    public FileActionResource getFileActionResource(String entryName) throws IOException {
        try {
            return ZGExternalMediaLoader.getInstance().getFileActionResource(entryName);
        } catch (ZipResourceLoader.ZipNotFoundException e) {
            return new com.zerog.ia.installer.context.ZipFileActionResource(null, entryName); // absent: size 0
        }
    }

    // The installer's zip (and the class path jars) the payload entries are read from.
    public ZipResourceLoader getZip() {
        return ZipResourceLoader.getInstance();
    }

    public void addFileActionToDestinationFolder(FileAction action, MagicFolder folder) {
        // The action is placed under the OS host, which getOSHost creates if there is none, in
        // that host's ghost folder for the destination.
        getOSHost().getGhostDirectory(folder).addVisualChild(action);
    }

    // ------------------------------------------------------------------ uninstaller

    public void setUninstaller(InstallUninstaller uninstaller) {
        this.uninstaller = uninstaller;
    }

    public InstallUninstaller getUninstaller() {
        return this.uninstaller;
    }

    public boolean hasUninstaller() {
        return this.uninstaller != null;
    }

    // Registers the product with the native package database (RPM) when the project asks for it.
    public void registerToSoftwareDatabases() {
        // Runs only with an enabled RPM spec, on Unix or Linux, and only if the spec has not run
        // already; its status goes to the shared log.
        if (this.rpmSpec == null || !this.rpmSpec.getEnabled() || !ZGUtil.UNIX_LINUX || this.rpmSpec.hasRun()) {
            return;
        }
        try {
            this.rpmSpec.setInstaller(this);
            IAStatus status = this.rpmSpec.installSelf();
            if (status != null) {
                IAStatusLog.getInstance().addStatus(status);
            }
        } catch (Exception e) {
            System.err.println("Installer: unable to register with the RPM database");
            e.printStackTrace();
        }
    }

    // The uninstaller is in place: store the registries it reads.
    public void postinstallUninstaller() {
        // The project flag is inverted: notUpdateGlobalRegistry set to true commits without
        // updating the global registry.
        RegistryFacade.getInstance().commitRegistries(!getNotUpdateGlobalRegistry());
    }

    public void maybeInformUninstallerOfNeedToRestart() {
        // Only when an uninstaller exists and a reboot is pending.
        if (hasUninstaller() && getShouldRebootOnWindows()) {
            this.uninstaller.setNeverRestarts(false);
        }
    }

    public void setCurrentInstallerProgress(int progress) {
        this.currentInstallerProgress = progress;
    }

    public int getCurrentInstallerProgress() {
        return this.currentInstallerProgress;
    }

    // ------------------------------------------------------------------ designer state

    public void propertyChange(PropertyChangeEvent event) {
        // Any change marks the project as needing both a save and a build. The event is then
        // forwarded unless the manager is this installer, which would call this method again.
        setSaveDirty(true);
        setBuildDirty(true);
        if (this.propertyChangeManager instanceof PropertyChangeListener && this.propertyChangeManager != this) {
            ((PropertyChangeListener) this.propertyChangeManager).propertyChange(event);
        }
    }

    public Object getPropertyChangeManager() {
        return this.propertyChangeManager;
    }

    public void setPropertyChangeManager(Object manager) {
        this.propertyChangeManager = manager;
    }

    public Object getExternalPropertySaver() {
        return this.externalPropertySaver;
    }

    public void setExternalPropertySaver(Object saver) {
        this.externalPropertySaver = saver;
    }

    public ExternalPropertyLoader getExternalPropertyLoader() {
        // Created on first use and kept for later calls.
        if (this.externalPropertyLoader == null) {
            this.externalPropertyLoader = new ExternalPropertyLoader(this);
        }
        return this.externalPropertyLoader;
    }

    public boolean isSaveDirty() {
        return this.saveDirty;
    }

    public void setSaveDirty(boolean dirty) {
        this.saveDirty = dirty;
    }

    public boolean isBuildDirty() {
        return this.buildDirty;
    }

    public void setBuildDirty(boolean dirty) {
        this.buildDirty = dirty;
    }

    public File getProjectFile() {
        return this.projectFile;
    }

    public void setProjectFile(File file) {
        this.projectFile = file;
    }

    public void setSourceScriptVersion(int major, int minor, int revision) {
        this.sourceScriptVersionMajor = major;
        this.sourceScriptVersionMinor = minor;
        this.sourceScriptVersionRevision = revision;
    }

    public int getSourceScriptVersionMajor() {
        return this.sourceScriptVersionMajor;
    }

    public int getSourceScriptVersionMinor() {
        return this.sourceScriptVersionMinor;
    }

    public int getSourceScriptVersionRevision() {
        return this.sourceScriptVersionRevision;
    }

    // ------------------------------------------------------------------ install labels

    public Vector getInstallLabels() {
        return this.installLabels;
    }

    public void setInstallLabels(Vector labels) {
        this.installLabels = labels;
    }

    public Vector getInstallLabelsOrder() {
        return this.installLabelsOrder;
    }

    public void setInstallLabelsOrder(Vector order) {
        this.installLabelsOrder = order;
    }

    // The labels in the order given by installLabelsOrder (indexes into installLabels, as strings).
    public Vector getOrderedInstallLabels() {
        Vector ordered = new Vector();
        if (this.installLabels == null) {
            return ordered;
        }
        if (this.installLabelsOrder != null) {
            for (int i = 0; i < this.installLabelsOrder.size(); i++) {
                try {
                    // Example: labels [a, b, c] and order ["2", "x", "0", "2"] give c and then a.
                    // "x" is skipped and the second "2" is dropped. The unlisted label b is then
                    // added, giving [c, a, b].
                    int index = Integer.parseInt(this.installLabelsOrder.elementAt(i).toString().trim());
                    // Positions outside the list are skipped, and equal labels appear only once.
                    if (index >= 0 && index < this.installLabels.size() && !ordered.contains(this.installLabels.elementAt(index))) {
                        ordered.addElement(this.installLabels.elementAt(index));
                    }
                } catch (NumberFormatException e) {
                    // not an index: skipped
                }
            }
        }
        // Labels the order does not mention keep their original order at the end, so no label is
        // lost.
        for (int i = 0; i < this.installLabels.size(); i++) {
            if (!ordered.contains(this.installLabels.elementAt(i))) {
                ordered.addElement(this.installLabels.elementAt(i));
            }
        }
        return ordered;
    }

    // ------------------------------------------------------------------ bundled VM

    public boolean shouldInstallBundledVM() {
        // Needs the setting 1 and no VM chosen by the user; a blank choice counts as no choice.
        return this.bundledJREInstall == 1 && (this.vmSelectedByUser == null || this.vmSelectedByUser.trim().equals(""));
    }

    public long vmSize() {
        // Reports the size only while the bundled VM is to be installed, so a user-chosen VM adds
        // nothing to the total.
        return shouldInstallBundledVM() ? this.bundledVMSize : 0L;
    }

    public void setVMSelectedByUser(String vm) {
        this.vmSelectedByUser = vm;
    }

    public String getVMSelectedByUser() {
        return this.vmSelectedByUser;
    }

    // The VM the user chose; else, when no bundled VM is installed, the VM the installer found ($JAVA_EXECUTABLE$).
    public String getVMSelectedByInstallerOrUser() {
        if (this.vmSelectedByUser != null && !this.vmSelectedByUser.trim().equals("")) {
            return this.vmSelectedByUser;
        }
        if (shouldInstallBundledVM()) {
            // Returns null rather than a path while the bundled VM is still to be installed.
            return null;
        }
        String found = variableFacade.substitute("$JAVA_EXECUTABLE$");
        // A value that is blank or still contains '$' after substitution counts as not found; for
        // example, an unset $JAVA_EXECUTABLE$ stays as it is and gives null.
        return found == null || found.trim().equals("") || found.indexOf('$') >= 0 ? null : found;
    }

    public String getBundledJREDestPathRoot() {
        // Substituted on each call from the stored raw path.
        return variableFacade.substitute(this.bundledJREDestPathRoot);
    }

    public void setBundledJREDestPathRoot(String path) {
        this.bundledJREDestPathRoot = path;
    }

    // The java executable of the installed bundled VM.
    public String getBundledJREDestPath() {
        String root = getBundledJREDestPathRoot();
        // Example: root /opt/app/jre gives /opt/app/jre/bin/java on Linux. macOS adds
        // Contents/Home before bin, and Windows ends with java.exe.
        if (ZGUtil.MACOSX) {
            root = root + File.separator + "Contents" + File.separator + "Home";
        }
        return root + File.separator + "bin" + File.separator + (ZGUtil.WIN32 ? "java.exe" : "java");
    }

    // ------------------------------------------------------------------ billboards

    public Enumeration getBillboards() {
        // Never null: a missing list gives an empty enumeration.
        return this.billboards != null ? this.billboards.elements() : new Vector().elements();
    }

    // ------------------------------------------------------------------ plain properties

    public InstallerInfoData getInstallerInfoData() {
        return this.installerInfoData;
    }

    public void setInstallerInfoData(InstallerInfoData data) {
        this.installerInfoData = data;
        // A null value is stored without a back-reference.
        if (data != null) {
            data.setInstaller(this);
        }
    }

    public InstallFrameConfigurator getInstallFrameConfigurator() {
        return this.installFrameConfigurator;
    }

    public void setInstallFrameConfigurator(InstallFrameConfigurator configurator) {
        this.installFrameConfigurator = configurator;
    }

    public MaintModeConfiguration getMaintModeConfigs() {
        return this.maintModeConfigs;
    }

    public void setMaintModeConfigs(MaintModeConfiguration configs) {
        this.maintModeConfigs = configs;
    }

    public InstanceDefinition getInstanceDefinition() {
        return this.instanceDefinition;
    }

    public void setInstanceDefinition(InstanceDefinition definition) {
        this.instanceDefinition = definition;
    }

    public UpgradeSettings getUpgradeSettings() {
        return this.upgradeSettings;
    }

    public void setUpgradeSettings(UpgradeSettings settings) {
        this.upgradeSettings = settings;
    }

    public RuntimeUIMode getRuntimeUIMode() {
        return this.runtimeUIMode;
    }

    public void setRuntimeUIMode(RuntimeUIMode mode) {
        this.runtimeUIMode = mode;
    }

    public Help getHelp() {
        return this.help;
    }

    public void setHelp(Help help) {
        this.help = help;
    }

    public Project getDefaultProject() {
        return this.defaultProject;
    }

    public void setDefaultProject(Project project) {
        this.defaultProject = project;
    }

    public Properties getBuildSettings() {
        return this.buildSettings;
    }

    public void setBuildSettings(Properties settings) {
        this.buildSettings = settings;
    }

    // The project's build configurations (com.zerog.ia.designer.build.BuildConfiguration).
    public Vector getBuildConfigurations() {
        return this.buildConfigurations;
    }

    public void setBuildConfigurations(Vector configurations) {
        this.buildConfigurations = configurations;
    }

    public WindowsCodeSign getWinCodeSign() {
        return this.winCodeSign;
    }

    public void setWinCodeSign(WindowsCodeSign codeSign) {
        this.winCodeSign = codeSign;
    }

    public RPMSpec getRpmSpec() {
        return this.rpmSpec;
    }

    public void setRpmSpec(RPMSpec spec) {
        this.rpmSpec = spec;
    }

    public Vector getPreInstallActions() {
        return this.preInstallActions;
    }

    public void setPreInstallActions(Vector actions) {
        this.preInstallActions = actions;
    }

    public Vector getPostInstallActions() {
        return this.postInstallActions;
    }

    public void setPostInstallActions(Vector actions) {
        this.postInstallActions = actions;
    }

    public Vector getPreUninstallActions() {
        return this.preUninstallActions;
    }

    public void setPreUninstallActions(Vector actions) {
        this.preUninstallActions = actions;
    }

    public Vector getPostUninstallActions() {
        return this.postUninstallActions;
    }

    public void setPostUninstallActions(Vector actions) {
        this.postUninstallActions = actions;
    }

    public Vector getUninstallCategories() {
        return this.uninstallCategories;
    }

    public void setUninstallCategories(Vector categories) {
        this.uninstallCategories = categories;
    }

    public Vector getClasspath() {
        return this.classpath;
    }

    public void setClasspath(Vector classpath) {
        this.classpath = classpath;
    }

    public Vector getAdditionalClasspaths() {
        return this.additionalClasspaths;
    }

    public void setAdditionalClasspaths(Vector classpaths) {
        this.additionalClasspaths = classpaths;
    }

    public Vector getAdditionalFileList() {
        return this.additionalFileList;
    }

    public void setAdditionalFileList(Vector files) {
        this.additionalFileList = files;
    }

    public Vector getSuiteObjects() {
        return this.suiteObjects;
    }

    public void setSuiteObjects(Vector objects) {
        this.suiteObjects = objects;
    }

    public Vector getAdvertisedVariables() {
        return this.advertisedVariables;
    }

    public void setAdvertisedVariables(Vector variables) {
        this.advertisedVariables = variables;
    }

    public Vector getExternalResourceBundles() {
        return this.externalResourceBundles;
    }

    public void setExternalResourceBundles(Vector bundles) {
        this.externalResourceBundles = bundles;
    }

    public void addExternalResourceBundles(Vector bundles) {
        // Null input changes nothing. The list is created if needed, and new bundles are added in
        // order without duplicates.
        if (bundles == null) {
            return;
        }
        if (this.externalResourceBundles == null) {
            this.externalResourceBundles = new Vector();
        }
        for (int i = 0; i < bundles.size(); i++) {
            if (!this.externalResourceBundles.contains(bundles.elementAt(i))) {
                this.externalResourceBundles.addElement(bundles.elementAt(i));
            }
        }
    }

    public Vector getReplayVariablesExcluded() {
        return this.replayVariablesExcluded;
    }

    public void setReplayVariablesExcluded(Vector variables) {
        this.replayVariablesExcluded = variables;
    }

    public Vector getUnsubstitutableVariables() {
        return this.unsubstitutableVariables;
    }

    public void setUnsubstitutableVariables(Vector variables) {
        this.unsubstitutableVariables = variables;
    }

    public Vector getWindowsVmSearchPaths() {
        return this.windowsVmSearchPaths;
    }

    public void setWindowsVmSearchPaths(Vector paths) {
        this.windowsVmSearchPaths = paths;
    }

    public Vector getUnixVmSearchPaths() {
        return this.unixVmSearchPaths;
    }

    public void setUnixVmSearchPaths(Vector paths) {
        this.unixVmSearchPaths = paths;
    }

    public Vector getDoNotRemoveFoldersRecursively() {
        return this.doNotRemoveFoldersRecursively;
    }

    public void setDoNotRemoveFoldersRecursively(Vector folders) {
        this.doNotRemoveFoldersRecursively = folders;
    }

    /**
     * Returns the live table, not a copy.
     */
    public Hashtable getCategoriesTable() {
        return this.categoriesTable;
    }

    public void setCategoriesTable(Hashtable table) {
        this.categoriesTable = table;
    }

    public String getInputLanguage() {
        return this.inputLanguage;
    }

    public void setInputLanguage(String language) {
        this.inputLanguage = language;
    }

    public String getPanelImagePath() {
        return this.panelImagePath;
    }

    public void setPanelImagePath(String path) {
        this.panelImagePath = path;
    }

    public String getPanelImageName() {
        return this.panelImageName;
    }

    public void setPanelImageName(String name) {
        this.panelImageName = name;
    }

    public int getInstallProgressImageOption() {
        return this.installProgressImageOption;
    }

    public void setInstallProgressImageOption(int option) {
        this.installProgressImageOption = option;
    }

    public String getInstallProgressImagePath() {
        return this.installProgressImagePath;
    }

    public void setInstallProgressImagePath(String path) {
        this.installProgressImagePath = path;
    }

    public String getInstallProgressImageName() {
        return this.installProgressImageName;
    }

    public void setInstallProgressImageName(String name) {
        this.installProgressImageName = name;
    }

    public int getInstallProgressLabelOption() {
        return this.installProgressLabelOption;
    }

    public void setInstallProgressLabelOption(int option) {
        this.installProgressLabelOption = option;
    }

    public int getInstallProgressLabelIndex() {
        return this.installProgressLabelIndex;
    }

    public void setInstallProgressLabelIndex(int index) {
        this.installProgressLabelIndex = index;
    }

    public String getInstallerIconImagePath() {
        return this.installerIconImagePath;
    }

    public void setInstallerIconImagePath(String path) {
        this.installerIconImagePath = path;
    }

    public String getInstallerIconImageName() {
        return this.installerIconImageName;
    }

    public void setInstallerIconImageName(String name) {
        this.installerIconImageName = name;
    }

    public boolean isCustomizedLauncherIcon() {
        return this.customizedLauncherIcon;
    }

    public void setCustomizedLauncherIcon(boolean customized) {
        this.customizedLauncherIcon = customized;
    }

    public String getUserSplashPath() {
        return this.userSplashPath;
    }

    public void setUserSplashPath(String path) {
        this.userSplashPath = path;
    }

    public String getUserSplashName() {
        return this.userSplashName;
    }

    public void setUserSplashName(String name) {
        this.userSplashName = name;
    }

    public String getSplashScreenGUITitle() {
        // Substituted on each read, so the title follows the current variable values; the setter
        // stores raw text.
        return variableFacade.substitute(this.splashScreenGUITitle);
    }

    public void setSplashScreenGUITitle(String title) {
        this.splashScreenGUITitle = title;
    }

    public boolean getSupportsAWTUI() {
        return this.supportsAWTUI;
    }

    public void setSupportsAWTUI(boolean supports) {
        this.supportsAWTUI = supports;
    }

    public boolean getSupportsSwingUI() {
        return this.supportsSwingUI;
    }

    public void setSupportsSwingUI(boolean supports) {
        this.supportsSwingUI = supports;
    }

    public boolean getSupportsConsoleUI() {
        return this.supportsConsoleUI;
    }

    public void setSupportsConsoleUI(boolean supports) {
        this.supportsConsoleUI = supports;
    }

    public boolean getSupportsSilentUI() {
        return this.supportsSilentUI;
    }

    public void setSupportsSilentUI(boolean supports) {
        this.supportsSilentUI = supports;
    }

    public boolean getUseJCEEncryption() {
        return this.useJCEEncryption;
    }

    public void setUseJCEEncryption(boolean use) {
        this.useJCEEncryption = use;
    }

    public String getEncryptionAlgorithm() {
        return this.encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String algorithm) {
        this.encryptionAlgorithm = algorithm;
    }

    public boolean getNotUpdateGlobalRegistry() {
        return this.notUpdateGlobalRegistry;
    }

    public void setNotUpdateGlobalRegistry(boolean notUpdate) {
        this.notUpdateGlobalRegistry = notUpdate;
    }

    public String getUnixPermissions() {
        return this.unixPermissions;
    }

    public void setUnixPermissions(String permissions) {
        this.unixPermissions = permissions;
    }

    public String getMacOSXPermissions() {
        return this.macOSXPermissions;
    }

    public void setMacOSXPermissions(String permissions) {
        this.macOSXPermissions = permissions;
    }

    public boolean getLogEnabled() {
        // Master switch that IAStatusLog.isLogEnabledForAction checks before the per-action
        // switches.
        return this.logEnabled;
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public boolean getStdErrEnabled() {
        return this.stdErrEnabled;
    }

    public void setStdErrEnabled(boolean enabled) {
        this.stdErrEnabled = enabled;
    }

    public boolean getInstallLogEnabled() {
        return this.installLogEnabled;
    }

    public void setInstallLogEnabled(boolean enabled) {
        this.installLogEnabled = enabled;
    }

    public boolean getAddLogEnabled() {
        return this.addLogEnabled;
    }

    public void setAddLogEnabled(boolean enabled) {
        this.addLogEnabled = enabled;
    }

    public boolean getRepairLogEnabled() {
        return this.repairLogEnabled;
    }

    public void setRepairLogEnabled(boolean enabled) {
        this.repairLogEnabled = enabled;
    }

    public boolean getRemoveLogEnabled() {
        return this.removeLogEnabled;
    }

    public void setRemoveLogEnabled(boolean enabled) {
        this.removeLogEnabled = enabled;
    }

    public boolean getUninstallLogEnabled() {
        return this.uninstallLogEnabled;
    }

    public void setUninstallLogEnabled(boolean enabled) {
        this.uninstallLogEnabled = enabled;
    }

    public boolean isContainsSignedJars() {
        return this.containsSignedJars;
    }

    public void setContainsSignedJars(boolean contains) {
        this.containsSignedJars = contains;
    }

    public String getInstallLogFormat() {
        // IAStatusLog.isLogFormatXML compares this value with "xml", ignoring case.
        return this.installLogFormat;
    }

    public void setInstallLogFormat(String format) {
        this.installLogFormat = format;
    }

    public String getInstallLogPath() {
        // Raw path; IAStatusLog.createLogDir substitutes the variables and creates the folder.
        return this.installLogPath;
    }

    public void setInstallLogPath(String path) {
        this.installLogPath = path;
    }

    public String getAddLogPath() {
        return this.addLogPath;
    }

    public void setAddLogPath(String path) {
        this.addLogPath = path;
    }

    public String getRemoveLogPath() {
        return this.removeLogPath;
    }

    public void setRemoveLogPath(String path) {
        this.removeLogPath = path;
    }

    public String getRepairLogPath() {
        return this.repairLogPath;
    }

    public void setRepairLogPath(String path) {
        this.repairLogPath = path;
    }

    public String getUninstallLogPath() {
        return this.uninstallLogPath;
    }

    public void setUninstallLogPath(String path) {
        this.uninstallLogPath = path;
    }

    public boolean isMultipleLaunch() {
        return this.multipleLaunch;
    }

    public void setMultipleLaunch(boolean multipleLaunch) {
        this.multipleLaunch = multipleLaunch;
    }

    public boolean isIncludeTimestamp() {
        return this.includeTimestamp;
    }

    public void setIncludeTimestamp(boolean include) {
        this.includeTimestamp = include;
    }

    public boolean isCancelButtonEnabledDuringInstall() {
        return this.cancelButtonEnabledDuringInstall;
    }

    public void setCancelButtonEnabledDuringInstall(boolean enabled) {
        this.cancelButtonEnabledDuringInstall = enabled;
    }

    public boolean isUnixAuthentication() {
        return this.unixAuthentication;
    }

    public void setUnixAuthentication(boolean required) {
        this.unixAuthentication = required;
    }

    public String getUnixAuthenticationErrMessage() {
        return this.unixAuthenticationErrMessage;
    }

    public void setUnixAuthenticationErrMessage(String message) {
        this.unixAuthenticationErrMessage = message;
    }

    public boolean isRollbackEnabledProject() {
        // IAStatus.isRollbackEnabledForProject is one of the two conditions addStatus needs before
        // it starts a rollback.
        return this.rollbackEnabledProject;
    }

    public void setRollbackEnabledProject(boolean enabled) {
        this.rollbackEnabledProject = enabled;
    }

    public boolean isRestartForRollback() {
        return this.restartForRollback;
    }

    public void setRestartForRollback(boolean restart) {
        this.restartForRollback = restart;
    }

    public boolean isEnableWOW64Uninstall() {
        return this.enableWOW64Uninstall;
    }

    public void setEnableWOW64Uninstall(boolean enable) {
        this.enableWOW64Uninstall = enable;
    }

    public boolean getUninstallJRE() {
        return this.uninstallJRE;
    }

    public void setUninstallJRE(boolean uninstall) {
        this.uninstallJRE = uninstall;
    }

    public boolean getIsMergeModule() {
        // Project setting only; IAStatusLog decides merge module behaviour through
        // LifeCycleManager.isMergeModule instead.
        return this.isMergeModule;
    }

    public void setIsMergeModule(boolean mergeModule) {
        this.isMergeModule = mergeModule;
    }

    public boolean getIsPreSerializedInstallerForUninstaller() {
        return this.isPreSerializedInstallerForUninstaller;
    }

    public void setIsPreSerializedInstallerForUninstaller(boolean preSerialized) {
        this.isPreSerializedInstallerForUninstaller = preSerialized;
    }

    public boolean getUseInstallerHelp() {
        return this.useInstallerHelp;
    }

    public void setUseInstallerHelp(boolean use) {
        this.useInstallerHelp = use;
    }

    public boolean getContextualHelp() {
        return this.contextualHelp;
    }

    public void setContextualHelp(boolean contextual) {
        this.contextualHelp = contextual;
    }

    public boolean getHtmlHelp() {
        return this.htmlHelp;
    }

    public void setHtmlHelp(boolean html) {
        this.htmlHelp = html;
    }

    public boolean getResponseFileEnabled() {
        return this.responseFileEnabled;
    }

    public void setResponseFileEnabled(boolean enabled) {
        this.responseFileEnabled = enabled;
    }

    public boolean isBillboardTimerEnabled() {
        return this.billboardTimerEnabled;
    }

    public void setBillboardTimerEnabled(boolean enabled) {
        this.billboardTimerEnabled = enabled;
    }

    public double getBillboardIntervals() {
        return this.billboardIntervals;
    }

    public void setBillboardIntervals(double seconds) {
        this.billboardIntervals = seconds;
    }

    public boolean getShouldRebootOnWindows() {
        // Read by exit, which puts it into the install event, and by
        // maybeInformUninstallerOfNeedToRestart.
        return this.shouldRebootOnWindows;
    }

    public void setShouldRebootOnWindows(boolean reboot) {
        this.shouldRebootOnWindows = reboot;
    }

    public boolean getUninstallsAll() {
        return this.uninstallsAll;
    }

    public void setUninstallsAll(boolean all) {
        this.uninstallsAll = all;
    }

    public int getFileModificationTimestampBehavior() {
        return this.fileModificationTimestampBehavior;
    }

    public void setFileModificationTimestampBehavior(int behavior) {
        this.fileModificationTimestampBehavior = behavior;
    }

    public long getFileModificationTimestamp() {
        return this.fileModificationTimestamp;
    }

    public void setFileModificationTimestamp(long timestamp) {
        this.fileModificationTimestamp = timestamp;
    }

    public int getDefaultTargetCheckKind() {
        return this.defaultTargetCheckKind;
    }

    public void setDefaultTargetCheckKind(int kind) {
        this.defaultTargetCheckKind = kind;
    }

    public int getBundledJREInstall() {
        // Only the value 1 makes shouldInstallBundledVM true.
        return this.bundledJREInstall;
    }

    public void setBundledJREInstall(int install) {
        this.bundledJREInstall = install;
    }

    public long getBundledVMSize() {
        // Returned as stored; vmSize returns it only while the bundled VM is to be installed.
        return this.bundledVMSize;
    }

    public void setBundledVMSize(long size) {
        this.bundledVMSize = size;
    }

    public int getLauncher64BitLaunchSetting() {
        return this.launcher64BitLaunchSetting;
    }

    public void setLauncher64BitLaunchSetting(int setting) {
        this.launcher64BitLaunchSetting = setting;
    }
}
