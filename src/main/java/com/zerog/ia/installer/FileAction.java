/*
 * Models a file-system entry that an installer copies to a destination, and builds trees of such
 * entries from source folders. Destination paths, destination folders and classpath strings are
 * found by walking up the chain of destination actions, so each result depends on the names of the
 * ancestors. Adding or removing visual children marks this action, and each ancestor not yet
 * marked, as changed and makes the installer dirty; fillDir clears the flag after a scan. At
 * design time fillDir, addDirAt and addFileAt recurse over a source directory and pick a zip,
 * shortcut or plain file action for each entry. A restore can be deferred and later run through
 * the Observer update callback.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.InstallZipfile;
import com.zerog.ia.installer.context.FileActionContext;
import com.zerog.ia.installer.hosts.OSHostable;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import unnamed.BuildErrorReporter;
import unnamed.FileScanException;
import unnamed.ResourceComponent;
import unnamed.ComponentResource;
import unnamed.RegistryFacade;
import unnamed.RestoreScheduler;
import unnamed.SourceDirectory;
import unnamed.SourceFile;
import unnamed.TargetCheck;
import unnamed.TargetListener;
import unnamed.WarningHolder;

public class FileAction extends Action implements Observer, ComponentResource, OSHostable {

    /**
     * Nothing in this class reads this field after it is initialised; setFileOverwriteMode changes
     * targetCheckKind instead.
     */
    private int overwriteMode = DEFAULT_OVERWRITE_MODE;
    /**
     * Resolved reflectively in the static block only at design time, so it stays null at run time
     * and findCustomActions then returns false.
     */
    public static Method designTimeBuildingNowMethod = null;
    public static final int DEFAULT_OVERWRITE_MODE = 0;
    public static final int OVERWRITE_NEWER_FILES = 1;
    public static final int OVERWRITE_NEWER_OR_SAME_FILES = 2;
    public static final int OVERWRITE_OLDER_FILES = 3;
    public static final int OVERWRITE_OLDER_OR_SAME_FILES = 4;
    public static final int OVERWRITE_SAME_FILES = 5;
    public static final String sep = ZGUtil.FILE_SEPARATOR_AS_STRING;
    public static final String MAC_ICON_FILE = "Icon\n";
    public static final String WARNING_MAC_BINARY_SET = "MacBinarySet";
    /**
     * Starts true and is cleared by fillDir after a successful scan; contentsHaveChanged relies on
     * it to stop propagating up the tree once an action is already marked.
     */
    public transient boolean contentsChanged = true;
    public String rawSourcePath = null;
    public String sourceName = null;
    public String destinationName = null;
    public transient boolean w32ReadOnly;
    public transient boolean w32Hidden;
    public transient boolean w32Archive;
    public transient boolean w32System;
    private transient boolean handledInSubClass = false;
    public boolean overrideUnixPermissions = false;
    public String unixPermissions;
    /**
     * 0 means use the installer's default kind; see createTargetCheck.
     */
    private int targetCheckKind = 0;
    private transient FileActionContext fileActionContext = null;
    private TargetCheck targetCheck;
    private String uninstallPath;
    private String uninstallName;

    public static String[] getSerializableProperties() {
        // Lists the property names treated as serializable for this class. The transient fields,
        // such as the Windows attribute flags, are not among them.
        String[] propNames = {"unixPermissions", "sourceName", "overrideUnixPermissions", "sourcePath", "shouldUninstall", "destinationName", "rollbackEnabledCancel", "rollbackEnabledError", "ruleExpression"};
        return propNames;
    }

    public static boolean canBeDisplayed() {
        return false;
    }

    public boolean isHandledInSubClass() {
        return handledInSubClass;
    }

    public void setHandledInSubClass(boolean handledInSubClass) {
        this.handledInSubClass = handledInSubClass;
    }

    public FileActionContext getFileActionContext() {
        // Without an explicit context the owning installer serves as the context, so getInstaller
        // must be non-null for callers that use the result.
        if (fileActionContext == null) {
            return getInstaller();
        } else {
            return fileActionContext;
        }
    }

    public void setFileActionContext(FileActionContext fileActionContext) {
        this.fileActionContext = fileActionContext;
    }

    public boolean findCustomActions() {
        boolean buildingNow = false;
        if (designTimeBuildingNowMethod != null) {
            try {
                // Calls the static designer method with the installer. Any reflective failure is
                // printed and leaves the result false.
                buildingNow = ((Boolean) designTimeBuildingNowMethod.invoke(null, getInstaller())).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buildingNow;
    }

    static {
        // Registers the class with ClassInfoManager under its display name when the class loads.
        ClassInfoManager.register(FileAction.class, "File Action", null);
        // The designer classes are only available at design time, so they are looked up reflectively
        if (Beans.isDesignTime()) {
            try {
                designTimeBuildingNowMethod = Class.forName("com.zerog.ia.designer.util.DesignerUtil").getMethod("getBuildingNow", new Class[]{Installer.class});
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void setFileOverwriteMode(int overwriteMode) {
        // Values outside 0..5 are silently ignored.
        if (overwriteMode < 0 || overwriteMode > 5) {
            return;
        }
        switch (overwriteMode) {
            case 0:
                // Only DEFAULT_OVERWRITE_MODE, OVERWRITE_OLDER_FILES and
                // OVERWRITE_OLDER_OR_SAME_FILES change the target check kind, and the last two
                // both map to kind 3. The newer and same modes return with the kind unchanged.
                setTargetCheckKind(1);
                return;
            case 1:
            case 2:
            case 5:
                return;
            case 3:
                setTargetCheckKind(3);
                return;
            case 4:
                setTargetCheckKind(3);
                return;
            default:
                throw new IllegalArgumentException("unknown file overwrite mode");
        }
    }

    public void setModified(long modificationTimestamp) {
    }

    public void setFileModificationTimestamp(File file, long ms) {
        // A timestamp behavior of 0 leaves the file's time alone; any other value writes ms to the
        // file.
        if (getFileActionContext().getFileModificationTimestampBehavior() != 0) {
            InstallerUtil.setFileTimestamp(file, ms);
        }
    }

    public void setFileModificationTimestamp(String filePath, long ms) {
        if (getFileActionContext().getFileModificationTimestampBehavior() != 0) {
            InstallerUtil.setFileTimestamp(new File(filePath), ms);
        }
    }

    public void setSourceAbsolute(boolean sourceAbsolute) {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
    }

    public void setSourcePath(String rawSourcePath) {
        this.rawSourcePath = rawSourcePath;
    }

    public String getDefaultShortcutName() {
        return getVisualName();
    }

    public boolean isMacBinary() {
        return false;
    }

    public void setMacBinary(boolean macBinary) {
        // Passing false does nothing. Passing true stamps every warning-holder rule with the
        // MacBinarySet marker, while isMacBinary still reports false here.
        if (macBinary) {
            WarningHolder[] rules = getWarningHolders();
            for (int i = 0; i < rules.length; i++) {
                rules[i].setValue(WARNING_MAC_BINARY_SET);
            }
        }
    }

    public String getRawSourcePath() {
        return this.rawSourcePath;
    }

    public String getSourcePath() {
        // The stored raw path is passed through the shared path manager, so the result can differ
        // from what setSourcePath received.
        return InstallPiece.pathManager.restorePath(this.rawSourcePath);
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public String makeRawSourcePath() {
        return ZGUtil.makeFileSourcePath(getRawSourcePath(), getSourceName());
    }

    public String makeSourcePath() {
        return ZGUtil.makeFileSourcePath(getSourcePath(), getSourceName());
    }

    public String makeZipArchivePath() {
        return ZGUtil.makeZipArchivePath(getSourcePath(), getSourceName());
    }

    public String makeZipArchivePath(boolean allSlashes) {
        return ZGUtil.makeZipArchivePath(getSourcePath(), getSourceName(), allSlashes);
    }

    public String makeDestinationPath() {
        return ZGUtil.makeDestinationPath(getDestinationPath(), getDestinationName());
    }

    public void setDestinationFolder(MagicFolder folder) {
        // Compares by reference, so reassigning the same folder object does no work.
        if (folder != getDestinationFolder()) {
            InstallPiece parent = getVisualParent();
            if (parent != null) {
                parent.removeVisualChild(this);
                // A ghost directory left with no visual children is pulled out of the trees unless
                // its folder id is 155. The action is detached before the context re-files it
                // under the new folder.
                if ((parent instanceof GhostDirectory) && parent.getNumberVisualChildren() == 0 && ((GhostDirectory) parent).getDestinationFolder().getId() != 155) {
                    parent.removeFromTrees();
                }
            }
            getFileActionContext().addFileActionToDestinationFolder(this, folder);
        }
    }

    public MagicFolder getDestinationFolder() {
        InstallPiece ancestor = getDestinationAction();
        // The recursion climbs until some ancestor supplies a folder; reaching the top or the
        // Installer gives null.
        if (ancestor == null || (ancestor instanceof Installer)) {
            return null;
        }
        return ((FileAction) ancestor).getDestinationFolder();
    }

    public String getDestinationPath() {
        InstallPiece ancestor = getDestinationAction();
        // Concatenates each directory ancestor's destination path and name with a separator. For a
        // file inside directory bin, whose parent is a directory with a null name and no directory
        // ancestor, the chain here gives "." then "./" then "./bin/".
        if ((ancestor instanceof InstallDirectory) || (ancestor instanceof GhostDirectory)) {
            String dname = ((FileAction) ancestor).getDestinationName();
            if (dname == null) {
                dname = ((FileAction) ancestor).getDestinationPath() + sep;
            } else {
                dname = ((FileAction) ancestor).getDestinationPath() + dname + sep;
            }
            // Double slashes are collapsed only for leaf actions, meaning those with no install
            // children.
            if (getNumberInstallChildren() == 0) {
                dname = ZGUtil.removeDoubleSlashes(dname);
            }
            return dname;
        }
        return ".";
    }

    public String getUninstallPath() {
        return this.uninstallPath;
    }

    public void setUninstallPath(String uninstallPath) {
        this.uninstallPath = uninstallPath;
    }

    public void setUninstallName(String uninstallName) {
        this.uninstallName = uninstallName;
    }

    public String getUninstallName() {
        return this.uninstallName;
    }

    public String getRelativeDestinationPath() {
        String dname;
        InstallPiece ancestor = getDestinationAction();
        // Adds one "../" for each InstallDirectory ancestor and stops at anything else. For a file
        // in A, where A sits in B and B sits in a ghost directory, B yields "", A yields "../" and
        // the file yields "../../".
        if (ancestor instanceof InstallDirectory) {
            dname = ((FileAction) ancestor).getRelativeDestinationPath() + ".." + sep;
        } else if (ancestor instanceof GhostDirectory) {
            dname = "";
        } else {
            dname = "";
        }
        return dname;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getDestinationNameText() {
        return getDestinationName();
    }

    public String getDestinationName() {
        String substDestinationName = this.destinationName;
        // Outside design time variables are substituted on every call, while the stored field
        // keeps the unsubstituted text.
        if (!Beans.isDesignTime() && this.destinationName != null) {
            substDestinationName = InstallPiece.variableFacade.substitute(this.destinationName, false);
        }
        return substDestinationName;
    }

    @Override
    public String getVisualNameSelf() {
        return getDestinationName();
    }

    @Override
    public boolean isInInvalidState() {
        // Judged on the substituted name, so a name that resolves to blanks also counts as
        // invalid.
        return getDestinationName() == null || getDestinationName().trim().equals("");
    }

    public void setW32ReadOnly(boolean w32ReadOnly) {
        this.w32ReadOnly = w32ReadOnly;
    }

    public boolean getW32ReadOnly() {
        return this.w32ReadOnly;
    }

    public void setW32Hidden(boolean w32Hidden) {
        this.w32Hidden = w32Hidden;
    }

    public boolean getW32Hidden() {
        return this.w32Hidden;
    }

    public void setW32Archive(boolean w32Archive) {
        this.w32Archive = w32Archive;
    }

    public boolean getW32Archive() {
        return this.w32Archive;
    }

    public void setW32System(boolean w32System) {
        this.w32System = w32System;
    }

    public boolean getW32System() {
        return this.w32System;
    }

    public boolean getOverrideUnixPermissions() {
        return this.overrideUnixPermissions;
    }

    public void setOverrideUnixPermissions(boolean newValue) {
        this.overrideUnixPermissions = newValue;
    }

    public String getUnixPermissions() {
        // Lazily defaults to "777" and stores that value, so later calls return the same string.
        if (this.unixPermissions == null) {
            this.unixPermissions = "777";
        }
        return this.unixPermissions;
    }

    public void setUnixPermissions(String perm) {
        this.unixPermissions = getProperUnixPermissionString(perm);
    }

    public static String getProperUnixPermissionString(String unproperString) {
        // The input must not be null. It is clipped to four characters or padded with 7s to three,
        // then each character that is not a digit 0..7 becomes 7. The only exception is a bad
        // leading digit of a four-character string, which becomes 0. For example, "12345" gives
        // "1234", "6" gives "677", "9755" gives "0755" and "75x" gives "757".
        if (unproperString.length() > 4) {
            unproperString = unproperString.substring(0, 4);
        } else if (unproperString.length() < 3) {
            for (int i = unproperString.length(); i < 3; i++) {
                unproperString = unproperString + "7";
            }
        }
        char[] properString = unproperString.toCharArray();
        for (int i2 = 0; i2 < properString.length; i2++) {
            int v = Character.getNumericValue(properString[i2]);
            if (!Character.isDigit(properString[i2]) || v < 0 || v > 7) {
                if (i2 == 0 && properString.length == 4) {
                    properString[i2] = '0';
                } else {
                    properString[i2] = '7';
                }
            }
        }
        return new String(properString);
    }

    public String getClasspath() {
        return getClasspath(true);
    }

    public String getClasspath(boolean forExec) {
        // Builds the path by prefixing each ancestor's classpath and joining names with "$/$". An
        // action with a null destination name adds no segment, and a missing destination action
        // gives null.
        FileAction parent = (FileAction) getDestinationAction();
        if (parent == null) {
            return null;
        }
        if (getDestinationName() == null) {
            return parent.getClasspath(forExec);
        }
        return parent.getClasspath(forExec) + "$/$" + getDestinationName();
    }

    @Override
    public boolean isInClasspath() {
        Installer installer = getInstaller();
        if (installer != null) {
            // Checks whether the installer's classpath list contains this action's classpath root,
            // which is the action itself unless rootOfClasspath is overridden.
            return installer.getClasspath().contains(rootOfClasspath());
        }
        return false;
    }

    public void addToClasspath() {
        FileAction classpathRoot = rootOfClasspath();
        // The root is added only once, and the installer is registered as its target listener. A
        // property change with null fields is fired even when nothing was added.
        if (classpathRoot != null && !classpathRoot.isInClasspath()) {
            getInstaller().getClasspath().addElement(classpathRoot);
            classpathRoot.addTargetListener(getInstaller());
        }
        getInstaller().propertyChange(new PropertyChangeEvent(this, null, null, null));
    }

    public void removeFromClasspath() {
        FileAction classpathRoot = rootOfClasspath();
        if (classpathRoot != null && classpathRoot.isInClasspath()) {
            getInstaller().getClasspath().removeElement(classpathRoot);
            classpathRoot.removeTargetListener(getInstaller());
        }
        getInstaller().propertyChange(new PropertyChangeEvent(this, null, null, null));
    }

    public FileAction rootOfClasspath() {
        return this;
    }

    public void copyProperties(FileAction copiedFrom) {
        // Copies the restored source path rather than the raw one, so this action stores the
        // restored form as its raw path. Null fields on the source leave this action's values as
        // they were, while the four Windows flags are always copied.
        if (copiedFrom.getSourcePath() != null) {
            setSourcePath(copiedFrom.getSourcePath());
        }
        if (copiedFrom.getSourceName() != null) {
            setSourceName(copiedFrom.getSourceName());
        }
        if (copiedFrom.getDestinationName() != null) {
            setDestinationName(copiedFrom.getDestinationName());
        }
        this.w32ReadOnly = copiedFrom.w32ReadOnly;
        this.w32Hidden = copiedFrom.w32Hidden;
        this.w32Archive = copiedFrom.w32Archive;
        this.w32System = copiedFrom.w32System;
    }

    @Override
    public void zipTo(ZGBuildOutputStream zgbo, Hashtable options) {
        try {
            // Delegates to a designer build utility looked up by name. Any failure, including the
            // class being absent, is printed and reported to BuildErrorReporter rather than
            // thrown.
            Class.forName("com.zerog.ia.designer.build.ZipToUtility").getMethod("fileActionZipTo", new Class[]{FileAction.class, Installer.class, ZGBuildOutputStream.class, Hashtable.class}).invoke(null, new Object[]{this, getInstaller(), zgbo, options});
        } catch (Throwable x) {
            x.printStackTrace();
            BuildErrorReporter.getInstance().addError(getVisualNameSelf(), null, null, "Zipping of a FileAction has failed: " + x.getMessage());
        }
    }

    @Override
    public void addTargetListener(TargetListener object) {
        super.addTargetListener(object);
        // A new listener counts as a change to the parent's contents.
        InstallPiece parent = getDestinationAction();
        if (parent != null && (parent instanceof FileAction)) {
            ((FileAction) parent).contentsHaveChanged();
        }
    }

    public void contentsHaveChanged() {
        // Stops early when already marked, so a chain of ancestors is walked at most once until
        // fillDir or setContentsChanged clears the flags.
        if (this.contentsChanged) {
            return;
        }
        this.contentsChanged = true;
        InstallPiece ancestor = getDestinationAction();
        if (ancestor != null && (ancestor instanceof FileAction)) {
            ((FileAction) ancestor).contentsHaveChanged();
        }
        getInstaller().setSaveDirty(true);
        getInstaller().setBuildDirty(true);
    }

    public void setContentsChanged(boolean contentsChanged) {
        this.contentsChanged = contentsChanged;
    }

    public boolean haveContentsChanged() {
        // Always reports true, whatever contentsChanged holds.
        return true;
    }

    @Override
    public void update(Observable observable, Object parm) {
        // Reacts only at design time, and only to restore requests from the RestoreScheduler. This
        // is how deferred restores queued by restoreContents are carried out.
        if (Beans.isDesignTime() && RestoreScheduler.getInstance().isRestoreRequest(parm)) {
            fillDirFromSource();
        }
    }

    private void fillDirFromSource() {
        String sourcePath = ZGUtil.removeDoubleSlashes(makeSourcePath());
        if (sourcePath != null) {
            fillDir(this, new File(sourcePath));
        } else {
            System.err.println("FileAction: restoreContents(): null path.");
        }
    }

    public void restoreContents() {
        if (Beans.isDesignTime()) {
            // While the scheduler defers, the action is queued and returns without scanning; the
            // later update callback performs the fill.
            if (RestoreScheduler.getInstance().isDeferring()) {
                RestoreScheduler.getInstance().deferRestore(this);
                System.err.println("FileAction: Deferring restore...");
                return;
            }
            fillDirFromSource();
            return;
        }
        // Outside design time the source path is used without collapsing double slashes.
        fillDir(this, new File(makeSourcePath()));
    }

    public boolean checkSourceExists() {
        return true;
    }

    public static boolean fillDir(FileAction dir, File source) {
        try {
            String[] files = null;
            String canonicalPath = null;
            // Only at design time is the source directory listed. Otherwise files stays null, the
            // loop is skipped, and the call just clears contentsChanged and returns true.
            if (Beans.isDesignTime()) {
                files = new SourceDirectory(source.getPath()).list();
                // An unreadable listing returns false, which makes addDirAt return null.
                if (files == null) {
                    return false;
                }
                canonicalPath = source.getAbsolutePath();
            }
            int fileLength = files == null ? 0 : files.length;
            if (fileLength != 0) {
                for (int i = 0; i < fileLength; i++) {
                    // Each entry is wrapped on its own, so one failing entry is printed and the
                    // scan goes on with the rest.
                    try {
                        String sourcePath = canonicalPath + sep + files[i];
                        File source2 = new SourceFile(ZGUtil.removeTrailingSlashes(sourcePath));
                        if ((Beans.isDesignTime() && source2.isDirectory()) || (!Beans.isDesignTime() && sourcePath.endsWith("/"))) {
                            addDir(dir, source2);
                        } else if (!"Icon\r".equals(source2 != null ? source2.getName() : "")) {
                            addFile(dir, source2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            dir.contentsChanged = false;
            return true;
        } catch (Exception e2) {
            // At design time a FileScanException propagates to the caller. Any other failure is
            // logged and still reported as success, without clearing contentsChanged.
            if (Beans.isDesignTime() && (e2 instanceof FileScanException)) {
                throw ((FileScanException) e2);
            }
            System.err.println("Exception occured while trying to fill dir: " + source.getAbsolutePath() + " for action " + dir);
            e2.printStackTrace();
            return true;
        }
    }

    public static InstallPiece addDir(InstallPiece parent, File source) {
        return addDirAt(parent, source, -1);
    }

    public static InstallPiece addDirAt(InstallPiece parent, File source, int index) {
        InstallDirectory newDir = new InstallDirectory();
        String newDirSourcePath = "";
        // Strips the base name, plus a trailing slash if present, from the absolute path. When the
        // base name of "/src/app/lib" is lib, 12 - 3 - 0 = 9 keeps "/src/app/", and
        // "/src/app/lib/" also gives 13 - 3 - 1 = 9.
        if (Beans.isDesignTime()) {
            String absPath = source.getAbsolutePath();
            String namePart = SourceFile.getBaseName(source);
            int nameLength = namePart.length();
            int lengthWithoutName = absPath.length() - nameLength - (absPath.endsWith("/") ? 1 : 0);
            newDirSourcePath = absPath.substring(0, lengthWithoutName);
        } else {
            // Action groups carry no source path, so the first non-group ancestor supplies it.
            // That ancestor must be a FileAction or the cast fails.
            if (parent instanceof ActionGroup) {
                parent = ((ActionGroup) parent).getFirstNonActionGroupParent();
            }
            FileAction parentFA = (FileAction) parent;
            newDirSourcePath = ZGUtil.makeFileSourcePath(parentFA.getSourcePath(), parentFA.getSourceName());
        }
        // Cleared before attaching so the new directory is not itself marked changed. The parent
        // is still marked through addVisualChild.
        newDir.contentsChanged = false;
        addFileOrFolderAt(parent, newDir, source, newDirSourcePath, index);
        // The directory is already attached to the parent at this point, and it stays attached
        // even when null is returned.
        if (fillDir(newDir, source)) {
            return newDir;
        }
        return null;
    }

    public static InstallPiece addFile(InstallPiece parent, File source) {
        return addFileAt(parent, source, -1);
    }

    public static void addFileOrFolder(InstallPiece parent, FileAction child, File source, String sourcePath) {
        addFileOrFolderAt(parent, child, source, sourcePath, -1);
    }

    public static InstallPiece addFileAt(InstallPiece parent, File source, int index) {
        // A path ending in "Icon\n" is rejected with null and a log message, and nothing is added.
        if (source.getPath().endsWith(MAC_ICON_FILE)) {
            System.err.println("FileAction.addFile: strange absence of: \"" + SourceFile.getBaseName(source) + "\"");
            System.err.println("FileAction.addFile: probably an icon file.");
            return null;
        }
        FileAction child = null;
        String fileSourcePath = "";
        String baseNameOfSource = SourceFile.getBaseName(source).toLowerCase();
        // The type is chosen from the lowercased base name: zip, jar, war and ear archives become
        // InstallZipfile. On non-Windows hosts link, alias or shortcut files become
        // CreateShortcut, and anything else becomes InstallFile.
        if (baseNameOfSource.endsWith(".zip") || baseNameOfSource.endsWith(".jar") || baseNameOfSource.endsWith(".war") || baseNameOfSource.endsWith(".ear")) {
            child = new InstallZipfile();
        } else if (!ZGUtil.WIN32 && ZGUtil.isLinkAliasOrShortcutFile(source)) {
            child = new CreateShortcut();
            ((CreateShortcut) child).setDestinationName(baseNameOfSource);
            ((CreateShortcut) child).setSourceName(baseNameOfSource);
            ((CreateShortcut) child).setSourcePath(source.getParent());
            ((CreateShortcut) child).setUseInstalledFile(false);
            try {
                // A target recorded in ZGUtil.linkTargetPath takes precedence over the canonical
                // path of the link file itself.
                String linkTargetPath = ZGUtil.linkTargetPath;
                if (linkTargetPath != null) {
                    ((CreateShortcut) child).setExistingFilePath(linkTargetPath);
                } else {
                    ((CreateShortcut) child).setExistingFilePath(source.getCanonicalPath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            child = new InstallFile();
        }
        // At design time the source path is the entry's parent directory; at run time it is the
        // parent action's archive path built without forcing all slashes.
        if (Beans.isDesignTime()) {
            fileSourcePath = ZGUtil.getParentDirectory(source);
        } else {
            if (parent instanceof ActionGroup) {
                parent = ((ActionGroup) parent).getFirstNonActionGroupParent();
            }
            FileAction parentFA = (FileAction) parent;
            fileSourcePath = ZGUtil.makeZipArchivePath(parentFA.getSourcePath(), parentFA.getSourceName(), false);
        }
        child.contentsChanged = false;
        addFileOrFolderAt(parent, child, source, fileSourcePath, index);
        // At run time the child is cast to InstallFile to compute its installed size, so the
        // chosen type must be an InstallFile there.
        if (!Beans.isDesignTime()) {
            ((InstallFile) child).computeInstallTimeFileSize();
        }
        return child;
    }

    public static void addFileOrFolderAt(InstallPiece parent, FileAction child, File source, String fileSourcePath, int index) {
        parent.getInstaller();
        // A directory keeps its own name inside the source path with an empty source name. A file
        // keeps the folder as its path and its base name as both source and destination name.
        // Other types keep the names they already have.
        if (child instanceof InstallDirectory) {
            child.setSourcePath(ZGUtil.makeRawSourcePath(fileSourcePath, SourceFile.getBaseName(source)));
            child.setSourceName("");
            child.setDestinationName(SourceFile.getBaseName(source));
        } else if (child instanceof InstallFile) {
            child.setSourcePath(fileSourcePath);
            child.setSourceName(SourceFile.getBaseName(source));
            child.setDestinationName(child.getSourceName());
        }
        // An index of -1, as passed by the non-indexed helpers, is handed straight to
        // addVisualChild.
        parent.addVisualChild(child, index);
        child.addToInstallTree();
    }

    @Override
    public void addVisualChild(HierarchicalScriptObject newChild) {
        super.addVisualChild(newChild);
        // Each of the three child-list overrides marks this action and its ancestors changed after
        // the superclass update.
        contentsHaveChanged();
    }

    @Override
    public void removeVisualChild(HierarchicalScriptObject oldChild) {
        super.removeVisualChild(oldChild);
        contentsHaveChanged();
    }

    @Override
    public void addVisualChild(HierarchicalScriptObject newChild, int index) throws ArrayIndexOutOfBoundsException {
        super.addVisualChild(newChild, index);
        contentsHaveChanged();
    }

    public boolean canBeInClasspath() {
        return false;
    }

    public String getClasspathRelativeTo(FileAction parentFA) {
        // Actions under different destination folders fall back to the full classpath string.
        if (parentFA.getDestinationFolder() != getDestinationFolder()) {
            return getClasspath();
        }
        StringBuffer parentTrace = new StringBuffer();
        if (!(parentFA instanceof GhostDirectory)) {
            // Counts one "../" for each non-ghost ancestor above parentFA, then prefixes this
            // action's names up to the ghost directory. For parentFA in bin and this file in lib,
            // the result is "../lib/a.jar"; with both traces empty it is ".".
            for (FileAction temp = (FileAction) parentFA.getDestinationAction(); !(temp instanceof GhostDirectory); temp = (FileAction) temp.getDestinationAction()) {
                parentTrace.append("../");
            }
        }
        StringBuffer myTrace = new StringBuffer();
        if (!(this instanceof GhostDirectory)) {
            for (FileAction temp2 = this; !(temp2 instanceof GhostDirectory); temp2 = (FileAction) temp2.getDestinationAction()) {
                myTrace.insert(0, "/" + temp2.getDestinationName());
            }
        }
        if (myTrace.length() > 0) {
            return parentTrace.toString() + myTrace.toString().substring(1);
        }
        if (parentTrace.length() > 0) {
            return parentTrace.toString();
        }
        return ".";
    }

    public String getResourceName() {
        return getDestinationName();
    }

    public String getResourcePath() {
        // Joins the destination path and name with File, takes the absolute path, and decodes it
        // with '@' as the marker character.
        if (getDestinationPath() == null) {
            return null;
        }
        File temp = new File(getDestinationPath());
        if (getDestinationName() != null) {
            temp = new File(temp, getDestinationName());
        }
        return ZGUtil.decode(temp.getAbsolutePath(), '@');
    }

    public String getResourceType() {
        return "file";
    }

    public String getResourceArguments() {
        return null;
    }

    public ResourceComponent getResourceComponent() {
        return getInstallComponent();
    }

    // Records an installed resource (this action, a folder it made) in the product registry for the uninstaller.
    public void addInstalledResource(ComponentResource resource) {
        // Resources without a component are not registered.
        if (resource.getResourceComponent() != null) {
            RegistryFacade.getInstance().addResource(resource);
        }
    }

    // The rules of this action that show a warning in the designer.
    public WarningHolder[] getWarningHolders() {
        // A null rule enumeration yields an empty array. Holders keep the order in which getRules
        // returned them.
        Vector holders = new Vector();
        Enumeration rules = getRules();
        while (rules != null && rules.hasMoreElements()) {
            Object rule = rules.nextElement();
            if (rule instanceof WarningHolder) {
                holders.addElement(rule);
            }
        }
        WarningHolder[] result = new WarningHolder[holders.size()];
        holders.copyInto(result);
        return result;
    }

    public TargetCheck createTargetCheck() {
        int s = -99;
        // Kind 0 defers to the installer's default kind, or to 1 when there is no installer. Any
        // other stored kind is used as is. The check is also kept in the targetCheck field.
        if (getTargetCheckKind() == 0) {
            if (getInstaller() == null) {
                s = 1;
            } else {
                s = getInstaller().getDefaultTargetCheckKind();
            }
        } else {
            s = getTargetCheckKind();
        }
        this.targetCheck = new TargetCheck(makeDestinationPath(), s);
        if (getInstaller() != null) {
            int mode = getInstaller().getFileModificationTimestampBehavior();
            // Timestamp behavior 2 uses the installer's fixed timestamp as the source time and 0
            // uses the current time. Other values set no override.
            if (mode == 2) {
                this.targetCheck.setSourceTimeOverride(getInstaller().getFileModificationTimestamp());
            } else if (mode == 0) {
                this.targetCheck.setSourceTimeOverride(new Date().getTime());
            }
        }
        return this.targetCheck;
    }

    public void setTargetCheckKind(int targetCheckKind) {
        this.targetCheckKind = targetCheckKind;
    }

    public int getTargetCheckKind() {
        return this.targetCheckKind;
    }

    public boolean isRelocatable() {
        return false;
    }

    @Override
    public boolean isThePayloadOptimizableDuringBuildUsingTags() {
        return true;
    }
}
