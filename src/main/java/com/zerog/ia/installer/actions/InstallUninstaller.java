package com.zerog.ia.installer.actions;

import com.mirebex.ia.designer.windows.codesign.WindowsCodeSign;
import com.mirebex.ia.designer.windows.codesign.WindowsCodeSignUtil;
import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.gui.FontChooserImporter;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.MaintModeConfiguration;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.RuntimeUIMode;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.DetermineInstanceNumForWindowsRegistry;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.ExternalResourceBundle;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.LAXPropertyData;
import com.zerog.ia.installer.util.SaveExternalResourceBundle;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.VariableSnapshotManager;
import com.zerog.ia.platform.Sys;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.CheckDiskSpaceUtil;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;
import com.zerog.util.expanders.ExpandToDiskJar;

import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import unnamed.MirebexBuildContext;
import unnamed.FileBuildEntry;
import unnamed.InstalledMedias;
import unnamed.BuildErrorReporter;
import unnamed.MirebexCachedOutputStream;
import unnamed.FileOperationException;
import unnamed.MirebexExpandListener;
import unnamed.ExpanderEvent;
import unnamed.FeatureFlags;
import unnamed.PlatformFile;
import unnamed.InstallException;
import unnamed.InstallerOptionsVariable;
import unnamed.MirebexJarWriter;
import unnamed.DebugLog;
import unnamed.ProductRegistry;
import unnamed.RegistryFacade;
import unnamed.MirebexRegistrySerializer;
import unnamed.MirebexRegistryWriter;
import unnamed.InstallerModeController;
import unnamed.UninstallerScriptEnvironment;
import unnamed.IntegrityDigest;
import unnamed.XMLScriptWriter;
import unnamed.SortComparator;
import unnamed.NonZipResource;
import unnamed.TargetCheck;
import unnamed.MirebexTargetFile;
import unnamed.MirebexTargetFileFactory;
import unnamed.TextUtil;
import unnamed.InstalledFileResource;
import unnamed.InstallerProperties;
import unnamed.MirebexVersionFormat;
import unnamed.ZipEntryWriter;

public class InstallUninstaller extends MakeExecutable implements MirebexExpandListener, UninstallService {
    private boolean neverRestarts = false;
    private boolean mergeModuleBundleLoaded = false;
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.CreateUninstaller.visualName");
    public static final String UNKNOWN = DESCRIPTION + ": " + IAResourceBundle.getValue("Designer.Customizer.noNameSpecified");
    public static final String NULL_STR = "";
    public static final String UNINSTALLER_RESOURCE_ZIP_NAME = "uninstallerResources.zip";
    private static final String installLogDescription = IAResourceBundle.getValue("Installer.installLog.installUninstaller.description");
    public static final String laxManifestFile = "laxmanifest.txt";
    public static final String uninstallManifestFile = "uninstallmanifest.txt";
    public static final String macosInstallscriptZip = "installscript.zip";
    public static final String makeExecutableSpeedFolderContainingResources = "MakeExecutableAction_zg_ia_sf.jar";
    public static final String uninstallerRtDestName = "uninstaller.jar";
    public static final String iaWin32DllArchName = "iawin32.dll";
    public static final String iaWin32DllDestName = "iawin32.dll";
    public static final String iaWin64DllArchName = "iawin64.dll";
    public static final String iaWin64DllDestName = "iawin64.dll";
    public static final String iaWin64_x64DllName = "iawin64_x64.dll";
    public static final String win64_hlpr_ia64 = "win64_32.exe";
    public static final String win64_hlpr_x64 = "win64_32_x64.exe";
    public static final String removeExeArchName = "remove.exe";
    public static final String removeExeResName = "remove.exe";
    public static final String removeExeDestName = "remove.exe";
    public static final String invokerExeArchName = "invoker.exe";
    public static final String invokerExeDestName = "invoker.exe";
    public static final String execResName = "Execute.zip";
    public static final String windowsAddRemoveRegArea_localMachine = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
    public static final String windowsAddRemoveRegArea_currentUser = "HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
    public static String windowsAddRemoveRegArea = windowsAddRemoveRegArea_localMachine;
    public static final String uninstallerMainClass = "com.zerog.ia.installer.Main";
    public static final String installLogDestName = "install.log";
    public static final String uninstallerResDirName = "resource";
    public static final String uninstallerInstDataDirName = "InstData";
    public static final String uninstallerInstDataResName = "Resource1.zip";
    public String uninstallerJarPath;
    private InstallDirectory resourceDirectory;
    private boolean overTopInstallation;
    public static final String defaultLocale = IAResourceBundle.getDefaultLocale().toString();
    private static boolean installingUninstaller = false;
    public static String rollbackUninstallName = null;
    private boolean installerFlag = false;
    public static final String INSTALL_SCRIPT_NAME = "InstallScript.iap_xml";
    private File macVirtualJavaDir = null;
    private boolean instanceNumResolved = false;
    private int instanceNum = 0;
    private boolean featureUninstallEnabled = FeatureFlags.isEnabled(FeatureFlags.FEATURE_UNINSTALL);
    private int installStage = 0;
    private Vector installComponents = new Vector();
    private static InstallerProperties uninstallerProperties;
    private boolean asksUserAboutRestart = true;
    private String cachedInstanceName = null;

    static
    {
        ClassInfoManager.register(InstallUninstaller.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/uninstallerIcon.png");
    }

    public static String[] getSerializableProperties() {
        String[] arrstring = new String[]{"unixPermissions", "overrideUnixPermissions", "guiLauncher", "propertyList", "shouldUninstall", "rollbackEnabledCancel", "rollbackEnabledError", "destinationName", "executableIcon", "neverRestarts", "execLevel", "asksUserAboutRestart", "launcherVMBehavior", "ruleExpression"};
        return arrstring;
    }

    public static boolean getInstallingUninstaller() { return installingUninstaller; }

    public boolean getFeatureUninstallEnabled() {
        return featureUninstallEnabled;
    }

    public void setFeatureUninstallEnabled(boolean b) {
        this.featureUninstallEnabled = b;
    }

    @Override
    public boolean checkRulesSelf(Hashtable hashtable) {
        boolean result = true;
        if (installStage == 0) {
            result = super.checkRulesSelf(hashtable);
        }
        return result;
    }

    public void setUninstallOtherFiles(boolean value) {

    }

    public InstallUninstaller() {
        this.setDestinationName("Change $PRODUCT_NAME$ Installation");
        this.setExecLevel(1);
    }

    public InstallUninstaller(boolean deprecated) {
        this();
    }

    // Moves the uninstaller into the magic folder with that id.
    public void setMagicFolderID(int id) {
        this.setDestinationFolder(MagicFolder.get(id));
    }

    @Override
    public void setInstaller(Installer i) {
        super.setInstaller(i);
        i.setUninstaller(this);
        if (Beans.isDesignTime())
        {
            if (i.getBuildSettings() instanceof BuildSettings)
            {
                this.setShouldAuthenticate(((BuildSettings) i.getBuildSettings()).getWantAuthenticationMacOSX());
            }
        }
    }

    @Override
    public String getVisualNameSelf() {
        if (Beans.isDesignTime()) {
            String name = "";
            try {
                name = this.getDestinationName();
                if ((name == null) || name.trim().equals("")) {
                    name = UNKNOWN;
                }
            } catch (Exception exc) {
                name = UNKNOWN;
            }
            return name;
        } else {
            return super.getVisualNameSelf();
        }
    }

    /**
     * True when the launcher type matches the console setting and the launcher runs at the lowest execution level.
     */
    private boolean usesInvokerLauncher(boolean useconsole) {
        return getGuiLauncher() == !useconsole && getExecLevel() == 0;
    }

    @Override
    public void writeWindowsLauncher(ZGBuildOutputStream output, String fileDir, boolean useconsole, boolean win64) {
        if (usesInvokerLauncher(useconsole)) {
            return;
        }
        String file = null;
        String arch = null;
        String path = win64 ? "makeExecutable_win64/" : "makeExecutable/";
        if (getGuiLauncher()) {
            switch (getExecLevel()) {
                case 0 :
                    file = fileDir + "lax_gui_invoker.exe";
                    arch = path + "lax_gui_invoker.exe";
                    break;

                case 1 :
                    file = fileDir + "lax_gui_highest.exe";
                    arch = path + "lax_gui_highest.exe";
                    break;

                case 2 :
                    file = fileDir + "lax_gui_admin.exe";
                    arch = path + "lax_gui_admin.exe";
                    break;
            }
        } else {
            switch (getExecLevel()) {
                case 0 :
                    file = fileDir + "lax_console_invoker.exe";
                    arch = path + "lax_console_invoker.exe";
                    break;

                case 1 :
                    file = fileDir + "lax_console_highest.exe";
                    arch = path + "lax_console_highest.exe";
                    break;

                case 2 :
                    file = fileDir + "lax_console_admin.exe";
                    arch = path + "lax_console_admin.exe";
                    break;
            }
        }

        WindowsCodeSign winCodeSign = getInstaller().getWinCodeSign();
        String certPath = winCodeSign.getCertificationFileLoc();
        String password = winCodeSign.getPassword();

        if (!certPath.trim().equals(null) && !certPath.trim().equals("") &&
                !password.trim().equals(null) && !password.trim().equals("")) {
            String newDir = MirebexBuildContext.tempDirectory.getAbsolutePath() + File.separator + new File(file).getName();
            String exe = ZGUtil.getResourceDirectory().getAbsolutePath() + FileAction.sep + MakeExecutable.nativetoolsPathString
                    + FileAction.sep + "windows" + FileAction.sep + "IAWinDigiSign.exe";
            try {
                CopyFile.copyFile(new PlatformFile(file), newDir);
            } catch (FileOperationException e) {
                BuildErrorReporter.getInstance().warning("Could not copy windows launcher to temp directory", false);
            }
            file = newDir;
            if (ZGUtil.WIN32) {
                int status = WindowsCodeSignUtil.signExecutableAndLaunchers(file, exe, winCodeSign, installer);
                if (status != 0) {
                    System.err.println(IAResourceBundle.getValue("Designer.Customizer.consoleWarning") + ": " + "Windows Uninstaller " +
                            IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.codeSignFailure") + " : " + IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey(status)));
                }
            }
        }

        try {
            output.addFile(new FileBuildEntry(ZipEntryWriter.toZipName(arch), 0, -1L, file));
        } catch (Exception e) {
            BuildErrorReporter.getInstance().warning("Could not zip windows launcher wrapper", false);
        }
    }

    @Override
    public int getFailureStatusCode()
    {
        return 97;
    }

    @Override
    public void installWindowsLauncher(String location, long timeout, IAStatus status) {
        this.getInstaller().getBuildSettings();

        String variable = null;
        boolean useconsole = false;
        String winDir = (String) VariableFacade.getInstance().getVariable("ISTARGETWIN64");

        if (!ZGUtil.isTargetWinX64((String) VariableFacade.getInstance().getVariable("lax.resource.dir")) && (winDir == null || 0 != winDir.compareTo("Yes"))) {
            variable = "makeExecutable/";
            useconsole = Boolean.valueOf("com.zerog.ia.build.platform.windows.use.console.laucher");
        } else {
            variable = "makeExecutable_win64/";
            useconsole = Boolean.valueOf("com.zerog.ia.build.platform.windows64.use.console.laucher");
        }
        String name = variable;
        if (usesInvokerLauncher(useconsole)) {
            this.goForWindowsExisting(location, timeout, getFailureStatusCode(), status);
        } else {
            if (getGuiLauncher()) {
                switch (getExecLevel()) {
                    case 0 :
                        name = variable + "lax_gui_invoker.exe";
                        break;
                    case 1 :
                        name = variable + "lax_gui_highest.exe";
                        break;
                    case 2 :
                        name = variable + "lax_gui_admin.exe";
                        break;
                }
            } else {
                switch (getExecLevel()) {
                    case 0 :
                        name = variable + "lax_console_invoker.exe";
                        break;
                    case 1 :
                        name = variable + "lax_console_highest.exe";
                        break;
                    case 2 :
                        name = variable + "lax_console_admin.exe";
                        break;
                }
            }
            this.installLauncherFile(name, location, this.getFailureStatusCode(), status);
        }
    }

    @Override
    public IAStatus installSelf() throws Exception
    {
        if (!this.checkRules())
            return null;

        IAStatus statusObject = new IAStatus(this, 94);
        installingUninstaller = true;
        statusObject.setActionDescription(TextUtil.pad(installLogDescription, 26)
                + variableFacade.substitute("$PRODUCT_NAME$") + IAResourceBundle.getValue("Installer.installLog.installUninstaller.note"));
        installer = getInstaller();
        IAStatusLog.getInstance().createLogDir();

        if (installStage == 1)
        {
            installStage += 1;
            statusObject.setReportLevel(-2);
            scheduleInstallActions(statusObject);
            installingUninstaller = false;
            return statusObject;
        }
        else if (installStage == 0)
        {
            IAStatusLog.getInstance().addStatus(statusObject);
            installStage += 1;
            if (InstallerModeController.getInstallMode() == 0)
            {
                buildUninstallerJar(statusObject);
            }
            installingUninstaller = false;
            return statusObject;
        }
        else
        {
            // install stage = 2, so just return.
            installingUninstaller = false;
            return null;
        }
    }

    // the file the uninstaller is (the component's location when it is its key file): its launcher,
    // which a Pure Java install does not write, having only the uninstaller.jar beside it
    @Override
    public String getResourcePath() {
        if (ZGUtil.getRunningPure() && getDestinationPath() != null) {
            return ZGUtil.decode(new File(getDestinationPath(), uninstallerRtDestName).getAbsolutePath(), '@');
        }
        return super.getResourcePath();
    }

    @Override
    public String getLogDescription() {
        return TextUtil.pad(installLogDescription, 26) + variableFacade.substitute("$PRODUCT_NAME$") + " " + IAResourceBundle.getValue("Installer.installLog.installUninstaller.note");
    }

    private void scheduleInstallActions(IAStatus status) {
        boolean webInstaller = false;
        if (InstallerModeController.getInstallMode() == 0) {
            /**
             * Copy native resources and installer data to the uninstaller directory.
             */
            try {
                MaintModeConfiguration config = installer.getMaintModeConfigs();
                if (!LifeCycleManager.isMergeModule()) {
                    webInstaller = InstalledMedias.buildInfo.getIsWebInstaller();
                }
                copyNativeResources();
                if (config.isMaintModeSupportEnabled() && (config.isAddFeaturesEnabled() || config.isRepairInstallsEnabled()))
                    copyInstData(webInstaller);
            } catch (Exception exc) {
                DebugLog.error(installLogDescription + " couldn't copy native uninstaller/installer data resources!");
                DebugLog.error(installLogDescription + " some native/feature actions will fail to uninstall/install.");
                status.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.errorcopyingresources"), 97);
            }
            addInstallAction(new InstalledFileResource(getInstallComponent(), RegistryFacade.getInstance().getRegistryPath(), true, getRollbackEnabledCancel(), getRollbackEnabledError()));
            this.getInstaller().registerToSoftwareDatabases();
            this.getInstaller().postinstallUninstaller();
        }
    }

    private Properties buildUninstallerProperties(IAStatus status) {
        getInstaller();
        uninstallerProperties = new InstallerProperties();
        uninstallerProperties.put("defaultlocale", IAResourceBundle.getDefaultLocale().toString());
        uninstallerProperties.put("uninstallerDirDepth", Integer.toString(computeUninstallerDirDepth()));
        uninstallerProperties.put("locale", ExternalPropertyLoader.getStaticLocale().toString());
        uninstallerProperties.put("featureUninstallEnabled", new Boolean(featureUninstallEnabled).toString());
        uninstallerProperties.put("neverRestarts", new Boolean(neverRestarts).toString());
        uninstallerProperties.put("asksUserAboutRestart", new Boolean(asksUserAboutRestart).toString());
        uninstallerProperties.put("uninstallerComponentId", getUninstallComponentId());

        putJrePath(uninstallerProperties);
        putInstallerProperties(uninstallerProperties);
        return uninstallerProperties;
    }

    private String getUninstallComponentId() {
        return getInstallComponent().getUniqueId().toString();
    }

    private void putJrePath(Properties propertiesToBag) {
        // If it is the mergemodule, then use a different key in the property bag
        String key = "jrePath";
        String neverUninstallsString = variableFacade.substitute("$NEVER_UNINSTALLS_VM$");
        if (neverUninstallsString != null && !"".equals(neverUninstallsString))
            getInstaller().setUninstallJRE(!Boolean.valueOf(neverUninstallsString).booleanValue());

        if (getInstaller().getIsMergeModule()) {
            key = "mergeModuleJrePath";
        }

        if (getInstaller().shouldInstallBundledVM()) {
            if (getInstaller().getUninstallJRE()) {

                String jreDir = getInstaller().getBundledJREDestPathRoot();
                propertiesToBag.put(key, FileUtil.normalizeFileName(PlatformFile.resolve(new File(jreDir)).toString(), '/'));
            }
        }
    }

    private void putInstallerProperties(Properties properties) {
        Installer installer = getInstaller();
        properties.put("product_id", installer.getInstallerInfoData().getProductID().toString());
        properties.put("version", MirebexVersionFormat.format(installer.getInstallerInfoData()));
        properties.put("userInstallDir", FileUtil.normalizeFileName(variableFacade.substitute("$USER_INSTALL_DIR$"), '/'));
        /*
         *  Add the provided platform installer mode to the uninstaller's
         *   properties for appropriate launcher closure
         */
        RuntimeUIMode runtimeUIMode = installer.getRuntimeUIMode();
        String s_uninstallerUIMode = null;

        if (ZGUtil.getRunningPure() && !(runtimeUIMode.getPureJavaFollowsPlatformUIMode()))
        {
            s_uninstallerUIMode = runtimeUIMode.getDefaultPureJavaUninstallerUIMode();
        }
        else if (ZGUtil.WIN32)
        {
            s_uninstallerUIMode = runtimeUIMode.getDefaultWinUninstallerUIMode();
        }
        else if (ZGUtil.UNIX)
        {
            s_uninstallerUIMode = runtimeUIMode.getDefaultUnixUninstallerUIMode();
        }

        if (s_uninstallerUIMode != null)
        {
            // If user selected "SAME_AS_INSTALLER" for default uninstaller mode,
            //  then match the uninstaller's launch mode to that of the installer
            if (s_uninstallerUIMode.equals("SAME_AS_INSTALLER"))
            {
                // For a merge module, take the UI mode from the parent installer
                int uiMode = 2;
                if (LifeCycleManager.isMergeModule()) {

                    String parentMode = InstallerModeController.getProperties().getProperty("PARENT_INSTALLER_UI");
                    if (parentMode != null)
                        uiMode = Integer.parseInt(parentMode);
                } else {
                    uiMode = InstallerModeController.getUIMode();
                }
                switch (uiMode)
                {
                    case 2:
                        s_uninstallerUIMode = "GUI";
                        break;

                    case 3:
                        s_uninstallerUIMode = "Console";
                        break;

                    case 4:
                        s_uninstallerUIMode = "Silent";
                        break;

                    default:
                        s_uninstallerUIMode = "GUI";
                }
            }

            properties.put("defaultUIMode", s_uninstallerUIMode);
        }

        if (installer.getSupportsAWTUI() || installer.getSupportsSwingUI())
        {
            properties.put("splashScreenGUITitle", installer.getSplashScreenGUITitle());
            properties.put("splashScreenGUIImage", ZGUtil.makeZipArchivePath(installer.getUserSplashPath(), installer.getUserSplashName(), true));
            properties.put("ProductName", installer.getInstallerInfoData().getProductName());
            properties.put("InstallerTitle", installer.getInstallerInfoData().getInstallerTitle());
            properties.put("useProgressBarColor", String.valueOf(installer.getInstaller().getInstallFrameConfigurator().isUseProgressBarColor()));
            properties.put("progressBarColorRGB", String.valueOf(installer.getInstaller().getInstallFrameConfigurator().getProgressBarColorRGB()));
        }
    }

    private void copyNativeResources() throws IOException, FileOperationException {
        String tempResourceDirString =
                TemporaryDirectory.getCommonInstance().getAbsolutePath() + File.separator;
        String uninstallerResourceDir =
                this.getDestinationPath() + uninstallerResDirName + File.separator;

        // Copy ZGWin32LaunchHelper.exe into the uninstaller resource directory
        String srcFileStr = ZGUtil.getResourceDirectory().getAbsolutePath() + File.separator + "ZGWin32LaunchHelper.exe";

        if (new File(srcFileStr).exists())
        {
            File dstFile = new File(uninstallerResourceDir, "ZGWin32LaunchHelper.exe");
            TargetCheck passesCheck = createTargetCheck();
            passesCheck.setTargetPath(dstFile.getAbsolutePath());
            passesCheck.recordSourceTimeNow();

            if (passesCheck.checkPasses())
            {
                CopyFile.copyFile(new File(srcFileStr), dstFile, installer, true);
                addInstallAction(
                        new InstalledFileResource(
                                getInstallComponent(),
                                dstFile.getAbsolutePath(),
                                true,
                                this.getRollbackEnabledCancel(),
                                this.getRollbackEnabledError()
                        )
                );
            }
            else
            {
                IAStatus status = passesCheck.toStatus();
                IAStatusLog.getInstance().addStatus(status);
            }
        }
        else
        {
            DebugLog.debug("ZGWin32LaunchHelper.exe does not exist at path:");
            DebugLog.debug(" " + srcFileStr);
            DebugLog.debug(" Resource may not have been needed for this installation.");
        }

        // Copy IconChng.exe, only on Windows
        String iconChngSrcFileStr = ZGUtil.getResourceDirectory().getAbsolutePath() + File.separator + "IconChng.exe";

        if (ZGUtil.WIN32 && new File(iconChngSrcFileStr).exists())
        {
            File dstFile = new File(uninstallerResourceDir, "IconChng.exe");
            TargetCheck passesCheck = createTargetCheck();
            passesCheck.setTargetPath(dstFile.getAbsolutePath());
            passesCheck.recordSourceTimeNow();

            if (passesCheck.checkPasses())
            {
                CopyFile.copyFile(new File(iconChngSrcFileStr), dstFile, installer, true);
                addInstallAction(
                        new InstalledFileResource(
                                getInstallComponent(),
                                dstFile.getAbsolutePath(),
                                true,
                                this.getRollbackEnabledCancel(),
                                this.getRollbackEnabledError()
                        )
                );
            }
            else
            {
                IAStatus status = passesCheck.toStatus();
                IAStatusLog.getInstance().addStatus(status);
            }
        }
    }


    private void copyZipExcludingEntries(File src, File dst, String[] entryNamesToExclude,
                                         String[] entryPrefixesToExclude, String[] entrySuffixesToExclude)
            throws IOException, FileOperationException
    {

        File zipCopy   = new File(src.getName() + ".temp").getAbsoluteFile();
        File zipCopy2  = new File(src.getName() + ".2.temp").getAbsoluteFile();
        // Ensure that there is no leftover previous copy
        // and that the copies are deleted upon exit.
        zipCopy.delete();
        zipCopy.deleteOnExit();
        zipCopy2.delete();
        zipCopy2.deleteOnExit();

        CopyFile.copyFile(src, zipCopy, installer, true);


        byte[] buffer = new byte[1024];
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipCopy));
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipCopy2));

        ZipEntry inputEntry  = zin.getNextEntry();
        while (inputEntry != null)
        {
            String entryName = inputEntry.getName();

            boolean shouldInclude = true;

            // Check entry names to exclude first
            for (int i = 0; i < entryNamesToExclude.length; i++)
            {
                if (entryNamesToExclude[i].equals(entryName))
                {
                    shouldInclude = false;
                    break;
                }
            }

            // Check entry prefixes to exclude
            if (shouldInclude)
            {
                for (int i = 0; i < entryPrefixesToExclude.length; i++)
                {
                    if (entryName.startsWith(entryPrefixesToExclude[i]))
                    {
                        shouldInclude = false;
                        break;
                    }
                }
            }

            // Check entry suffixes to exclude
            if (shouldInclude)
            {
                for (int i = 0; i < entrySuffixesToExclude.length; i++)
                {
                    if (entryName.endsWith(entrySuffixesToExclude[i]))
                    {
                        shouldInclude = false;
                        break;
                    }
                }
            }

            if ( !shouldInclude )
            {
                // Move to next entry and continue, ignoring this one
                inputEntry = zin.getNextEntry();
                continue;
            }



            out.putNextEntry( new ZipEntry(entryName));

            // Transfer bytes from the input file to the output file
            int len;
            while ((len = zin.read(buffer)) > 0)
            {
                out.write(buffer, 0, len);
            }

            inputEntry  = zin.getNextEntry();
        }

        // Complete the entry
        zin.close();

        // Complete the ZIP file
        out.close();

        // Copy the file into its final location
        CopyFile.copyFile(zipCopy2, dst, installer, true);

        //cleanup
        zipCopy.delete();
        zipCopy2.delete();
    }


    /**
     * Copies a zip file without some entries.  Should an error occur during the
     * copying, a simple copy will be attempted.
     */
    private void copyFilteredZip(File src, File dst) throws FileOperationException
    {
        String[] entryNamesToExclude   = {
                "InstallScript.iap_xml",
                "licenses/ICU-License.htm",
                "images/ant_logo_large.gif",
                "license/LICENSE",
                "license/LICENSE.dom-documentation.txt",
                "license/LICENSE.dom-software.txt",
                "license/LICENSE.sax.txt",
                "license/NOTICE",
                "license/README.dom.txt",
                "license/README.sax.txt",
                "META-INF/MANIFEST.MF" };
        String[] entryPrefixesToExclude = { "com/zerog/ia/installer/images" };
        String[] entrySuffixesToExclude = new String[0];

        boolean errorOccurred = false;
        try
        {
            copyZipExcludingEntries(src, dst, entryNamesToExclude,
                    entryPrefixesToExclude, entrySuffixesToExclude);
        }
        catch (Exception e)
        {
            errorOccurred = true;
            e.printStackTrace();
        }

        if (errorOccurred)
        {
            // Use a simple copy as a backup method
            CopyFile.copyFile(src, dst, installer, true);
        }
    }


    private void copyInstData(boolean isWeb) throws IOException, FileOperationException {
        String uninstInstDataDir = this.getDestinationPath() + uninstallerInstDataDirName + File.separator;
        boolean uninstallerInstDataExists = (new File(uninstInstDataDir)).exists();

        if (!uninstallerInstDataExists && ZGUtil.isRunningAuthenticator()) {
            uninstInstDataDir = this.getCanonicalDestinationPath() + uninstallerInstDataDirName + File.separator;
            uninstallerInstDataExists = (new File(uninstInstDataDir)).exists();
        }
        TargetCheck instanceCheck = null;
        if (uninstallerInstDataExists) {

            instanceCheck = createTargetCheck();
            instanceCheck.setTargetPath(new File(uninstInstDataDir + uninstallerInstDataResName).getAbsolutePath());
            instanceCheck.recordSourceTimeNow();
        }
        String[] resNames = null;

        InstallerOptionsVariable option = (InstallerOptionsVariable) VariableManager.getInstance().getVariable("IA_INSTALLER_OPTIONS");


        if (isWeb || LifeCycleManager.isMergeModule()) {

            String targetwd = VariableFacade.getInstance().substitute("$IA_MAINTENANCE_OPTION$");
            String webMode = VariableFacade.getInstance().substitute("$IA_MAINTENANCE_MODE$");
            String uninstInstDataNetDir = null;
            String uninstallerInstDataPropMedia = null;
            String instDataResPath = null;
            String uninstallerInstDataPropMediaDir = null;
            if (LifeCycleManager.isMergeModule() && (webMode != null && webMode.equalsIgnoreCase("TRUE")) && (targetwd != null && ((targetwd.equalsIgnoreCase("ADD") || targetwd.equalsIgnoreCase("REPAIR"))))) {
                //If merge module, use a different resource zip
                instDataResPath = "InstData" + File.separator + "Resource1.zip";
                uninstInstDataNetDir = ZGUtil.findInPaths(instDataResPath);
                uninstallerInstDataPropMedia = "InstData" + File.separator + "MediaId.properties";
                uninstallerInstDataPropMediaDir = ZGUtil.findInPaths(uninstallerInstDataPropMedia);

            } else {
                instDataResPath = "Disk1" + File.separator + "InstData" + File.separator + "Resource1.zip";
                uninstInstDataNetDir = ZGUtil.findInPaths(instDataResPath);
                uninstallerInstDataPropMedia = "Disk1" + File.separator + "InstData" + File.separator + "MediaId.properties";
                uninstallerInstDataPropMediaDir = ZGUtil.findInPaths(uninstallerInstDataPropMedia);
            }

            VariableManager.getInstance().setVariable("IA_INSTALLER_OPTIONS", "true");
            if (option != null) {
                option.setEnabled(false);
            }

            if (ZGUtil.getRunningPure()) {
                copyPureJavaResources(uninstInstDataDir, isWeb);
                return;

            } else {
                if (instanceCheck.checkPasses()) {
                    if (uninstInstDataNetDir != null) {
                        CopyFile.copyFile(new File(uninstInstDataNetDir + File.separator + instDataResPath), new File(uninstInstDataDir + uninstallerInstDataResName), installer, true);
                        this.addInstallAction(
                                new InstalledFileResource(
                                        this.getInstallComponent(), uninstInstDataDir + uninstallerInstDataResName, true,
                                        this.getRollbackEnabledCancel(),
                                        this.getRollbackEnabledError()));
                    }
                    File mediaFile = new File(uninstallerInstDataPropMediaDir + File.separator +
                            uninstallerInstDataPropMedia);
                    if (mediaFile.exists()) {
                        CopyFile.copyFile(mediaFile,
                                new File(uninstInstDataDir + "MediaId.properties"), installer, true);
                        this.addInstallAction(
                                new InstalledFileResource(
                                        this.getInstallComponent(), uninstInstDataDir + "MediaId.properties", true,
                                        this.getRollbackEnabledCancel(),
                                        this.getRollbackEnabledError()));
                    }
                } else {
                    IAStatus status = instanceCheck.toStatus();
                    IAStatusLog.getInstance().addStatus(status);
                }
            }
        } else {
            String execResNameNoMaint = execResName;
            if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
                execResNameNoMaint = "installer.zip";
            }
            resNames = new String[]{"InstalledMedias.properties", "MediaFiles.properties", execResNameNoMaint};
            VariableManager.getInstance().setVariable("IA_INSTALLER_OPTIONS", "false");
            if (option != null) {
                option.setEnabled(false);
            }
            if (ZGUtil.getRunningPure()) {
                copyPureJavaResources(uninstInstDataDir, isWeb);
                return;

            } else {
                for (int i = 0; i < resNames.length; i++) {
                    String dirName = ZGUtil.findInPaths(resNames[i]);
                    if (instanceCheck.checkPasses())
                    {
                        CopyFile.copyFile(new File(dirName + File.separator + resNames[i]), new File(uninstInstDataDir + resNames[i]), installer, true);
                        this.addInstallAction(
                                new InstalledFileResource(
                                        this.getInstallComponent(), uninstInstDataDir + resNames[i], true,
                                        this.getRollbackEnabledCancel(),
                                        this.getRollbackEnabledError()));
                    }
                    else
                    {
                        IAStatus status = instanceCheck.toStatus();
                        IAStatusLog.getInstance().addStatus(status);
                    }
                }
            }

        }
        // Copy Execute.zip (or installer.zip) for web installers and merge modules with maintenance mode
        if ((isWeb || LifeCycleManager.isMergeModule()) && installer.getMaintModeConfigs().isMaintModeSupportEnabled() && !ZGUtil.getRunningPure())
        {
            String execResNameNomaint = execResName;

            String dirName = ZGUtil.findInPaths(execResNameNomaint);
            if (dirName == null)
            {
                // Look for installer.zip instead
                execResNameNomaint = "installer.zip";
                dirName = ZGUtil.findInPaths(execResNameNomaint);
                if (dirName != null) {
                    copyFilteredZip(new File(dirName + File.separator + execResNameNomaint), new File(uninstInstDataDir + "installer.zip"));
                    this.addInstallAction(
                            new InstalledFileResource(
                                    this.getInstallComponent(), uninstInstDataDir + "installer.zip", true,
                                    this.getRollbackEnabledCancel(),
                                    this.getRollbackEnabledError()));
                    resNames = new String[]{"InstalledMedias.properties", "MediaFiles.properties"};
                    if (ZGUtil.getRunningPure()) {
                        copyPureJavaResources(uninstInstDataDir, isWeb);
                        return;
                    } else
                    {

                        for (int i = 0; i < resNames.length; i++) {
                            File file = new File(dirName + File.separator + resNames[i]);
                            if (file.exists()) {
                                CopyFile.copyFile(new File(dirName + File.separator + resNames[i]), new File(uninstInstDataDir + resNames[i]), installer, true);
                                this.addInstallAction(
                                        new InstalledFileResource(
                                                this.getInstallComponent(), uninstInstDataDir + resNames[i], true,
                                                this.getRollbackEnabledCancel(),
                                                this.getRollbackEnabledError()));
                            }
                        }
                    }


                }
            } else {
                copyFilteredZip(new File(dirName + File.separator + execResNameNomaint), new File(uninstInstDataDir + execResName));
                this.addInstallAction(
                        new InstalledFileResource(
                                this.getInstallComponent(), uninstInstDataDir + execResName, true,
                                this.getRollbackEnabledCancel(),
                                this.getRollbackEnabledError()));
                String[] execAddlResNames = new String[]{"InstalledMedias.properties", "MediaFiles.properties"};
                if (ZGUtil.getRunningPure()) {
                    copyPureJavaResources(uninstInstDataDir, isWeb);
                    return;
                } else {

                    for (int i = 0; i < execAddlResNames.length; i++) {
                        File file = new File(dirName + File.separator + execAddlResNames[i]);
                        if (file.exists()) {
                            CopyFile.copyFile(new File(dirName + File.separator + execAddlResNames[i]), new File(uninstInstDataDir + execAddlResNames[i]), installer, true);
                            this.addInstallAction(
                                    new InstalledFileResource(
                                            this.getInstallComponent(), uninstInstDataDir + execAddlResNames[i], true,
                                            this.getRollbackEnabledCancel(),
                                            this.getRollbackEnabledError()));
                        }
                    }
                }
            }
        }
        // Copy laxmanifest.txt and uninstallmanifest.txt on Windows
        try {
            if (ZGUtil.WIN32)
            {
                if (!isWeb || !installer.getMaintModeConfigs().isMaintModeSupportEnabled() || ZGUtil.getRunningPure())
                {
                    if ((!installer.getMaintModeConfigs().isMaintModeSupportEnabled() || !ZGUtil.getRunningPure()) &&
                            installer.getMaintModeConfigs().isMaintModeSupportEnabled())
                    {
                        String dirToUse = ZGUtil.findInPaths(laxManifestFile);
                        CopyFile.copyFile(new File(dirToUse + File.separator + laxManifestFile), new File(uninstInstDataDir + laxManifestFile), installer, true);
                        this.addInstallAction(
                                new InstalledFileResource(
                                        this.getInstallComponent(), uninstInstDataDir + laxManifestFile, true,
                                        this.getRollbackEnabledCancel(),
                                        this.getRollbackEnabledError()));
                        String dirToUse2 = ZGUtil.findInPaths(uninstallManifestFile);
                        CopyFile.copyFile(new File(dirToUse2 + File.separator + uninstallManifestFile), new File(uninstInstDataDir + uninstallManifestFile), installer, true);
                        this.addInstallAction(
                                new InstalledFileResource(
                                        this.getInstallComponent(), uninstInstDataDir + uninstallManifestFile, true,
                                        this.getRollbackEnabledCancel(),
                                        this.getRollbackEnabledError()));
                    }
                }
                else
                {

                    String dirToUse = ZGUtil.findInPaths(laxManifestFile);
                    CopyFile.copyFile(new File(dirToUse + File.separator + laxManifestFile), new File(uninstInstDataDir + laxManifestFile), installer, true);
                    this.addInstallAction(
                            new InstalledFileResource(
                                    this.getInstallComponent(), uninstInstDataDir + laxManifestFile, true,
                                    this.getRollbackEnabledCancel(),
                                    this.getRollbackEnabledError()));
                    String dirToUse2 = ZGUtil.findInPaths(uninstallManifestFile);
                    CopyFile.copyFile(new File(dirToUse2 + File.separator + uninstallManifestFile), new File(uninstInstDataDir + uninstallManifestFile), installer, true);
                    this.addInstallAction(
                            new InstalledFileResource(
                                    this.getInstallComponent(), uninstInstDataDir + uninstallManifestFile, true,
                                    this.getRollbackEnabledCancel(),
                                    this.getRollbackEnabledError()));


                    String execResNameMaint = execResName;
                    if (ZGUtil.UNIX && !ZGUtil.MACOSX)
                        execResNameMaint = "installer.zip";


                    String[] resNamesToCopy = new String[]{"InstalledMedias.properties", "MediaFiles.properties", execResNameMaint}; // for web installers

                    if (ZGUtil.getRunningPure()) {
                        copyPureJavaResources(uninstInstDataDir, isWeb);
                        return;
                    }

                    for (int i = 0; i < resNamesToCopy.length; i++)
                    {
                        String dirName = ZGUtil.findInPaths(resNamesToCopy[i]);

                        if (new File(dirName + File.separator + resNamesToCopy[i]).exists())
                        {

                            CopyFile.copyFile(new File(dirName + File.separator + resNamesToCopy[i]), new File(uninstInstDataDir + resNamesToCopy[i]), installer, true);

                            this.addInstallAction(
                                    new InstalledFileResource(
                                            this.getInstallComponent(), uninstInstDataDir + resNamesToCopy[i], true,
                                            this.getRollbackEnabledCancel(),
                                            this.getRollbackEnabledError()));
                        }
                    }


                }

            }

        }
        catch (Exception e) {

            e.printStackTrace();
        }


        // Copy installscript.zip for Mac OS X maintenance mode
        try {
            MaintModeConfiguration config = getInstaller().getMaintModeConfigs();

            if (ZGUtil.MACOSX && config.isMaintModeSupportEnabled()) {

                InstallerModeController.getInstallMode();
                if ((config.isAddFeaturesEnabled() || config.isRemoveFeaturesEnabled()))
                {

                    String dirToUse = ZGUtil.findInPaths(macosInstallscriptZip);

                    CopyFile.copyFile(new File(dirToUse + File.separator + macosInstallscriptZip), new File(uninstInstDataDir + macosInstallscriptZip), installer, true);
                    this.addInstallAction(
                            new InstalledFileResource(
                                    this.getInstallComponent(), uninstInstDataDir + macosInstallscriptZip, true,
                                    this.getRollbackEnabledCancel(),
                                    this.getRollbackEnabledError()));
                    String instDataFile = "Disk" + "1" + File.separator + "InstData" + File.separator + "Resource1.zip";

                    File instFile = new File(dirToUse + File.separator + instDataFile);
                    if (instFile.exists())
                    {
                        ZipFile instZip = new ZipFile(instFile);
                        ZipEntry makeExecutableEntry = instZip.getEntry(makeExecutableSpeedFolderContainingResources);
                        if (makeExecutableEntry != null) {
                            ExpandToDiskJar exp = new ExpandToDiskJar();
                            exp.addExpandListener(this);
                            Enumeration e = instZip.entries();
                            InputStream is = null;
                            ZipEntry curEntry = null;
                            while (e.hasMoreElements()) {
                                curEntry = (ZipEntry) e.nextElement();
                                if (curEntry.getName().compareTo(makeExecutableEntry.getName()) == 0) {
                                    is = instZip.getInputStream(curEntry);

                                }
                            }
                            if (is != null) {
                                String destPath = uninstInstDataDir;
                                exp.extractZipStream(is, destPath, true, null, true, true);
                                this.addInstallAction(
                                        new InstalledFileResource(
                                                this.getInstallComponent(), uninstInstDataDir + "makeExecutable" + File.separator + "laxunix.sh", true,
                                                this.getRollbackEnabledCancel(),
                                                this.getRollbackEnabledError()));
                                this.addInstallAction(
                                        new InstalledFileResource(
                                                this.getInstallComponent(), uninstInstDataDir + "makeExecutable", true,
                                                this.getRollbackEnabledCancel(),
                                                this.getRollbackEnabledError()));
                                // Only the JavaApplicationStub is copied here
                                String sSrcFolder = File.separator + "System" + File.separator + "Library" +
                                        File.separator + "Frameworks" + File.separator + "JavaVM.framework" +
                                        File.separator + "Resources" + File.separator + "MacOS";

                                String sStubName = "JavaApplicationStub";

                                String sPathToStub = sSrcFolder + File.separator + sStubName;
                                File stubToCopy = new File(sPathToStub);

                                if (stubToCopy.exists())
                                {

                                    CopyFile.copyFile(stubToCopy, new File(uninstInstDataDir + "Contents" +
                                            File.separator + sStubName), installer, true);
                                }

                                this.addInstallAction(
                                        new InstalledFileResource(
                                                this.getInstallComponent(), uninstInstDataDir + "Contents" +
                                                File.separator + sStubName, true,
                                                this.getRollbackEnabledCancel(),
                                                this.getRollbackEnabledError()));

                                this.addInstallAction(
                                        new InstalledFileResource(
                                                this.getInstallComponent(), uninstInstDataDir + "Contents" +
                                                File.separator + "LaunchAnywhere.icns", true,
                                                this.getRollbackEnabledCancel(),
                                                this.getRollbackEnabledError()));

                                this.addInstallAction(
                                        new InstalledFileResource(
                                                this.getInstallComponent(), uninstInstDataDir + "Contents" +
                                                File.separator + "PkgInfo", true,
                                                this.getRollbackEnabledCancel(),
                                                this.getRollbackEnabledError()));

                                this.addInstallAction(
                                        new InstalledFileResource(
                                                this.getInstallComponent(), uninstInstDataDir + "Contents", true,
                                                this.getRollbackEnabledCancel(),
                                                this.getRollbackEnabledError()));
                            }
                            is.close();

                            exp = null;
                            is = null;
                        }
                    }
                } // end if remove or add features are enabled
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String mergeResourceName = uninstInstDataDir + uninstallerInstDataResName;
        if (LifeCycleManager.isMergeModule() && !isWeb)
        {
            String productName = (String) VariableFacade.getInstance().getVariable("PRODUCT_NAME");
            extractMergeModuleResource(mergeResourceName, productName);
        }
    }

    private void extractMergeModuleResource(String resFileName, String productName) {
        if (resFileName == null || productName == null) return;
        File resFile = new File(resFileName);
        File mergeModuleFile = null;
        List extractorList = new ArrayList();
        boolean resFound = false;
        if (resFile.exists()) {
            try {
                ZipFile zipFile = new ZipFile(resFile.getPath());
                Enumeration cFileEntries = zipFile.entries();
                while (cFileEntries.hasMoreElements())
                {
                    ZipEntry zipEntry = (ZipEntry) cFileEntries.nextElement();
                    if (zipEntry.getName().endsWith(productName + ".iam.zip"))
                    {
                        mergeModuleFile = extractNestedZipEntry(zipFile, zipEntry, resFile);
                        resFound = true;
                        break;
                    }
                }
                zipFile.close();
                if (!resFound) {
                    //extract nested zip files
                    unzipToDirectory(resFile.getPath(), extractorList);
                    if (extractorList.size() > 0) {
                        for (int i = 0; i < extractorList.size(); i++) {
                            String middleFilePath = (String) extractorList.get(i);
                            zipFile = new ZipFile(new File(middleFilePath));
                            cFileEntries = zipFile.entries();
                            while (cFileEntries.hasMoreElements())
                            {
                                ZipEntry zipEntry = (ZipEntry) cFileEntries.nextElement();
                                if (zipEntry.getName().endsWith(productName + ".iam.zip")) {
                                    mergeModuleFile = extractNestedZipEntry(zipFile, zipEntry, resFile);
                                    break;
                                }
                            }
                            zipFile.close();
                            // Delete the temp file
                            File tempFile = new File(middleFilePath);
                            tempFile.delete();
                        }
                    }
                }
                resFile.delete();
                mergeModuleFile.renameTo(new File(mergeModuleFile.getParentFile().getPath() + File.separator + "Resource1.zip"));
                return;
            }
            catch (IOException e) { System.err.println("Exception during coping the MergeModule resource file " + e.getMessage()); }
            catch (Exception e) { System.err.println("Exception during coping the MergeModule resource file " + e.getMessage()); }
        }
    }

    private File extractNestedZipEntry(ZipFile zipFile, ZipEntry zipEntry, File resFile) throws IOException {
        InputStream nestedZipFileInputStream = null;
        nestedZipFileInputStream = zipFile.getInputStream(zipEntry);
        File mergeModuleFile = new File(resFile.getParent() + File.separator + "Resource2.zip");
        OutputStream copyOfRFileOutputStream = new FileOutputStream(mergeModuleFile);
        byte[] buf = new byte[1024];
        int len;
        while ((len = nestedZipFileInputStream.read(buf)) > 0)
            copyOfRFileOutputStream.write(buf, 0, len);
        copyOfRFileOutputStream.close();
        nestedZipFileInputStream.close();
        nestedZipFileInputStream = null;
        System.gc();
        return mergeModuleFile;
    }

    private void unzipToDirectory(String zipFileName, List extractorList)
            throws ZipException, IOException
    {
        int BUFFER = 2048;
        File file = new File(zipFileName );
        String newPath = "";
        ZipFile zip = new ZipFile(file);
        if (zip.getName().endsWith(".zip"))
            newPath = zipFileName.substring( 0, zipFileName.length() - 4 );
        new File(newPath).mkdir();
        Enumeration zipFileEntries = zip.entries();

        // Process each entry
        while (zipFileEntries.hasMoreElements())
        {
            // grab a zip file entry
            ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
            String currentEntry = entry.getName();
            File destFile = resolveZipEntry(newPath, currentEntry);
            File destinationParent = destFile.getParentFile();

            // create the parent directory structure if needed
            destinationParent.mkdirs();


            if (!entry.isDirectory())
            {
                BufferedInputStream is = new BufferedInputStream(zip.getInputStream(entry));
                int currentByte = 0;
                // establish buffer for writing file
                byte data[] = new byte[BUFFER];

                // write the current file to disk
                FileOutputStream fos = new FileOutputStream(destFile);
                BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

                // read and write the data
                while ((currentByte = is.read(data, 0, BUFFER)) != -1)
                {
                    dest.write(data, 0, currentByte);
                }

                dest.flush();
                dest.close();
                is.close();
                fos.close();
            }

            if (currentEntry.endsWith(".iam.zip")) {
                // Copy the nested module zip next to the extraction directory
                File disk1File = new File(new File(newPath).getParent() + File.separator + destFile.getName());
                InputStream is = new FileInputStream(destFile);
                OutputStream copyOfRFileOutputStream = new FileOutputStream(disk1File);
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) > 0)
                    copyOfRFileOutputStream.write(buf, 0, len);
                is.close();
                copyOfRFileOutputStream.close();
                extractorList.add(disk1File.getAbsolutePath());
            }
        }
        zip.close();
        // Delete the extraction directory
        PlatformFile toDelete = new PlatformFile(new File(newPath));
        PlatformFile.deleteRecursively(toDelete);
    }

    private static File resolveZipEntry(String baseDir, String entryName) throws IOException
    {
        File target = new File(baseDir, entryName);
        String basePath = new File(baseDir, ".").getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix))
        {
            throw new ZipException("Entry is outside of the extraction directory: " + entryName);
        }
        return target;
    }

    private void copyPureJavaResources(String uninstInstDataDir, boolean isWeb) {

        MirebexTargetFile opStRes = null;
        InputStream inpStRes = null;
        File mediaFile = null;

        try {
            String tempResourceDirString =
                    TemporaryDirectory.getCommonInstance().getAbsolutePath() + File.separator;
            if (isWeb) {
                // A copied Resource1.zip is invalid without a corresponding MediaId file.
                String locString = new File(tempResourceDirString, "Resource1.zip").getAbsolutePath();
                opStRes = MirebexTargetFileFactory.getInstance().create(locString);
                opStRes.setOverwrite(false);
                inpStRes = ZGUtil.getInputStream("Disk1/InstData/Resource1.zip");
                opStRes.putStream(inpStRes, true);
                inpStRes = null;
                opStRes = null;
                TargetCheck instanceCheck = createTargetCheck();

                String netPath = tempResourceDirString + "Resource1.zip";
                instanceCheck.setTargetPath(new File(netPath).getAbsolutePath());
                instanceCheck.recordSourceTimeNow();

                String uninstInstDataNetDirMediaId = tempResourceDirString + File.separator +
                        "InstallerData" + File.separator + "Disk1" + File.separator + "InstData" + File.separator + "MediaId.properties";
                String uninstInstDataNetDirMedia = tempResourceDirString + File.separator +
                        "InstallerData" + File.separator;

                if (instanceCheck.checkPasses())
                {
                    CopyFile.copyFile(new File(tempResourceDirString + File.separator + "Resource1.zip"), new File(uninstInstDataDir + "Resource1.zip"), installer, true);
                    this.addInstallAction(
                            new InstalledFileResource(
                                    this.getInstallComponent(), uninstInstDataDir + "Resource1.zip", true,
                                    this.getRollbackEnabledCancel(),
                                    this.getRollbackEnabledError()));
                    mediaFile = new File(uninstInstDataNetDirMediaId);
                    if (mediaFile.exists()) {
                        CopyFile.copyFile(mediaFile, new File(uninstInstDataDir + "MediaId.properties"), installer, true);
                        this.addInstallAction(
                                new InstalledFileResource(
                                        getInstallComponent(), uninstInstDataDir + "MediaId.properties", true,
                                        this.getRollbackEnabledCancel(),
                                        this.getRollbackEnabledError()));
                    }
                    if (new File(uninstInstDataNetDirMedia + "MediaFiles.properties").exists()) {
                        CopyFile.copyFile(new File(uninstInstDataNetDirMedia + "MediaFiles.properties"), new File(uninstInstDataDir + "MediaFiles.properties"), installer, true);
                        this.addInstallAction(
                                new InstalledFileResource(
                                        getInstallComponent(), uninstInstDataDir + "MediaFiles.properties", true,
                                        this.getRollbackEnabledCancel(),
                                        this.getRollbackEnabledError()));
                    }
                    if (new File(uninstInstDataNetDirMedia + "InstalledMedias.properties").exists()) {

                        CopyFile.copyFile(new File(uninstInstDataNetDirMedia + "InstalledMedias.properties"), new File(uninstInstDataDir + "InstalledMedias.properties"), installer, true);
                        this.addInstallAction(
                                new InstalledFileResource(
                                        getInstallComponent(), uninstInstDataDir + "InstalledMedias.properties", true,
                                        this.getRollbackEnabledCancel(),
                                        this.getRollbackEnabledError()));
                    }
                    // the duplicates table, where the maintenance mode looks for the install data (as from a CD below)
                    opStRes = MirebexTargetFileFactory.getInstance().create(new File(tempResourceDirString, "duplicatesMD5s").getAbsolutePath());
                    opStRes.putStream(ZGUtil.getInputStream("duplicatesMD5s"), true);
                    CopyFile.copyFile(new File(tempResourceDirString, "duplicatesMD5s"), new File(uninstInstDataDir + "duplicatesMD5s"), installer, true);
                    this.addInstallAction(
                            new InstalledFileResource(
                                    getInstallComponent(), uninstInstDataDir + "duplicatesMD5s", true,
                                    this.getRollbackEnabledCancel(),
                                    this.getRollbackEnabledError()));
                }
                else
                {
                    IAStatus status = instanceCheck.toStatus();
                    IAStatusLog.getInstance().addStatus(status);
                }
            } else {
                // Installation directly from CD (Pure Java)
                String[] intermSrc = {
                        "InstallerData" + File.separator + "InstalledMedias.properties",
                        "InstallerData" + File.separator + "MediaFiles.properties",
                        "duplicatesMD5s",
                        "META-INF" + File.separator + "MANIFEST.MF" };

                String[] intermDest = { "InstalledMedias.properties",
                                        "MediaFiles.properties",
                                        "duplicatesMD5s",
                                        "MANIFEST.MF" };


                String locString = new File(tempResourceDirString, "temp").getAbsolutePath();
                opStRes = MirebexTargetFileFactory.getInstance().create(locString);
                opStRes.setOverwrite(false);
                int len = intermDest.length;

                for (int i = 0; i < len; i++)
                {
                    inpStRes = ZGUtil.getInputStream(intermSrc[i]);
                    opStRes.putStream(inpStRes, true);
                    CopyFile.copyFile(new File(tempResourceDirString, "temp"), new File(uninstInstDataDir + intermDest[i]), installer, true);
                    this.addInstallAction(
                            new InstalledFileResource(
                                    getInstallComponent(), uninstInstDataDir + intermDest[i], true,
                                    this.getRollbackEnabledCancel(),
                                    this.getRollbackEnabledError()));
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        inpStRes = null;
        opStRes = null;
        mediaFile = null;
    }

    private void buildUninstallerJar(IAStatus statusObject)
    {
        long fileModTime = -1;
        int classesSize = 0;
        File[] files = null;
        File dirToUse = null;
        MirebexJarWriter installerJar = null;
        OutputStream uninstallerJarFileOS = null;
        List zipFiles = null;

        MaintModeConfiguration config = installer.getMaintModeConfigs();
        // Store timestamp, if necessary
        if (getInstaller().getFileModificationTimestampBehavior() == 2)
        {
            fileModTime = getInstaller().getFileModificationTimestamp();
        }

        Vector resourceVector = new Vector();
        Vector classesToInclude = new Vector();

        String[] sourceClassesZipEntryNames = {
                "com/zerog/ia/uninstaller/UnInstaller.class",
                "com/zerog/ia/installer/Main.class",
                "i18nresources/custom_" + defaultLocale,
                "com/zerog/ia/installer/images/introImage.png",
                "com/zerog/lax/LAX.class",
                "com/zerog/ia/platform/SysJD.class"
        };

        for (int i = 0; i < sourceClassesZipEntryNames.length; ++i)
        {
            String iaClassesPath = ZGUtil.findInZips(sourceClassesZipEntryNames[i]);
            if (iaClassesPath != null)
            {
                if (!classesToInclude.contains(iaClassesPath))
                {
                    classesToInclude.addElement(iaClassesPath);
                }
                sourceClassesZipEntryNames[i] = null;
            }
        }

        classesSize = classesToInclude.size();

        Vector subInstallerClasses = new Vector();
        int subclassesSize = 0;
        try {
            if (installer.getMaintModeConfigs().isMaintModeSupportEnabled() && (installer.getMaintModeConfigs().isAddFeaturesEnabled() || (installer.getMaintModeConfigs().isRepairInstallsEnabled())))
            {
                subclassesSize = collectMergeModuleClasses(subInstallerClasses, installer.getAllSubInstallers());

            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        SaveExternalResourceBundle parentBundle = null;
        if (LifeCycleManager.isMergeModule())
        {
            // Load the external resource bundle saved by the parent installer
            String parentBundleFilePath = (String) VariableFacade.getInstance().getVariable(
                    "IA_externalResourceBundle_parent_filePath");
            if (parentBundleFilePath != null) {
                File file = new File(parentBundleFilePath);

                ObjectInput oStream = null;
                try {
                    oStream = new ObjectInputStream(new FileInputStream(file));
                    parentBundle = (SaveExternalResourceBundle) oStream.readObject();
                    oStream.close();
                } catch (ClassNotFoundException e) {
                    System.err.println(e.getMessage());
                } catch (FileNotFoundException e) {
                    System.err.println(e.getMessage());
                } catch (IOException e) {
                    System.err.println(e.getMessage());
                }

                if (parentBundle != null && parentBundle.getExternalResourceBundle() != null)
                {
                    installer.addExternalResourceBundles(parentBundle.getExternalResourceBundle());
                    this.mergeModuleBundleLoaded = true;
                }
            }

        }

        if (mergeModuleBundleLoaded)
        {
            int subClassIdx = 0;
            if (classesSize > 0)
            {
                if (subclassesSize > 0) {
                    files = new File[classesSize + subclassesSize + 1];
                } else {
                    files = new File[classesSize + 1];
                }

                for (int i = 0; i < classesSize; i++)
                {
                    DebugLog.debug(installLogDescription + " Retrieving classes from " + classesToInclude.elementAt(i));
                    files[i] = new File((String) classesToInclude.elementAt(i));
                }
                subClassIdx = classesSize;
                // Execute.zip next to IAClasses.zip is added to the uninstaller jar as well
                String base = ((String) classesToInclude.elementAt(0));
                if (base.endsWith("IAClasses.zip"))
                {
                    String executePath = base.substring(0, base.indexOf("IAClasses.zip")) + "Execute.zip";
                    File executeZipFile = new File(executePath);
                    if (executeZipFile.exists())
                        files[subClassIdx] = executeZipFile;
                }

                if (subclassesSize > 0) {
                    subClassIdx = classesSize;
                    int m = 0;
                    for (int k = subClassIdx; k < subclassesSize + classesSize; k++, m++)
                    {
                        DebugLog.debug(installLogDescription + " Retrieving classes from " + subInstallerClasses.elementAt(m));
                        files[k] = new File((String) subInstallerClasses.elementAt(m));
                    }
                }

            } else {
                DebugLog.error(installLogDescription + " Unable to find zip to retrieve classes from!");
                statusObject.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.unableretrieveclasses"), 97);
            }
        }
        else
        {
            if (classesSize > 0)
            {
                if (subclassesSize > 0) {
                    files = new File[classesSize + subclassesSize];
                } else {
                    files = new File[classesSize];

                }
                for (int i = 0; i < classesSize; i++)
                {
                    DebugLog.debug(installLogDescription + " Retrieving classes from " + classesToInclude.elementAt(i));
                    files[i] = new File((String) classesToInclude.elementAt(i));
                }
                if (subclassesSize > 0) {
                    int m = 0;
                    for (int k = classesSize; k < subclassesSize + classesSize; k++, m++)
                    {
                        DebugLog.debug(installLogDescription + " Retrieving classes from " + subInstallerClasses.elementAt(m));
                        files[k] = new File((String) subInstallerClasses.elementAt(m));
                    }
                }

            } else {
                DebugLog.error(installLogDescription + " Unable to find zip to retrieve classes from!");
                statusObject.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.unableretrieveclasses"), 97);
            }
        }

        // Remove null entries
        int fileCount = 0;
        for (int j = 0; j < files.length; j++)
        {
            if (files[j] != null)
            {
                fileCount++;
            }
        }
        if (fileCount > 0)
        {
            File[] allFiles = new File[fileCount];
            int allFilesIndex = 0;
            for (int i = 0; i < files.length; i++)
            {
                if (files[i] != null)
                {
                    allFiles[allFilesIndex++] = files[i];
                }
            }
            files = allFiles;
        }

        ////////////////////////////////////////////////////////////////////////////////
        //
        // Set up the input streams and resource names
        //
        ////////////////////////////////////////////////////////////////////////////////
        InputStream uninstallerManifestStream = ZGUtil.getInputStream("uninstallmanifest.txt");
        InputStream custCodeZipStream = ZGUtil.getInputStream("cc/manifest", false);
        if (custCodeZipStream == null)
        {
            DebugLog.debug("No Custom Code ZIP found");
        }

        String[] resourceNames;

        Vector specificResourcesToInclude = new Vector();
        ExternalPropertyLoader temp = installer.getExternalPropertyLoader();

        String properties                  = temp.createZipName(false);
        String propertiesDefault           = temp.createZipName(false, defaultLocale, NULL_STR, NULL_STR);

        String textResourceLoc             = temp.createZipName(true);
        String textResourceDefaultLocation = temp.createZipName(true, defaultLocale, NULL_STR, NULL_STR);

        // Get the user locale.  If it is set to something other than default, then also include
        // the user locale properties and text resources.
        if (temp.getCurrentLocale().toString().equals((new Locale(defaultLocale, NULL_STR)).toString()) == false)
        {
            specificResourcesToInclude.addElement(properties);
            specificResourcesToInclude.addElement(textResourceLoc);
        }
        specificResourcesToInclude.addElement(propertiesDefault);
        specificResourcesToInclude.addElement(textResourceDefaultLocation);

        InstallFrameConfigurator frameConfigurator = installer.getInstallFrameConfigurator();

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        frameConfigurator.getBackgroundImagePath(),
                        frameConfigurator.getBackgroundImageName(),
                        true));

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        frameConfigurator.getMinimizeBttnImagePath(),
                        frameConfigurator.getMinimzeBttnImageName(),
                        true));

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        frameConfigurator.getCloseBttnImagePath(),
                        frameConfigurator.getCloseBttnImageName(),
                        true));

        if (frameConfigurator.getChooseCurrentFontName() != null)
        {
            if (!FontChooserImporter.isDefaultFontSelected(frameConfigurator.getChooseCurrentFontName()))
            {
                String currentFontName = frameConfigurator.getChooseCurrentFontName().trim() + ".ttf";

                specificResourcesToInclude.addElement(
                        ZGUtil.makeZipArchivePath(
                                pathManager.getSubstitutedFilePath("runtimefonts"),
                                currentFontName,
                                true));

            }
        }

        if (frameConfigurator.getChoosePreviousFontName() != null)
        {
            if (!FontChooserImporter.isDefaultFontSelected(frameConfigurator.getChoosePreviousFontName()))
            {
                String previousFontName = frameConfigurator.getChoosePreviousFontName().trim() + ".ttf";

                specificResourcesToInclude.addElement(
                        ZGUtil.makeZipArchivePath(
                                pathManager.getSubstitutedFilePath("runtimefonts"),
                                previousFontName,
                                true));
            }
        }

        if (frameConfigurator.getChooseFutureFontName() != null)
        {
            if (!FontChooserImporter.isDefaultFontSelected(frameConfigurator.getChooseFutureFontName()))
            {
                String futureFontName = frameConfigurator.getChooseFutureFontName().trim() + ".ttf";

                specificResourcesToInclude.addElement(
                        ZGUtil.makeZipArchivePath(
                                pathManager.getSubstitutedFilePath("runtimefonts"),
                                futureFontName,
                                true));
            }
        }

        if (frameConfigurator.getFontName() != null)
        {
            if (!FontChooserImporter.isDefaultFontSelected(frameConfigurator.getFontName()))
            {
                String fontName = frameConfigurator.getFontName().trim() + ".ttf";

                specificResourcesToInclude.addElement(
                        ZGUtil.makeZipArchivePath(
                                pathManager.getSubstitutedFilePath("runtimefonts"),
                                fontName,
                                true));
            }
        }

        if (frameConfigurator.getTitleTextFontName() != null)
        {
            if (!FontChooserImporter.isDefaultFontSelected(frameConfigurator.getTitleTextFontName()))
            {
                String titleTextFontName = frameConfigurator.getTitleTextFontName().trim() + ".ttf";

                specificResourcesToInclude.addElement(
                        ZGUtil.makeZipArchivePath(
                                pathManager.getSubstitutedFilePath("runtimefonts"),
                                titleTextFontName,
                                true));
            }
        }


        specificResourcesToInclude.addElement(
                frameConfigurator.getDecorationType() == 1
                        ? ZGUtil.makeZipArchivePath(
                        installer.getPanelImagePath(),
                        installer.getPanelImageName(),
                        true)
                        : ZGUtil.makeZipArchivePath(
                        frameConfigurator.getLabelBackgroundImagePath(),
                        frameConfigurator.getLabelBackgroundImageName(),
                        true));

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        frameConfigurator.getCurrentLabelIconPath(),
                        frameConfigurator.getCurrentLabelIconName(),
                        true));

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        frameConfigurator.getPreviousLabelIconPath(),
                        frameConfigurator.getPreviousLabelIconName(),
                        true));

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        frameConfigurator.getFutureLabelIconPath(),
                        frameConfigurator.getFutureLabelIconName(),
                        true));

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        installer.getInstallerIconImagePath(),
                        installer.getInstallerIconImageName(),
                        true));

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        "com/zerog/ia/installer/images/",
                        "iaIcon.png",
                        true));

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        installer.getUserSplashPath(),
                        installer.getUserSplashName(),
                        true));

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        Installer.getDefaultUserSplashPath(),
                        Installer.getDefaultUserSplashName(),
                        true));

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        "com/zerog/ia/installer/images/",
                        "startingLabelIcon.png",
                        true));

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        "com/zerog/ia/installer/images/",
                        "billboard_default.png",
                        true));

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        "com/zerog/ia/installer/images/",
                        "typical.png",
                        true));

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        "com/zerog/ia/installer/images/",
                        "minimal.png",
                        true));

        specificResourcesToInclude.addElement(
                ZGUtil.makeZipArchivePath(
                        "com/zerog/ia/installer/images/",
                        "customIcon.png",
                        true));

        if (ZGUtil.getRunningPure())
        {
            specificResourcesToInclude.addElement(
                    ZGUtil.makeZipArchivePath(
                            "com/zerog/ia/installer/images/",
                            "disclosureTriUp.gif",
                            true));

            specificResourcesToInclude.addElement(
                    ZGUtil.makeZipArchivePath(
                            "com/zerog/ia/installer/images/",
                            "dirOutUp.gif",
                            true));

            specificResourcesToInclude.addElement(
                    ZGUtil.makeZipArchivePath(
                            "com/zerog/ia/installer/images/",
                            "dirIntoUp.gif",
                            true));

            specificResourcesToInclude.addElement(
                    ZGUtil.makeZipArchivePath(
                            "com/zerog/ia/installer/images/",
                            "dirNewDown.gif",
                            true));

            specificResourcesToInclude.addElement(
                    ZGUtil.makeZipArchivePath(
                            "com/zerog/ia/installer/images/",
                            "folder.gif",
                            true));

            specificResourcesToInclude.addElement(
                    ZGUtil.makeZipArchivePath(
                            "com/zerog/ia/installer/images/",
                            "file.gif",
                            true));
        }
        specificResourcesToInclude.addElement(
                "licenses/ICU-License.htm");

        Enumeration bundlesElems = getInstaller().getExternalResourceBundles().elements();
        while (bundlesElems.hasMoreElements())
        {
            ExternalResourceBundle bundle = (ExternalResourceBundle) bundlesElems.nextElement();

            String bundleName = "userLocales/" + bundle.getBundleName() + "_" + defaultLocale + ".properties";
            if (ZGUtil.findInZips(bundleName) != null)
            {
                specificResourcesToInclude.add(bundleName);
            }

            String localeInString = temp.getCurrentLocale().toString();

            if (!defaultLocale.equals(localeInString))
            {
                bundleName = "userLocales/" + bundle.getBundleName() + "_" + localeInString + ".properties";

                if (ZGUtil.findInZips(bundleName) != null)
                {
                    specificResourcesToInclude.add(bundleName);
                }
            }
        }

        if (mergeModuleBundleLoaded)
        {
            bundlesElems = parentBundle.getExternalResourceBundle().elements();
            while (bundlesElems.hasMoreElements())
            {
                ExternalResourceBundle bundle = (ExternalResourceBundle) bundlesElems.nextElement();
                String bundleName = "userLocales/" + bundle.getBundleName() + "_" + defaultLocale + ".properties";
                if (ZGUtil.findInZips(bundleName) != null)
                {
                    specificResourcesToInclude.add(bundleName);
                }
                String localeInString = temp.getCurrentLocale().toString();

                if (!defaultLocale.equals(localeInString))
                {
                    bundleName = "userLocales/" + bundle.getBundleName() + "_" + localeInString + ".properties";
                    if (ZGUtil.findInZips(bundleName) != null)
                    {
                        specificResourcesToInclude.add(bundleName);
                    }
                }
            }
        }

        resourceNames = new String[specificResourcesToInclude.size()];
        specificResourcesToInclude.copyInto(resourceNames);

        File uninstallerJarFile = null;

        // On Mac OS X with a GUI launcher the jar is placed inside the application bundle
        if (ZGUtil.MACOSX && this.getGuiLauncher() && ZGUtil.getRunningPure() == false)
        {
            uninstallerJarFile = createMacUninstallerJarFile(dirToUse, null, fileModTime, null);
        } else {

            uninstallerJarFile = new File(this.getDestinationPath(), uninstallerRtDestName);
        }
        uninstallerJarPath = uninstallerJarFile.getAbsolutePath();
        DebugLog.debug("Final destination for the \"" + uninstallerRtDestName + "\" is: " + uninstallerJarFile.getAbsolutePath());

        TargetCheck passesCheck = createTargetCheck();
        passesCheck.setTargetPath(uninstallerJarFile.getAbsolutePath());
        passesCheck.recordSourceTimeNow();

        if (!passesCheck.checkPasses())
        {
            statusObject.appendStatus(passesCheck.failureMessage(), 99);
        }
        else
        {
            ByteArrayInputStream propertiesBagInputStream = createPropertiesStream(statusObject);
            try {
                uninstallerJarFileOS =
                        MirebexTargetFileFactory.getInstance().create(uninstallerJarFile.getAbsolutePath()).getOutputStream();

                //Adding a zipfile containing the custom code classes to the uninstaller
                ZipFile ccZip = openCustomCodeZip();

                zipFiles = new ArrayList();

                if (ccZip != null) {
                    zipFiles.add(ccZip);
                }

                //add the linking zip file, if it exists
                if (ZGUtil.getRunningPure()) {

                    String tempFileDirPath = TemporaryDirectory.getCommonInstance().getAbsolutePath() + File.separator;
                    String linkingZipName = "linking.zip";
                    File localFile = new File(tempFileDirPath, linkingZipName);
                    String linkingZipFile = localFile.getAbsolutePath();
                    FileActionResource actionResource = getFileActionContext().getFileActionResource(linkingZipName);
                    if (actionResource.getSize() != 0L) {
                        InputStream is = actionResource.getInputStream();
                        MirebexTargetFile aif = MirebexTargetFileFactory.getInstance().create(linkingZipFile);
                        aif.setOverwrite(false);
                        aif.putStream(is, true);

                        ZipFile linkingZip = null;
                        try
                        {
                            linkingZip = new ZipFile(linkingZipFile);
                        }
                        catch (Exception e)
                        {
                            linkingZip = null;
                        }

                        if (linkingZip != null)
                        {
                            if (zipFiles == null)
                            {
                                zipFiles = new ArrayList();
                            }
                            zipFiles.add(linkingZip);
                        }
                    }

                }

                if (custCodeZipStream != null) {

                    installerJar = new MirebexJarWriter
                            (uninstallerJarFileOS, files,
                                    new InputStream[] {uninstallerManifestStream, custCodeZipStream}, resourceNames,
                                    (ZipFile[]) zipFiles.toArray(new ZipFile[zipFiles.size()]), new InputStream[] {propertiesBagInputStream},
                                    new String[]{ "uninstaller.properties" });

                } else {
                    installerJar = new MirebexJarWriter
                            (uninstallerJarFileOS, files,
                                    new InputStream[] {uninstallerManifestStream}, resourceNames,
                                    (ZipFile[]) zipFiles.toArray(new ZipFile[zipFiles.size()]), new InputStream[] {propertiesBagInputStream},
                                    new String[]{ "uninstaller.properties" });
                }

                if (ZGUtil.getRunningPure()) {
                    installerJar.setLaunchMode("uninstall");
                }
            }
            catch (Throwable e1) {

                System.gc();
                e1.printStackTrace();
                statusObject.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.errorinstallinguninstaller") + " " + e1.toString(), 97);
            }
        }  // end test if target can be copied

        if (!ZGUtil.getRunningPure()) {

            configureLaxProperties();
        }


        try
        {
            if (ZGUtil.WIN32 && ZGUtil.getRunningPure() == false)
            {
                resourceDirectory = createResourceDirectory();
                resourceVector.addElement(resourceDirectory);
                this.insertIntoParent(resourceDirectory);
                if (ZGUtil.isWinX64()) {
                    // iawin64_x64.dll comes first so it will be searched first by the uninstaller.
                    InstallFile winDll64_x64 = createInstallFile(iaWin64_x64DllName, iaWin64_x64DllName);
                    resourceVector.addElement(winDll64_x64);
                    resourceDirectory.addVisualChild(winDll64_x64);
                    winDll64_x64.addInstallParents(this.getInstallParents());
                    if (!ZGUtil.isTargetWinX64((String) VariableFacade.getInstance().getVariable("lax.resource.dir"))) {
                        InstallFile winDll32 = createInstallFile(iaWin32DllArchName, iaWin32DllDestName);
                        resourceVector.addElement(winDll32);
                        resourceDirectory.addVisualChild(winDll32);
                        winDll32.addInstallParents(this.getInstallParents());
                    }
                } else if (ZGUtil.isWin64()) {
                    InstallFile winDll64 = createInstallFile(iaWin64DllArchName, iaWin64DllDestName);
                    resourceVector.addElement(winDll64);
                    resourceDirectory.addVisualChild(winDll64);
                    winDll64.addInstallParents(this.getInstallParents());
                    InstallFile winDll32 = createInstallFile(iaWin32DllArchName, iaWin32DllDestName);
                    resourceVector.addElement(winDll32);
                    resourceDirectory.addVisualChild(winDll32);
                    winDll32.addInstallParents(this.getInstallParents());
                } else {
                    InstallFile winDll32 = createInstallFile(iaWin32DllArchName, iaWin32DllDestName);
                    resourceVector.addElement(winDll32);
                    resourceDirectory.addVisualChild(winDll32);
                    winDll32.addInstallParents(this.getInstallParents());
                }
                // Add in the 64bit helper exe for windows launchers.
                String arch = Sys.getNativeArchitecture();
                if (arch.equals("IA64") && !ZGUtil.isWin64()) {
                    InstallFile winHlpr64_ia64 = createInstallFile(win64_hlpr_ia64, win64_hlpr_ia64);
                    resourceVector.addElement(winHlpr64_ia64);
                    resourceDirectory.addVisualChild(winHlpr64_ia64);
                    winHlpr64_ia64.addInstallParents(this.getInstallParents());
                }
                if (arch.equals("AMD64")) {
                    InstallFile winHlpr64_x64 = createInstallFile(win64_hlpr_x64, win64_hlpr_x64);
                    resourceVector.addElement(winHlpr64_x64);
                    resourceDirectory.addVisualChild(winHlpr64_x64);
                    winHlpr64_x64.addInstallParents(this.getInstallParents());
                }
                InstallFile removeEXE = createInstallFile(removeExeResName, removeExeDestName);
                resourceVector.addElement(removeEXE);
                resourceDirectory.addVisualChild(removeEXE);
                removeEXE.addInstallParents(this.getInstallParents());
                InstallFile invokerEXE = createInstallFile(invokerExeArchName, invokerExeDestName);
                resourceVector.addElement(invokerEXE);
                resourceDirectory.addVisualChild(invokerEXE);
                invokerEXE.addInstallParents(this.getInstallParents());
                try {
                    if (!VariableManager.getInstance().substitute("$REGISTER_UNINSTALLER_WINDOWS$").toLowerCase().equals("false"))
                    {
                        overTopInstallation =
                                DetermineInstanceNumForWindowsRegistry.getInstance().isThisAnOverTopInstallationAndDoesNotRequireWinRegEntry
                                        (getInstaller(), getInstaller().getInstallerInfoData().getProductName(), windowsAddRemoveRegArea);

                        if (overTopInstallation == false)
                        {
                            MakeRegEntry regEntry = null;

                            // Determine if we should attempt to write to local machine or current user.
                            MakeRegEntry displayNameEntry = createDisplayNameEntry();
                            if (
                                    ZGUtil.getRunningPure() == false &&
                                    canWriteRegistryEntry(displayNameEntry.getKey(), displayNameEntry.getValueName(), displayNameEntry.getValue()) == false)
                            {
                                windowsAddRemoveRegArea = windowsAddRemoveRegArea_currentUser;
                            }

                            addRegEntry(createDisplayNameEntry(), resourceVector, resourceDirectory);
                            addRegEntry(createUninstallStringEntry(), resourceVector, resourceDirectory);

                            regEntry = createPublisherEntry();
                            if (regEntry != null) addRegEntry(regEntry, resourceVector, resourceDirectory);
                            regEntry = createUrlInfoEntry();
                            if (regEntry != null) addRegEntry(regEntry, resourceVector, resourceDirectory);
                            regEntry = createUpdateInfoEntry();
                            if (regEntry != null) addRegEntry(regEntry, resourceVector, resourceDirectory);
                            regEntry = createContactEntry();
                            if (regEntry != null) addRegEntry(regEntry, resourceVector, resourceDirectory);
                            addRegEntry(createProductIdEntry(), resourceVector, resourceDirectory);
                            addRegEntry(createInstallLocationEntry(), resourceVector, resourceDirectory);
                            addRegEntry(createInstallDateEntry(), resourceVector, resourceDirectory);
                            regEntry = createHelpLinkEntry();
                            if (regEntry != null) addRegEntry(regEntry, resourceVector, resourceDirectory);
                            addRegEntry(createDisplayVersionEntry(), resourceVector, resourceDirectory);
                            regEntry = createCommentsEntry();
                            if (regEntry != null) addRegEntry(regEntry, resourceVector, resourceDirectory);
                            regEntry = createDisplayIconEntry();
                            if (regEntry != null) addRegEntry(regEntry, resourceVector, resourceDirectory);
                        }
                    }
                } catch (Throwable e1) {
                    statusObject.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.erroraddingregistry") + " " + e1.toString(), 98);
                }
            }

            if (!(ZGUtil.MACOSX && this.getGuiLauncher())) {
                try
                {
                    if (config.isMaintModeSupportEnabled() && (config.isAddFeaturesEnabled() || config.isRepairInstallsEnabled()))
                    {
                        InstallDirectory instDataResourceDirectory = createInstDataDirectory();
                        resourceVector.addElement(instDataResourceDirectory);
                        this.insertIntoParent(instDataResourceDirectory);
                    }
                }
                catch (Throwable e1) {
                    statusObject.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.errorcreatingdirectory") + " " + e1.toString(), 98);
                }
            }
        }
        catch (ClassCastException exc)
        {
            DebugLog.error(installLogDescription + " couldn't schedule actions!");
            DebugLog.error(installLogDescription + " can't install uninstaller.");
            statusObject.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.unabletoschedule"), 97);

        }

        if (!(ZGUtil.MACOSX && this.getGuiLauncher()))

            this.addInstallAction(
                    new InstalledFileResource(
                            this.getInstallComponent(), uninstallerJarFile.getAbsolutePath(), true,
                            this.getRollbackEnabledCancel(),
                            this.getRollbackEnabledError()));
        if (!ZGUtil.getRunningPure()) {
            try
            {
                this.setShouldUninstall(true);

                statusObject.mergeStatus(super.installSelf());
            } catch (Exception e) {
                DebugLog.error("Failure to install Uninstaller executable");
                if (DebugLog.isStackTraceEnabled()) {
                    e.printStackTrace();
                }
                statusObject.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.failuretoinstallexecutable") + " " + e.toString(), 97);
            }

            this.installActions(resourceVector);
        }

        statusObject.mergeStatus(writeUninstallerScript(installerJar));

        VariableSnapshotManager.getInstance().setSerializationLocation(this.getDestinationPath());

        writeRegistryXml(uninstallerJarFile.getParent());

        // If anything was actually written to the install jar, we need to finalize the file.
        try
        {
            if (installerJar != null)
            {
                try
                {
                    installerJar.finish();

                    applyFileTimestamp(fileModTime, uninstallerJarFile, uninstallerJarFileOS);
                }
                finally
                {
                    try
                    {
                        // Close the output stream to make sure that
                        // everything has been flushed out.
                        if (uninstallerJarFileOS != null)
                        {
                            uninstallerJarFileOS.flush();
                            uninstallerJarFileOS.close();

                            // Do this here because the size can be accurately measured after
                            // the above close statement.
                            if (ZGUtil.WIN32 && !ZGUtil.getRunningPure())
                            {
                                Vector registryVector = new Vector();
                                try
                                {
                                    if (VariableManager.getInstance().substitute("$REGISTER_UNINSTALLER_WINDOWS$").toLowerCase().equals("false") == false)
                                    {
                                        if (overTopInstallation == false) {
                                            // Determine if we should attempt to write to local machine or current user.
                                            MakeRegEntry displayNameEntry = createDisplayNameEntry();
                                            if (ZGUtil.getRunningPure() == false &&
                                                    canWriteRegistryEntry(displayNameEntry.getKey(), displayNameEntry.getValueName(), displayNameEntry.getValue()) == false)
                                            {
                                                windowsAddRemoveRegArea = windowsAddRemoveRegArea_currentUser;
                                            }

                                            addRegEntry(createEstimatedSizeEntry(), registryVector, resourceDirectory);
                                        }
                                        installActions(registryVector);
                                    }
                                } catch (Throwable e1) {
                                    statusObject.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.erroraddingregistry") + " " + e1.toString(), 98);
                                }
                            }
                        }

                        // Close InputStreams
                        if (uninstallerManifestStream != null)
                        {
                            uninstallerManifestStream.close();
                        }

                        if (custCodeZipStream != null)
                        {
                            custCodeZipStream.close();
                        }

                        if (zipFiles != null)
                        {
                            for (ZipFile zipFile : (List<ZipFile>) zipFiles)
                            {
                                zipFile.close();
                            }
                        }
                    }
                    catch (Exception f) { }
                }
            }
        }
        catch (Throwable e2)
        {
            DebugLog.error("Error installing uninstaller: " + e2.getMessage());

            statusObject.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.errorinstallinguninstaller") + " " + e2.toString(), 97);
        }

        // Copy uninstallerResources.zip if it exists
        InputStream installResourcesStream = null;
        try
        {
            installResourcesStream =
                    ZGExternalMediaLoader.getInstance().getInputStream(UNINSTALLER_RESOURCE_ZIP_NAME);
            statusObject.mergeStatus(installUninstallerResources(installResourcesStream));
        }
        catch (IOException e)
        {
            DebugLog.info(UNINSTALLER_RESOURCE_ZIP_NAME + " not being included with uninstaller, probably because there were no such resources");
            return;
        }
        finally {
            if (installResourcesStream != null)
            {
                try { installResourcesStream.close(); } catch (Exception f) { }
                installResourcesStream = null;
            }
        }
    }

    private void writeRegistryXml(String location) {

        ProductRegistry installerRegistry = RegistryFacade.getInstance().getRegistry();
        String laxPath = new File(RegistryFacade.getInstance().getRegistryPath()).getParent();
        if (location.equals(laxPath) == false) {
            File newRegistry = new File(location + File.separator + ".com.zerog.registry.xml");
            MirebexRegistrySerializer.getInstance().save(installerRegistry, newRegistry);
        }
    }

    private int collectMergeModuleClasses(Vector vec,
                                          Vector subInstallerVec) {
        Enumeration e = subInstallerVec.elements();
        for (; e != null && e.hasMoreElements(); ) {
            vec.addAll(((Subinstaller) e.nextElement()).getNeededClassesForMergeModuleInMaintenancePhase());
        }

        return vec.size();
    }

    private boolean canWriteRegistryEntry(String sKey, String sValueName, String sValue)
    {
        boolean canWriteRegistryEntry = true;

        MirebexRegistryWriter mr = new MirebexRegistryWriter(sKey, sValueName, 0, sValue, 1, false);

        try
        {
            mr.write(getInstallComponent());
        }
        catch (InstallException iwe)
        {
            canWriteRegistryEntry = false;
        }

        return canWriteRegistryEntry;
    }

    private void applyFileTimestamp(long fileModTime,
                                    File uninstallerJarFile,
                                    OutputStream uninstallerJarFileOS
    )
    {
        File uninstallerOnNativeDrive = null;
        if (!(uninstallerJarFileOS instanceof MirebexCachedOutputStream) || (uninstallerJarFileOS == null))
        {
            uninstallerOnNativeDrive = uninstallerJarFile;
        }
        else
        {
            // Path of the file that was cached to a temp dir
            MirebexCachedOutputStream cache = (MirebexCachedOutputStream) uninstallerJarFileOS;
            uninstallerOnNativeDrive = new File(cache.getResult().getNativePath());
        }


        // Set the timestamp, if necessary
        setFileModificationTimestamp(uninstallerJarFile, fileModTime);

    }

    private ByteArrayInputStream createPropertiesStream(IAStatus statusObject)
    {
        Properties properties = buildUninstallerProperties(statusObject);
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        properties.save(bytesOut, "InstallAnywhere Uninstaller Properties. DO NOT EDIT");
        return new ByteArrayInputStream(bytesOut.toByteArray());
    }

    private ZipFile openCustomCodeZip() throws IOException, FileOperationException
    {
        String tempFileDirPath =
                TemporaryDirectory.getCommonInstance().getAbsolutePath() + File.separator;

        if (InstallerModeController.isDesignerMode())
        {
            // Create the common temporary directory if it does not exist yet
            File tmpCommTmp =
                    new File(TemporaryDirectory.getCommonInstance().getAbsolutePath());
            if (!tmpCommTmp.exists())
            {
                tmpCommTmp.mkdir();
            }
        }

        String customCodeZipFileName = "uninstallerCustomCode.jar";
        File localFile = new File(tempFileDirPath, customCodeZipFileName);
        String customCodeZipFile = localFile.getAbsolutePath();

        FileActionResource actionResource = getFileActionContext().getFileActionResource(customCodeZipFileName);

        if (actionResource.getSize() == 0) {
            return null;
        }

        InputStream is = actionResource.getInputStream();

        MirebexTargetFile aif = MirebexTargetFileFactory.getInstance().create(customCodeZipFile);
        aif.setOverwrite(false);
        aif.putStream(is, true);
        is = null;

        ZipFile customCodeZip = null;
        try
        {
            customCodeZip = new ZipFile(customCodeZipFile);
        }
        catch (Exception e)
        {
            customCodeZip = null;
        }

        return customCodeZip;
    }

    private IAStatus writeUninstallerScript(MirebexJarWriter jar)
    {
        // Use a fresh scripting environment for the uninstaller script
        XMLScriptWriter.xScriptEnvironment = new UninstallerScriptEnvironment();
        IAStatus statusObject = new IAStatus(this, 95);
        MirebexTargetFile aif =
                MirebexTargetFileFactory.getInstance()
                        .create(new File(this.getDestinationPath(), INSTALL_SCRIPT_NAME).getAbsolutePath());
        aif.setOverwrite(true);
        TargetCheck passesCheck = createTargetCheck();
        passesCheck.setTargetPath(aif.getPath());
        passesCheck.recordSourceTimeNow();

        Installer scriptInstaller = Installer.createSecondaryInstaller();
        scriptInstaller.setIsPreSerializedInstallerForUninstaller(true);

        // Remove the checkdiskspace and upgrade subuninstaller actions from the uninstaller's script
        Enumeration localPreActions = installer.getPreInstallActions().elements();
        while (localPreActions.hasMoreElements())
        {
            Object nextAction = localPreActions.nextElement();
            if (nextAction instanceof CheckDiskSpace || nextAction instanceof CheckDiskSpaceConsole || nextAction instanceof Subuninstaller && ((Subuninstaller) nextAction).isPartOfUpgrade())
            {
                installer.getPreInstallActions().remove(nextAction);
            }
        }
        scriptInstaller.setPreInstallActions(installer.getPreInstallActions());
        scriptInstaller.setPostInstallActions(installer.getPostInstallActions());
        scriptInstaller.setPreUninstallActions(installer.getPreUninstallActions());
        scriptInstaller.setUninstallCategories(installer.getUninstallCategories());
        scriptInstaller.setPostUninstallActions(installer.getPostUninstallActions());
        scriptInstaller.setInputLanguage(installer.getInputLanguage());
        scriptInstaller.setInstallFrameConfigurator(installer.getInstallFrameConfigurator());
        scriptInstaller.setPanelImagePath(installer.getPanelImagePath());
        scriptInstaller.setPanelImageName(installer.getPanelImageName());
        scriptInstaller.setInstallProgressImageOption(installer.getInstallProgressImageOption());
        scriptInstaller.setInstallProgressImagePath(installer.getInstallProgressImagePath());
        scriptInstaller.setInstallProgressImageName(installer.getInstallProgressImageName());
        scriptInstaller.setSupportsAWTUI(installer.getSupportsAWTUI());
        scriptInstaller.setSupportsSwingUI(installer.getSupportsSwingUI());
        scriptInstaller.setSupportsConsoleUI(installer.getSupportsConsoleUI());
        scriptInstaller.setSupportsSilentUI(installer.getSupportsSilentUI());
        scriptInstaller.setUseJCEEncryption(installer.getUseJCEEncryption());
        scriptInstaller.setEncryptionAlgorithm(installer.getEncryptionAlgorithm());
        scriptInstaller.getInstallerInfoData().setProductID(installer.getInstallerInfoData().getProductID());
        scriptInstaller.setReplayVariablesExcluded(installer.getReplayVariablesExcluded());
        scriptInstaller.setNotUpdateGlobalRegistry(installer.getNotUpdateGlobalRegistry());
        scriptInstaller.setExternalResourceBundles(installer.getExternalResourceBundles());
        scriptInstaller.setMaintModeConfigs(installer.getMaintModeConfigs());
        scriptInstaller.setCustomInstallSet(installer.getCustomInstallSet());
        scriptInstaller.setWindowsVmSearchPaths(installer.getWindowsVmSearchPaths());
        scriptInstaller.setUnixVmSearchPaths(installer.getUnixVmSearchPaths());
        scriptInstaller.setBuildSettings(installer.getBuildSettings());
        scriptInstaller.setClasspath(installer.getClasspath());
        scriptInstaller.setSuiteObjects(installer.getSuiteObjects());
        scriptInstaller.setAdvertisedVariables(installer.getAdvertisedVariables());
        scriptInstaller.setMacOSXPermissions(installer.getMacOSXPermissions());
        scriptInstaller.setUnixPermissions(installer.getUnixPermissions());
        scriptInstaller.setInstallLogEnabled(installer.getInstallLogEnabled());
        scriptInstaller.setLogEnabled(installer.getLogEnabled());
        scriptInstaller.setAddLogEnabled(installer.getAddLogEnabled());
        scriptInstaller.setRepairLogEnabled(installer.getRepairLogEnabled());
        scriptInstaller.setRemoveLogEnabled(installer.getRemoveLogEnabled());
        scriptInstaller.setUninstallLogEnabled(installer.getUninstallLogEnabled());
        scriptInstaller.setContainsSignedJars(installer.isContainsSignedJars());
        scriptInstaller.setInstallLogFormat(installer.getInstallLogFormat());
        scriptInstaller.setAddLogPath(installer.getAddLogPath());
        scriptInstaller.setRemoveLogPath(installer.getRemoveLogPath());
        scriptInstaller.setRepairLogPath(installer.getRepairLogPath());
        scriptInstaller.setUninstallLogPath(installer.getUninstallLogPath());
        scriptInstaller.setInstallLogPath(installer.getInstallLogPath());
        scriptInstaller.setMultipleLaunch(installer.isMultipleLaunch());
        scriptInstaller.setStdErrEnabled(installer.getStdErrEnabled());
        scriptInstaller.setIncludeTimestamp(installer.isIncludeTimestamp());
        scriptInstaller.setCancelButtonEnabledDuringInstall(installer.isCancelButtonEnabledDuringInstall());
        scriptInstaller.getInstallerInfoData().setProductVersionMajor(installer.getInstallerInfoData().getProductVersionMajor());
        scriptInstaller.getInstallerInfoData().setProductVersionMinor(installer.getInstallerInfoData().getProductVersionMinor());
        scriptInstaller.getInstallerInfoData().setProductVersionRevision(installer.getInstallerInfoData().getProductVersionRevision());
        scriptInstaller.getInstallerInfoData().setProductVersionSubRevision(installer.getInstallerInfoData().getProductVersionSubRevision());
        scriptInstaller.setUnsubstitutableVariables(installer.getUnsubstitutableVariables());
        scriptInstaller.setDoNotRemoveFoldersRecursively(installer.getDoNotRemoveFoldersRecursively());
        scriptInstaller.setCategoriesTable(installer.getCategoriesTable());
        scriptInstaller.setFileModificationTimestamp(installer.getFileModificationTimestamp());
        scriptInstaller.setFileModificationTimestampBehavior(installer.getFileModificationTimestampBehavior());
        scriptInstaller.setUnixAuthentication(installer.isUnixAuthentication());
        scriptInstaller.setUnixAuthenticationErrMessage(installer.getUnixAuthenticationErrMessage());
        scriptInstaller.setInstallerIconImagePath(installer.getInstallerIconImagePath());
        scriptInstaller.setInstallerIconImageName(installer.getInstallerIconImageName());


        Enumeration visualChildren = installer.getVisualChildren();
        Enumeration installSets = installer.getInstallSets();
        Enumeration installerInstallComponents = installer.getInstallComponents();
        // lent to the script installer while the script is written, given back with the install set choice
        Vector lentChildren = new Vector(installer.getAllVisualChildren());
        InstallSet defaultSet = installer.getDefaultInstallSet();
        InstallSet chosenSet = installer.getChosenInstallSet();
        Rule nextRule = null;
        InstallPiece nextChild = null;

        if (visualChildren != null)
        {
            while (visualChildren.hasMoreElements())
            {
                nextChild = (InstallPiece) visualChildren.nextElement();
                scriptInstaller.addVisualChild(nextChild);
                nextChild.setInstaller(scriptInstaller);
                Enumeration rules = nextChild.getRules();
                while (rules != null && rules.hasMoreElements())
                {
                    nextRule = (Rule) rules.nextElement();
                    nextRule.setInstaller(scriptInstaller);
                }
            }
        }

        Enumeration installChildren = installer.getInstallChildren();
        if (installChildren != null)
        {
            while (installChildren.hasMoreElements())
            {
                nextChild = (InstallPiece) installChildren.nextElement();
                scriptInstaller.addInstallChild(nextChild);
                nextChild.setInstaller(scriptInstaller);
                Enumeration rules = nextChild.getRules();
                while (rules != null && rules.hasMoreElements())
                {
                    nextRule = (Rule) rules.nextElement();
                    nextRule.setInstaller(scriptInstaller);
                }
            }
        }

        // Point all uninstall actions and their rules at the script installer
        Enumeration uninstallChildren = scriptInstaller.getAllUninstallActions().elements();
        while (uninstallChildren.hasMoreElements())
        {
            InstallPiece uChild = (InstallPiece) uninstallChildren.nextElement();
            uChild.setInstaller(scriptInstaller);

            Enumeration rules = uChild.getRules();
            while (rules != null && rules.hasMoreElements())
            {
                nextRule = (Rule) rules.nextElement();
                nextRule.setInstaller(scriptInstaller);
            }
        }

        Vector varList = scriptInstaller.getReplayVariablesExcluded();
        if (varList != null && !varList.isEmpty())
            scriptInstaller.updatePieceBeforeWritingUninstallerScript();

        if (passesCheck.checkPasses())
        {
            try
            {
                VariableManager.getInstance().setSubstitutionEnabled(false);
                try
                {
                    IntegrityDigest script = XMLScriptWriter.writeScriptFile(new File(aif.getPath()), scriptInstaller, false);
                    boolean success = (script != null) & (jar != null);
                    if (success)
                    {
                        jar.addScript(script);
                    }
                }
                finally
                {
                    VariableManager.getInstance().setSubstitutionEnabled(true);
                }
            }
            catch (IOException ioe)
            {
                statusObject.appendStatus(ioe.getMessage(), 97);

                DebugLog.warning("Failed to copy script for uninstaller");
            }
        }

        if (installSets != null)
        {
            while (installSets.hasMoreElements())
            {
                InstallSet childSet = (InstallSet) installSets.nextElement();
                if (!installer.installSets.contains(childSet))
                {
                    installer.installSets.addElement(childSet);
                }
            }
        }

        if (varList != null && !varList.isEmpty()) {
            scriptInstaller.updatePieceAfterWritingUninstallerScript();
        }

        for (int i = 0; i < lentChildren.size(); i++)
        {
            installer.addVisualChild((InstallPiece) lentChildren.elementAt(i));
        }
        installer.setDefaultInstallSet(defaultSet);
        installer.setSetToInstall(chosenSet);

        if (installerInstallComponents != null)
        {
            while (installerInstallComponents.hasMoreElements())
            {
                InstallComponent component = (InstallComponent) installerInstallComponents.nextElement();
                if (!installComponents.contains(component))
                {
                    installComponents.addElement(component);
                }
            }
        }

        return statusObject;
    }

    private IAStatus installUninstallerResources(InputStream resourceStream)
    {
        IAStatus statusObject = new IAStatus(this, 95);
        MirebexTargetFile aif =
                MirebexTargetFileFactory.getInstance()
                        .create(new File(this.getDestinationPath(),
                                        UNINSTALLER_RESOURCE_ZIP_NAME
                                ).getAbsolutePath()
                        );

        aif.setOverwrite(true);
        TargetCheck passesCheck = createTargetCheck();
        passesCheck.setTargetPath(aif.getPath());
        passesCheck.recordSourceTimeNow();

        try
        {
            aif.writeStream(resourceStream);
        }
        catch (Exception exc)
        {
            DebugLog.error("exception installing uninstaller resources: " + exc);
            statusObject.appendStatus(exc.getMessage(), 97);
        }

        return statusObject;
    }

    /**
     * Computes uninstaller dir depth by counting the number of slashes in the absolute
     * path to the uninstaller relative to its ghost directory.
     * @return the depth of the uninstaller
     */
    private int computeUninstallerDirDepth()
    {
        GhostDirectory gd = findGhostDirectory();

        int depth = countPathSegments(getDestinationPath()) -
                countPathSegments(gd.getDestinationPath());

        int folderId = gd.getDestinationFolder().getId();
        if (folderId == 155)
        {
            depth++;
        }

        return depth;
    }

    @Override
    public long getSizeSelf()
    {
        long size = super.getSizeSelf();
        DebugLog.debug("#### IU.getSizeSelf(1) = " + size);
        size += 615000;
        if (ZGUtil.WIN32) {
            size += 140000;
        }
        else {
            size += 10000;
        }
        DebugLog.debug(" IU.getSizeSelf(2) = " + size);

        try {
            int tempSize =
                    Integer.parseInt((String) (variableFacade.getVariable("$IA_CUSTOM_CODE_ZIP_SIZE$")));
            size += tempSize;
        }
        catch (Exception e) {
            String s = (String) (variableFacade.getVariable("$IA_CUSTOM_CODE_ZIP_SIZE$"));
            DebugLog.warning("Custom Code Zip Size var was improperly set or not set: not adding this value to set size self in InstallUninstaller. Size was: " + s);
        }
        DebugLog.debug(" IU.getSizeSelf(3) = " + size);

        DebugLog.debug("Uninstaller.getSize(): " + size + ": " + makeSourcePath());

        return size;
    }

    /**
     * Finds the nearest ghost directory among the visual parents.
     * @return the ghost directory containing the uninstaller
     */
    private GhostDirectory findGhostDirectory()
    {
        InstallPiece parent = this.getVisualParent();

        while (parent != null && !(parent instanceof GhostDirectory))
        {
            parent = parent.getVisualParent();
        }

        return ((GhostDirectory) parent);
    }


    /**
     * Count the number of separators in a path string
     * @param path is the path for which to count the separators
     * @return the number of separators in the given path string
     */
    private int countPathSegments(String path)
    {
        path = path.replace('\\', '/');
        path = ZGUtil.removeTrailingSlashes(path);

        if (ZGUtil.WIN32)
        {
            if (path.length() == 2 && path.charAt(1) == ':')
            {
                path += "/";
            }
        }

        int count = 0;
        for (int i = 0; i < path.length(); i++)
        {
            if (path.charAt(i) == '/')
            {
                count++;
            }
        }

        return count;
    }



    //PRIVATE METHODS, HELPERS
    private void insertIntoParent(Action childIC) throws ClassCastException {
        Action parent = (Action) this.getVisualParent();
        parent.insertVisualInstallable(childIC, this);
        childIC.addInstallParents(this.getInstallParents());
    }


    private InstallDirectory createResourceDirectory() {
        InstallDirectory ID = new InstallDirectory();
        ID.setDestinationName(uninstallerResDirName);
        ID.setShouldUninstall(true);
        return ID;
    }

    private InstallDirectory createInstDataDirectory() {
        InstallDirectory ID = new InstallDirectory();
        ID.setDestinationName(uninstallerInstDataDirName);
        ID.setShouldUninstall(true);
        return ID;
    }

    private void addRegEntry(MakeRegEntry regEntry, Vector resourceVector, InstallPiece pieceToInsertInto) {
        if (regEntry != null) {
            resourceVector.addElement(regEntry);
            pieceToInsertInto.addVisualChild(regEntry);
            regEntry.addInstallParents(this.getInstallParents());
        }
    }

    /**
     * Creates an InstallFile using the provided resource.
     */
    private InstallFile createInstallFile(String lsname, String destName)
    {
        File theFile = new File(ZGUtil.getResourceDirectory(), lsname);

        InstallFile aif = new InstallFile();
        aif.setMacBinary(false);
        try
        {
            // Try to use the resource dir
            BufferedInputStream imageInputStream = new BufferedInputStream(new FileInputStream(theFile));
            NonZipResource logo = new NonZipResource(imageInputStream);
            logo.setName(lsname);
            aif.setNonZipActionResource(logo);
        }
        catch (IOException io)
        {
            // Fall back to the external media loader
            try
            {
                InputStream imageInput = ZGExternalMediaLoader.getInstance().getInputStream(lsname);
                NonZipResource logo = new NonZipResource(imageInput);
                logo.setName(lsname);
                aif.setNonZipActionResource(logo);
            }
            catch (IOException io2)
            {
                DebugLog.error(installLogDescription + " unable to find: " + lsname);
            }
        }

        aif.setDestinationName(destName);
        aif.setShouldUninstall(true);
        aif.setRisksReboot(true);


        return aif;
    }

    private String resolveInstanceName(String registryArea)
    {
        if (cachedInstanceName != null)
        {
            return cachedInstanceName;
        }

        Installer installer = getInstaller();
        String productName = installer.getInstallerInfoData().getProductName();

        if (installer.getInstanceDefinition().isEnableInstanceManagement() &&
                installer.getMaintModeConfigs().isMaintModeSupportEnabled())
        {

            int instNum = 0;

            if (!instanceNumResolved) {
                instNum = DetermineInstanceNumForWindowsRegistry.getInstance().determineFreeInstanceNum(installer, productName, registryArea);
                instanceNum = instNum;
            } else {

                instNum = instanceNum;
            }

            if (instNum <= 0)
            {
                cachedInstanceName = productName;
            } else {
                cachedInstanceName = productName + "(" + instNum + ")";
            }
        } else {
            cachedInstanceName = productName;
        }

        return cachedInstanceName;
    }

    private MakeRegEntry createDisplayNameEntry() {
        MakeRegEntry regEntry = new MakeRegEntry();
        String productName = getInstaller().getInstallerInfoData().getProductName();

        regEntry.setKey(windowsAddRemoveRegArea + "\\" + resolveInstanceName(windowsAddRemoveRegArea));
        regEntry.setValueName("DisplayName");

        String instLoc = VariableManager.getInstance().substitute("$USER_INSTALL_DIR$");

        if (getInstaller().getInstanceDefinition().isEnableInstanceManagement()
                && getInstaller().getMaintModeConfigs().isMaintModeSupportEnabled())
        {
            regEntry.setValue(productName + " (" + instLoc + ")");
        } else {
            regEntry.setValue(productName);
        }

        return regEntry;
    }

    private MakeRegEntry createUninstallStringEntry()
    {
        MakeRegEntry regEntry = new MakeRegEntry();
        regEntry.setKey(windowsAddRemoveRegArea + "\\" + resolveInstanceName(windowsAddRemoveRegArea));
        regEntry.setValueName("UninstallString");
        regEntry.setValue("\"" + this.getDestinationPath() + this.getDestinationName() + "\"");
        return regEntry;
    }

    private MakeRegEntry createPublisherEntry()
    {
        MakeRegEntry regEntry = null;
        String vendorName = getInstaller().getInstallerInfoData().getVendorName();
        if (vendorName != null && !vendorName.trim().equals("")) {
            regEntry = new MakeRegEntry();
            regEntry.setKey(windowsAddRemoveRegArea + "\\" + resolveInstanceName(windowsAddRemoveRegArea));
            regEntry.setValueName("Publisher");
            regEntry.setValue(vendorName);
        }
        return regEntry;
    }

    private MakeRegEntry createUrlInfoEntry()
    {
        MakeRegEntry regEntry = null;
        String vendorURL = getInstaller().getInstallerInfoData().getVendorURL();
        if (vendorURL != null && !vendorURL.trim().equals(""))
        {
            regEntry = new MakeRegEntry();
            regEntry.setKey(windowsAddRemoveRegArea + "\\" + resolveInstanceName(windowsAddRemoveRegArea));
            regEntry.setValueName("URLInfoAbout");
            regEntry.setValue(vendorURL);
        }
        return regEntry;
    }

    private MakeRegEntry createUpdateInfoEntry()
    {
        MakeRegEntry regEntry = null;
        String productURL = getInstaller().getInstallerInfoData().getProductURL();
        if (productURL != null && !productURL.trim().equals("")) {
            regEntry = new MakeRegEntry();
            regEntry.setKey(windowsAddRemoveRegArea + "\\" + resolveInstanceName(windowsAddRemoveRegArea));
            regEntry.setValueName("URLUpdateInfo");
            regEntry.setValue(productURL);
        }
        return regEntry;
    }

    private MakeRegEntry createContactEntry()
    {
        MakeRegEntry regEntry = null;
        String email = getInstaller().getInstallerInfoData().getEmail();
        if (email != null && !email.trim().equals("")) {
            regEntry = new MakeRegEntry();
            regEntry.setKey(windowsAddRemoveRegArea + "\\" + resolveInstanceName(windowsAddRemoveRegArea));
            regEntry.setValueName("Contact");
            regEntry.setValue(email);
        }
        return regEntry;
    }

    private MakeRegEntry createProductIdEntry()
    {
        MakeRegEntry regEntry = new MakeRegEntry();
        regEntry.setKey(windowsAddRemoveRegArea + "\\" + resolveInstanceName(windowsAddRemoveRegArea));
        regEntry.setValueName("ProductID");
        regEntry.setValue(getInstaller().getInstallerInfoData().getProductID().toString());
        return regEntry;
    }

    private MakeRegEntry createInstallLocationEntry()
    {
        MakeRegEntry regEntry = new MakeRegEntry();
        regEntry.setKey(windowsAddRemoveRegArea + "\\" + resolveInstanceName(windowsAddRemoveRegArea));
        regEntry.setValueName("InstallLocation");
        regEntry.setValue(variableFacade.substitute("$USER_INSTALL_DIR$"));
        return regEntry;
    }

    private MakeRegEntry createInstallDateEntry()
    {
        MakeRegEntry regEntry = new MakeRegEntry();
        regEntry.setKey(windowsAddRemoveRegArea + "\\" + resolveInstanceName(windowsAddRemoveRegArea));
        regEntry.setValueName("InstallDate");
        regEntry.setValue((new Date()).toString());
        return regEntry;
    }

    private MakeRegEntry createHelpLinkEntry()
    {
        MakeRegEntry regEntry = null;
        String supportURL = getInstaller().getInstallerInfoData().getSupportURL();
        if (supportURL != null && !supportURL.trim().equals("")) {
            regEntry = new MakeRegEntry();
            regEntry.setKey(windowsAddRemoveRegArea + "\\" + resolveInstanceName(windowsAddRemoveRegArea));
            regEntry.setValueName("HelpLink");
            regEntry.setValue(supportURL);
        }
        return regEntry;
    }

    private MakeRegEntry createDisplayVersionEntry()
    {
        MakeRegEntry regEntry = new MakeRegEntry();
        regEntry.setKey(windowsAddRemoveRegArea + "\\" + resolveInstanceName(windowsAddRemoveRegArea));
        regEntry.setValueName("DisplayVersion");
        regEntry.setValue(getInstaller().getInstallerInfoData().getVersionMajor() + "." + getInstaller().getInstallerInfoData().getVersionMinor() + "." + getInstaller().getInstallerInfoData().getVersionRevision() + "." + getInstaller().getInstallerInfoData().getVersionSubRevision());
        return regEntry;
    }

    private MakeRegEntry createCommentsEntry()
    {
        MakeRegEntry regEntry = null;
        String productDescription = getInstaller().getInstallerInfoData().getProductDescription();
        if (productDescription != null && !productDescription.trim().equals(""))
        {
            regEntry = new MakeRegEntry();
            regEntry.setKey(windowsAddRemoveRegArea + "\\" + resolveInstanceName(windowsAddRemoveRegArea));
            regEntry.setValueName("Comments");
            regEntry.setValue(productDescription);
        }
        return regEntry;
    }

    private MakeRegEntry createDisplayIconEntry()
    {
        MakeRegEntry regEntry = null;
        if (getExecutableIcon() != null && getExecutableIcon().getICOName() != null)
        {
            regEntry = new MakeRegEntry();
            regEntry.setKey(windowsAddRemoveRegArea + "\\" + resolveInstanceName(windowsAddRemoveRegArea));
            regEntry.setValueName("DisplayIcon");
            regEntry.setValue(this.getDestinationPath() + getExecutableIcon().getICOName());
        }
        return regEntry;
    }

    private MakeRegEntry createEstimatedSizeEntry()
    {
        boolean windowsLegacy = ZGUtil.WIN2K   ||
                                ZGUtil.WIN2K3  ||
                                ZGUtil.WINVISTA ||
                                ZGUtil.WINXP;

        int uninstallerSize = (int) (new CheckDiskSpaceUtil(installer.getSetToInstall(), installer.vmSize()).requiredDiskSpaceInBytes() / 1024);
        uninstallerSize += (int) (new File(uninstallerJarPath).length() / 1024);

        String sizeHex = Integer.toHexString(uninstallerSize);

        MakeRegEntry regEntry = null;
        // The entry is not written on the listed Windows versions
        if (uninstallerSize != 0 && !windowsLegacy)
        {
            regEntry = new MakeRegEntry();
            regEntry.setDataType(1);
            regEntry.setKey(windowsAddRemoveRegArea + "\\" + resolveInstanceName(windowsAddRemoveRegArea));
            regEntry.setValueName("EstimatedSize");
            regEntry.setValue(sizeHex);
        }
        return regEntry;
    }



    private String replaceToken(String s, String token, String replaceStr)
    {
        StringBuffer sb = new StringBuffer(s);
        int tokenLocation = s.indexOf(token);
        int endLocation = tokenLocation + token.length();
        if (tokenLocation != -1 && endLocation < sb.length())
            sb.replace(tokenLocation, endLocation, replaceStr);
        return sb.toString();
    }

    private void configureLaxProperties() {
        MaintModeConfiguration config = installer.getMaintModeConfigs();

        boolean isMaint = false;

        if (config.isMaintModeSupportEnabled() && (config.isAddFeaturesEnabled() || config.isRepairInstallsEnabled()))
        {
            isMaint = true;
        }
        setMainClass(uninstallerMainClass);

        DebugLog.debug(installLogDescription + " getDestinationName(): " + this.getDestinationName());
        DebugLog.debug(installLogDescription + " getDestinationPath(): " + this.getDestinationPath());

        setDestinationName(this.getDestinationName());
        rollbackUninstallName = this.getDestinationName();

        String uninstallerPath = "";

        if (!LifeCycleManager.isMergeModule())
        {
            boolean isWeb = InstalledMedias.buildInfo.getIsWebInstaller();
            if (ZGUtil.WIN32)
            {
                uninstallerPath += ZGUtil.PATH_SEPARATOR;
                uninstallerPath += "InstData" + File.separator + execResName + ZGUtil.PATH_SEPARATOR;
                uninstallerPath += uninstallerRtDestName;
                uninstallerPath += ZGUtil.PATH_SEPARATOR + uninstallerResDirName;

                if (isMaint && isWeb)
                {
                    uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + uninstallerInstDataResName;

                }
                setPropertyList(new LAXPropertyData("lax.nl.win32.microsoftvm.min.version", "3167", ""));

            } else if (ZGUtil.MACOSX && isRunningInsideAppBundle()) {

                uninstallerPath += uninstallerRtDestName;
                uninstallerPath += ZGUtil.PATH_SEPARATOR + ".";
                uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + execResName;
                uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "installer.zip" + ZGUtil.PATH_SEPARATOR;

                if (isMaint && isWeb) {
                    uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + uninstallerInstDataResName;
                }
            } else if (ZGUtil.MACOSX && this.getGuiLauncher()) {
                uninstallerPath += "$JAVAROOT/uninstaller.jar";
                uninstallerPath += ZGUtil.PATH_SEPARATOR + ".";
                if (isMaint && isWeb) {
                    uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + FileAction.sep + uninstallerInstDataResName;
                }
                uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + execResName + ZGUtil.PATH_SEPARATOR;

            } else {
                uninstallerPath += uninstallerRtDestName;
                uninstallerPath += ZGUtil.PATH_SEPARATOR + ".";
                uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + execResName;
                uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "installer.zip" + ZGUtil.PATH_SEPARATOR;
                if (isMaint && isWeb) {
                    uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + uninstallerInstDataResName;
                }
            }

        } else {
            if (ZGUtil.MACOSX && this.getGuiLauncher()) {
                uninstallerPath += "$JAVAROOT/uninstaller.jar";
                if (isMaint && LifeCycleManager.isMergeModule()) {
                    uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + uninstallerInstDataResName;
                }
            } else {
                uninstallerPath += uninstallerRtDestName;
                if (isMaint && LifeCycleManager.isMergeModule()) {
                    uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + uninstallerInstDataResName;
                }
            }
            if (ZGUtil.WIN32) {
                uninstallerPath += ZGUtil.PATH_SEPARATOR + uninstallerResDirName;
                uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + uninstallerInstDataResName;
                setPropertyList(new LAXPropertyData("lax.nl.win32.microsoftvm.min.version", "3167", ""));

            } else {
                uninstallerPath += ZGUtil.PATH_SEPARATOR + ".";
            }
        }
        uninstallerPath += ZGUtil.PATH_SEPARATOR + UNINSTALLER_RESOURCE_ZIP_NAME;

        // If maintenance mode support is enabled, need to set the classpath to point
        //  to the uninstaller InstData directory
        if (getInstaller().getMaintModeConfigs().isMaintModeSupportEnabled() && (getInstaller().getMaintModeConfigs().isAddFeaturesEnabled() ||
                getInstaller().getMaintModeConfigs().isRepairInstallsEnabled()))
        {
            if (ZGUtil.WIN32) {
                uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + ZGUtil.PATH_SEPARATOR;
            }
            else if (ZGUtil.MACOSX && this.getGuiLauncher()) {
                uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + ZGUtil.PATH_SEPARATOR;
                if (isMaint && LifeCycleManager.isMergeModule()) {
                    uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + uninstallerInstDataResName;
                }
            } else {
                uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + ZGUtil.PATH_SEPARATOR;

                if (isMaint && LifeCycleManager.isMergeModule())
                {
                    uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + uninstallerInstDataResName;
                }
            }

            if (ZGUtil.MACOSX) {
                uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + macosInstallscriptZip + ZGUtil.PATH_SEPARATOR;
                uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "makeExecutable" + ZGUtil.PATH_SEPARATOR;
                uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Contents" + ZGUtil.PATH_SEPARATOR;
                uninstallerPath += ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + uninstallerInstDataResName;

            }
        }

        setPropertyList(new LAXPropertyData("lax.class.path", uninstallerPath, ""));
        if (!getInstaller().getIsMergeModule())
        {
            String fullCommandLineArgs = getPropertyValue("lax.command.line.args") + " -u";
            String commandLineArgs = System.getProperty("lax.command.line.args", "lax.command.line.args");
            replaceToken(fullCommandLineArgs, "$CMD_LINE_ARGUMENTS$", commandLineArgs);
            setPropertyList(new LAXPropertyData("lax.command.line.args", fullCommandLineArgs, ""));
        } else {
            // Filter "-f <file>" out of the parent's command line arguments
            String options = System.getProperty("lax.command.line.args");
            StringTokenizer sToken = new StringTokenizer(" ", options);
            String filteredCommandLine = "";
            while (sToken.hasMoreElements()) {
                String tok = sToken.nextToken();
                if (tok != null && tok.equals("-f")) {

                    if (sToken.hasMoreElements()) {

                        String property = sToken.nextToken();
                        if (property.startsWith("\"") && !property.endsWith("\"")) {
                            String temp = "";
                            while (temp.indexOf("\"") == -1 && sToken.hasMoreElements()) {
                                temp = sToken.nextToken();

                            }

                        }

                    }
                    continue;
                }
                filteredCommandLine += tok;
            }

            String fullCommandLineArgs = getPropertyValue("lax.command.line.args") + " -u";
            String commandLineArgs = filteredCommandLine;
            replaceToken(fullCommandLineArgs, "$CMD_LINE_ARGUMENTS$", commandLineArgs);
            setPropertyList(new LAXPropertyData("lax.command.line.args", fullCommandLineArgs, ""));


        }

        if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
            setPropertyList(new LAXPropertyData("lax.user.dir", TemporaryDirectory.getSystemInstance().toString(), ""));
        }

        setPropertyList(new LAXPropertyData("lax.nl.java.compiler", "off", ""));
        setPropertyList(new LAXPropertyData("lax.nl.java.option.check.source", "off", ""));
        String maxHeapSize = "";
        String initHeapSize = "";
        List arguments = ManagementFactory.getRuntimeMXBean()
                .getInputArguments();
        for (int i = 0; i < arguments.size(); i++)
        {
            if (((String) arguments.get(i)).toLowerCase().contains("-xms"))
                initHeapSize = (String) arguments.get(i);
            if (((String) arguments.get(i)).toLowerCase().contains("-xmx"))
                maxHeapSize = (String) arguments.get(i);

        }

        if (!getLocalPropertyList().containsKey("lax.nl.java.option.java.heap.size.initial"))
        {
            String initSize = System.getProperty("lax.nl.java.option.java.heap.size.initial");
            if (initSize == null)
            {
                initSize = initHeapSize;
                if (initSize == null || initSize.isEmpty()) initSize = "16777216";
                if (ZGUtil.UNIX && !ZGUtil.MACOS && !ZGUtil.MACOSX && initSize.toLowerCase().contains("-xms"))
                {
                    initSize = initSize.toLowerCase().replace("-xms", "");
                }
            }
            setPropertyList(new LAXPropertyData("lax.nl.java.option.java.heap.size.initial", initSize, ""));
        }
        if (ZGUtil.WIN32)
        {
            // Launcher platform preference for 64 bit machines
            int platFormToUse = getInstaller().getLauncher64BitLaunchSetting();
            setPropertyList(new LAXPropertyData("lax.nl.win32.java.launcher.platform", Integer.toString(platFormToUse), "Set this variable to following values for launching on a 64 bit machine.\n0, to Prefer 64bit JVM, if not available use 32 bit JVM\n1, to Prefer 32bit JVM, if not available use 64 bit JVM\n2, to Prefer 64bit JVM, if not available exit with error\n3, to Prefer 32bit JVM, if not available exit with error"));
        }
        if (!getLocalPropertyList().containsKey("lax.nl.java.option.java.heap.size.max"))
        {
            String maxSize = System.getProperty("lax.nl.java.option.java.heap.size.max");
            if (maxSize == null)
            {
                maxSize = maxHeapSize;
                if (maxSize == null || maxSize.isEmpty()) maxSize = "50331648";
                if (ZGUtil.UNIX && !ZGUtil.MACOS && !ZGUtil.MACOSX && maxSize.toLowerCase().contains("-xmx"))
                {
                    maxSize = maxSize.toLowerCase().replace("-xmx", "");
                }

            }
            setPropertyList(new LAXPropertyData("lax.nl.java.option.java.heap.size.max", maxSize, ""));

            if (DebugLog.isDebugEnabled()) {
                putLaxProperty("nl.java.option.additional", "-Dlax.debug.all=true -Dlax.debug.level=3");
                if (!getInstaller().getStdErrEnabled() && InstallerModeController.getUIMode() == 4) {
                    File uninstallOutputFile = new File(installer.getInstallDir().getPath(), "uninstall-output.txt");
                    putLaxProperty("stdout.redirect", uninstallOutputFile);
                    putLaxProperty("stderr.redirect", uninstallOutputFile);
                }
            }
        }

        if (getInstaller().getLogEnabled() && getInstaller().getStdErrEnabled())
        {
            setPropertyList(new LAXPropertyData("INCLUDE_DEBUG", Boolean.toString(getInstaller().getStdErrEnabled()), ""));
        }
    }

    private void putLaxProperty(String key, Object value) {
        setPropertyList(new LAXPropertyData("lax." + key, value.toString(), ""));
    }

    public void setIsDefault(boolean newValue) {}

    public void setShouldAuthenticate(boolean newValue) {}

    @Override
    public boolean evalInstallRules(Hashtable variableHash) {

        boolean eval = checkRulesSelf(variableHash);
        DebugLog.debug(this.getClass() + " " + this.getVisualName() + ": evaluated to " + eval);
        if (eval) {
            Enumeration parentEnum = getInstallParents();
            if (parentEnum != null) {
                while (parentEnum.hasMoreElements()) {
                    InstallPiece installPiece = (InstallPiece) parentEnum.nextElement();
                    if (installPiece instanceof Installer || installPiece.evalInstallRules(variableHash)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }

        return false;
    }

    @Override
    public boolean isCopyable()
    {
        return false;
    }

    @Override
    public int getUninstallSequenceNum()
    {
        return 1;
    }

    @Override
    public String getUninstallDisplayName(String argUninstallPath)
    {
        return null;
    }

    public long getEstimatedTimeToUninstall(String argUninstallPath)
    {
        return 1L;
    }

    @Override
    public String[] uninstall(String argUninstallPath)
    {
        return null;
    }

    @Override
    public int getUninstallSortType()
    {
        return 0;
    }

    @Override
    public SortComparator createSortComparisonObject()
    {
        return null;
    }

    @Override
    public String getUninstallFilePath(String argUninstallPath)
    {
        return null;
    }

    /**
     * Creates the uninstaller.jar file location for the Mac OS X platform,
     * creating the bundle directories as needed.
     *
     * @return the uninstaller.jar file inside the bundle's Java directory
     */
    private File createMacUninstallerJarFile(File dirToUse, File installAlong, long fileModTime, File uninstallerJarFileOutputStream)
    {
        File uninstallerJarFile = null;
        if (DebugLog.isDebugEnabled()) {
            Properties buildSettings = getInstaller().getBuildSettings();
            DebugLog.debug("The following property is: " + buildSettings.getProperty("com.zerog.ia.installer.options.platform.macosx.authentication"));
        }
        String dirToUse1 = null;
        if (ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX()) {
            dirToUse1 = getCanonicalDestinationPath();
        } else {
            if (ZGUtil.isRunningAuthenticator()) {
                dirToUse1 = getCanonicalDestinationPath() + getDestinationName() + "/Contents/Resources/Java/";
            } else {
                dirToUse1 = getCanonicalDestinationPath() + getDestinationName() + "/Contents/Resources/Java/";
            }
        }
        DebugLog.debug("InstallUninstaller:macVirtualJavaDirBundlePath " + dirToUse1);

        File macVirtualJavaDirBundlePath = new File(dirToUse1);
        boolean macVirtualJavaDirBundlePathCreated = macVirtualJavaDirBundlePath.mkdirs();

        macVirtualJavaDir = macVirtualJavaDirBundlePath;
        if (macVirtualJavaDirBundlePath.exists() == true) {
            MaintModeConfiguration config = installer.getMaintModeConfigs();
            if (config.isMaintModeSupportEnabled() && (config.isAddFeaturesEnabled() || config.isRepairInstallsEnabled())) {

                File uninstallInstDataDir = new File(getCanonicalDestinationPath(), uninstallerInstDataDirName);
                macVirtualJavaDirBundlePathCreated = uninstallInstDataDir.mkdir();

            }
        }

        if (macVirtualJavaDirBundlePathCreated == false) {
            DebugLog.debug("Error creating mac directories.");
        }

        uninstallerJarFile = new File(macVirtualJavaDirBundlePath, uninstallerRtDestName);
        return uninstallerJarFile;
    }

    public void setNeverRestarts(boolean flag) {
        neverRestarts = flag;
    }

    public boolean getNeverRestarts() {
        return neverRestarts;
    }

    public void setAsksUserAboutRestart(boolean flag) {
        asksUserAboutRestart = flag;
    }

    public boolean getAsksUserAboutRestart() {
        return asksUserAboutRestart;
    }

    @Override
    public void zipTo(ZGBuildOutputStream output, Hashtable context)
    {
        try
        {
            Class zipToUtil = Class.forName("com.zerog.ia.designer.build.ZipToUtility");
            Method myMethod = zipToUtil.getMethod("uninstallerCustomCodeZipTo", new Class[]{Installer.class, ZGBuildOutputStream.class, Hashtable.class});
            Method myMethod1 = zipToUtil.getMethod("uninstallerZipTo", new Class[]{Installer.class, ZGBuildOutputStream.class, Hashtable.class});

            Object[] args = {this.getInstaller(), output, context};
            myMethod.invoke(null, args);
            super.zipTo(output, context);
            myMethod1.invoke(null, args);
        }
        catch (Throwable e)
        {
            e.printStackTrace();

            BuildErrorReporter.getInstance().error(getVisualNameSelf(), null, null,
                    "Zipping of MakeExecutable Resources has failed: " + e.getMessage());
        }
    }

    public String determineAbsolutePathToOSXLocalRegistry()
    {
        File registryFileLocation;

        if (isRunningInsideAppBundle())
        {
            registryFileLocation = new File(getDestinationPath());
        }
        else if (this.getGuiLauncher() && (InstallerModeController.isFlatMacLayout()))
        {
            registryFileLocation = new File(getDestinationPath());
        }
        else if (this.getGuiLauncher())
        {
            File uninstallerBundleFolderLocation = new File(getDestinationPath(), this.getMacOSXExeName() + ".app");
            File contentsFolderLocation = new File(uninstallerBundleFolderLocation, "Contents/");
            File resourcesFolderLocation = new File(contentsFolderLocation, "Resources/");
            registryFileLocation = new File(resourcesFolderLocation, "Java/");
        }
        else
        {
            registryFileLocation = new File(getDestinationPath());
        }

        return registryFileLocation.getAbsolutePath();
    }

    public static InstallerProperties getUninstallerProperties() {
        return uninstallerProperties;
    }

    public Vector getInstCompsBackup() {
        return installComponents;
    }

    // MirebexExpandListener: what this action expands it records itself (no progress, no log entries)
    public void bytesWritten(ExpanderEvent expanderEvent) {
    }

    public void writeFilePathToInstallerLog(String path, boolean isInjector, boolean isOverwrite, boolean isLibrary,
            boolean isHavingOverwirteOptionalInstallRelatedSetting) {
    }
}
