/*
 * Creates, and on uninstall removes, a shortcut to a target file: a Windows shell link, a classic
 * Mac OS alias, a symbolic link on Unix and macOS X, or an entry in the macOS X Dock. The target
 * is either the file installed by another FileAction (targetAction, the default) or a path typed
 * into existingFilePath, and getTargetPath and getTargetName resolve it either way. installSelf
 * checks the target and the destination, then calls createShortcut, which picks one platform
 * helper and checks the result, with every message collected in the shared status field.
 * getDestinationPath sets the inDock flag, which getDestinationName, installSelf, createUnix and
 * the resource getters read later. A static iconCache, shared by all instances, gives Windows icon
 * files distinct names per target.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.magicfolders.DoNotInstallMF;
import com.zerog.ia.installer.util.magicfolders.MacOSXDockMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.ShortcutsMF;
import com.zerog.ia.script.NameManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.macos.MacAliasMaker;
import com.zerog.util.nativelib.macos.MacFile;
import com.zerog.util.nativelib.win32.Win32ShellLink;

import java.awt.Component;
import java.awt.Image;
import java.beans.Beans;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.PlatformFlags;
import unnamed.FeatureFlags;
import unnamed.TargetCheck;
import unnamed.TargetEvent;
import unnamed.TargetListener;
import unnamed.MirebexTargetFile;
import unnamed.MirebexTargetFileFactory;
import unnamed.FileOperationException;
import unnamed.InstalledFileResource;
import unnamed.ComponentResource;
import unnamed.MirebexGraphicsUtil;
import unnamed.InstallerModeController;
import unnamed.SortComparator;
import unnamed.TextUtil;
import unnamed.PlatformFile;
import unnamed.IconWriter;
import unnamed.Dock;

/**
 * Implements TargetListener so that targetChanged hears from the FileAction set through
 * setTargetAction; setTargetAction, declone and detachSelf keep that registration pointing at the
 * current target only.
 */
public class CreateShortcut extends FileAction implements TargetListener, UninstallService, ComponentResource {
    /**
     * UNKNOWN and NO_NAME put the localized action name in front of a localized suffix;
     * getVisualNameSelf shows them when the shortcut has no usable name.
     */
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.CreateShortcut.visualNameMacOSX");
    public static final String UNKNOWN = DESCRIPTION + ": " + IAResourceBundle.getValue("Designer.Customizer.noTargetSelected");
    public static final String NO_NAME = DESCRIPTION + ": " + IAResourceBundle.getValue("Designer.Customizer.noNameSpecified");
    public static boolean initOk = false;
    public static Process process = null;
    public static InputStream processInput = null;
    public static OutputStream processOutput = null;
    /**
     * Chooses the target source: true reads targetAction, false reads existingFilePath after
     * variable substitution.
     */
    private boolean useInstalledFile = true;
    private String existingFilePath = null;
    /**
     * Keyed by the target action's destination path and name, run together with no separator, or
     * by "unknownTarget"; each value is a Vector of icon archive paths, and a path's position in
     * it sets the suffix of its icon file name.
     */
    private static Hashtable iconCache = null;
    public BindingWin32 shortcutIcon;
    public FileAction targetAction;
    public String args = "";
    public String workingDir = "";
    /**
     * Only getDestinationPath sets this to true, and nothing in this class sets it back, so later
     * readers see whatever the latest destination lookup found.
     */
    private boolean inDock = false;
    /**
     * Created fresh by installSelf; createShortcut and the platform helpers append to it, so they
     * expect installSelf to have set it first.
     */
    public IAStatus status;
    /**
     * These two fields back the overridden uninstall path and name accessors below.
     */
    private String uninstallPath2;
    private String uninstallName2;

    static {
        ClassInfoManager.register(CreateShortcut.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/CreateShortcut.png");
        initOk = false;
        process = null;
        processInput = null;
        processOutput = null;
        iconCache = new Hashtable(10);
    }

    /**
     * inDock and the icon cache are not among these names; getDestinationPath works inDock out
     * again.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"targetAction", "useInstalledFile", "existingFilePath", "workingDir", "shortcutIcon", "shouldUninstall", "rollbackEnabledCancel", "rollbackEnabledError", "destinationName", "args", "ruleExpression"};
    }

    /**
     * A shortcut copies no source file of its own, so both source fields start null and the target
     * comes from targetAction or existingFilePath.
     */
    public CreateShortcut() {
        this.setSourceName((String)null);
        this.setSourcePath((String)null);
    }

    /**
     * Runs setTargetAction instead of copying the field, so this copy registers itself as a
     * listener on the same target as the piece it was made from.
     */
    @Override
    public void declone(InstallPiece piece) {
        super.declone(piece);
        this.setTargetAction(((CreateShortcut)piece).getTargetAction());
    }

    /**
     * Starts from the 32x32 runtime icon, then tries the large and then the small image from the
     * icon's source path, and falls back to the class icon only when all three fail.
     */
    @Override
    public Image getMyDesignerTreeIcon() {
        Image iconImage = (Image)this.getLargeIconImage();
        BindingWin32 icon = this.getShortcutIcon();
        if (icon != null) {
            iconImage = this.loadImage(ZGUtil.makeFileSourcePath(icon.getLargeIconPath(), icon.getLargeIconName()));
            if (iconImage == null) {
                iconImage = this.loadImage(ZGUtil.makeFileSourcePath(icon.getSmallIconPath(), icon.getSmallIconName()));
            }
        }

        if (iconImage != null) {
            // The empty Component only serves as the ImageObserver that getWidth and getHeight
            // need.
            Component observer = new Component() {
            };
            // AWT reports -1 for a size it does not know yet, which is never above 22, so such an
            // image is returned unscaled. A 32x16 icon becomes 22x22, so the aspect ratio is not
            // kept.
            if (iconImage.getWidth(observer) > 22 || iconImage.getHeight(observer) > 22) {
                iconImage = iconImage.getScaledInstance(22, 22, 1);
            }

            return iconImage;
        } else {
            return getClassIcon(this);
        }
    }

    /**
     * A null or blank path gives null without calling the image loader.
     */
    private Image loadImage(String path) {
        return path != null && path.trim().length() > 0 ? MirebexGraphicsUtil.loadImage(path) : null;
    }

    /**
     * At design time the image comes from the icon's file source path. At run time it comes from
     * the zip archive path: UI modes 1 and 2 load it with no catch, and every other mode loads it
     * only on Windows or Mac and turns any Throwable into a logged null.
     */
    public Object getLargeIconImage() {
        BindingWin32 icon = this.getShortcutIcon();
        if (icon != null && icon.getLargeIconName() != null) {
            if (!Beans.isDesignTime()) {
                if (InstallerModeController.getUiMode() != 1 && InstallerModeController.getUiMode() != 2) {
                    if (!ZGUtil.WIN32 && !ZGUtil.MACOS) {
                        return null;
                    }

                    try {
                        return MirebexGraphicsUtil.loadImageScaledExternal(ZGUtil.makeZipArchivePath(icon.getLargeIconPath(), icon.getLargeIconName()), 32, 32, true);
                    } catch (Throwable e) {
                        System.err.println(this.getLogContext() + " could not create icon: " + e);
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    return MirebexGraphicsUtil.loadImageScaledExternal(ZGUtil.makeZipArchivePath(icon.getLargeIconPath(), icon.getLargeIconName()), 32, 32, true);
                }
            } else {
                return MirebexGraphicsUtil.loadImageScaledExternal(ZGUtil.makeFileSourcePath(icon.getLargeIconPath(), icon.getLargeIconName()), 32, 32, true);
            }
        } else {
            return null;
        }
    }

    /**
     * Same decision tree as getLargeIconImage, but at 16x16 and with the small icon fields.
     */
    public Object getSmallIconImage() {
        BindingWin32 icon = this.getShortcutIcon();
        if (icon != null && icon.getSmallIconName() != null) {
            if (!Beans.isDesignTime()) {
                if (InstallerModeController.getUiMode() != 1 && InstallerModeController.getUiMode() != 2) {
                    if (!ZGUtil.WIN32 && !ZGUtil.MACOS) {
                        return null;
                    }

                    try {
                        return MirebexGraphicsUtil.loadImageScaledExternal(ZGUtil.makeZipArchivePath(icon.getSmallIconPath(), icon.getSmallIconName()), 16, 16, true);
                    } catch (Throwable e) {
                        System.err.println(this.getLogContext() + " failed to load small icon image: " + e);
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    return MirebexGraphicsUtil.loadImageScaledExternal(ZGUtil.makeZipArchivePath(icon.getSmallIconPath(), icon.getSmallIconName()), 16, 16, true);
                }
            } else {
                return MirebexGraphicsUtil.loadImageScaledExternal(ZGUtil.makeFileSourcePath(icon.getSmallIconPath(), icon.getSmallIconName()), 16, 16, true);
            }
        } else {
            return null;
        }
    }

    /**
     * In installed-file mode the name is the target action's destination name, and with no target
     * an error is logged and "" returned. Otherwise, with the existing path /opt/app/bin/tool, the
     * name is "tool". At run time a missing path or a directory gives "", so createShortcut then
     * joins the target path with an empty name.
     */
    public String getTargetName() {
        String name = "";
        if (this.useInstalledFile) {
            if (this.targetAction == null) {
                System.err.println(this.getLogContext() + " Shortcut '" + this + "' has no target (1).");
            } else {
                name = this.targetAction.getDestinationName();
            }
        } else {
            File file = new File(variableFacade.substitute(this.existingFilePath));
            if (!Beans.isDesignTime() && !file.exists()) {
                name = "";
            } else if (!Beans.isDesignTime() && file.isDirectory()) {
                name = "";
            } else {
                name = file.getName();
            }
        }

        return name;
    }

    /**
     * Unlike getTargetName this has no design-time case. The existing path /opt/app/bin/tool gives
     * "/opt/app/bin", a directory /opt/app gives "/opt/app" itself, and a missing path gives "",
     * which installSelf treats as having no target.
     */
    public String getTargetPath() {
        String path = "";
        if (this.useInstalledFile) {
            if (this.targetAction == null) {
                System.err.println(this.getLogContext() + " Shortcut '" + this + "' has no target (2).");
            } else {
                path = this.targetAction.getDestinationPath();
            }
        } else {
            File file = new File(variableFacade.substitute(this.existingFilePath));
            if (!file.exists()) {
                path = "";
            } else if (file.isDirectory()) {
                path = file.getAbsolutePath();
            } else {
                path = file.getParent();
            }
        }

        return path;
    }

    public void setTargetAction(FileAction action) {
        // Pointing a shortcut at itself is turned into clearing the target, by a second call with
        // null.
        if (action == this) {
            this.setTargetAction((FileAction)null);
        } else {
            // Stops listening to the old target before listening to the new one, so only the
            // current target can trigger removal.
            if (this.targetAction != null) {
                this.targetAction.removeTargetListener(this);
            }

            this.targetAction = action;
            if (this.targetAction != null) {
                this.targetAction.addTargetListener(this);
            }

        }
    }

    public FileAction getTargetAction() {
        return this.targetAction;
    }

    /**
     * Only event type 1 leads to removal; every other type is ignored.
     */
    public void targetChanged(TargetEvent event) {
        if (event.getEventType() == 1) {
            this.removeFromTreeAndRemoveParentIfEmpty();
        }

    }

    /**
     * In installed-file mode the shortcut removes itself from the trees, and then removes its
     * GhostDirectory parent too when that parent's folder id is not 155 and no visual children
     * remain. In existing-file mode it only drops the target link and stays in place.
     */
    public void removeFromTreeAndRemoveParentIfEmpty() {
        if (this.useInstalledFile) {
            // The parent is read before removeFromTrees runs, so it is still known after this node
            // leaves the tree.
            InstallPiece visualParent = this.getVisualParent();
            this.removeFromTrees();
            if (visualParent instanceof GhostDirectory && ((GhostDirectory)visualParent).getDestinationFolder().getId() != 155 && visualParent.getNumberVisualChildren() == 0) {
                visualParent.removeFromTrees();
            }
        } else {
            this.setTargetAction((FileAction)null);
        }

    }

    /**
     * With no stored name, or always on macOS X in the Dock, the name comes from the target's
     * default shortcut name, except while a script is being written. "Setup.exe" becomes "Setup",
     * and on Windows at run time it then becomes "Setup.lnk". At run time a blank result becomes
     * "Unnamed". On AIX the name is passed through NameManager.munge instead, and no ".lnk" is
     * added.
     */
    @Override
    public String getDestinationName() {
        String name = super.getDestinationName();
        if ((ZGUtil.MACOSX && this.inDock || name == null || name.trim().equals("")) && this.getInstaller() != null && !this.getInstaller().writingScript) {
            FileAction target = this.getTargetAction();
            if (target != null) {
                name = target.getDefaultShortcutName();
                // Both suffixes are four characters long, so one cut of four covers them; ".app"
                // is dropped only on macOS X, and ".exe" is dropped everywhere.
                if (name.endsWith(".exe") || ZGUtil.MACOSX && name.endsWith(".app")) {
                    name = name.substring(0, name.length() - 4);
                }
            }
        }

        if (!Beans.isDesignTime() && (name == null || name.trim().equals(""))) {
            name = "Unnamed";
        }

        if (!Beans.isDesignTime() && ZGUtil.UNIX_AIX) {
            return NameManager.munge(name, false, false, true);
        } else {
            if (!Beans.isDesignTime() && ZGUtil.WIN32 && !name.endsWith(".lnk")) {
                name = name + ".lnk";
            }

            return name;
        }
    }

    /**
     * Outside design time getDestinationName never returns a blank or null name, so the UNKNOWN
     * and NO_NAME labels appear only in the designer. NO_NAME is used when a typed existing path
     * is present but no name was derived.
     */
    @Override
    public String getVisualNameSelf() {
        String name = this.getDestinationName();
        if (name == null || name.trim().equals("")) {
            name = UNKNOWN;
            if (!this.useInstalledFile && this.existingFilePath != null && !this.existingFilePath.trim().equals("")) {
                name = NO_NAME;
            }
        }

        return name;
    }

    /**
     * Only installed-file mode can be invalid here; existing-file mode passes even with an empty
     * path.
     */
    @Override
    public boolean isInInvalidState() {
        return this.useInstalledFile && this.targetAction == null;
    }

    /**
     * Uses the same mode test as getLogContext: installs and maintenance actions 1 and 3 log the
     * full destination, and other uninstall work logs the uninstall path.
     */
    @Override
    public String getLogDescription() {
        return !InstallerModeController.isUninstallMode() || InstallerModeController.getMaintenanceAction() == 1 || InstallerModeController.getMaintenanceAction() == 3 ? this.getLogContext() + this.getDestinationPath() + File.separator + this.getDestinationName() : this.getLogContext() + this.getUninstallPath();
    }

    /**
     * Every label is fitted to 26 characters. The Mac check comes first, so a platform that
     * reports both Mac and Unix gets the alias wording, other Unix platforms get the link wording,
     * and the rest keep the shortcut wording.
     */
    public String getLogContext() {
        String context = InstallerModeController.isUninstallMode() && InstallerModeController.getMaintenanceAction() != 1 && InstallerModeController.getMaintenanceAction() != 3 ? TextUtil.fitToWidth(IAResourceBundle.getValue("Installer.installLog.shortcut.uninstallShortcut"), 26) : TextUtil.fitToWidth(IAResourceBundle.getValue("Installer.installLog.createShortcut.createShortcut"), 26);
        if (!ZGUtil.MACOS && !ZGUtil.MACOSX) {
            if (ZGUtil.UNIX) {
                context = InstallerModeController.isUninstallMode() && InstallerModeController.getMaintenanceAction() != 1 && InstallerModeController.getMaintenanceAction() != 3 ? TextUtil.fitToWidth(IAResourceBundle.getValue("Installer.installLog.link.uninstallLink"), 26) : TextUtil.fitToWidth(IAResourceBundle.getValue("Installer.installLog.createShortcut.createLink"), 26);
            }
        } else {
            context = InstallerModeController.isUninstallMode() && InstallerModeController.getMaintenanceAction() != 1 && InstallerModeController.getMaintenanceAction() != 3 ? TextUtil.fitToWidth(IAResourceBundle.getValue("Installer.installLog.alias.uninstallAlias"), 26) : TextUtil.fitToWidth(IAResourceBundle.getValue("Installer.installLog.createShortcut.createAlias"), 26);
        }

        return context;
    }

    public void setShortcutIcon(BindingWin32 icon) {
        this.shortcutIcon = icon;
    }

    /**
     * An explicitly set icon always wins. Otherwise, outside script writing, a MakeExecutable or
     * UpdateServiceClient target lends its executable icon, rebuilt from the raw paths into a new
     * BindingWin32 on each call. That copy is not the shortcutIcon field, so setLifecycleState
     * never touches it. At run time on classic Mac OS that fallback is skipped.
     */
    public BindingWin32 getShortcutIcon() {
        if (this.shortcutIcon == null) {
            if (this.getInstaller().writingScript) {
                return null;
            } else {
                FileAction target = this.getTargetAction();
                if (target != null && (target instanceof MakeExecutable || target instanceof UpdateServiceClient) && !Beans.isDesignTime() && ZGUtil.MACOS) {
                    return null;
                } else if (target != null && (target instanceof MakeExecutable || target instanceof UpdateServiceClient)) {
                    BindingWin32 executableIcon = null;
                    if (target instanceof MakeExecutable) {
                        executableIcon = ((MakeExecutable)target).getExecutableIcon();
                    } else if (target instanceof UpdateServiceClient && ((UpdateServiceClient)target).getMakeExecutableAction() != null) {
                        executableIcon = ((UpdateServiceClient)target).getMakeExecutableAction().getExecutableIcon();
                    }

                    if (executableIcon != null) {
                        BindingWin32 copy = new BindingWin32(executableIcon.getRawLargeIconPath(), executableIcon.getLargeIconName(), executableIcon.getRawSmallIconPath(), executableIcon.getSmallIconName(), executableIcon.getRawMacOSXIconPath(), executableIcon.getMacOSXIconName(), executableIcon.getRawICOPath(), executableIcon.getICOName());
                        return copy;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } else {
            return this.shortcutIcon;
        }
    }

    /**
     * State 0 resets the explicit icon's reference ID and any other state releases it; icons
     * derived from the target are left alone.
     */
    @Override
    public void setLifecycleState(int state) {
        super.setLifecycleState(state);
        if (this.shortcutIcon != null) {
            if (state == 0) {
                this.shortcutIcon.resetReferenceID();
            } else {
                this.shortcutIcon.releaseReferenceID();
            }
        }

    }

    /**
     * Uses getShortcutIcon, so an icon borrowed from a target executable is also written to the
     * build stream, with the written table passed through.
     */
    @Override
    public void zipTo(ZGBuildOutputStream stream, Hashtable written) {
        if (this.getShortcutIcon() != null) {
            this.getShortcutIcon().zipTo(stream, written, false);
        }

    }

    public void setArgs(String args) {
        this.args = args;
    }

    /**
     * The raw text stays in args for serialization; variables are substituted each time the value
     * is read.
     */
    public String getArgs() {
        return variableFacade.substitute(this.args);
    }

    public void setUseInstalledFile(boolean useInstalledFile) {
        this.useInstalledFile = useInstalledFile;
    }

    public boolean getUseInstalledFile() {
        return this.useInstalledFile;
    }

    public void setExistingFilePath(String existingFilePath) {
        this.existingFilePath = existingFilePath;
    }

    public String getExistingFilePath() {
        return this.existingFilePath;
    }

    public void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }

    /**
     * At run time an empty value, after substitution, falls back to the directory that holds the
     * target. The designer sees the raw text.
     */
    public String getWorkingDir() {
        if (!Beans.isDesignTime()) {
            String dir = variableFacade.substitute(this.workingDir);
            if (dir.length() == 0) {
                dir = this.getTargetPath();
            }

            return dir;
        } else {
            return this.workingDir;
        }
    }

    /**
     * Also records whether the shortcut goes into the macOS X Dock: either through a ShortcutsMF
     * that uses a Dock folder, or, on macOS X, through a path that starts with the substituted
     * $MACX_DOCK$ variable. The result always has trailing slashes removed.
     */
    @Override
    public String getDestinationPath() {
        MagicFolder folder = this.getDestinationFolder();
        String path = super.getDestinationPath();
        if (folder instanceof ShortcutsMF) {
            if (((ShortcutsMF)folder).getMagicFolder() instanceof MacOSXDockMF && ((ShortcutsMF)folder).usesMagicFolder() || ZGUtil.MACOSX && path.startsWith(variableFacade.substitute("$MACX_DOCK$"))) {
                this.inDock = true;
            }
        } else if (folder instanceof MacOSXDockMF) {
            if (ZGUtil.MACOSX) {
                this.inDock = true;
            } else {
                // The replacement folder is read only by the DoNotInstallMF test below; path keeps
                // the value from super.
                folder = MagicFolder.get(993);
            }
        }

        // A DoNotInstallMF destination yields "", which installSelf rejects unless the shortcut
        // goes into the Dock.
        if (folder instanceof DoNotInstallMF) {
            path = "";
        }

        return ZGUtil.removeTrailingSlashes(path);
    }

    /**
     * Order matters: the target is checked before the destination, and the destination before
     * createShortcut. Status codes 98 and 97 are returned for a missing target and for an unusable
     * destination. A created name or a Dock placement yields the shared status object, so messages
     * the helpers appended are returned with it.
     */
    @Override
    public IAStatus installSelf() throws IOException {
        // Refreshes the Windows icon cache up front, and only for a native Windows run.
        if (ZGUtil.WIN32 && !ZGUtil.getRunningPure()) {
            this.clearIconCache();
        }

        this.status = new IAStatus(this, 95);
        // The Dock entry has no file path, so the status shows a fixed label and an empty name.
        if (ZGUtil.MACOSX && this.inDock) {
            this.status.setDestinationPath("In the Dock");
            this.status.setDestinationName("");
        }

        if (this.getTargetPath() == null || this.getTargetPath().trim().equals("")) {
            System.err.println(this.getLogContext() + " Shortcut '" + this + "' has no target (3).");
            return new IAStatus(this, "Shortcut has no target: ignoring", 98);
        } else {
            String destinationPath = this.getDestinationPath();
            if (destinationPath != null) {
                destinationPath = ZGUtil.removeDoubleSlashes(destinationPath.trim());
            } else if (!ZGUtil.MACOSX || !this.inDock) {
                return new IAStatus(this, "Path did not exist", 97);
            }

            // A root or empty destination is refused unless user.home is exactly the separator and
            // the platform is not Windows. With user.home "/" on Linux and destination "/", the
            // shortcut goes ahead; with user.home "/home/a" it is refused with 97.
            if ((!ZGUtil.MACOSX || !this.inDock) && (destinationPath.equals("") || destinationPath.equals(FileAction.sep))) {
                String userHome = System.getProperty("user.home");
                if (userHome == null || !userHome.trim().equals(FileAction.sep) || ZGUtil.WIN32) {
                    return new IAStatus(this, "Shortcut has no destination path: ignoring", 97);
                }
            }

            String createdName = null;

            try {
                createdName = this.createShortcut(destinationPath, this.getDestinationName(), this.getTargetPath(), this.getTargetName(), this.getLargeIconImage(), this.getWorkingDir(), this.getArgs(), this.installer);
                // Stores the name really used, such as "runapp" or "app Alias". In the Dock,
                // createUnix returns null, so the stored name becomes null, and getDestinationName
                // then derives it from the target again.
                this.setDestinationName(createdName);
            } catch (Exception e) {
                System.err.println(this.getLogContext() + " Error while trying to create shortcut; defering..." + e);
                e.printStackTrace();
                // Any exception from the helpers, including an IOException from closing the
                // Windows icon stream, hands this action back to the installer for a later attempt
                // and leaves createdName null.
                this.getInstaller().defer(this);
            }

            if (createdName != null || this.inDock) {
                this.addListener2(this);
                return this.status;
            } else {
                return new IAStatus(this, "Error while trying to create shortcut", 97);
            }
        }
    }

    // Refreshes the Windows icon cache so the new shortcut icon is shown.
    private void clearIconCache() {
        String clearCommand = "ie4uinit.exe -ClearIconCache";
        String showCommand = "ie4uinit.exe -show";
        System.err.println("Clearing Windows Icon Cache");
        // Windows 7 only clears, Windows 10 and 8.1 only show, and any other Windows version runs
        // both commands in that order.
        if (ZGUtil.WIN7) {
            this.runCommand(clearCommand);
        } else if (!ZGUtil.WIN10 && !ZGUtil.WIN8_1) {
            if (ZGUtil.WIN32) {
                this.runCommand(clearCommand);
                this.runCommand(showCommand);
            }
        } else {
            this.runCommand(showCommand);
        }

    }

    /**
     * The process is started and not waited on, and its output is not read, so a failure to start
     * is only logged and never stops the install.
     */
    private void runCommand(String command) {
        try {
            Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            System.err.println(this.getLogContext() + "Error while trying to clear windows icon cache");
        }

    }

    public int getUninstallSequenceNum() {
        return 4500;
    }

    public String getUninstallFilePath(String path) {
        return path;
    }

    public String getUninstallDisplayName(String path) {
        String filePath = this.getUninstallFilePath(path);
        return filePath != null ? (new File(filePath)).getName() : "";
    }

    public long getEstimatedTimeToUninstall(String path) {
        return 1L;
    }

    @Override
    public String getUninstallPath() {
        return this.uninstallPath2;
    }

    @Override
    public void setUninstallPath(String path) {
        this.uninstallPath2 = path;
    }

    @Override
    public void setUninstallName(String name) {
        this.uninstallName2 = name;
    }

    @Override
    public String getUninstallName() {
        return this.uninstallName2;
    }

    /**
     * The returned array lists what could not be removed: the path, or the label "Shortcut in the
     * Dock" for Dock entries. An empty array means nothing is left to report. Each branch adds its
     * status to IAStatusLog before returning.
     */
    public String[] uninstall(String path) {
        this.setUninstallPath(this.getUninstallFilePath(path));
        IAStatus uninstallStatus = new IAStatus(this, 95);
        int spaceIndex;
        if (ZGUtil.MACOSX && path.indexOf("com.apple.dock.plist") != -1) {
            // Dock entries are logged as "<item data> <plist path>"
            spaceIndex = path.lastIndexOf(' ');
            // The split is at the last space, so spaces inside the item data are kept, but the
            // plist path must not contain one. "item data /p/com.apple.dock.plist" gives "item
            // data" and "/p/com.apple.dock.plist". With no space at all, the entry falls through
            // to the plain file handling below.
            if (spaceIndex != -1) {
                String dockData = path.substring(0, spaceIndex).trim();
                String plistPath = path.substring(spaceIndex).trim();
                System.err.println("Dock Shortcut Data: " + dockData);
                // Falls back to the shared Dock instance when no Dock is found for that plist
                // path.
                Dock dock = Dock.getInstance(plistPath);
                if (dock == null) {
                    dock = Dock.INSTANCE;
                }

                if (!dock.removeItem2(dockData)) {
                    uninstallStatus.appendStatus(97);
                    IAStatusLog.getInstance().addStatus(uninstallStatus);
                    return new String[]{"Shortcut in the Dock"};
                } else {
                    IAStatusLog.getInstance().addStatus(uninstallStatus);
                    return new String[0];
                }
            }
        } else if (ZGUtil.UNIX) {
            // rm -f does not complain about a missing file, so Unix paths are handed to it without
            // checking first.
            if (!ZGUtil.execCommandLine(new String[]{"rm", "-f", path}, true, "removing shortcut", true, false)) {
                uninstallStatus.appendStatus(97);
                IAStatusLog.getInstance().addStatus(uninstallStatus);
                return new String[]{path};
            }

            IAStatusLog.getInstance().addStatus(uninstallStatus);
            return new String[0];
        }

        // A file that is already gone counts as removed: the status gets code 97 with a message,
        // but the returned array is empty.
        if (!(new File(path)).exists()) {
            uninstallStatus.appendStatus(IAResourceBundle.getValue("Installlog.createshortcut.filenotexist"), 97);
            IAStatusLog.getInstance().addStatus(uninstallStatus);
            return new String[0];
        } else if (ZGUtil.MACOS) {
            try {
                (new MacFile(path)).delete();
            } catch (IOException e) {
                uninstallStatus.appendStatus(97);
                IAStatusLog.getInstance().addStatus(uninstallStatus);
                return new String[]{path};
            }

            IAStatusLog.getInstance().addStatus(uninstallStatus);
            return new String[0];
        } else {
            if (!this.deleteFile((new File(path)).getAbsolutePath())) {
                uninstallStatus.appendStatus(97);
                IAStatusLog.getInstance().addStatus(uninstallStatus);
                return new String[]{path};
            } else {
                IAStatusLog.getInstance().addStatus(uninstallStatus);
                return new String[0];
            }
        }
    }

    public int getUninstallSortType() {
        return 0;
    }

    public SortComparator createSortComparisonObject() {
        return null;
    }

    /**
     * In pure Java mode no shortcut is made and null is returned. Otherwise it returns the name
     * actually created, or null for a Dock entry. Problems are appended to status rather than
     * thrown, apart from exceptions raised by the platform helpers.
     */
    public String createShortcut(String destinationPath, String shortcutName, String targetPath, String targetName, Object iconImage, String workingDir, String args, Installer installer) throws IOException, FileNotFoundException {
        if (ZGUtil.getRunningPure()) {
            return null;
        } else {
            String separator = System.getProperty("file.separator");
            // The destination /usr/bin with the name app, and the target /opt/app with the name
            // app, give "/usr/bin/app" and "/opt/app/app", with doubled separators collapsed.
            String shortcutPath = ZGUtil.removeDoubleSlashes(destinationPath + separator + shortcutName);
            String targetFullPath = ZGUtil.removeDoubleSlashes(targetPath + separator + targetName);
            boolean shortcutExists = (new File(ZGUtil.removeTrailingSlashes(destinationPath) + separator + shortcutName)).exists();
            // Outside Windows, when the shortcut path already exists and is the target itself,
            // creating a link there would replace the target, so the name is kept with a code 98
            // note and nothing is created.
            if (!ZGUtil.WIN32 && !ZGUtil.getRunningPure() && shortcutExists && shortcutPath != null && shortcutPath.equals(targetFullPath)) {
                this.status.appendStatus(IAResourceBundle.getValue("CreateShortcut.file.name.exists"), 98);
                return shortcutName;
            } else {
                String createdName = null;
                // macOS X goes to createUnix, which handles both Dock entries and symbolic links;
                // classic Mac OS uses aliases.
                if (ZGUtil.WIN32 && !ZGUtil.getRunningPure()) {
                    createdName = this.createWin32(destinationPath, shortcutName, targetPath, targetName, iconImage, workingDir, args, shortcutPath, targetFullPath, installer);
                } else if (ZGUtil.MACOS && !ZGUtil.getRunningPure()) {
                    createdName = this.createMacos(destinationPath, shortcutName, targetPath, targetName, iconImage, workingDir, args, shortcutPath, targetFullPath, installer);
                } else if (ZGUtil.MACOSX && !ZGUtil.getRunningPure()) {
                    createdName = this.createUnix(destinationPath, shortcutName, targetPath, targetName, iconImage, workingDir, args, shortcutPath, targetFullPath, installer);
                } else if (ZGUtil.UNIX) {
                    createdName = this.createUnix(destinationPath, shortcutName, targetPath, targetName, iconImage, workingDir, args, shortcutPath, targetFullPath, installer);
                }

                File createdFile = new File(destinationPath + separator + createdName);
                // Dock entries skip this check. Elsewhere a missing result is reported as not
                // created. Outside macOS X, a directory at that path is reported as not replaced,
                // unless isSymbolicLink shows it is a link, such as one from ln -s to a directory
                // target.
                if ((!ZGUtil.MACOSX || !this.inDock) && (!createdFile.exists() || createdFile.isDirectory() && !ZGUtil.MACOSX)) {
                    if (createdFile.exists() && !createdFile.canWrite()) {
                        this.status.appendStatus(IAResourceBundle.getValue("Installlog.createshortcut.unabletocreate"), 97);
                    } else if (createdFile.isDirectory()) {
                        File normalizedFile = new File(PlatformFile.normalizePath(createdFile));
                        if (!ZGUtil.MACOSX || !shortcutExists || normalizedFile.toString().equalsIgnoreCase(createdFile.toString())) {
                            if (!this.isSymbolicLink(createdFile)) {
                                this.status.appendStatus(IAResourceBundle.getValue("Installlog.createshortcut.unabletoreplace"), 97);
                            }
                        } else {
                            this.status.appendStatus(IAResourceBundle.getValue("Installlog.createshortcut.unabletoreplace"), 97);
                        }
                    } else {
                        this.status.appendStatus(IAResourceBundle.getValue("Installlog.createshortcut.unabletocreate"), 97);
                    }
                }

                return createdName;
            }
        }
    }

    // True when the file's own name resolves elsewhere than its canonical parent path, i.e. it is a link.
    private boolean isSymbolicLink(File file) {
        // An equal canonical form means no link anywhere in the path. Otherwise only the parent is
        // resolved, so that a link in a parent directory is not mistaken for a link in the last
        // name.
        try {
            File canonicalFile = file.getCanonicalFile();
            if (file.equals(canonicalFile)) {
                return false;
            } else {
                // Suppose /a links to /c and x is a plain file: canonicalParent plus the name
                // gives /c/b/x, which equals the canonical file, so the result is false. If x
                // itself links to /d, /c/b/x differs from /d, so the result is true. An
                // IOException counts as not a link.
                File canonicalParent = file.getParentFile().getCanonicalFile();
                File resolved = new File(canonicalParent, file.getName());
                return !resolved.equals(canonicalFile);
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates the destination folder if needed, builds the link with the working directory, show
     * command 5 and any arguments, and chooses the icon. The link is written only if its
     * TargetCheck passes, and a failed check adds that check's message with code 99. The requested
     * shortcutName is returned whether or not the link was written.
     */
    public String createWin32(String destinationPath, String shortcutName, String targetPath, String targetName, Object iconImage, String workingDir, String args, String shortcutPath, String targetFullPath, Installer installer) throws IOException, FileNotFoundException {
        if (ZGUtil.getRunningPure()) {
            return shortcutName;
        } else {
            PlatformFile shortcutFile = new PlatformFile(shortcutPath);
            File destinationDir = new File(destinationPath);
            if (!destinationDir.exists()) {
                destinationDir.mkdirs();
            }

            Win32ShellLink link = new Win32ShellLink(targetFullPath, shortcutFile.getPath());
            link.setWorkingDirectory(workingDir);
            link.setShowCommand(5);
            if (args != null) {
                link.setArguments(args);
            }

            // Three icon cases: a loaded image is written next to the target as a 32x32 icon file,
            // and the link uses a separate ICO instead when the binding names one; an ICO without
            // an image is used on its own; with neither, the icon is set to an empty path.
            if (iconImage != null) {
                // The file name comes from the shared cache, so different icons for one target do
                // not overwrite each other's files.
                String iconFileName = this.getIconFileName(targetName);
                PlatformFile iconFile = new PlatformFile(targetPath, iconFileName);
                MirebexTargetFile iconTarget = MirebexTargetFileFactory.getInstance().openFile(iconFile.getPath());
                iconTarget.setOverwrite(true);
                TargetCheck iconCheck = this.createTargetCheck();
                iconCheck.setTargetPath(iconFile.getPath());
                iconCheck.recordSourceTimeNow();
                OutputStream stream = null;

                try {
                    stream = iconTarget.getOutputStream();
                    IconWriter.writeImage(stream, ((Image)iconImage).getScaledInstance(32, 32, 1));
                    // Registers the written icon as an installed file of this component, carrying
                    // this action's rollback flags.
                    this.addInstallAction(new InstalledFileResource(this.getInstallComponent(), iconFile.getAbsolutePath(), true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
                    String icoPath = this.getShortcutIcon().getICOPath() + this.getShortcutIcon().getICOName();
                    if (this.getShortcutIcon().getICOName() != null) {
                        PlatformFile icoFile = this.createIconFile(targetPath);
                        Thread.sleep(5000L);
                        link.setIcon(icoFile.getAbsolutePath(), 0);
                    } else {
                        link.setIcon(iconFile.getPath(), 0);
                    }
                } catch (IOException e) {
                    this.status.appendStatus(IAResourceBundle.getValue("Installlog.createshortcut.errorgeneratingwin32shortcut"), 97);
                    e.printStackTrace();
                } catch (Exception e) {
                    this.status.appendStatus(IAResourceBundle.getValue("Installlog.createshortcut.errorgeneratingwin32shortcut"), 97);
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the file even when writing failed; an
                    // IOException from flush or close leaves this method and reaches installSelf's
                    // catch.
                    if (stream != null) {
                        stream.flush();
                        stream.close();
                    }

                }
            } else if (this.getShortcutIcon() != null && this.getShortcutIcon().getICOName() != null) {
                try {
                    String icoPath = this.createIconFile(targetPath).getAbsolutePath();
                    Thread.sleep(5000L);
                    link.setIcon(icoPath, 0);
                } catch (FileOperationException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                link.setIcon("", 0);
            }

            // The TargetCheck is made for the link path itself, so a refused overwrite stops
            // link.create but still lets the icon files stand.
            TargetCheck linkCheck = this.createTargetCheck();
            linkCheck.setTargetPath(shortcutFile.getAbsolutePath());
            linkCheck.recordSourceTimeNow();
            if (linkCheck.checkPasses()) {
                link.create();
            } else {
                this.status.appendStatus(linkCheck.failureMessage(), 99);
            }

            return shortcutName;
        }
    }

    /**
     * Writes the binding's ICO into the given directory under its ICO name and registers it as an
     * installed file. It returns null when the source resource is empty.
     */
    private PlatformFile createIconFile(String directory) throws IOException, FileOperationException {
        String tempDir = TemporaryDirectory.getCommonInstance().getAbsolutePath() + File.separator;
        String icoPath = (new File(directory, this.getShortcutIcon().getICOName())).getAbsolutePath();
        FileActionResource resource = null;
        // With no temporary ICO on the binding, it reads the target executable's icon instead,
        // going through UpdateServiceClient to its MakeExecutable action when needed.
        if (this.getShortcutIcon().getTempICOFile() == null) {
            FileAction target = this.getTargetAction();
            MakeExecutable executable = target instanceof UpdateServiceClient ? ((UpdateServiceClient)target).getMakeExecutableAction() : (MakeExecutable)target;
            resource = this.getFileActionContext().getFileActionResource(executable.getExecutableIcon().getTempICOFile());
        } else {
            resource = this.getFileActionContext().getFileActionResource(this.getShortcutIcon().getTempICOFile());
        }

        if (resource.getSize() == 0L) {
            return null;
        } else {
            InputStream input = resource.getInputStream();
            MirebexTargetFile icoTarget = MirebexTargetFileFactory.getInstance().openFile(icoPath);
            // The target file is opened with overwrite off.
            icoTarget.setOverwrite(false);
            icoTarget.putStream(input, true);
            PlatformFile icoFile = new PlatformFile(icoPath);
            this.addInstallAction(new InstalledFileResource(this.getInstallComponent(), icoFile.getAbsolutePath(), true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
            return icoFile;
        }
    }

    // Picks a per-target icon file name; each further distinct icon for the same target gets a "$n" suffix.
    private String getIconFileName(String targetName) {
        boolean found = false;
        int foundIndex = -1;
        Vector newIcons = null;
        String targetKey = "unknownTarget";
        String name = targetName;
        // Every shortcut without a target action shares the "unknownTarget" key and therefore its
        // numbering.
        if (this.targetAction != null) {
            targetKey = this.targetAction.getDestinationPath() + this.targetAction.getDestinationName();
        }

        String iconPath = ZGUtil.makeZipArchivePath(this.getShortcutIcon().getLargeIconPath(), this.getShortcutIcon().getLargeIconName());
        // Example for target "app.exe": the first icon A creates the list [A] and gives "app.ico".
        // A second icon B is appended as [A, B] and gives "app$1.ico". Later lookups of A or B
        // find index 0 or 1 and give the same names again.
        if (iconCache.containsKey(targetKey)) {
            Vector icons = (Vector)iconCache.get(targetKey);

            for(int i = 0; i < icons.size(); ++i) {
                if (((String)icons.elementAt(i)).equals(iconPath)) {
                    foundIndex = i;
                    found = true;
                    break;
                }
            }

            if (!found) {
                icons.addElement(iconPath);
                iconCache.put(targetKey, icons);
            }
        } else {
            newIcons = new Vector(5);
            newIcons.addElement(iconPath);
            iconCache.put(targetKey, newIcons);
            found = true;
        }

        String baseName = null;
        String iconFileName = null;
        // Only a dot after the first character counts as an extension, so "app.exe" gives
        // "app.ico" while ".profile" gives ".profile.ico".
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex > 0) {
            baseName = name.substring(0, dotIndex);
            iconFileName = baseName + ".ico";
        } else {
            baseName = name;
            iconFileName = name + ".ico";
        }

        // After an append, the new icon's index is the list size minus one. A brand-new key sets
        // found without an index, so it keeps the plain name.
        if (!found) {
            iconFileName = baseName + "$" + (((Vector)iconCache.get(targetKey)).size() - 1) + ".ico";
        } else if (foundIndex != -1) {
            if (foundIndex == 0) {
                iconFileName = baseName + ".ico";
            } else {
                iconFileName = baseName + "$" + foundIndex + ".ico";
            }
        }

        return iconFileName;
    }

    /**
     * Creates the destination folder if needed, makes the alias and then sets the icon. A failure
     * in either step adds code 97 but does not stop the other step, and the possibly changed name
     * is returned.
     */
    public String createMacos(String destinationPath, String shortcutName, String targetPath, String targetName, Object iconImage, String workingDir, String args, String shortcutPath, String targetFullPath, Installer installer) throws IOException, FileNotFoundException {
        PlatformFile aliasFile = new PlatformFile(shortcutPath);
        File destinationDir = new File(destinationPath);
        if (!destinationDir.exists()) {
            destinationDir.mkdirs();
        }

        // An alias cannot take the place of an existing folder, so the name is cut to 25
        // characters and " Alias" is added: a 30-character name becomes the first 25 characters
        // plus " Alias".
        if (aliasFile.exists() && aliasFile.isDirectory()) {
            if (shortcutName.length() > 25) {
                shortcutName = shortcutName.substring(0, 25);
            }

            shortcutName = shortcutName + " Alias";
            String aliasPath = ZGUtil.removeDoubleSlashes(destinationPath + FileAction.sep + shortcutName);
            aliasFile = new PlatformFile(aliasPath);
            this.status.appendStatus(IAResourceBundle.getValue("Installlog.createshortcut.aliasnamesameasdirectory"), 98);
        }

        try {
            MacAliasMaker.create(new File(targetFullPath), aliasFile);
        } catch (IOException e) {
            this.status.appendStatus(IAResourceBundle.getValue("Installlog.createshortcut.errorgeneratingmacalias"), 97);
            System.err.println(this.getLogContext() + " Mac Alias failed to be installed.");
            e.printStackTrace();
        }

        // The icon is applied from the image's pixels to whichever alias file was chosen above.
        if (iconImage != null) {
            try {
                int[] pixels = MirebexGraphicsUtil.getPixels((Image)iconImage);
                MacFile macFile = new MacFile(aliasFile);
                macFile.setIcon(pixels);
            } catch (Exception e) {
                this.status.appendStatus(IAResourceBundle.getValue("Installlog.createshortcut.errorgeneratingmacalias"), 97);
                e.printStackTrace();
            }
        }

        return shortcutName;
    }

    /**
     * For the Dock, the item is added and null is returned, so installSelf's check relies on
     * inDock instead of a name. Otherwise the destination folder is created as needed and a
     * symbolic link is made, and the name actually used is returned.
     */
    public String createUnix(String destinationPath, String shortcutName, String targetPath, String targetName, Object iconImage, String workingDir, String args, String shortcutPath, String targetFullPath, Installer installer) throws IOException, FileNotFoundException {
        if (this.inDock) {
            this.addToDock();
            return null;
        } else {
            File destinationDir = new File(destinationPath);
            if (!destinationDir.exists()) {
                destinationDir.mkdirs();
            }

            String trimmedPath = ZGUtil.removeTrailingSlashes(destinationPath);
            TargetCheck linkCheck = this.createTargetCheck();
            linkCheck.recordSourceTimeNow();
            linkCheck.setTargetPath(shortcutPath);
            // A failed TargetCheck leaves any existing file untouched and reports that check's
            // message with code 99.
            if (!linkCheck.checkPasses()) {
                this.status.appendStatus(linkCheck.failureMessage(), 99);
                return shortcutName;
            } else {
                // Removes an old link or file first so that ln -s can create its link.
                ZGUtil.execCommandLine(new String[]{"rm", "-f", shortcutPath}, true, "Removing link", true, false);
                // Something still there, such as a directory that rm -f cannot remove, forces a
                // new name: /usr/local/bin/app becomes runapp outside macOS X, and "app Alias" on
                // macOS X, each with a code 98 note.
                if ((new PlatformFile(shortcutPath)).exists()) {
                    if (!ZGUtil.MACOSX) {
                        shortcutName = "run" + shortcutName;
                        this.status.appendStatus(IAResourceBundle.getValue("Installlog.createshortcut.linknamesameasfile"), 98);
                    } else {
                        shortcutName = shortcutName + " Alias";
                        this.status.appendStatus(IAResourceBundle.getValue("Installlog.createshortcut.aliasnamesameasfile"), 98);
                    }
                }

                String linkPath = ZGUtil.removeDoubleSlashes(trimmedPath + FileAction.sep + shortcutName);
                // The outcome of ln is not checked here; createShortcut inspects the created path
                // afterwards.
                ZGUtil.execCommandLine(new String[]{"ln", "-s", targetFullPath, linkPath}, true, "Linking: ", true, false);
                return shortcutName;
            }
        }
    }

    /**
     * With inDock set, getDestinationName supplies the label from the target's default shortcut
     * name, with ".app" removed on macOS X.
     */
    private void addToDock() {
        String path = (new File(this.getTargetPath(), this.getTargetName())).getPath();
        // A trailing separator is added, so /Applications/App.app becomes /Applications/App.app/
        // before it is appended.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }

        Dock.INSTANCE.appendItem2(path, this.getDestinationName());
    }

    /**
     * Display and install permission are both governed by the same FeatureFlags display flag.
     */
    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(Action.displayFlag);
    }

    @Override
    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(Action.displayFlag);
    }

    /**
     * This action is offered neither as a pre action nor as a post action.
     */
    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return false;
    }

    /**
     * A subset of the serialized properties, limited to the three free-text fields.
     */
    @Override
    public String[] getExternalizedProperties() {
        return new String[]{"destinationName", "args", "workingDir"};
    }

    /**
     * These setters, down to setIconImage, store nothing, so a value passed to them leaves the
     * shortcut unchanged.
     */
    public void setShortcutName(String name) {
    }

    public void setTargetRelativeTo(int relativeTo) {
    }

    public void setDirContainingTarget(String dir) {
    }

    public void setTargetName(String name) {
    }

    public void setHotKey(int hotKey) {
    }

    @Override
    public void setDescription(String description) {
    }

    public void setDestination(String destination) {
    }

    public void setIcon(String icon) {
    }

    public void setIconIndex(int index) {
    }

    public void setTarget(String target) {
    }

    public void setIconImage(Image image) {
    }

    /**
     * With a target action, the target's installed file must exist at its destination, and the
     * inherited rules are not evaluated when it is missing. Existing-file mode relies only on the
     * inherited rules, and installSelf checks that target later.
     */
    @Override
    public boolean evalInstallRules(Hashtable rules) {
        if (this.getTargetAction() != null) {
            PlatformFile targetFile = new PlatformFile(this.getTargetAction().getDestinationPath(), this.getTargetAction().getDestinationName());
            return targetFile.exists() && super.evalInstallRules(rules);
        } else {
            return super.evalInstallRules(rules);
        }
    }

    /**
     * Unregisters from the target so that a detached shortcut no longer receives its removal
     * events.
     */
    @Override
    public void detachSelf() {
        if (this.targetAction != null) {
            this.targetAction.removeTargetListener(this);
        }

    }

    @Override
    public String getResourceType() {
        return "shortcut";
    }

    /**
     * For a Dock shortcut on platforms that support the Dock, the resource argument is the target
     * path and the resource path is the Dock plist. Otherwise there are no arguments and the
     * inherited path is used.
     */
    @Override
    public String getResourceArguments() {
        return PlatformFlags.dockSupported && this.inDock ? (new File(this.getTargetPath(), this.getTargetName())).getPath() : "";
    }

    @Override
    public String getResourcePath() {
        return PlatformFlags.dockSupported && this.inDock ? Dock.INSTANCE.getPlistFile().getPath() : super.getResourcePath();
    }
}
