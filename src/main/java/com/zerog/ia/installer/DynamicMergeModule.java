/*
 * Links a separately built installer project into the current installer in up to three places: a
 * BuildTimeMergeModule among the pre-install actions, another among the post-install actions, and
 * a Subinstaller under a ghost install directory. Each slot is found by searching the installer's
 * piece trees for an entry whose path and name match this project's location. The merge methods
 * add a piece only when none is found and the project file exists, and the remove methods detach
 * the found piece. The linked project's Installer is loaded lazily and cached until the file's
 * fingerprint changes, and the customizer flags are copied onto the subinstaller when it is
 * created and again on request.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.BuildTimeMergeModule;
import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.rules.RunningModeChk;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.FileFingerprint;
import unnamed.InstallerLoader;
import unnamed.FileAttributes;
import unnamed.XMLScriptReader;
import unnamed.DebugLog;

public class DynamicMergeModule extends Project implements ResourceUser
{

    /**
     * Defaults: uninstall with the parent and show the progress dialog; keep logs separate and do
     * not skip the JRE.
     */
    public DynamicMergeModule()
    {
        uninstallWithParent = true;
        addMergeModuleLogsToParent = false;
        showProgressDialog = true;
        dontInstallJRE = false;
    }

    /**
     * The entry "showProgressDiaglog" follows the spelling of the
     * getShowProgressDiaglog/setShowProgressDiaglog accessors, not the field name
     * showProgressDialog.
     */
    public static String[] getSerializableProperties()
    {
        return (new String[] {
            "name", "projectLocation", "date", "version", "vendor", "comment", "inputLanguage", "requiresServiceSupport", "uninstallWithParent", "addMergeModuleLogsToParent", 
            "showProgressDiaglog", "dontInstallJRE"
        });
    }

    @Override
    public String getVisualNameSelf()
    {
        return IAResourceBundle.getValue("Designer.DynamicMergeModule.VisualName") + ": " + getName();
    }

    /**
     * Read-only status comes from the project file at its substituted path, not from the raw
     * project location.
     */
    @Override
    public boolean isReadOnly()
    {
        FileAttributes substitutedfile = new FileAttributes(ZGPathManager.getInstance().getSubstitutedFilePath(getProjectLocation()));
        return substitutedfile.isReadOnly();
    }

    public BuildTimeMergeModule getPreInstall()
    {
        return findMergeModule(getInstaller().getPreInstallActions());
    }

    public BuildTimeMergeModule getPostInstall()
    {
        return findMergeModule(getInstaller().getPostInstallActions());
    }

    public Subinstaller getInstall()
    {
        return findSubinstaller(getInstaller().getVisualChildrenVector());
    }

    /**
     * The new module is added to the pre-install list before merge(true) runs, and the installer
     * is then marked dirty.
     */
    public void mergePreInstall()
    {
        if(getPreInstall() == null)
        {
            if(isInInvalidState())
                return;
            File file = new File(getProjectLocation());
            BuildTimeMergeModule buildtimemergemodule = new BuildTimeMergeModule();
            buildtimemergemodule.setProject(this);
            buildtimemergemodule.setInstaller(getInstaller());
            getInstaller().getPreInstallActions().addElement(buildtimemergemodule);
            buildtimemergemodule.merge(true);
            getInstaller().setDirtyFlags();
        }
    }

    /**
     * Same steps as mergePreInstall, applied to the post-install list.
     */
    public void mergePostInstall()
    {
        if(getPostInstall() == null)
        {
            if(isInInvalidState())
                return;
            File file = new File(getProjectLocation());
            BuildTimeMergeModule buildtimemergemodule = new BuildTimeMergeModule();
            buildtimemergemodule.setProject(this);
            buildtimemergemodule.setInstaller(getInstaller());
            getInstaller().getPostInstallActions().addElement(buildtimemergemodule);
            buildtimemergemodule.merge(true);
            getInstaller().setDirtyFlags();
        }
    }

    public void mergeInstall()
    {
        mergeInstall(false);
    }

    /**
     * When flag is true, the merged actions' maintenance modes are normalized as well.
     */
    public void mergeInstall(boolean flag)
    {
        if(getInstall() != null)
            return;
        if(isInInvalidState())
            return;
        File file = new File(getProjectLocation());
        Subinstaller subinstaller = new Subinstaller();
        subinstaller.setProject(this);
        subinstaller.setInstaller(getInstaller());
        // Path and name are split from the project location exactly as findSubinstaller compares
        // them, so a later lookup finds this piece.
        subinstaller.setResourcePath(file.getParent());
        subinstaller.setResourceName(file.getName());
        subinstaller.setRunPostInstall(false);
        subinstaller.setRunPreInstall(false);
        subinstaller.setUninstallMergeModuleWithParent(getUninstallWithParent());
        subinstaller.setAddMergeModuleLogWithParent(getAddMergeModuleLogsToParent());
        subinstaller.setDontInstallJRE(isDontInstallJRE());
        subinstaller.setShowIndeterminateDialog(getShowProgressDiaglog());
        subinstaller.setSourceSize(file.length());
        subinstaller.setUsesInstallTimeSubInstaller(false);
        subinstaller.loadAdvertisedVariables();
        getInstallDirectoryPiece().getVisualChildrenVector().addElement(subinstaller);
        subinstaller.setVisualParent(getInstallDirectoryPiece());
        subinstaller.addToInstallTree();
        subinstaller.setCustomizedLauncherIcon(getMergeModuleInstaller().isCustomizedLauncherIcon());
        if(flag)
            subinstaller.ensureAllActionsForMergeAreMaintModeNormalized();
        // When maintenance-mode support is on, a RunningModeChk set to check for installation is
        // added, unless the piece already has such a rule.
        if(getInstaller().getMaintModeConfigs().isMaintModeSupportEnabled())
        {
            RunningModeChk runningmodechk = new RunningModeChk();
            runningmodechk.setCheckIsInstallation(true);
            if(!subinstaller.doesPieceHaveACRMRule())
            {
                subinstaller.addRule(runningmodechk);
                ZGUtil.setRuleExpressionForInstallPiece(subinstaller, runningmodechk);
            }
        }
        getInstaller().setDirtyFlags();
    }

    /**
     * A module nested under a visual parent is detached from that parent; a top-level one is
     * removed from the pre-install list.
     */
    public void removePreInstall()
    {
        BuildTimeMergeModule buildtimemergemodule = getPreInstall();
        if(buildtimemergemodule != null)
            if(buildtimemergemodule.getVisualParent() != null)
                buildtimemergemodule.getVisualParent().removeVisualChild(buildtimemergemodule);
            else
                getInstaller().getPreInstallActions().remove(buildtimemergemodule);
    }

    public void removePostInstall()
    {
        BuildTimeMergeModule buildtimemergemodule = getPostInstall();
        if(buildtimemergemodule != null)
            if(buildtimemergemodule.getVisualParent() != null)
                buildtimemergemodule.getVisualParent().removeVisualChild(buildtimemergemodule);
            else
                getInstaller().getPostInstallActions().remove(buildtimemergemodule);
    }

    /**
     * Relies on the visual parent that mergeInstall sets on the subinstaller.
     */
    public void removeInstall()
    {
        Subinstaller subinstaller = getInstall();
        if(subinstaller != null)
            subinstaller.getVisualParent().removeVisualChild(subinstaller);
    }

    /**
     * Ghost directory of the magic folder with id 155, where mergeInstall places the subinstaller.
     */
    private InstallPiece getInstallDirectoryPiece()
    {
        return getInstaller().getOSHost().getGhostDirectory(MagicFolder.get(155));
    }

    // Recursively searches the pieces for the subinstaller that points at this module's project file
    private Subinstaller findSubinstaller(Vector vector)
    {
        // The search descends only into pieces that are not Subinstallers, stops at the first
        // match, and skips entries with a null resource path.
        Subinstaller subinstaller = null;
        File file = new File(getProjectLocation());
        for(Enumeration enumeration = vector.elements(); enumeration.hasMoreElements() && subinstaller == null;)
        {
            InstallPiece installpiece = (InstallPiece)enumeration.nextElement();
            if(installpiece instanceof Subinstaller)
            {
                Subinstaller subinstaller1 = (Subinstaller)installpiece;
                if(subinstaller1.getResourcePath() != null && subinstaller1.getResourcePath().equals(file.getParent()) && subinstaller1.getResourceName().equals(file.getName()))
                    subinstaller = subinstaller1;
            } else
            if(installpiece.getVisualChildrenVector() != null)
                subinstaller = findSubinstaller(installpiece.getVisualChildrenVector());
        }

        return subinstaller;
    }

    // Recursively searches the pieces for the merge module that points at this module's project file
    private BuildTimeMergeModule findMergeModule(Vector vector)
    {
        // Compares the unsubstituted parent and name of the project location against each module's
        // source path and name.
        BuildTimeMergeModule buildtimemergemodule = null;
        File file = new File(getProjectLocation());
        for(Enumeration enumeration = vector.elements(); enumeration.hasMoreElements() && buildtimemergemodule == null;)
        {
            InstallPiece installpiece = (InstallPiece)enumeration.nextElement();
            if(installpiece instanceof BuildTimeMergeModule)
            {
                BuildTimeMergeModule buildtimemergemodule1 = (BuildTimeMergeModule)installpiece;
                if(buildtimemergemodule1.getSourcePath().equals(file.getParent()) && buildtimemergemodule1.getSourceName().equals(file.getName()))
                    buildtimemergemodule = buildtimemergemodule1;
            } else
            if(installpiece.getVisualChildrenVector() != null)
                buildtimemergemodule = findMergeModule(installpiece.getVisualChildrenVector());
        }

        return buildtimemergemodule;
    }

    /**
     * Re-merges only the modules that already exist and reloads the subinstaller's advertised
     * variables; it never creates missing pieces.
     */
    public void refresh()
    {
        BuildTimeMergeModule buildtimemergemodule = getPreInstall();
        BuildTimeMergeModule buildtimemergemodule1 = getPostInstall();
        if(buildtimemergemodule != null)
            buildtimemergemodule.merge();
        if(buildtimemergemodule1 != null)
            buildtimemergemodule1.merge();
        Subinstaller subinstaller = getInstall();
        if(subinstaller != null)
            subinstaller.loadAdvertisedVariables();
    }

    /**
     * Shares one cache with getMergeModuleInstaller, so whichever method loads first fills it for
     * both. A null load result leaves the cache empty, and the next call loads again.
     */
    public Installer loadInstallerCheckingMacBinary()
    {
        if(cachedInstaller == null || isCachedFileStale())
        {
            cachedInstaller = InstallerLoader.loadCheckingMacBinary(getProjectFile(), true);
            updateCache();
        }
        return cachedInstaller;
    }

    public Installer getMergeModuleInstaller()
    {
        if(cachedInstaller == null || isCachedFileStale())
        {
            cachedInstaller = InstallerLoader.load(getProjectFile());
            updateCache();
        }
        return cachedInstaller;
    }

    public Hashtable getRedirectHash()
    {
        return redirectHash;
    }

    // The cached installer is stale once the project file's fingerprint differs from the recorded one
    private boolean isCachedFileStale()
    {
        return !cachedFileKey.equals(FileFingerprint.compute(getProjectFile()));
    }

    /**
     * Reads the object id remap from XMLScriptReader, so it must run right after a load for the
     * remap to belong to that installer.
     */
    private void updateCache()
    {
        if(cachedInstaller != null)
        {
            redirectHash = XMLScriptReader.getObjectIdRemap();
            cachedFileKey = FileFingerprint.compute(getProjectFile());
        }
    }

    /**
     * Suite objects of any other type are skipped.
     */
    public static void refreshAll(Installer installer)
    {
        for(Enumeration enumeration = installer.getSuiteObjects().elements(); enumeration.hasMoreElements();)
        {
            Object obj = enumeration.nextElement();
            if(!(obj instanceof DynamicMergeModule))
                continue;
            DynamicMergeModule dynamicmergemodule = (DynamicMergeModule)obj;
            dynamicmergemodule.refresh();
        }

    }

    @Override
    public boolean isInInvalidState()
    {
        // Checks the substituted path, so a location using an undefined path variable also counts
        // as invalid.
        boolean flag = !getProjectFile().exists();
        if(flag)
            DebugLog.log("DMM is invalid, file not found: " + getProjectFile().getPath());
        return flag;
    }

    public String getResourceName()
    {
        return (new File(getProjectLocation())).getName();
    }

    public String getResourcePath()
    {
        return (new File(getProjectLocation())).getParent();
    }

    /**
     * Keeps the directory and replaces the name: location /a/b/m with s "n" becomes /a/b followed
     * by the separator and n.
     */
    public void setResourceName(String s)
    {
        setProjectLocation((new File(getProjectLocation())).getParent() + File.separator + s);
    }

    /**
     * Keeps the name and replaces the directory with s.
     */
    public void setResourcePath(String s)
    {
        setProjectLocation(s + File.separator + (new File(getProjectLocation())).getName());
    }

    public File getProjectFile()
    {
        return new File(ZGPathManager.getInstance().getSubstitutedFilePath(getProjectLocation()));
    }

    public boolean getUninstallWithParent()
    {
        return uninstallWithParent;
    }

    public void setUninstallWithParent(boolean flag)
    {
        uninstallWithParent = flag;
    }

    /**
     * Pushes the current flags onto an already merged subinstaller; without one, nothing changes.
     */
    public void updateCustomizerProperties()
    {
        Subinstaller subinstaller = getInstall();
        if(subinstaller != null)
        {
            subinstaller.setUninstallMergeModuleWithParent(getUninstallWithParent());
            subinstaller.setAddMergeModuleLogWithParent(getAddMergeModuleLogsToParent());
            subinstaller.setDontInstallJRE(isDontInstallJRE());
            subinstaller.setShowIndeterminateDialog(getShowProgressDiaglog());
        }
    }

    public boolean getAddMergeModuleLogsToParent()
    {
        return addMergeModuleLogsToParent;
    }

    public void setAddMergeModuleLogsToParent(boolean flag)
    {
        addMergeModuleLogsToParent = flag;
    }

    public boolean getShowProgressDiaglog()
    {
        return showProgressDialog;
    }

    public void setShowProgressDiaglog(boolean flag)
    {
        showProgressDialog = flag;
    }

    public boolean isDontInstallJRE()
    {
        return dontInstallJRE;
    }

    public void setDontInstallJRE(boolean flag)
    {
        dontInstallJRE = flag;
    }

    /**
     * Installer last loaded from the project file; it is reused until the file's fingerprint
     * changes.
     */
    private Installer cachedInstaller;
    /**
     * Fingerprint of the project file taken when cachedInstaller was loaded.
     */
    private String cachedFileKey;
    /**
     * Object id remap captured from XMLScriptReader at the last load.
     */
    private Hashtable redirectHash;
    private boolean uninstallWithParent;
    private boolean addMergeModuleLogsToParent;
    private boolean showProgressDialog;
    private boolean dontInstallJRE;

    static 
    {
        ClassInfoManager.register(com.zerog.ia.installer.DynamicMergeModule.class, IAResourceBundle.getValue("Designer.DynamicMergeModule.VisualName"), "com/zerog/ia/designer/images/installSetIcon.png");
    }
}
