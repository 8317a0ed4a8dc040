/*
 * Runs a separately built merge module installer as a child process and carries variables between
 * parent and child. At build time zipTo bundles the module archive, and its advertise.properties
 * supplies the outbound variable list and size. At install time installSelf serializes the
 * parent's resource bundle and calls installSubinstaller, which picks the module files and hands
 * each to installMergeModuleFile. That method writes a properties file of parent variables and
 * result-file paths, starts the child through a native launcher copy, a shell script or a java
 * process, then reads back and deletes each result file the child wrote. Uninstall is passed to a
 * Subuninstaller.
 */
package com.zerog.ia.installer.actions;

import com.zerog.common.java.util.PropertiesUtil;
import com.zerog.ia.designer.util.MergeServices;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.DynamicMergeModule;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstallerMetaData;
import com.zerog.ia.installer.InstallerMetaDataCache;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.events.MergeModuleProgressListener;
import com.zerog.ia.installer.hosts.OSHostable;
import com.zerog.ia.installer.resources.MergeModuleActionResource;
import com.zerog.ia.installer.rmi.RmiServer;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.MergeModuleProgressServer;
import com.zerog.ia.installer.util.SaveExternalResourceBundle;
import com.zerog.ia.installer.util.SubInstallerVariableAtom;
import com.zerog.ia.installer.util.SubinstallerPackageCustomizee;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.VariablePropertyDataIP;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.script.NameManager;
import com.zerog.ia.script.ScriptObject;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.ui.gui.SubinstallerProgressDialog;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;
import com.zerog.util.expanders.ExpandListener;
import com.zerog.util.expanders.ExpandToDiskJar;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.FeatureFlags;
import unnamed.ActionProgressEvent;
import unnamed.FileBuildEntry;
import unnamed.BuildErrorReporter;
import unnamed.ExpanderEvent;
import unnamed.DebugLog;
import unnamed.InstallerProperties;
import unnamed.XMLScriptReader;
import unnamed.InstallerModeController;
import unnamed.JavaVMManager;
import unnamed.InstalledFileResource;
import unnamed.ProcessRunner;
import unnamed.RegistryFacade;
import unnamed.InstallerFactory;
import unnamed.TextUtil;
import unnamed.SortComparator;
import unnamed.ProductVersion;
import unnamed.ZipPropertiesReader;

public class Subinstaller extends Action implements ResourceUser, MergeModuleProgressListener, SubinstallerPackageCustomizee, OSHostable, ExpandListener, UninstallService {

    /**
     * Feature flag mask that canBeDisplayed and hasInstallPermissions both test; it is a public
     * static non-final field, so a change affects every instance.
     */
    public static long permissionFlags = FeatureFlags.flagBit31;

    /**
     * Localized placeholder that getVisualNameSelf shows in place of a blank module name or
     * install-time path.
     */
    public static final String NONE_YET = IAResourceBundle.getValue("Designer.Action.Subinstaller.noMergeModuleSpecified");
    private static String visualName = IAResourceBundle.getValue("Designer.Action.Subinstaller.visualName");

    static {
        // Registers this action class with its localized name and icon path once, on class load;
        // visualName is assigned above this block, and static initializers run in text order, so
        // it is already set here.
        ClassInfoManager.register(Subinstaller.class, visualName, "com/zerog/ia/designer/images/actions/SubInstaller.png");

    }

    /**
     * Entry inside a build-time module archive holding the advertised variables as properties;
     * loadAdvertisedVariables reads it.
     */
    public static final String ADVERTISE_FILE_NAME = "advertise.properties";
    /**
     * Manifest entry read by readMergeModuleMetaProperties; isOldMM compares its IAMajorVersion
     * and IAMinorVersion values with the running product.
     */
    public static final String MERGE_MODULE_META_FILE_NAME = "MM_manifest.properties";
    public static final String UNIQUE_ID_TAG = "ID";
    public static final String OPTIMIZED_TAG = "Optimized";
    public static final String IA_MAJOR_VERSION = "IAMajorVersion";
    public static final String IA_MINOR_VERSION = "IAMinorVersion";

    /**
     * Suffixes that, appended to an advertised variable's key in advertise.properties, give that
     * variable's comment, type and phase; isAdvertisedVariableName skips keys ending in any of
     * them.
     */
    public static final String VAR_COMMENT_EXTENSION = ".ia_prop_comment";
    public static final String VAR_TYPE_EXTENSION = ".ia_prop_type";
    public static final String VAR_PHASE_EXTENSION = ".ia_prop_phase";

    /**
     * Archive entry listing one class name per line, read through openNeededClassesReader.
     */
    public static final String IACLASSES_LIST_FILE_NAME = "iaclassesList.txt";

    /**
     * Shows the progress dialog during installSubinstaller, but only when the UI mode is also 1 or
     * 2.
     */
    private boolean showIndeterminateDialog = true;
    private MergeModuleProgressServer progressServer;
    /**
     * Last percentage passed to setPercentDone; progress events are only sent when a higher value
     * arrives.
     */
    private int percentDone = 0;
    /**
     * The output, rollback, variable-manager, uninstall and log file fields are set by
     * writeInstallerPropertiesFile and passed to the child by path; each load method reads its
     * file and then deletes it, so a file serves one child run.
     */
    public File outputFile = null;
    public File rollbackOutputFile = null;
    private File variableManagerFile = null;
    private File mergeModuleUninstallFile = null;
    private File tempLogFile = null;
    private File tempErrorFile = null;
    private File tempOutFile = null;
    /**
     * Set once advertise.properties loads without error, so updatePieceSelf does not read the
     * archive again on each update.
     */
    private boolean advertisedVariablesLoaded = false;
    private boolean customizedLauncherIcon = false;

    /**
     * Build-time module location, stored in access-path form; in a dynamic project the
     * DynamicMergeModule's copy is read instead, see getResourcePath and getResourceName.
     */
    public String resourcePath;
    public String resourceName;
    public long sourceSize;
    /**
     * When true, the child receives the parent's substituted USER_INSTALL_DIR.
     */
    public boolean inheritsParentInstallDir = false;
    /**
     * Chooses between a module located at install time through installTimeSubInstallerPath, which
     * may hold variables and may name a directory, and the build-time module bundled by zipTo.
     */
    public boolean usesInstallTimeSubInstaller = false;
    public String installTimeSubInstallerPath = "";
    /**
     * File written by serializeExternalResourceBundle; writeInstallerPropertiesFile passes its
     * path to the child, so it must be set before that method runs.
     */
    private File externalResourceBundleFile = null;

    /**
     * Atoms for variables passed between parent and child: type 0 input, type 1 output, types 2
     * and 3 the stderr and stdout capture targets. Only phase 1 atoms are sent to the child. Null
     * until getOutboundVariables, setOutboundVariables or loadAdvertisedVariables creates it.
     */
    public Vector outboundVariables = null;
    /**
     * When either flag is false, writeInstallerPropertiesFile sets subinstaller.no_pre_install or
     * subinstaller.no_post_install to true for the child.
     */
    public boolean runPreInstall = true;
    public boolean runPostInstall = true;
    /**
     * Handed to the MergeModuleActionResource that installSelf records after the child finishes.
     */
    public boolean uninstallMergeModuleWithParent = true;
    /**
     * When true, collectInstallLogs returns the child's log and echoes the child's captured stderr
     * and stdout to the parent's streams.
     */
    public boolean addMergeModuleLogWithParent = false;

    /**
     * Time in milliseconds of the last advertised-variable refresh of a dynamic module; a module
     * file modified after it triggers a new refresh.
     */
    public long refreshTime = 0;
    /**
     * Combined with a bundled VM, makes writeLaunchProperties point the child at the parent's
     * installed JRE through lax.parent.vm.
     */
    public boolean dontInstallJRE = false;

    /**
     * Static, so one dialog reference is shared by every instance; installSubinstaller creates it,
     * and both installSubinstaller and installSelf hide and dispose it.
     */
    public static SubinstallerProgressDialog dialog = null;
    private final String laxParentVmKey = "lax.parent.vm";

    // keys of the merge module's variable manager output that are not copied back to the parent
    private static final Vector subinstallerReservedKeys = new Vector();

    static {
        // Each key here is one that writeInstallerPropertiesFile puts into the child's properties,
        // so loadVariableManagerOutput does not copy the child's echo of it over the parent's
        // value.
        subinstallerReservedKeys.add("MERGE_MODULE");
        subinstallerReservedKeys.add("ZG_MERGE_PROGRESS_PORT");
        subinstallerReservedKeys.add("ZG_SUPER_INSTALLER_INSTALLERZIPFILE_DIR");
        subinstallerReservedKeys.add("ZG_SUPER_INSTALLER_RESOURCE_DIR");
        subinstallerReservedKeys.add("__subinstaller.output.filename");
        subinstallerReservedKeys.add("__subinstaller.output.variables");
        subinstallerReservedKeys.add("__subinstaller.variableManager.filename");
        subinstallerReservedKeys.add("subinstaller.no_post_install");
        subinstallerReservedKeys.add("subinstaller.no_pre_install");
    }

    /**
     * Absolute path of the temp copy made by extractMergeModuleToTemp in installSubinstaller;
     * stays null for install-time modules.
     */
    public String extractedMergeModulePath = null;

    /**
     * Lists property names, each matching a field of this class; the per-run result files,
     * percentDone, advertisedVariablesLoaded and extractedMergeModulePath are not in the list.
     */
    public static String[] getSerializableProperties() {
        return new String[]{
                "resourcePath",
                "resourceName",
                "outboundVariables",
                "usesInstallTimeSubInstaller",
                "installTimeSubInstallerPath",
                "sourceSize",
                "inheritsParentInstallDir",
                "showIndeterminateDialog",
                "runPreInstall",
                "runPostInstall",
                "refreshTime",
                "uninstallMergeModuleWithParent",
                "addMergeModuleLogWithParent",
                "customizedLauncherIcon",
                "dontInstallJRE"
        };
    }

    /**
     * Pads the localized label to 26 characters and appends the install-time path, or the
     * substituted build-time directory, a separator and the archive name. Example: directory
     * /build/mm and name a.iam.zip give the label followed by /build/mm/a.iam.zip.
     */
    public String getLogDescription() {
        String s;
        if (this.getUsesInstallTimeSubInstaller()) {
            s = this.getInstallTimeSubInstallerPath();
        } else {
            s = ZGPathManager.getInstance().getSubstitutedFilePath(this.getResourcePath()) + File.separator + this.getResourceName();
        }
        return TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.subinstaller.description"), 26) + s;
    }

    /**
     * True when the owning project is a DynamicMergeModule, in which case the resource path and
     * name getters and setters go through that project.
     */
    public boolean isDynamic() {
        return this.getProject() instanceof DynamicMergeModule;
    }

    /**
     * Returns the stored path without pathManager.restorePath; zipTo substitutes this form to find
     * the file on disk while using getResourcePath for the archive path.
     */
    public String getRawSourcePath() {
        return this.isDynamic() ? ((DynamicMergeModule) this.getProject()).getResourcePath() : resourcePath;
    }

    /**
     * Restores the stored access-path form with pathManager.restorePath, reading the dynamic
     * project's path when there is one.
     */
    public String getResourcePath() {
        return InstallPiece.pathManager.restorePath(this.isDynamic() ? ((DynamicMergeModule) this.getProject()).getResourcePath() : this.resourcePath);
    }

    /**
     * Converts the given path with createPathBasedOnAccessPath and stores the result in the
     * dynamic project, if any, and always in the field, so both copies hold the same value.
     */
    public void setResourcePath(String s) {
        if (this.isDynamic()) {
            ((DynamicMergeModule) this.getProject()).setResourcePath(InstallPiece.pathManager.createPathBasedOnAccessPath(s));
        }
        this.resourcePath = InstallPiece.pathManager.createPathBasedOnAccessPath(s);
    }

    public String getResourceName() {
        return this.isDynamic() ? ((DynamicMergeModule) this.getProject()).getResourceName() : resourceName;
    }

    /**
     * Stores the name in the dynamic project, if any, and always in the field, keeping both in
     * step.
     */
    public void setResourceName(String string) {
        if (this.isDynamic()) {
            ((DynamicMergeModule) this.getProject()).setResourceName(string);
        }
        this.resourceName = string;
    }

    /**
     * Creates the list on first call and seeds it with the default INSTALL_SUCCESS output;
     * setOutboundVariables and loadAdvertisedVariables create the vector without that default.
     */
    public Vector getOutboundVariables() {
        if (this.outboundVariables == null) {
            this.outboundVariables = new Vector();
            this.addDefaultOutboundVariables();
        }
        return this.outboundVariables;
    }

    /**
     * Adds to v1 each atom of v2 that has phase 1 and is not already in v1 by the atom's equals,
     * skipping non-atom elements, and returns v1 itself, so the caller's vector changes in place.
     * Example: v1 holds A, v2 holds A and B with phase 1 and C with phase 0; v1 becomes A, B.
     */
    public Vector filterInstallPhaseRelatedAdvertiseVariables(Vector v1, Vector v2) {
        Vector toReturn = v1;
        SubInstallerVariableAtom tmp = null;
        for (int i = 0; i < v2.size(); i++) {
            if (v2.get(i) instanceof SubInstallerVariableAtom) {
                tmp = (SubInstallerVariableAtom) v2.get(i);
                if (tmp.getPhase() == 1 && !toReturn.contains(tmp)) {
                    toReturn.add(tmp);
                }

            }
        }
        return toReturn;
    }

    /**
     * Adds an output (type 1) atom named INSTALL_SUCCESS; loadOutputVariables turns the child's
     * value for it into an IAStatus rather than a variable.
     */
    private void addDefaultOutboundVariables() {
        SubInstallerVariableAtom sia = new SubInstallerVariableAtom();
        sia.setComment("Get Merge Module success.");
        sia.setName("INSTALL_SUCCESS");
        sia.setType(1);

        this.outboundVariables.add(sia);
    }

    /**
     * Replaces the list with a new vector built from v: VariablePropertyDataIP entries are
     * converted to atoms, atoms are kept, and any other class is logged and dropped. A null v
     * throws; an empty v leaves an empty list without the INSTALL_SUCCESS default.
     */
    public void setOutboundVariables(Vector v) {
        this.outboundVariables = new Vector();
        for (int i = 0; i < v.size(); i++) {
            if (v.elementAt(i) instanceof VariablePropertyDataIP) {
                DebugLog.logWarning("converting old subinstaller variable property");
                this.outboundVariables.addElement(new SubInstallerVariableAtom((VariablePropertyDataIP) v.elementAt(i)));
            } else if (v.elementAt(i) instanceof SubInstallerVariableAtom) {
                SubInstallerVariableAtom sia = (SubInstallerVariableAtom) v.elementAt(i);
                this.outboundVariables.addElement(sia);
            } else {
                DebugLog.logError("unsupported class for outbound variables " + v.elementAt(i).getClass());
            }
        }
    }

    /**
     * True for advertise.properties keys that name a variable, false for comment, type and phase
     * companions and for the two size keys. Example: abc$FOO$ passes, abc$FOO$.ia_prop_type and
     * DISK_SPACE_REQUIRED do not.
     */
    private static boolean isAdvertisedVariableName(String s) {
        return (!s.endsWith(VAR_COMMENT_EXTENSION)
                && !s.endsWith(VAR_PHASE_EXTENSION)
                && !s.endsWith(VAR_TYPE_EXTENSION)
                && !s.equals("ZG_SUBINSTALLER_SIZE")
                && !s.equals("DISK_SPACE_REQUIRED"));
    }

    /**
     * Reads advertise.properties from the build-time module archive, builds one atom per
     * advertised variable into tempVar, sets the source size and then merges tempVar into
     * outboundVariables with MergeServices.refreshVariables. Returns at once unless
     * isValidBuildTimeMM holds.
     */
    public void loadAdvertisedVariables() {
        if (!isValidBuildTimeMM()) {
            return;
        }
        ZipFile zipFile = null;
        ZGPathManager zpm = ZGPathManager.getInstance();
        File sourceFile = new File(zpm.getSubstitutedFilePath(this.getResourcePath()), this.getResourceName());
        Vector tempVar = new Vector();
        try {
            if (this.outboundVariables == null) {
                this.outboundVariables = new Vector();
            }
            zipFile = new ZipFile(sourceFile);
            ZipEntry zEntry = zipFile.getEntry(ADVERTISE_FILE_NAME);
            Properties advertisedVars = new Properties();
            advertisedVars.load(zipFile.getInputStream(zEntry));
            Enumeration varNames = advertisedVars.keys();
            while (varNames.hasMoreElements()) {
                String name = (String) varNames.nextElement();
                // Only keys with a $ after position 0 are taken, and the variable name is the text
                // from that $ on. Example: key abc$FOO$ gives $FOO$, while key $FOO$ is skipped
                // because its $ is at index 0.
                if (Subinstaller.isAdvertisedVariableName(name) && name.indexOf("$") > 0) {
                    String varName = name.substring(name.indexOf("$"));
                    String value = advertisedVars.getProperty(name);
                    String comment = advertisedVars.getProperty(name + VAR_COMMENT_EXTENSION);
                    // Missing type or phase companions default to 0; the comment companion may be
                    // absent and is then null.
                    int type = Integer.parseInt(advertisedVars.getProperty(name + VAR_TYPE_EXTENSION, "0"));
                    int phase = Integer.parseInt(advertisedVars.getProperty(name + VAR_PHASE_EXTENSION, "0"));

                    SubInstallerVariableAtom sitSubVar = new SubInstallerVariableAtom(varName, value, type, comment, phase,false);
                    // contains uses the atom's equals, so of two advertised keys giving equal
                    // atoms only the first is kept.
                    if (!tempVar.contains(sitSubVar)) {
                        tempVar.addElement(sitSubVar);
                    }
                }

            }
            SubInstallerVariableAtom.convertVariableAtoms(tempVar);
            // DISK_SPACE_REQUIRED takes precedence over ZG_SUBINSTALLER_SIZE; with neither key
            // present the previous source size stays.
            if (advertisedVars.getProperty("DISK_SPACE_REQUIRED") != null) {
                this.setSourceSize(Long.parseLong(advertisedVars.getProperty("DISK_SPACE_REQUIRED")));
            } else if (advertisedVars.getProperty("ZG_SUBINSTALLER_SIZE") != null) {
                this.setSourceSize(Long.parseLong(advertisedVars.getProperty("ZG_SUBINSTALLER_SIZE")));
            }
            this.advertisedVariablesLoaded = true;

        } catch (IOException e) {
            DebugLog.logError("Failed to load advertised properties: " + e.getMessage());
            e.printStackTrace();
            // On a read failure every outbound variable is dropped and advertisedVariablesLoaded
            // stays false, so updatePieceSelf tries again on its next call.
            this.outboundVariables.clear();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    DebugLog.logError("Failed to close zip file: " + e.getMessage());
                }
            }
        }

        // A dynamic project refreshes only when the archive changed after refreshTime, then
        // records the current time; other projects refresh on every call. Example: refreshTime
        // 1000 with a file modified at 2000 refreshes, with one modified at 500 it does not.
        if (getProject() instanceof DynamicMergeModule) {
            File resourceFile = new File(ZGPathManager.getInstance().getSubstitutedFilePath(this.getResourcePath()), this.getResourceName());
            if (resourceFile.lastModified() > refreshTime) {
                DebugLog.logInfo("Subinstaller::loadAdvertisedVariables()- refreshing variables");
                MergeServices.refreshVariables(this.outboundVariables, tempVar);
                refreshTime = System.currentTimeMillis();
            }
        } else {
            MergeServices.refreshVariables(this.outboundVariables, tempVar);
        }

    }

    @Override
    public void setLifecycleState(int n) {
        // After the base class handles the state, each outbound atom resets its reference ID when
        // n is 0 and releases it for any other n; with no list yet nothing more is done.
        super.setLifecycleState(n);
        if (this.outboundVariables != null) {
            Enumeration enumeration = this.outboundVariables.elements();
            while (enumeration.hasMoreElements()) {
                ScriptObject scriptObject = (ScriptObject) enumeration.nextElement();
                if (n == 0) {
                    scriptObject.resetReferenceID();
                    continue;
                }
                scriptObject.releaseReferenceID();
            }
        }
    }

    public boolean getUsesInstallTimeSubInstaller() {
        return this.usesInstallTimeSubInstaller;
    }

    public void setUsesInstallTimeSubInstaller(boolean b) {
        this.usesInstallTimeSubInstaller = b;
    }

    public String getInstallTimeSubInstallerPath() {
        // Substitutes variables in the stored path on every call, so the result follows the
        // current install-time values.
        return InstallPiece.variableFacade.substitute(this.installTimeSubInstallerPath);
    }

    public void setInstallTimeSubInstallerPath(String string) {
        this.installTimeSubInstallerPath = string;
    }

    /**
     * Adds the ball.gif installer image to the build output; any failure is swallowed and the
     * build goes on without it.
     */
    public void executeZipTo(ZGBuildOutputStream zGBuildOutputStream, Hashtable hashtable) {
        try {
            String string = "com/zerog/ia/installer/images/" + File.separator + "ball.gif";
            zGBuildOutputStream.addFile(new FileBuildEntry(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "ball.gif"), 0, -1L, string));
        } catch (Exception e) {
        }
    }

    /**
     * Bundles the build-time module archive into the installer under the archive path made from
     * getResourcePath and the name; extractMergeModuleToTemp looks it up under that same path, so
     * the two must match. Install-time modules add nothing, a blank name adds a build warning, and
     * a name whose file is absent is passed over without a message.
     */
    public void zipTo(ZGBuildOutputStream zGBuildOutputStream, Hashtable hashtable) {
        try {
            if (!this.getUsesInstallTimeSubInstaller()) {
                if (this.getResourceName() != null && !this.getResourceName().trim().equals("")) {
                    int n = 0;
                    String string = InstallPiece.pathManager.getSubstitutedFilePath(this.getRawSourcePath()) + File.separator + this.getResourceName();
                    File file = new File(string);
                    if (file.exists()) {
                        zGBuildOutputStream.addFile(new FileBuildEntry(ZGUtil.makeZipArchivePath(this.getResourcePath(), this.getResourceName()), 0, -1L, string));
                    }

                } else {
                    BuildErrorReporter.getInstance().addWarning(this.getVisualNameSelf() + ": No Merge Module Specified", false);
                }

            }

        } catch (IOException iOException) {
            iOException.printStackTrace();
            BuildErrorReporter.getInstance().addError(this.getVisualNameSelf(), null, null, "Loading of Merge Module (for installation): " + this.getResourcePath() + this.getResourceName() + " has failed: " + iOException.getMessage());
        }
    }

    /**
     * Copies the bundled module from the installer media to a fresh SubInstallerN.zip in the
     * installer temp directory and returns that file. Example: with SubInstaller1.zip present the
     * copy is SubInstaller2.zip. A zero size or null stream writes nothing but still returns the
     * file; any exception returns null.
     */
    private File extractMergeModuleToTemp() {
        String string = InstallPiece.variableFacade.substitute("$INSTALLER_TEMP_DIR$");
        File tempFile = new File(string, this.uniqueFileBaseName(string, "SubInstaller", ".zip") + ".zip");
        String string2 = ZGUtil.makeZipArchivePath(this.getResourcePath(), this.getResourceName());
        ZGExternalMediaLoader zGExternalMediaLoader = ZGExternalMediaLoader.getInstance();
        try {
            FileActionResource fileActionResource = zGExternalMediaLoader.getFileActionResource(string2);
            long size = fileActionResource.getSize();
            InputStream inputStream = fileActionResource.getInputStream();
            if (size != 0 && inputStream != null) {
                InstallFile.installFile(inputStream, InstallerFactory.getInstance().createInstaller(tempFile.getAbsolutePath()), this, size);
            } else if (size > 0) {
                System.err.println("Source file for installation was missing");
            }
            return tempFile;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;

        }
    }

    /**
     * Starts the child with a copy of the parent's native launcher: on Windows the one named by
     * $lax.generated.launcher.name$, or else the first existing .exe file in user.dir; otherwise
     * the file install in user.dir, plus the mnlmb file on Mac OS. The copy and a new .lax file
     * get a unique base name in the installer temp directory and run through
     * runProcessAndCaptureOutput.
     */
    private void installViaWindowsLauncher(File file) {
        String string = "";
        File macLauncherFile = null;
        String launcherPath;
        if (ZGUtil.WIN32) {
            string = ".exe";
            launcherPath = InstallPiece.variableFacade.substitute("$lax.generated.launcher.name$");
            if (launcherPath == null || launcherPath.equals("")) {
                File userDir = new File(System.getProperty("user.dir"));
                String[] fileNames = userDir.list();
                for (int i = 0; i < fileNames.length; ++i) {
                    if (!fileNames[i].toLowerCase().endsWith(string)) continue;
                    File theFile = new File(userDir, fileNames[i]);
                    if (!theFile.exists() || !theFile.isFile()) continue;
                    launcherPath = theFile.getAbsolutePath();
                    break;
                }
            }
        } else {
            File userDir = new File(System.getProperty("user.dir"));
            launcherPath = new File(userDir, "install").getAbsolutePath();
            macLauncherFile = new File(userDir, "mnlmb");
        }
        // A blank launcher path gives null; that case and a missing launcher file only print a
        // message, and no child is started.
        File file2 = (launcherPath == null || launcherPath.equals("")) ? null : new File(launcherPath);
        if (file2 == null) {
            System.err.println("$lax.generated.launcher.name$ does not exist");
        } else if (!file2.exists()) {
            System.err.println("original launcher does not exist");
        } else {
            String string2 = file2.getParent();
            String string3 = InstallPiece.variableFacade.substitute("$INSTALLER_TEMP_DIR$");
            String string4 = file2.getName();
            // Drops the extension to find the .lax file beside the launcher and to build a unique
            // name. Example: C:\inst\setup.exe reads C:\inst\setup.lax and, if setup1.exe is not
            // in C:\inst, copies to setup1.exe in the temp directory beside setup1.lax and
            // setup1.properties.
            if (string4.lastIndexOf(".") != -1) {
                string4 = string4.substring(0, string4.lastIndexOf("."));
            }
            String string5 = this.uniqueFileBaseName(string2, string4, string);
            File file4 = new File(string2, string4 + ".lax");
            File file5 = new File(string3, string5 + string);
            File file6 = new File(string3, string5 + ".lax");
            try {
                Properties properties = new Properties();
                properties.load(new FileInputStream(file4));
                // Names the application after the copied launcher's new base name.
                properties.put("lax.application.name", string5);
                // The launcher's own .lax settings serve as the template, and the module file
                // passed in is placed first on the child's class path.
                this.writeLaunchProperties(file6, string2, properties, new File(string3, string5 + ".properties"), file);
                CopyFile.copyFile(file2, file5);
                if( ZGUtil.MACOS){
                    CopyFile.copyFile(macLauncherFile, new File(string3, "mnlmb"));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Written even when the copy above failed, since the catch only prints the trace; the
            // child finds it through the -f argument set in writeLaunchProperties.
            this.writeInstallerPropertiesFile(string3, string5 + ".properties");
            this.runProcessAndCaptureOutput(new String[]{file5.getAbsolutePath()});
        }
    }

    /**
     * Writes a .lax file and a shell script in the installer temp directory and runs the script,
     * which changes into that directory and starts com.zerog.lax.LAX on the default VM with the
     * module file first on the class path. In an empty temp directory the names are
     * mergeModuleLax1.lax, mergeModuleLax11.bat and mergeModuleLax11.properties, since the later
     * names extend the first base name.
     */
    private void installViaUnixScript(File file) {
        String string = InstallPiece.variableFacade.substitute("$INSTALLER_TEMP_DIR$");
        String string2 = this.uniqueFileBaseName(string, "mergeModuleLax", ".lax");
        String string3 = this.uniqueFileBaseName(string, string2, ".bat");
        String string4 = this.uniqueFileBaseName(string, string2, ".properties");
        File file4 = new File(string, string2 + ".lax");
        File file2 = new File(string, string3 + ".bat");

        this.writeLaunchProperties(file4, null, null, new File(string, string4 + ".properties"), file);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("#!/bin/sh\n");
        stringBuffer.append("echo \"Initiating Merge Module installation...\"\n");
        stringBuffer.append("cd \"" + string + "\"\n");
        stringBuffer.append("\"");
        stringBuffer.append(JavaVMManager.getDefaultJavaVM());
        stringBuffer.append("\"");
        stringBuffer.append(" -cp ");
        stringBuffer.append(this.buildQuotedClassPath(file, true));
        // Heap options come from the parent's lax settings; empty values fall back to 50331648
        // bytes (48 MiB) maximum and 16777216 bytes (16 MiB) initial.
        String heapMax = InstallPiece.variableFacade.substitute("$lax.nl.java.option.java.heap.size.max$");
        if ("".equals(heapMax)) {
            heapMax = "50331648";
        }
        String heapStart = InstallPiece.variableFacade.substitute("$lax.nl.java.option.java.heap.size.initial$");
        if ("".equals(heapStart)) {
            heapStart = "16777216";
        }
        stringBuffer.append(" -noverify");
        stringBuffer.append(" -Xms" + heapStart);
        stringBuffer.append(" -Xmx" + heapMax);
        // Each of these system properties is forwarded to the child VM as a -D option only when
        // set in the parent.
        if (System.getProperty("lax.bundled.vm") != null) {
            stringBuffer.append(" -Dlax.bundled.vm=" + System.getProperty("lax.bundled.vm"));
        }
        if (System.getProperty("java.tmp.ia.path") != null) {
            stringBuffer.append(" -Djava.tmp.ia.path=" + System.getProperty("java.tmp.ia.path"));
        }
        if (System.getProperty("lax.jre.path") != null) {
            stringBuffer.append(" -Dlax.jre.path=" + System.getProperty("lax.jre.path"));
        }
        if (System.getProperty("ia.use.java7.launcher") != null) {
            stringBuffer.append(" -Dia.use.java7.launcher=" + System.getProperty("ia.use.java7.launcher"));
        }
        if (System.getProperty("ia.authenticated.mode") != null) {
            stringBuffer.append(" -Dia.authenticated.mode=" + System.getProperty("ia.authenticated.mode"));
        }
        stringBuffer.append(" com.zerog.lax.LAX");
        stringBuffer.append(" \"");
        stringBuffer.append(file4.getAbsolutePath());
        stringBuffer.append("\"");
        stringBuffer.append(" lax_no_temp_file");
        stringBuffer.append("\n");
        stringBuffer.append("echo \"...Install Merge Module script complete.\"\n");
        stringBuffer.append("##### SCRIPT END ############");
        try {
            String string5 = stringBuffer.toString();
            ASCIIFileManipulator aSCIIFileManipulator = new ASCIIFileManipulator();
            // The script is written through ASCIIFileManipulator before the properties file it
            // refers to; on UNIX it runs through /bin/sh, elsewhere the file is executed directly.
            aSCIIFileManipulator.manipulateFile(null, file2.getAbsolutePath(), string5, null, false, null, false);
            this.writeInstallerPropertiesFile(string, string4 + ".properties");
            if (ZGUtil.UNIX) {
                this.runProcessAndCaptureOutput(new String[]{"/bin/sh", file2.getAbsolutePath()});
            } else {
                this.runProcessAndCaptureOutput(new String[]{file2.getAbsolutePath()});
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Pure-Java path: runs java from java.home/bin, or plain java on NetWare, with the module
     * archive followed by the parent jar from user.dir, or on NetWare the whole java.class.path,
     * to run install silently with a properties file beside the archive and the parent's locale.
     * Output is not captured here, so the stdout and stderr variables are left unset.
     */
    public void installViaJavaProcess(File mergemoduleZip) {
        String string9 = System.getProperty("java.home") + ZGUtil.FILE_SEPARATOR + "bin";
        String java = new File(string9, "java").getAbsolutePath();
        String string10 = System.getProperty("user.dir");
        String string11 = new File(string10, this.getInstaller().getInstallerInfoData().getInstallerName() + ".jar").getAbsolutePath();
        String mergeZip = mergemoduleZip.getAbsolutePath();
        File dirMergemodule = new File(mergeZip);
        String dirpath = dirMergemodule.getParent();

        File propFile = new File(dirpath, this.getInstaller().getInstallerInfoData().getInstallerName() + ".properties");
        writeInstallerPropertiesFile(dirpath, this.getInstaller().getInstallerInfoData().getInstallerName() + ".properties");

        if (ZGUtil.NETWARE) {
            java = "java";
        }
        String string = "";
        if (ZGUtil.NETWARE) {
            string = mergeZip + ZGUtil.PATH_SEPARATOR + System.getProperty("java.class.path");
        } else {
            string = mergeZip + ZGUtil.PATH_SEPARATOR + string11;
        }
        DebugLog.logDebug("javaExec is :" + java);
        DebugLog.logDebug("classpath is :" + string);
        DebugLog.logDebug("propFile.getAbsolutePath :" + propFile.getAbsolutePath());

        ProcessRunner processRunner = new ProcessRunner(java, new String[]{"-classpath", string, "install", "-i", "silent", "-f", propFile.getAbsolutePath(), "-l", ExternalPropertyLoader.getStaticLocale().toString()});
        processRunner.setWaitForExit(true);
        processRunner.setCaptureOutput(false);
        processRunner.run();
    }
    /**
     * Picks one of three launch paths by platform and pure-Java mode, waits for the child, then
     * loads its result files. The loads must come after the run, because each reads a file the
     * child writes and then deletes it.
     */
    public void installMergeModuleFile(File file) {
        if ((ZGUtil.WIN32 || ZGUtil.MACOS) && !ZGUtil.getRunningPure()) {
            this.installViaWindowsLauncher(file);
        } else if (!ZGUtil.getRunningPure()) {
            this.installViaUnixScript(file);
        } else {
            this.installViaJavaProcess(file);
        }

        loadOutputVariables();
        loadRollbackVariables();
        loadVariableManagerOutput();
        loadUninstallVariables();

    }

    /**
     * Returns the child's log wrapped in banners carrying the module's visual name, and prints the
     * child's captured stderr and stdout to the parent's streams, only when
     * addMergeModuleLogWithParent is set and no rollback was reported; otherwise it returns an
     * empty string. Reads temp file fields set by writeInstallerPropertiesFile.
     */
    public String collectInstallLogs() {
        String isMMRolledBack = null;
        // A missing IA_isMergeModule_RolledBack variable counts as not rolled back.
        isMMRolledBack = VariableFacade.getInstance().getVariable("IA_isMergeModule_RolledBack") != null ? (String) VariableFacade.getInstance().getVariable("IA_isMergeModule_RolledBack") : "";
        String str = "";
        if (addMergeModuleLogWithParent && (!isMMRolledBack.equalsIgnoreCase("true"))) {
            str = readFileContents(this.tempLogFile);
            String name = getVisualName();
            if (str != null && (!str.equalsIgnoreCase(""))) {
                // Banner spacing uses CRLF pairs on Windows and LF pairs elsewhere.
                String lineSeparater = "\r\n\r\n";
                if (!ZGUtil.WIN32) {
                    lineSeparater = "\n\n";
                }
                str = lineSeparater + " =============== " + name + " Install Log =============== " + lineSeparater + str + " =============== " + name + " Install Log End ===============" + lineSeparater;
            }
            String errStr = readFileContents(this.tempErrorFile);
            if (errStr != null && (!errStr.equalsIgnoreCase(""))) {
                System.err.println("");
                System.err.println("=============== Start of " + name + " install-phase Std Error ===============");
                System.err.println("");
                System.err.println(errStr);
                System.err.println("=============== End of " + name + " install-phase Std Error ===============");
            }
            String outStr = readFileContents(this.tempOutFile);
            if (outStr != null && (!outStr.equalsIgnoreCase(""))) {
                System.out.println("");
                System.out.println("=============== Start of " + name + " install-phase Std Out ===============");
                System.out.println("");
                System.out.println(outStr);
                System.out.println("=============== End of " + name + " install-phase Std Out ===============");
            }
        }
        return str;
    }

    /**
     * Copies the child's install directory into MERGEMODULE_INSTALL_DIR, read later by
     * getMergeModuleInstallPath, and the child's UNIX_AUTHENTICATION status and message into
     * parent variables; the message is copied only when a status is present. The file is deleted
     * whether or not reading succeeded.
     */
    public void loadUninstallVariables() {
        String mmInstalledDir = null;
        String microsoftAuthenticationStatus = null;
        String microsoftAuthenticationErrorMessage = null;
        VariableManager varManager = VariableManager.getInstance();
        if (this.mergeModuleUninstallFile == null || !this.mergeModuleUninstallFile.exists()) {
            return;
        }
        Properties outputProps = new InstallerProperties();
        try {
            outputProps.load(new FileInputStream(this.mergeModuleUninstallFile));
            mmInstalledDir = outputProps.getProperty("IA_mergeModule_installed_dir_forUninstallation");
            if (mmInstalledDir != null) {
                varManager.setVariable("MERGEMODULE_INSTALL_DIR", mmInstalledDir);
            }
            microsoftAuthenticationStatus = outputProps.getProperty("UNIX_AUTHENTICATION");
            microsoftAuthenticationErrorMessage = outputProps.getProperty("UNIX_AUTHENTICATION_ERR_MSG");
            if (microsoftAuthenticationStatus != null) {
                varManager.setVariable("UNIX_AUTHENTICATION", microsoftAuthenticationStatus);
                if (microsoftAuthenticationErrorMessage != null) {
                    varManager.setVariable("UNIX_AUTHENTICATION_ERR_MSG", microsoftAuthenticationErrorMessage);
                }

            }
        } catch (FileNotFoundException fnfe) {
            DebugLog.logError("Subinstaller Uninstall MergeModule Load Failed: " + fnfe.getMessage());
        } catch (IOException ioe) {
            DebugLog.logError("Subinstaller Uninstall MergeModule Load Failed: " + ioe.getMessage());
        } finally {
            this.mergeModuleUninstallFile.delete();
        }
    }

    /**
     * Copies the child's rollback flag into IA_isMergeModule_RolledBack, checked by
     * collectInstallLogs, and records the child's install directory in
     * LifeCycleManager.subInstallerDirPathMap under a key ending in the map's current size.
     * Example: with two entries already present the key is IA_mergeModule_installed_dir_2. The
     * file is deleted afterwards.
     */
    public void loadRollbackVariables() {
        String isMergeModuleRolledBack = null;
        VariableManager varManager = VariableManager.getInstance();
        if (this.rollbackOutputFile == null || !this.rollbackOutputFile.exists()) {
            return;
        }
        Properties outputProps = new InstallerProperties();
        try {
            outputProps.load(new FileInputStream(this.rollbackOutputFile));
            isMergeModuleRolledBack = outputProps.getProperty("IA_isMergeModule_RolledBack");
            if (isMergeModuleRolledBack != null) {
                varManager.setVariable("IA_isMergeModule_RolledBack", isMergeModuleRolledBack);
            }
            if (outputProps.getProperty("IA_mergeModule_installed_dir") != null) {
                String iaMM_From_MmToUninstall = outputProps.getProperty("IA_mergeModule_installed_dir");
                int index = LifeCycleManager.subInstallerDirPathMap.size();
                LifeCycleManager.subInstallerDirPathMap.put("IA_mergeModule_installed_dir" + "_" + index, iaMM_From_MmToUninstall);
            }
        } catch (FileNotFoundException fnfe) {
            DebugLog.logError("Subinstaller Rollback Variable Load Failed: " + fnfe.getMessage());
        } catch (IOException ioe) {
            DebugLog.logError("Subinstaller Rollback Variable Load Failed: " + ioe.getMessage());
        } finally {
            this.rollbackOutputFile.delete();
        }
    }

    /**
     * For each output (type 1) atom, looks up its name after VariableManager.stripDELIM in the
     * child's output file, then deletes the file. Needs outboundVariables to be non-null, which
     * holds once writeInstallerPropertiesFile has set the file path, since that method also walks
     * the list.
     */
    public void loadOutputVariables() {
        VariableManager varManager = VariableManager.getInstance();
        if (this.outputFile == null || !this.outputFile.exists()) {
            return;
        }
        try {
            SubInstallerVariableAtom sva = null;
            Properties outputProps = new InstallerProperties();
            outputProps.load(new FileInputStream(this.outputFile));
            Enumeration varEnumer = this.outboundVariables.elements();
            while (varEnumer.hasMoreElements()) {
                sva = (SubInstallerVariableAtom) varEnumer.nextElement();
                if (!(1 == sva.getType())) {
                    continue;
                }
                String varName = sva.getName();
                varName = VariableManager.stripDELIM(varName);
                if (outputProps.getProperty(varName) != null) {
                    if ("INSTALL_SUCCESS".equals(varName)) {
                        String result = outputProps.getProperty(varName);
                        DebugLog.logInfo("setting INSTALL_SUCCESS to " + result);
                        // INSTALL_SUCCESS becomes an IAStatus rather than a variable: WARNING maps
                        // to 98, NONFATAL_ERROR to 97, FATAL_ERROR to 96, and any other value to
                        // 99.
                        int successVal = 99;
                        IAStatus status = null;
                        if ("WARNING".equals(result)) {
                            successVal = 98;
                        } else if ("NONFATAL_ERROR".equals(result)) {
                            successVal = 97;
                        } else if ("FATAL_ERROR".equals(result)) {
                            successVal = 96;
                        }
                        status = new IAStatus(this, successVal);
                        IAStatusLog.getInstance().addStatus(status);
                    } else if (!("RESTART_NEEDED".equals(varName)) || (this.isTrueValue(outputProps.getProperty("RESTART_NEEDED")))) {
                        varManager.setVariable(sva.getValue(), outputProps.getProperty(varName));
                    } else {
                        DebugLog.logInfo("Not overwriting RESTART_NEEDED");
                    }

                } else {
                    // An output the child did not write is set to the text <null> under the
                    // stripped name.
                    varManager.setVariable(varName, "<null>");
                }
                DebugLog.logInfo("SubInstaller Output Variable: " + varName + "=" + varManager.getVariable(varName));
            }

        } catch (IOException ioe) {
            DebugLog.logError("Subinstaller Output Variable Load Failed: " + ioe.getMessage());
        } finally {
            this.outputFile.delete();
        }
    }

    /**
     * Copies every variable the child saved into the variable manager of this action's installer
     * from InstallerMetaDataCache, except the reserved keys, then deletes the file. Example: a
     * child entry FOO=1 sets FOO in the parent, while MERGE_MODULE is skipped.
     */
    public void loadVariableManagerOutput() {
        if (this.variableManagerFile == null || !this.variableManagerFile.exists()) {
            return;
        }
        try {
            Properties subProperties = new Properties();
            InputStream subPropertiesStream = new FileInputStream(this.variableManagerFile);
            try {
                subProperties.load(subPropertiesStream);
            } finally {
                subPropertiesStream.close();
            }
            InstallerMetaData superImd = InstallerMetaDataCache.INSTANCE.get(this);
            VariableManager superVM = superImd.getVariableManager();
            Enumeration subValues = subProperties.propertyNames();
            while (subValues.hasMoreElements()) {
                String key = (String) subValues.nextElement();
                String value = subProperties.getProperty(key);
                boolean isValid = subinstallerReservedKeys.indexOf(key) == -1;
                if (isValid) {
                    superVM.setVariable(key, value);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            this.variableManagerFile.delete();
        }
    }

    /**
     * Accepts yes or true in any case; null and anything else give false. Locale.ENGLISH keeps the
     * lower-casing independent of the default locale's case rules.
     */
    private boolean isTrueValue(String s) {
        if (s == null) {
            return false;
        }
        return ("yes".equals(s.toLowerCase(Locale.ENGLISH)) || "true".equals(s.toLowerCase(Locale.ENGLISH)));
    }

    /**
     * Counts up from 1 until directory holds no fileBaseName + n + suffix and returns the base
     * name with that number but without the suffix. Example: with a1.zip and a2.zip present,
     * arguments dir, a and .zip return a3.
     */
    private String uniqueFileBaseName(String directory, String fileBaseName, String suffix) {
        int n = 1;
        File candidate = new File(directory, fileBaseName + n + suffix);
        while (candidate.exists()) {
            ++n;
            candidate = new File(directory, fileBaseName + n + suffix);
        }
        return fileBaseName + n;
    }

    /**
     * Unquoted form of the class path, used for lax.class.path in the .lax file.
     */
    private String buildClassPath(File iaJAR) {
        return buildQuotedClassPath(iaJAR, false);
    }

    /**
     * Returns iaJAR followed by each ZGUtil.CLASS_PATH entry, split on path.separator, as absolute
     * paths, leaving out entries ending in Installer.zip. When bl is set each path is wrapped in
     * single quotes on UNIX and double quotes elsewhere. Example on UNIX with entries a.jar,
     * Installer.zip, b.jar and iaJAR /tmp/m.zip: '/tmp/m.zip':'<cwd>/a.jar':'<cwd>/b.jar'.
     */
    private String buildQuotedClassPath(File iaJAR, boolean bl) {
        StringTokenizer stringTokenizer;
        String separator = System.getProperty("path.separator");
        String string2 = "";
        if (bl && ZGUtil.UNIX) {
            string2 = "'";
        } else if (bl) {
            string2 = "\"";
        }
        StringTokenizer stringTokenizer2 = stringTokenizer = new StringTokenizer(ZGUtil.CLASS_PATH, separator);
        StringBuffer stringBuffer = new StringBuffer(string2);
        stringBuffer.append(iaJAR.getAbsolutePath());
        stringBuffer.append(string2);
        while (stringTokenizer2.hasMoreTokens()) {
            String string = stringTokenizer2.nextToken();
            if (string.endsWith("Installer.zip")) continue;
            stringBuffer.append(separator);
            stringBuffer.append(string2);

            // On Mac OS X a class path directory named Java also contributes its linking.zip,
            // placed before the directory itself.
            if (ZGUtil.MACOSX && new File(string).getName().equals("Java") && new File(string).isDirectory()) {
                File[] javaDirFiles = new File(string).getAbsoluteFile().listFiles();
                for (int i=0; i<javaDirFiles.length; i++) {
                    if (javaDirFiles[i].getName().equals("linking.zip")) {
                        stringBuffer.append(javaDirFiles[i]);
                        stringBuffer.append(string2);
                        stringBuffer.append(separator);
                        stringBuffer.append(string2);
                    }

                }

            }

            stringBuffer.append(new File(string).getAbsolutePath());
            stringBuffer.append(string2);
        }
        return stringBuffer.toString();
    }


    /**
     * Writes the .lax file the launcher reads to start com.zerog.ia.installer.Main in the child:
     * template settings first, then current VM, main class and method, resource directory, class
     * path built from userProperties (the module file in both callers) and arguments naming
     * installerProperties. Later puts replace template keys of the same name.
     */
    private void writeLaunchProperties(File launchFile, String sourceDir, Properties templateProperties, File installerProperties, File userProperties) {

        Properties p = new Properties();
        if (templateProperties != null) {
            PropertiesUtil.mergeIntoProps(p, templateProperties);
        }
        p.put("lax.nl.current.vm", new File(JavaVMManager.getDefaultJavaVM()).getAbsolutePath());
        if (DebugLog.isEnabled()) {
            DebugLog.logInfo("Subinstaller:: configuring debugging for merge module");
            // With debug logging on, both the child's stderr and stdout go to one
            // sub.<name>.<n>.log file in USER_INSTALL_DIR, first tried as sub.a.iam.zip.0.log for
            // a module a.iam.zip, and that file is registered with this action's rollback
            // settings.
            File debugPath = new File(VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"));
            String fileName = usesInstallTimeSubInstaller ? new File(this.getInstallTimeSubInstallerPath()).getName() : this.getResourceName();
            File outFile = new File(debugPath, "sub." + fileName + ".0.log");
            int num = 0;
            while (outFile.exists()) {
                outFile = new File(debugPath, "sub." + fileName + "." + num + ".log");
                num++;
            }
            p.put("lax.stderr.redirect", outFile.getPath());
            p.put("lax.stdout.redirect", outFile.getPath());
            p.put("lax.nl.java.option.additional", InstallPiece.variableFacade.substitute("$lax.nl.java.option.additional$"));
            RegistryFacade.getInstance().addEntry(new InstalledFileResource(this.getInstallComponent(), outFile.getPath(), true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
        }
        p.put("lax.main.class", "com.zerog.ia.installer.Main");
        String resourceDir = System.getProperty("lax.resource.dir");
        if (resourceDir != null) {
            p.put("lax.resource.dir", System.getProperty("lax.resource.dir"));
        }else {
            if(!ZGUtil.MACOSX){
                System.err.println("lax.resource.dir was null");
            }
        }
        // When a bundled VM is installed but this module must not install its own, lax.parent.vm
        // points at the parent's installed JRE: its root path on Mac OS X, the full path
        // elsewhere.
        if (this.getInstaller().shouldInstallBundledVM() && isDontInstallJRE()){
            //in that case use the installed JRE to run the subinstaller
            if(ZGUtil.MACOSX){
                p.put(this.laxParentVmKey, this.getInstaller().getBundledJREDestPathRoot());

            }else{
                p.put(this.laxParentVmKey, this.getInstaller().getBundledJREDestPath());

            }
        }
        p.put("lax.main.method", "main");
        // Backslashes in the path become forward slashes. Example: C:\Temp\a.properties is passed
        // as -f "C:/Temp/a.properties" -l followed by the locale text, such as en_US.
        p.put("lax.command.line.args", "-f \"" + installerProperties.getAbsolutePath().replace('\\', '/') + "\"" + " -l " + ExternalPropertyLoader.getStaticLocale().toString());
        p.put("lax.class.path", buildClassPath(userProperties));
        if (this.installer != null && this.installer.getLogEnabled() && this.installer.getStdErrEnabled()) {
            p.put("INCLUDE_DEBUG", Boolean.toString(this.installer.getStdErrEnabled()));
        }

        PrintStream out = null;
        try {
            out = new PrintStream(new BufferedOutputStream(new FileOutputStream(launchFile)));
            out.println("# Install Merge Module Properties/Variables File");
            out.println();
            // Keys are written as they are, while values go through writePropertyValue for
            // escaping, each entry on its own line.
            for (Enumeration e = p.keys(); e.hasMoreElements(); ) {
                String aKey = (String) e.nextElement();
                out.print(aKey);
                out.print("=");
                Subinstaller.writePropertyValue(out, p.getProperty(aKey));
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    public static void writePropertyValue(PrintStream out, String value) {
        int len = value.length();
        boolean firstChar = false;
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '\r': {
                    out.write(92);
                    out.write(114);
                    break;
                }
                case '\n': {
                    out.write(92);
                    out.write(110);
                    break;
                }
                case '\t': {
                    out.write(92);
                    out.write(116);
                    break;
                }
                case '\\': {
                    out.write(92);
                    out.write(92);
                    break;
                }
                default: {
                    if (ch < ' ' || ch >= '\u007f' || firstChar && ch == ' ') {
                        out.write(92);
                        out.write(117);
                        out.write(ZGUtil.toHex(ch >> 12));
                        out.write(ZGUtil.toHex(ch >> 8));
                        out.write(ZGUtil.toHex(ch >> 4));
                        out.write(ZGUtil.toHex(ch >> 0));
                        break;
                    }
                    out.write(ch);
                }
            }
            firstChar = false;
        }
        out.println("");
    }
    /**
     * Builds and stores the properties file the child loads through -f: the parent's variables,
     * switches that make the child run silently as a merge module, phase 1 input values, wanted
     * output names and the path of every result file. It also sets the result-file fields the load
     * methods read later. Needs outboundVariables and externalResourceBundleFile set; installSelf
     * sets the latter first.
     */
    private void writeInstallerPropertiesFile(String phaseVarPath, String phaseVarPropertyFileName) {
        System.out.println("Subinstaller variable dir: " + phaseVarPath);
        Properties procStart = new Properties();
        InstallerMetaData superImd = InstallerMetaDataCache.INSTANCE.get(this);
        if (superImd != null) {
            this.addVariablesToProperties(superImd, procStart);
            try {
                // The child writes its whole variable manager to this path, and
                // loadVariableManagerOutput reads it back.
                this.variableManagerFile = new File(TemporaryDirectory.getCommonInstance(), "variableManager.output");
                procStart.put("__subinstaller.variableManager.filename", this.variableManagerFile.getAbsolutePath());
            }catch (IOException ie) {
                ie.printStackTrace();
            }
        }

        procStart.put("INSTALLER_UI", "SILENT");
        procStart.put("MERGE_MODULE", "true");

        // Starts from the current UI mode; syncParentUiMode may replace it with the mode saved by
        // an outer installer.
        procStart.put("PARENT_INSTALLER_UI", Integer.toString(InstallerModeController.getUiMode()));
        syncParentUiMode(procStart);

        // A ZG_SUPER_INSTALLER_* value found in this installer's own properties is passed on as
        // is; only without one does the child get this installer's resource directory and
        // installer zip path.
        String superResPath = InstallerModeController.getInstallerProperties().getProperty("ZG_SUPER_INSTALLER_RESOURCE_DIR", ZGUtil.getResourceDirectory().getAbsolutePath()) , superZipPath = "" ;
        superZipPath = InstallerModeController.getInstallerProperties().getProperty("ZG_SUPER_INSTALLER_INSTALLERZIPFILE_DIR", ZGUtil.getInstallerZipFilePath());

        // With no zip path and duplicate resources in the installer, the path of a duplicatesMD5s
        // entry found in the zips is used when that file exists.
        if (superZipPath == null) {
            if (InstallerModeController.hasDuplicateResources(this.installer)) {
                String tmp = ZGUtil.findInZips("duplicatesMD5s");
                if (tmp != null && new File(tmp).exists()) {
                    superZipPath = new File(tmp).getAbsolutePath();
                }
            }
        }

        if (superResPath != null) {
            procStart.put("ZG_SUPER_INSTALLER_RESOURCE_DIR", superResPath);
        }
        if (superZipPath != null) {
            procStart.put("ZG_SUPER_INSTALLER_INSTALLERZIPFILE_DIR", superZipPath);
        }

        if (!this.runPostInstall) {
            procStart.put("subinstaller.no_post_install", "true");
        }
        if (!this.runPreInstall) {
            procStart.put("subinstaller.no_pre_install", "true");
        }

        if ((VariableFacade.getInstance().substitute("$ZG_MERGE_PROGRESS_PORT$")) != null) {
            procStart.put("ZG_MERGE_PROGRESS_PORT", VariableFacade.getInstance().substitute("$ZG_MERGE_PROGRESS_PORT$"));
        }

        // Every lax.nl.env variable is passed on with its value substituted in the parent.
        Enumeration names = InstallPiece.variableFacade.names();
        while (names.hasMoreElements()) {
            String aName = (String) names.nextElement();
            if (aName.startsWith("lax.nl.env")) {
                String value = InstallPiece.variableFacade.substitute("$" + aName + "$");
                procStart.put(aName, value);
            }
        }
        SubInstallerVariableAtom sva = null;
        String key = null;
        Vector outputVarnames = new Vector();
        // Only phase 1 atoms are sent. Inputs (type 0) go in under their stripped name with the
        // value substituted in the parent, so an atom valued $Y$ carries the parent's current
        // value of Y; outputs (type 1) only add their stripped name to the list the child fills.
        for (Enumeration e = this.outboundVariables.elements(); e.hasMoreElements(); ) {
            sva = (SubInstallerVariableAtom) e.nextElement();
            if (sva.getPhase() != 1) {
                continue;
            }
            key = sva.getName();
            key = VariableManager.stripDELIM(key);
            if (0 == sva.getType()) {  // input
                DebugLog.logVerbose("Input parameter " + key + " = " + sva.getValue());
                String varValue = VariableManager.getInstance().substitute(sva.getValue());
                procStart.put(key, varValue);
            } else if (1 == sva.getType()) {   //output
                outputVarnames.addElement(key);
            }
        }

        try {
            // The output file is set up only when at least one output is wanted; the names travel
            // in Vector.toString form, such as [INSTALL_SUCCESS, FOO].
            if (outputVarnames.size() > 0) {
                DebugLog.logInfo("SubInstaller OUTPUT Variables: " + outputVarnames.toString());
                this.outputFile = new File(TemporaryDirectory.getCommonInstance(), "subinstaller.output");
                procStart.put("__subinstaller.output.filename", this.outputFile.getAbsolutePath());
                procStart.put("__subinstaller.output.variables", outputVarnames.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Fixed names in the common temp directory, so each child run writes to the same
            // files; the load methods delete them after reading.
            this.rollbackOutputFile = new File(TemporaryDirectory.getCommonInstance(), "subinstaller.outputRb");
            procStart.put("__subinstaller.outputRb.filename", this.rollbackOutputFile.getAbsolutePath());

            this.mergeModuleUninstallFile = new File(TemporaryDirectory.getCommonInstance(), "subinstaller.mergeModuleUninstall");
            procStart.put("__subinstaller.mergeModuleUninstall.filename", this.mergeModuleUninstallFile.getAbsolutePath());

            this.tempLogFile = new File(TemporaryDirectory.getCommonInstance(), "subinstaller.tempLogFile");
            procStart.put("__subinstaller.tempLogFile.filename", this.tempLogFile.getAbsolutePath());

            this.tempErrorFile = new File(TemporaryDirectory.getCommonInstance(), "subinstaller.tempErrorFile");
            procStart.put("__subinstaller.tempErrorFile.filename", this.tempErrorFile.getAbsolutePath());

            this.tempOutFile = new File(TemporaryDirectory.getCommonInstance(), "subinstaller.tempOutFile");
            procStart.put("__subinstaller.tempOutFile.filename", this.tempOutFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (this.getInheritsParentInstallDir()) {
            procStart.put("USER_INSTALL_DIR", VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"));
        }
        if (this.installer != null) {
            procStart.put("UNIX_AUTHENTICATION", Boolean.toString(this.installer.isUnixAuthentication()));
            procStart.put("UNIX_AUTHENTICATION_ERR_MSG", this.installer.getUnixAuthenticationErrMessage());
        }

        // IA_MAINTENANCE_MODE follows auto mode; maintenance actions 1, 2, 3 and 4 map to ADD,
        // REMOVE, REPAIR and UNINSTALL, and any other action sends no option.
        if (InstallerModeController.isAutoMode()) {
            procStart.put("IA_MAINTENANCE_MODE", "TRUE");
        } else {
            procStart.put("IA_MAINTENANCE_MODE", "FALSE");
        }

        if (InstallerModeController.getMaintenanceAction() == 1) {
            procStart.put("IA_MAINTENANCE_OPTION", "ADD");
        } else if (InstallerModeController.getMaintenanceAction() == 3) {
            procStart.put("IA_MAINTENANCE_OPTION", "REPAIR");
        } else if (InstallerModeController.getMaintenanceAction() == 2) {
            procStart.put("IA_MAINTENANCE_OPTION", "REMOVE");
        } else if (InstallerModeController.getMaintenanceAction() == 4) {
            procStart.put("IA_MAINTENANCE_OPTION", "UNINSTALL");
        }
        // specify server port to SubProcess
        if (InstallerModeController.isGuiMode()) {
            // Passed only in GUI mode and only when the variable exists; installSelf starts the
            // RMI server in GUI mode before this runs.
            String serverPort = (String) VariableFacade.getInstance().getVariable("IA_MergeModule_RMIServer_Port");
            if (serverPort != null)
                procStart.put("IA_MergeModule_RMIServer_Port", serverPort);
        }
        // mention that this is parent mode installation of mergeModule.
        procStart.put("IA_parent_installation_mode", Boolean.toString(InstallerModeController.isGuiMode()));
        // Requires serializeExternalResourceBundle to have set the field; a null field throws here
        // before anything is written.
        procStart.put("IA_externalResourceBundle_parent_filePath", externalResourceBundleFile.getAbsolutePath());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(phaseVarPath, phaseVarPropertyFileName));
            try {
                // Stored after every key is in place; a failure is only printed, and the child
                // then starts without this file.
                procStart.store(fos, "Install Merge Module Properties/Variables File");
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes imd as the current installer on LifeCycleManager's stack while its variable manager
     * writes into procStart, and pops it in finally so the stack stays balanced on failure.
     */
    private void addVariablesToProperties(InstallerMetaData imd, Properties procStart) {
        LifeCycleManager.pushInstaller(imd);
        try {
            VariableManager vm = imd.getVariableManager();
            vm.writeToProperties(procStart);
        } finally {
            LifeCycleManager.popInstaller();
        }
    }

    /**
     * Drives one child install: starts the RMI server in GUI mode, stores the global registry,
     * serializes the resource bundle, runs installSubinstaller, closes progress reporting, reloads
     * the registry and records the installed module as a resource.
     */
    public IAStatus installSelf() {
        //start the RM Server
        if (InstallerModeController.isGuiMode())
            startRmiServer();
        // The global registry is stored before the child runs and reloaded once it has finished,
        // unless the parent is set not to update it.
        if (!super.installer.getNotUpdateGlobalRegistry()) {// skip if parent do not update the registry.
            RegistryFacade.getInstance().storeGlobalRegistry();
        }

        IAStatus installSelfStatus = new IAStatus(this, 95);
        // serializing externalResourceBundle
        serializeExternalResourceBundle(this.installer);

        try {
            installSelfStatus = this.installSubinstaller();
        } catch (Throwable throwable) {
            installSelfStatus = new IAStatus(this, throwable.toString(), 97);
            throwable.printStackTrace();
        } finally {
            // progressServer was created at the start of installSubinstaller.
            this.progressServer.disconnect();
            if (dialog != null)
                if (dialog.isVisible()) {
                    dialog.setVisible(false);
                    dialog.dispose();
                }
        }
        RegistryFacade.getInstance().reloadGlobalRegistry();
        String msg = "mergemodule";
        // Records a MergeModuleActionResource with the install path read from
        // MERGEMODULE_INSTALL_DIR and the uninstall and rollback settings; skipped when no install
        // component is set.
        if (this.getInstallComponent() != null) {
            MergeModuleActionResource mma = new MergeModuleActionResource(this, this.getInstallComponent(), this.getMergeModuleInstallPath(), this.isUninstallMergeModuleWithParent(),
                    this.getRollbackEnabledCancel(), this.getRollbackEnabledError());
            this.addInstalledResource(mma);
        }
        return installSelfStatus;
    }

    /**
     * True only when showIndeterminateDialog is set and the UI mode is 1 or 2.
     */
    public boolean shouldShowProgressDialog() {
        return this.showIndeterminateDialog && (InstallerModeController.getUiMode() == 2 || InstallerModeController.getUiMode() == 1);
    }

    /**
     * Starts the progress server, shows the dialog when wanted, selects the module files, installs
     * each one that passes isOldMM and returns a status that collects one entry per module or per
     * selection problem.
     */
    public IAStatus installSubinstaller() throws Exception {
        IAStatus returnStatus = new IAStatus(this, 95);
        File[] all = null;
        String mmPath = null;
        this.progressServer = new MergeModuleProgressServer();
        try {
            // A BindException is ignored: installation goes on without ZG_MERGE_PROGRESS_PORT
            // being set here, and this action is still added as a listener.
            progressServer.setPath(InstallPiece.variableFacade.substitute("$INSTALLER_TEMP_DIR$"));
            progressServer.startProgressServer();
            VariableFacade.getInstance().setVariable("ZG_MERGE_PROGRESS_PORT", String.valueOf(this.progressServer.getPath()));
        } catch (BindException be) {
            // do nothing.
        }
        this.progressServer.addProgressListener(this);

        if (this.shouldShowProgressDialog()) {
            String SubInstallerMsg = IAResourceBundle.getValue("Indeterminate.mergemodule") + " ";
            String appInstallMsg = "                                                ";
            String productName = InstallPiece.variableFacade.substitute("$PRODUCT_NAME$");
            // The dialog is parented to the AAMgr frame and also listens to the progress server.
            dialog = new SubinstallerProgressDialog((Frame) AAMgr.getInstance().getAAFrame(), InstallPiece.variableFacade.substitute(productName), appInstallMsg);
            this.progressServer.addProgressListener(dialog);
            dialog.setProgressText(SubInstallerMsg);
            dialog.setDialogSize(new Dimension(350, 80));
            dialog.show();
            AAMgr.getInstance().showWaitCursor(true);
        }

        // Install-time selection: a directory yields every entry ending in .iam.zip
        // (case-sensitive), a single file must end in .iam.zip in any case, and a missing path,
        // empty directory or other file adds a level 98 status and installs nothing. Example: a
        // directory holding a.iam.zip, b.IAM.ZIP and c.zip installs only a.iam.zip.
        if (this.usesInstallTimeSubInstaller) {
            mmPath = this.getInstallTimeSubInstallerPath();
            if (mmPath != null && !mmPath.trim().equals("")) {
                File mmFile = new File(mmPath);
                if (mmFile.exists()) {
                    if (mmFile.isDirectory()) {
                        String[] list = mmFile.list();
                        Vector temp = new Vector();
                        for (int i = 0; i < list.length; ++i) {
                            if (!list[i].endsWith(".iam.zip")) continue;
                            temp.addElement(new File(mmPath, list[i]));
                        }
                        int n = temp.size();
                        if (n > 0) {
                            all = new File[n];
                            temp.copyInto(all);
                        } else {
                            returnStatus.appendStatus(IAResourceBundle.getValue("Installlog.Subinstaller.NoMergeModuleFound") + " " + mmPath, 98);
                        }
                    } else if (mmPath.toLowerCase().endsWith(".iam.zip")) {
                        all = new File[1];
                        all[0] = mmFile;
                    } else {
                        returnStatus.appendStatus(IAResourceBundle.getValue("Installlog.Subinstaller.NoMergeModuleFound") + " " + mmPath, 98);
                    }
                } else {
                    returnStatus.appendStatus(IAResourceBundle.getValue("Installlog.Subinstaller.NoMergeModuleFound") + mmPath, 98);
                }
            } else {
                returnStatus.appendStatus(IAResourceBundle.getValue("Installlog.Subinstaller.NoPathSpecified"), 98);
            }
        } else if (this.getResourceName() == null || this.getResourceName().trim().equals("")) {
            returnStatus.appendStatus(IAResourceBundle.getValue("Installlog.Subinstaller.NoMergeModuleSpecified"), 98);
        } else {
            all = new File[1];
            all[0] = this.extractMergeModuleToTemp();
            this.extractedMergeModulePath = all[0].getAbsolutePath();
        }

        if (all != null) {
            // A module whose manifest versions differ from the running product adds a level 97
            // status and is skipped; the others install in order, each adding a level 94 status
            // holding its wrapped log or, with none, its name.
            for (int i = 0; i < all.length; ++i) {
                if (Subinstaller.isOldMM(all[i])) {
                    returnStatus.appendStatus(IAResourceBundle.getValue("Installlog.Subinstaller.UnableToInstall") + " " + all[i].getName(), 97, IAResourceBundle.getValue("Installlog.Subinstaller.IAVersionError"));
                } else {
                    if (this.shouldShowProgressDialog()) {
                        dialog.setProgressMode(7);
                    }
                    this.installMergeModuleFile(all[i]);
                    String logMsg = this.collectInstallLogs();
                    if (logMsg != null && (!logMsg.equalsIgnoreCase(""))) {
                        returnStatus.appendStatus(logMsg, 94);
                    } else {
                        returnStatus.appendStatus(IAResourceBundle.getValue("Installlog.Subinstaller.Installing") + " " + all[i].getName(), 94);
                    }
                    // The progress server is disconnected after each installed module.
                    this.progressServer.disconnect();
                }
            }
        }
        if (this.shouldShowProgressDialog()) {
            AAMgr.getInstance().showWaitCursor(false);
            if (dialog != null) {
                // Polls every 100 ms, 200 ms on Mac OS X, until the dialog reports visible, then
                // hides and disposes it.
                do {
                    try {
                        if (ZGUtil.MACOSX) {
                            Thread.sleep(200);
                        } else {
                            Thread.sleep(100);
                        }
                    } catch (Exception thr) {
                    }
                } while (!dialog.isVisible());
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
        return returnStatus;
    }

    /**
     * Joins visualName, the install-time or build-time label and the path or name, using NONE_YET
     * when blank.
     */
    public String getVisualNameSelf() {
        StringBuffer sb = new StringBuffer(visualName);
        String mmName = null;
        if (this.usesInstallTimeSubInstaller) {
            sb.append(IAResourceBundle.getValue("Designer.Action.Subinstaller.installTime") + " ");
            mmName = this.getInstallTimeSubInstallerPath();
            if (mmName == null || mmName.trim().equals("")) {
                mmName = NONE_YET;
            }
        } else {
            sb.append(IAResourceBundle.getValue("Designer.Action.Subinstaller.buildTime") + " ");
            mmName = this.getResourceName();
            if (mmName == null || mmName.trim().equals("")) {
                mmName = NONE_YET;
            }
        }
        sb.append(mmName);
        return sb.toString();
    }

    /**
     * Invalid when the field that the chosen mode needs, the install-time path or the archive
     * name, is null or blank.
     */
    public boolean isInInvalidState() {
        if (this.usesInstallTimeSubInstaller) {
            return (this.getInstallTimeSubInstallerPath() == null || this.getInstallTimeSubInstallerPath().trim().equals(""));
        }
        return this.getResourceName() == null || this.getResourceName().trim().equals("");
    }

    /**
     * True only for a build-time module whose path and name are set and whose substituted file
     * exists on disk.
     */
    public boolean isValidBuildTimeMM() {
        if (this.getUsesInstallTimeSubInstaller() || this.getResourcePath() == null || this.getResourceName() == null) {
            return false;
        }
        File mmFile = new File(pathManager.getSubstitutedFilePath(this.getResourcePath()), this.getResourceName());
        return mmFile.exists();
    }

    /**
     * For an existing build-time module, loads advertised variables once, then reads
     * InstallScript.iap_xml from the archive as a design installer and takes its size, replacing
     * any size set from advertise.properties.
     */
    public void updatePieceSelf() {
        if (this.isValidBuildTimeMM()) {
            if (!this.advertisedVariablesLoaded) {
                this.loadAdvertisedVariables();
            }

            try {
                File sourceFile = new File(pathManager.getSubstitutedFilePath(this.getResourcePath()), this.getResourceName());
                ZipFile zipFile = new ZipFile(sourceFile);
                InputStream in = zipFile.getInputStream(zipFile.getEntry("InstallScript.iap_xml"));
                Installer installer = XMLScriptReader.readDesignInstaller(in);
                NameManager.getInstance().flushChangeHash();
                this.setSourceSize(installer.getSize());
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
        }
    }

    /**
     * Shown in the designer only when the permission flags are present.
     */
    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(permissionFlags);
    }

    /**
     * Never offered as a pre-install or post-install action.
     */
    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return false;
    }

    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(permissionFlags);
    }

    /**
     * Returns a reader over iaclassesList.txt from the module archive, or null with no resource
     * path. When the archive is not on disk it falls back to a module packed inside a zip on
     * java.class.path, expanding it to a temp folder first.
     */
    private BufferedReader openNeededClassesReader() throws Exception {
        if (this.getResourcePath() == null || "".equals(this.getResourcePath())) {
            return null;
        }
        ZGPathManager zgpm = ZGPathManager.getInstance();
        String iamPath = zgpm.getSubstitutedFilePath(this.getResourcePath());
        File iamFile = new File(iamPath, this.getResourceName());

        if (iamFile != null && iamFile.exists()) {
            ZipFile iamZip = new ZipFile(iamFile);
            ZipEntry classList = iamZip.getEntry(IACLASSES_LIST_FILE_NAME);
            return new BufferedReader(new InputStreamReader(iamZip.getInputStream(classList)));
        } else if (!iamFile.exists()) {
            // check for older folder based MM resource
            String idsConfigPath = System.getProperty("java.class.path");
            // For each class path entry ending in IAClasses.zip, a sibling
            // Disk1/InstData/Resource1.zip that exists is appended to the java.class.path system
            // property. Example: /x/IAClasses.zip leads to /x/ + separator +
            // Disk1/InstData/Resource1.zip.
            StringTokenizer bilbo = new StringTokenizer(idsConfigPath, File.pathSeparator);
            String zip = "";
            while (bilbo.hasMoreTokens()) {
                String token = bilbo.nextToken();
                if (!token.endsWith("IAClasses.zip"))
                    continue;
                zip = token.substring(0, token.indexOf("IAClasses.zip"));
                zip += File.separator + "Disk" + "1" + File.separator + "InstData" + File.separator + "Resource1.zip";
                if (!new File(zip).exists())
                    continue;
                idsConfigPath = idsConfigPath + File.pathSeparator + zip + File.pathSeparator;
                System.setProperty("java.class.path", idsConfigPath);
            }

            // check if we have the MM stuck in a ZIP on the classpath
            String iamInZip = ZGUtil.findInZipsInJavaClassPath(iamPath + File.separator + this.getResourceName());
            // The found zip is expanded into a new folder under java.io.tmpdir named after the
            // module name up to .iam plus a random int, and the class list is read from the
            // extracted copy; any failure returns null.
            if (iamInZip != null && !iamInZip.trim().equals("")) {
                File zipFile = new File(iamInZip);
                if (zipFile != null && zipFile.exists()) {
                    try {
                        ZipFile zfile = new ZipFile(zipFile);
                        ZipEntry zippedIam = zfile.getEntry((iamPath + File.separator + this.getResourceName()).replaceAll("\\\\", "/"));
                        ExpandToDiskJar expander = new ExpandToDiskJar();
                        expander.addExpandListener(this);
                        InputStream is = zfile.getInputStream(zippedIam);

                        //need to create a temp IAM zip file and read the advertised resources
                        String tempId = this.getResourceName().substring(0, this.getResourceName().indexOf(".iam"));
                        String destId = System.getProperty("java.io.tmpdir") + File.separator + tempId +
                                new Random().nextInt();
                        File destIdFile = new File(destId);
                        destIdFile.mkdirs();
                        if (zippedIam == null) {
                            return null;
                        }

                        expander.extractEntry(is, zippedIam, destIdFile.getAbsolutePath() + File.separator, null);

                        ZipFile zip2 = new ZipFile(destIdFile.getAbsolutePath() + File.separator +
                                iamPath + File.separator + this.getResourceName());
                        ZipEntry classList = zip2.getEntry(IACLASSES_LIST_FILE_NAME);
                        return new BufferedReader(new InputStreamReader(zip2.getInputStream(classList)));
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }

    return null;

    }

/**
 * The one class name that getNeededClasses may fail to load without printing an error.
 */
private boolean isKnownMissingClass(String name) {
        return (name.equals("com.zerog.ia.installer.actions.ProductRegistryLoader"));
        }

/**
 * Returns the class names from the module's list as strings without loading them; an install-time
 * module returns an empty list, and a read failure is printed and keeps the names read so far.
 */
public Vector getNeededClassesForMergeModuleInMaintenancePhase() {
        Vector classes = new Vector();
        if (this.getUsesInstallTimeSubInstaller()) {
        return classes; // well, we don't know yet what mm we are installing
        // when we construct our vector
        }
        try {
        BufferedReader classesReader = openNeededClassesReader();
        if (classesReader != null) {
        String className = classesReader.readLine();

        while (className != null) {
        try {
        classes.addElement(className);
        } catch (Throwable whatEver) {

        }
        className = classesReader.readLine();
        }
        }
        } catch (Exception exc) {
        System.err.println("Error reading merge module classes needed list.");
        exc.printStackTrace();
        }
        return classes;
        }

/**
 * Loads each listed class with Class.forName, skipping names that fail and printing the error
 * unless the name is the known missing one; an install-time module returns an empty list.
 */
public Vector getNeededClasses() {
        Vector classes = new Vector();
        if (this.getUsesInstallTimeSubInstaller()) {
        return classes; // well, we don't know yet what mm we are installing
        // when we construct our vector
        }
        try {
        BufferedReader classesReader = openNeededClassesReader();
        if (classesReader != null) {
        String className = classesReader.readLine();

        while (className != null) {
        try {
        classes.addElement(Class.forName(className));
        } catch (ClassNotFoundException cnf) {
        if (!isKnownMissingClass(className)) {
        System.err.println("Advertised classes not found " + cnf);
        cnf.printStackTrace();
        }
        }
        className = classesReader.readLine();
        }
        }
        } catch (Exception exc) {
        System.err.println("Error reading merge module classes needed list.");
        exc.printStackTrace();
        }
        return classes;
        }

/**
 * Accepts the flag and does nothing with it.
 */
public void setInstallsBefore(boolean b) {
        }

public void setSourceSize(long n) {
        this.sourceSize = n;
        }

public long getSourceSize() {
        return this.sourceSize;
        }

/**
 * Reports the size taken from advertise.properties or the module's install script.
 */
public long getSizeSelf() {
        return this.getSourceSize();
        }

public boolean getInheritsParentInstallDir() {
        return this.inheritsParentInstallDir;
        }

public void setInheritsParentInstallDir(boolean b) {
        this.inheritsParentInstallDir = b;
        }

public void setShowIndeterminateDialog(boolean bl) {
        this.showIndeterminateDialog = bl;
        }

public boolean getShowIndeterminateDialog() {
        return this.showIndeterminateDialog;
        }

/**
 * Sends a progress event only when n rises, with the increment as the fraction of the gain.
 * Example: 30 then 55 sends 0.25; a later 50 sends nothing.
 */
public void setPercentDone(int n) {
        if (n > this.percentDone) {
        ActionProgressEvent progressEvent = new ActionProgressEvent(this);
        float f = ((float) n - (float) this.percentDone) / 100.0f;
        this.percentDone = n;
        progressEvent.setProgressIncrement(f);
        this.processEvent(progressEvent);
        }
        }

/**
 * Progress server disconnection needs no handling here.
 */
public void disconnected() {
        // no reaction
        }

/**
 * Returns the name of the first type 2 atom, or MERGEMODULE_STDERR when none exists; needs
 * outboundVariables to be non-null.
 */
public String getStderrVariable() {
        Enumeration varEnumer = this.outboundVariables.elements();
        String stdErrVar = "MERGEMODULE_STDERR";
        while (varEnumer.hasMoreElements()) {
        SubInstallerVariableAtom var = (SubInstallerVariableAtom) varEnumer.nextElement();
        if (var.getType() != 2) { // 2 is the special STDERR type
        continue;
        }
        stdErrVar = var.getName();
        break;
        }
        return stdErrVar;
        }

/**
 * Returns the name of the first type 3 atom, or MERGEMODULE_STDOUT when none exists; needs
 * outboundVariables to be non-null.
 */
public String getStdoutVariable() {
        Enumeration varEnumer = this.outboundVariables.elements();
        String stdOutVar = "MERGEMODULE_STDOUT";
        while (varEnumer.hasMoreElements()) {
        SubInstallerVariableAtom var = (SubInstallerVariableAtom) varEnumer.nextElement();
        if (var.getType() != 3) { // 3 is the special STDOUT type
        continue;
        }
        stdOutVar = var.getName();
        break;
        }
        return stdOutVar;
        }

/**
 * Runs command[0] with the remaining elements as arguments, waits for exit without a console, and
 * stores captured stdout and stderr in the target variables. Capture is on unless both names are
 * blank, so with the default names it is always on.
 */
private void runProcessAndCaptureOutput(String[] command) {
        String executablePath = command[0];
        String[] args = new String[command.length - 1];
        for (int i = 1; i < command.length; i++) {
        args[i - 1] = command[i];
        }
        ProcessRunner proc = new ProcessRunner(executablePath, args);
        String stdoutVar = this.getStdoutVariable();
        String stderrVar = this.getStderrVariable();
        DebugLog.logVerbose("stdout: " + stdoutVar);
        DebugLog.logVerbose("stderr: " + stderrVar);
        proc.setWaitForExit(true);
        proc.setShowConsole(false);
        proc.setCaptureOutput(stdoutVar.trim().length() > 0 || stderrVar.trim().length() > 0);
        proc.run();
        VariableManager varMan = VariableManager.getInstance();
        if (stdoutVar.trim().length() > 0) {
        varMan.setVariable(stdoutVar, proc.getStdout().toString());
        }
        if (stderrVar.trim().length() > 0) {
        varMan.setVariable(stderrVar, proc.getStderr().toString());
        }
        }

public boolean getRunPostInstall() {
        return this.runPostInstall;
        }

public void setRunPostInstall(boolean b) {
        this.runPostInstall = b;
        }

public boolean getRunPreInstall() {
        return this.runPreInstall;
        }

public void setRunPreInstall(boolean b) {
        this.runPreInstall = b;
        }

public boolean isUninstallMergeModuleWithParent() {
        return this.uninstallMergeModuleWithParent;
        }

public void setUninstallMergeModuleWithParent(boolean b) {
        this.uninstallMergeModuleWithParent = b;
        }

public long getRefreshTime() {
        return refreshTime;
        }

public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
        }

/**
 * Reads MM_manifest.properties from the module archive through ZipPropertiesReader; any exception
 * is printed and gives null, which isOldMM treats as old.
 */
public static Properties readMergeModuleMetaProperties(File iamFile) {
        try {
        ZipPropertiesReader zipFile = new ZipPropertiesReader(iamFile);
        Properties mmManifest = zipFile.readProperties(new File(MERGE_MODULE_META_FILE_NAME));
        return mmManifest;
        } catch (Exception e) {
        System.err.println(e);
        return null;
        }
        }

/**
 * A missing file is not old. Otherwise no manifest, or a missing or empty version, means old; with
 * both present the module is old unless major equals ProductVersion.getMajorVersion and minor
 * equals getPatchLevel. Example: 5 and 2 against major 5, patch level 3 is old.
 */
public static boolean isOldMM(File iamFile) {
        // assume anything not providing IAMajorVersion and IAMinorVersion is old
        if (!iamFile.exists()) return false;
        int majorVersion = 0;
        int minorVersion = 0;
        Properties mmProps = Subinstaller.readMergeModuleMetaProperties(iamFile);
        if (mmProps != null) {
        String majorString = mmProps.getProperty(IA_MAJOR_VERSION);
        String minorString = mmProps.getProperty(IA_MINOR_VERSION);
        if (majorString == null || "".equals(majorString) || minorString == null || "".equals(minorString)) {
        return true;
        } else {
        majorVersion = Integer.parseInt(majorString);
        minorVersion = Integer.parseInt(minorString);
        return (majorVersion != ProductVersion.getMajorVersion() || minorVersion != ProductVersion.getPatchLevel());
        }
        } else {
        return true;
        }

        }

/**
 * Normalizes this piece and its children for a maintenance-mode merge through
 * normalizeIPForMergeOfMaintModeRecursively.
 */
public void ensureAllActionsForMergeAreMaintModeNormalized() {
        this.normalizeIPForMergeOfMaintModeRecursively();
        }

/**
 * Nothing is written to the installer log for this action.
 */
public void writeFilePathToInstallerLog(String installerResource, boolean includeUninstaller, boolean fileOverwritten, boolean isTempAction, boolean failedToInstall) {
        //-- do nothing
        }

/**
 * Bytes written during expansion in openNeededClassesReader are not tracked.
 */
public void bytesWritten(ExpanderEvent bw) {
        }

/**
 * Constructs an RmiServer with this action; an IOException is printed and the install goes on
 * without it.
 */
private void startRmiServer() {
        try {
        new RmiServer(this);

        } catch (IOException ie) {
        System.err.println("IOException : While starting the RMI server" + ie.getMessage());
        }
        }

/**
 * The uninstall service settings are fixed: no sort comparator, an estimate of 1, sequence number
 * 12500, sort type 0 and the raw path as display name.
 */
public SortComparator createSortComparisonObject() {
        return null;
        }

public long getEstimatedTimeToUninstall(String uninstallFileName) {
        return 1l;
        }

public String getUninstallDisplayName(String rawPath) {
        return rawPath;
        }

/**
 * Cleans the raw path with removeDoubleSlashes and decodes it with ZGUtil.decode using '@'.
 */
public String getUninstallFilePath(String rawPath) {
        return ZGUtil.decode(ZGUtil.removeDoubleSlashes(rawPath), '@');
        }

public int getUninstallSequenceNum() {
        return 12500;
        }

public int getUninstallSortType() {
        return 0;
        }

/**
 * Runs a Subuninstaller for the stored path under the uninstaller's installer and logs a status.
 * Returns an empty array on success, or the raw path alone when an exception occurs, together with
 * a level 97 status.
 */
public String[] uninstall(String rawPath) {
        DebugLog.log(visualName + " UNINSTALL: " + rawPath);
        String uninstallFileName = getUninstallFilePath(rawPath);
        File uninstallFile = new File(uninstallFileName);
        IAStatus uninstallStatus = new IAStatus(this, 95);
        uninstallStatus.setActionDescription(TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.uninstallMergemodule.description"), 26) + uninstallFileName);
        Subuninstaller subuninstaller = new Subuninstaller();
        subuninstaller.setInstaller(Uninstaller.getInstance().getInstaller());
        subuninstaller.setCommandLineArgs(rawPath);
        try {
        uninstallStatus.appendStatus(subuninstaller.installSelf().getSuccessLevel());

        } catch (Exception e) {
        System.err.println("Could not uninstall merge module in the folder " + rawPath);
        uninstallStatus.appendStatus(97);
        IAStatusLog.getInstance().addStatus(uninstallStatus);
        String[] result = {rawPath};
        return result;
        }
        IAStatusLog.getInstance().addStatus(uninstallStatus);
        String[] result = {};
        return result;
        }

/**
 * Reads MERGEMODULE_INSTALL_DIR, which loadUninstallVariables sets from the child's output.
 */
public String getMergeModuleInstallPath() {
        String mmInstallDir = "";
        VariableManager varmgr = VariableManager.getInstance();
        mmInstallDir = varmgr.getValueOfVariable("MERGEMODULE_INSTALL_DIR");
        return mmInstallDir;
        }

/**
 * Writes the parent installer's external resource bundles as one serialized object to
 * externalResourceBundle.parent in the common temp directory; a failure only prints a message.
 */
private void serializeExternalResourceBundle(Installer installer) {
        SaveExternalResourceBundle sebr = new SaveExternalResourceBundle();
        sebr.setExternalResourceBundle(installer.getExternalResourceBundles());
        try {
        this.externalResourceBundleFile = new File((TemporaryDirectory.getCommonInstance()), "externalResourceBundle.parent");
            ObjectOutput out = new ObjectOutputStream(new FileOutputStream(this.externalResourceBundleFile));
                    out.writeObject ((Object) sebr);
                    out.close();
                    out.flush();
                    } catch (IOException ex) {
                    System.err.println("Unable to serialize External Resource bundle of parent..! " + ex.getMessage());
                    }
                    }

/**
 * Returns the file's lines, each followed by the platform line separator, or an empty string when
 * the file does not exist; read errors are printed and the text read so far is returned. A null
 * file throws.
 */
private String readFileContents(File file) {
                    BufferedReader bf = null;
                    StringBuffer extractedContent = new StringBuffer();
                    if (file.exists()) {
                    try {
                    bf = new BufferedReader(new FileReader(file));
                    String line = null;
                    while ((line = bf.readLine()) != null) {
                    extractedContent.append(line).append(System.getProperty("line.separator"));

                    }
                    } catch (FileNotFoundException fe) {
                    fe.printStackTrace();
                    } catch (IOException ie) {
                    ie.printStackTrace();
                    } finally {
                    try {
                    if (bf != null) bf.close();
                    } catch (IOException ie) {
                    ie.printStackTrace();
                    }
                    }
                    }
                    return extractedContent.toString();
                    }

                    public boolean isAddMergeModuleLogWithParent() {
                    return addMergeModuleLogWithParent;
                    }

                    public void setAddMergeModuleLogWithParent(boolean addMergeModuleLogWithParent) {
                    this.addMergeModuleLogWithParent = addMergeModuleLogWithParent;
                    }

                    public boolean isCustomizedLauncherIcon() {
                    return this.customizedLauncherIcon;
                    }

                    /**
                     * Only stored and read back; nothing else in this class uses the flag.
                     */
                    public void setCustomizedLauncherIcon(boolean customizedLauncherIcon) {
                    this.customizedLauncherIcon = customizedLauncherIcon;
                    }


                    /*
                      * This method synchronizes the ui mode of parent with subist proc and vice a versa
                      *
                   */
                    private void syncParentUiMode(Properties subistProcProps) {

                    // Inside a merge module, copies PARENT_INSTALLER_UI from
                    // temp_subinstaller.properties in the system temp directory into the child's
                    // properties when present. In a base installer, writes the current UI mode to
                    // that file instead, so a nested module can read it. Every error only prints a
                    // message.
                    Properties miscProps = new Properties();
                    File mergeModuleprops = null;
                    try {
                    if (LifeCycleManager.isMergeModule()) {
                    // if subinstaller is running in merge module mode, use the already set parent ui mode to set the PARENT_INSTALLER_UI value.
                    if (TemporaryDirectory.getSystemInstance() != null && new File(TemporaryDirectory.getSystemInstance(), "temp_subinstaller.properties").exists()) {
                    mergeModuleprops = new File(TemporaryDirectory.getSystemInstance(), "temp_subinstaller.properties");
                    FileInputStream fistream = new FileInputStream(mergeModuleprops);
                    miscProps.load(fistream);
                    if (miscProps.get("PARENT_INSTALLER_UI") != null) {
                    subistProcProps.put("PARENT_INSTALLER_UI", miscProps.get("PARENT_INSTALLER_UI").toString());
                    }
                    fistream.close();
                    }
                    } else {
                    // if subinstaller is running in base installer mode, store parent ui mode in temp_subinstaller.properties and use it to synchronizes the ui mode, while running merge module in maintenance mode.
                    miscProps.put("PARENT_INSTALLER_UI", Integer.toString(InstallerModeController.getUiMode()));
                    if (TemporaryDirectory.getSystemInstance() != null) {
                    mergeModuleprops = new File(TemporaryDirectory.getSystemInstance(), "temp_subinstaller.properties");
                    miscProps.store(new FileOutputStream(mergeModuleprops), null);
                    }

                    }

                    } catch (FileNotFoundException fe) {
                    System.err.println("Could not able to set the UI mode of parent for nested merge module");
                    } catch (IOException ie) {
                    System.err.println("Could not able to set the UI mode of parent for nested merge module");
                    } catch (Exception ee) {
                    System.err.println("Could not able to set the UI mode of parent for nested merge module");
                    } finally {
                    // The file, whenever located, is marked for deletion when the VM exits, so it
                    // outlives this call but not the process.
                    if (mergeModuleprops != null) mergeModuleprops.deleteOnExit();
                    }

                    }

                    /**
                     * Read by writeLaunchProperties to decide whether the child reuses the
                     * parent's installed JRE.
                     */
                    public boolean isDontInstallJRE() {
                    return this.dontInstallJRE;
                    }

                    public void setDontInstallJRE(boolean dontInstallJRE) {
                    this.dontInstallJRE = dontInstallJRE;
                    }
                    }
