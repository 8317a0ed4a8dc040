/*
 * Represents a folder that the installer creates and the uninstaller removes again, acting as a
 * container whose visual children are other install actions. At build time, zipTo either writes a
 * directory entry and hands the file zipping to a utility class loaded by reflection, or falls
 * back to the parent's zipping when contents are unchanged. At install time, install() checks the
 * rules and creates the folder through installSelf, which also queues Unix permission commands and
 * records a log entry for each passing component; it then installs each Installable child. At
 * uninstall, each entry of the form "<recursive flag> <path>" is parsed and the folder is removed
 * through FileOperations, skipping the installer's list of folders that must not be removed.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.HierarchicalScriptObject;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installable;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.BOMEntry;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Image;
import java.beans.Beans;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;

import unnamed.StartEvent;
import unnamed.BuildErrorReporter;
import unnamed.DirectoryLogEntry;
import unnamed.DebugLog;
import unnamed.DirectoryArchiveEntry;
import unnamed.DirectoryAccess;
import unnamed.DirectorySortComparison;
import unnamed.FeatureFlags;
import unnamed.FileOperationException;
import unnamed.FileOperations;
import unnamed.InstallerModeController;
import unnamed.FileCommandBatch;
import unnamed.PlatformFile;
import unnamed.ComponentResource;
import unnamed.XMLScriptReader;
import unnamed.SortComparator;
import unnamed.TextUtil;

public class InstallDirectory extends PatternMatchingZipper implements UninstallService, ComponentResource, ActionContainer {
   /**
    * Set by restoreContents; once true, installSelf() uses the inherited implementation instead of
    * creating the folder and registering components here.
    */
   private boolean contentsRestored = false;
   /**
    * These labels are read from IAResourceBundle in the static initializer, so they are fixed once
    * the class has loaded.
    */
   public static final String NONE_YET;
   public static final String DESCRIPTION_1;
   public static final String DESCRIPTION_2;
   public static final String NULL_STR = "";
   public static final String LOG_DESCRIPTION;
   public static Image icon;
   /**
    * Set from the path part of each uninstall entry before removal, and shown by getLogDescription
    * in uninstall mode.
    */
   private String uninstallPath;
   private String uninstallName;
   /**
    * Passed to makeDirectories and to each DirectoryLogEntry, and returned as text by
    * getResourceArguments.
    */
   public boolean removeRecursively;
   public boolean singleItem = false;

   /**
    * Names of the properties kept in the project script; InstallDirectoryBeanInfo caches this
    * array as its script properties.
    */
   public static String[] getSerializableProperties() {
      return new String[]{"unixPermissions", "sourceName", "overrideUnixPermissions", "sourcePath", "shouldUninstall", "destinationName", "removeRecursively", "totalSize", "macBinary"};
   }

   /**
    * After the normal insertion, each install parent of the new child also becomes an install
    * parent of this folder. If the child had any, the visual parent container re-adjusts its own
    * parents so the change carries up the tree.
    */
   public void addVisualChild(HierarchicalScriptObject child, int index) throws ArrayIndexOutOfBoundsException {
      super.addVisualChild(child, index);
      Enumeration childParents = ((InstallPiece)child).getInstallParents();
      if (childParents != null && childParents.hasMoreElements()) {
         while(childParents.hasMoreElements()) {
            ActionContainerParentOrganizer.addInstallParent(this, (InstallPiece)childParents.nextElement());
         }

         if (this.visualParent instanceof ActionContainer) {
            ((ActionContainer)this.visualParent).adjustInstallParents();
         }
      }

   }

   /**
    * A removal can change which install parents are needed, so they are recomputed from the
    * remaining children through ActionContainerParentOrganizer.
    */
   public void removeVisualChild(HierarchicalScriptObject child) {
      super.removeVisualChild(child);
      this.adjustInstallParents();
   }

   public void removeVisualChildAt(int index) throws ArrayIndexOutOfBoundsException {
      super.removeVisualChildAt(index);
      this.adjustInstallParents();
   }

   public void adjustInstallParents() {
      ActionContainerParentOrganizer.adjustInstallParents(this);
   }

   /**
    * While a script is being parsed, the parent is added through ActionContainerParentOrganizer
    * and the flag is ignored; otherwise the inherited method handles it.
    */
   public void addInstallParent(InstallPiece parent, boolean flag) {
      if (!XMLScriptReader.parsing) {
         super.addInstallParent(parent, flag);
      } else {
         ActionContainerParentOrganizer.addInstallParent(this, parent);
      }

   }

   public int getUninstallSequenceNum() {
      return 8600;
   }

   public int getUninstallSortType() {
      return 2;
   }

   public SortComparator createSortComparisonObject() {
      return new DirectorySortComparison();
   }

   // Uninstall entries have the form "<removeRecursively> <path>".
   public String getUninstallFilePath(String entry) {
      long size = -1L;
      Object placeholder = null;
      // Everything after the first space is the path, so paths containing spaces stay whole: "true
      // /opt/app/my dir" gives "/opt/app/my dir". An entry with no space makes indexOf return -1,
      // and substring(0, -1) throws StringIndexOutOfBoundsException.
      int separator = entry.indexOf(" ");
      String recursiveFlag = entry.substring(0, separator);
      entry = entry.substring(separator + 1);
      return entry;
   }

   /**
    * Shows only the last name element of the path, e.g. "dir" for the entry "false /opt/app/dir".
    */
   public String getUninstallDisplayName(String entry) {
      String path = this.getUninstallFilePath(entry);
      return path != null ? (new PlatformFile(path)).getName() : "";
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

   /**
    * Parses the entry a second time: the token before the first space means recursive only if it
    * is exactly "true", and the rest is the folder path. Returns an empty array when the folder is
    * already gone or counts as removed, and a one-element array holding the path when removal
    * failed. The status is logged in every case.
    */
   public String[] uninstall(String entry) {
      DebugLog.log(LOG_DESCRIPTION + " UNINSTALL: " + entry);
      this.setUninstallPath(this.getUninstallFilePath(entry));
      int count = 0;
      Object placeholder = null;
      int separator = entry.indexOf(" ");
      boolean recursive = entry.substring(0, separator).equals("true");
      entry = entry.substring(separator + 1);
      File folder = new File(entry);
      IAStatus status = new IAStatus(this, TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.uninstallFolder.description"), 26) + entry, 95);
      // A missing folder counts as done: the status notes it and nothing is returned as left over.
      if (!folder.exists()) {
         status.appendStatus(IAResourceBundle.getValue("LogSettingsEntry.pathExists"), 98);
         IAStatusLog.getInstance().addStatus(status);
         return new String[0];
      } else if (!this.removeFolder(folder, recursive, status)) {
         IAStatusLog.getInstance().addStatus(status);
         return new String[]{entry};
      } else {
         IAStatusLog.getInstance().addStatus(status);
         return new String[0];
      }
   }

   /**
    * Returns true when the folder was removed, when it holds delete-protected files, or when
    * running in rollback mode; only other FileOperationException failures give false.
    */
   private boolean removeFolder(File folder, boolean recursive, IAStatus status) {
      FileOperations operations = FileOperations.getInstance();
      DirectoryAccess removal = operations.forDirectory(folder.getAbsolutePath());
      removal.setUninstalling(true);
      // Names in the do-not-remove list may contain installer variables, so each one is
      // substituted before the list is handed to the DirectoryAccess as protected folders.
      Vector doNotRemove = this.getInstaller().getDoNotRemoveFoldersRecursively();
      if (doNotRemove != null) {
         Vector substituted = new Vector();
         Iterator iterator = doNotRemove.iterator();

         while(iterator.hasNext()) {
            String folderName = (String)iterator.next();
            substituted.add(InstallPiece.variableFacade.substitute(folderName));
         }

         removal.setProtectedFolders(substituted);
      }

      try {
         // removeAll is used when the entry's flag was "true"; otherwise only remove() runs.
         // Either call reports failure through FileOperationException.
         if (recursive) {
            removal.removeAll();
         } else {
            removal.remove();
         }

         return true;
      } catch (FileOperationException e) {
         // Delete-protected files are reported to the Uninstaller and noted in the status, but the
         // folder still counts as handled, so uninstall() does not return it.
         if (e.containsDeleteProtectedFiles()) {
            Uninstaller.getInstance().reportDirectoryContainingDeleteProtectedFiles(removal.getDirectory());
            status.appendStatus(IAResourceBundle.getValue("Installer.installLog.containsDeleteProtectedFiles") + " ", 98);
            return true;
         } else if (InstallerModeController.isRollbackMode()) {
            Uninstaller.getInstance().reportDirectoryContainingDeleteProtectedFiles(removal.getDirectory());
            return true;
         } else {
            DebugLog.log("FIle Operation Exception caught" + e);
            status.appendStatus(IAResourceBundle.getValue("Installer.installLog.uninstallFolder.notRemoved"), 98);
            return false;
         }
      }
   }

   public boolean getRemoveRecursively() {
      return this.removeRecursively;
   }

   public void setRemoveRecursively(boolean removeRecursively) {
      this.removeRecursively = removeRecursively;
   }

   /**
    * New folders start with a localised default name, collapsed in the tree, with non-recursive
    * removal and contents marked unchanged.
    */
   public InstallDirectory() {
      this.setDestinationName(IAResourceBundle.getValue("Designer.Customizer.InstallDirectory.newFolder"));
      this.setNodeExpanded(false);
      this.removeRecursively = false;
      this.contentsChanged = false;
   }

   /**
    * When haveContentsChanged() is true, this writes a directory entry named by the archive path
    * plus "/" if that path is non-empty and a destination name is set. It then calls
    * ZipToUtility.fileActionZipTo, looked up by name at run time. A failure at either step is
    * printed and reported to BuildErrorReporter, not thrown. When contents are unchanged, the
    * inherited zipping is used.
    */
   public void zipTo(ZGBuildOutputStream stream, Hashtable entries) {
      if (this.haveContentsChanged()) {
         if (this.makeZipArchivePath() != null && !this.makeZipArchivePath().equals("")) {
            ZipEntry directoryEntry = new ZipEntry(this.makeZipArchivePath() + "/");
            directoryEntry.setSize(0L);
            // A null destination name only records a build message; the reflective zipping below
            // still runs.
            if (this.getDestinationName() == null) {
               BuildErrorReporter.getInstance().addMessage(this.getVisualNameSelf() + ": No source directory selected", false);
            } else {
               long size = -1L;

               try {
                  stream.addFile(new DirectoryArchiveEntry(this.makeZipArchivePath() + "/"));
               } catch (Throwable e) {
                  e.printStackTrace();
                  BuildErrorReporter.getInstance().addError(this.getVisualNameSelf(), null, null, "Zipping of a InstallDirectory has failed: " + e.getMessage());
               }
            }
         }

         try {
            Class utilityClass = Class.forName("com.zerog.ia.designer.build.ZipToUtility");
            Method zipToMethod = utilityClass.getMethod("fileActionZipTo", FileAction.class, Installer.class, ZGBuildOutputStream.class, Hashtable.class);
            zipToMethod.invoke(null, this, this.getInstaller(), stream, entries);
         } catch (Throwable e) {
            e.printStackTrace();
            BuildErrorReporter.getInstance().addError(this.getVisualNameSelf(), null, null, "Zipping of a FileAction has failed: " + e.getMessage());
         }
      } else {
         super.zipTo(stream, entries);
      }

   }

   /**
    * The inherited size calculation is used only when custom actions are found and contents are
    * unchanged; otherwise the size is fixed at 1.
    */
   public void updatePieceSelf() {
      if (this.findCustomActions() && !this.haveContentsChanged()) {
         super.updatePieceSelf();
      } else {
         this.setTotalSize(1L);
      }

   }

   /**
    * The bill of materials lists this folder as a single entry with its raw source path and its
    * Unix permissions ("775" unless set).
    */
   public Vector getBOMEntries(Installer installer) {
      Vector entries = new Vector();
      entries.addElement(new BOMEntry(this.getRawSourcePath(), "", true, this.getUnixPermissions()));
      return entries;
   }

   /**
    * Runs when either the install rules or checkRules pass, but creates the folder only when the
    * install rules pass. StartEvent and EndEvent bracket that step, and children are installed
    * after EndEvent either way. If installSelf throws, a failure status is logged for the folder
    * and for each child Action whose own install rules pass, then the exception is rethrown, so
    * neither EndEvent nor the children run.
    */
   public void install() throws Exception {
      boolean installRulesPassed = this.evalInstallRules(null);
      boolean rulesPassed = this.checkRules();
      if (installRulesPassed || rulesPassed) {
         this.processEvent(new StartEvent(this));
         if (installRulesPassed) {
            try {
               IAStatus status = this.installSelf();
               IAStatusLog.getInstance().addStatus(status);
            } catch (Exception e) {
               IAStatus failureStatus = new IAStatus(this.getLogDescription());
               failureStatus.setDestinationPath(this.getDestinationPath());
               failureStatus.setDestinationName(this.getDestinationName());
               Enumeration children = this.getVisualChildren();
               if (children != null) {
                  failureStatus.appendStatus(e.getMessage(), 96, IAResourceBundle.getValue("Installlog.installdirectory.actionsnotinstalled"));
                  IAStatusLog.getInstance().addStatus(failureStatus);

                  while(children.hasMoreElements()) {
                     InstallPiece child = (InstallPiece)children.nextElement();
                     if (child instanceof Action && child.evalInstallRules(null)) {
                        IAStatus childStatus = new IAStatus(child, "Install Parent Directory '" + this.getVisualNameSelf() + "' failed!", 97);
                        IAStatusLog.getInstance().addStatus(childStatus);
                     }
                  }
               } else {
                  failureStatus.appendStatus(97);
                  IAStatusLog.getInstance().addStatus(failureStatus);
               }

               throw e;
            }
         }

         this.processEvent(new EndEvent(this));
         Enumeration children = this.getVisualChildren();
         if (children != null) {
            // Each Installable child is installed in visual order; an exception from one child is
            // printed and the loop goes on to the next.
            while(children.hasMoreElements()) {
               Object child = (InstallPiece)children.nextElement();
               if (child != null && child instanceof Installable) {
                  try {
                     ((Installable)child).install();
                  } catch (Exception e) {
                     System.err.println(LOG_DESCRIPTION + " exception while executing: " + child);
                     e.printStackTrace();
                  }
               }
            }
         }
      }

   }

   /**
    * In uninstall mode, unless getMaintenanceAction() returns 1 or 3, the log shows the path taken
    * from the uninstall entry. Otherwise it shows destination path, name and a trailing separator,
    * e.g. "/opt/" and "app" give "/opt/app/".
    */
   public String getLogDescription() {
      return InstallerModeController.isUninstallMode() && InstallerModeController.getMaintenanceAction() != 1 && InstallerModeController.getMaintenanceAction() != 3 ? this.getLogContext() + this.getUninstallPath() : this.getLogContext() + this.getDestinationPath() + this.getDestinationName() + File.separator;
   }

   /**
    * Uses the same mode test as getLogDescription so the label matches the path shown; both labels
    * go through TextUtil.pad with width 26.
    */
   public String getLogContext() {
      return InstallerModeController.isUninstallMode() && InstallerModeController.getMaintenanceAction() != 1 && InstallerModeController.getMaintenanceAction() != 3 ? TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.uninstallFolder.description"), 26) : TextUtil.pad(LOG_DESCRIPTION, 26);
   }

   /**
    * Returns the first install parent that is an InstallComponent whose rules pass, or null when
    * none does; installSelf passes this to makeDirectories.
    */
   public InstallComponent getInstallComponent() {
      if (this.installParents != null) {
         Enumeration parents = this.installParents.elements();

         while(parents.hasMoreElements()) {
            Object parent = parents.nextElement();
            if (parent instanceof InstallComponent) {
               InstallComponent component = (InstallComponent)parent;
               if (component.checkRules()) {
                  return component;
               }
            }
         }
      }

      return null;
   }

   /**
    * Marks the folder so that later installSelf() calls take the inherited implementation.
    */
   public void restoreContents() {
      this.contentsRestored = true;
      super.restoreContents();
   }

   public IAStatus installSelf() throws Exception {
      return this.contentsRestored ? super.installSelf() : this.installSelf(true);
   }

   /**
    * Returns null when there is no destination path. Otherwise it creates the folder only if
    * nothing exists at the path, notes an existing directory in the status, and throws for an
    * existing non-directory. registerComponents decides whether DirectoryLogEntry records are
    * added.
    */
   public IAStatus installSelf(boolean registerComponents) throws Exception {
      IAStatus status = new IAStatus(this, 95);
      String destinationPath = this.getDestinationPath();
      if (destinationPath != null && !destinationPath.equals("")) {
         String path = destinationPath + this.getDestinationName();
         // On Windows a bare drive such as "C:" becomes "C:\", so the path names the drive root
         // rather than that drive's current directory.
         if (ZGUtil.WIN32 && path.endsWith(":")) {
            path = path + File.separator;
         }

         PlatformFile directory = new PlatformFile(path);
         if (!directory.exists()) {
            InstallerUtil.makeDirectories(directory, this.getInstallComponent(), true, this.removeRecursively, false, this.getShouldUninstall(), this.getRollbackEnabledCancel(), this.getRollbackEnabledError(), true, -1L);
            // Permissions are chosen in order, first match wins: this folder's own permissions
            // when overridden; else the installer's Unix default on non-Mac systems; else the
            // installer's macOS default on macOS; else a default chmod. On macOS under the
            // authenticator, the admin group name goes into the same command batch. Commands are
            // only queued in FileCommandBatch here.
            if (ZGUtil.UNIX) {
               if (this.getOverrideUnixPermissions()) {
                  if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()) {
                     FileCommandBatch.getInstance().queueSimpleCommands(path, new int[]{0, 1}, new String[]{this.getUnixPermissions(), ZGUtil.getUnixAdminGroupName()});
                  } else {
                     FileCommandBatch.getInstance().queueChmodDefault(path, this.getUnixPermissions());
                  }
               } else if (this.getInstaller() != null && this.getInstaller().getUnixPermissions() != null && !"".equals(this.getInstaller().getUnixPermissions()) && !ZGUtil.MACOSX) {
                  FileCommandBatch.getInstance().queueChmodWithFlags(path, this.getInstaller().getUnixPermissions(), false, true);
               } else if (this.getInstaller() != null && this.getInstaller().getMacOSXPermissions() != null && !"".equals(this.getInstaller().getMacOSXPermissions()) && ZGUtil.MACOSX) {
                  if (ZGUtil.isRunningAuthenticator()) {
                     FileCommandBatch.getInstance().queueSimpleCommands(path, new int[]{0, 1}, new String[]{this.getInstaller().getMacOSXPermissions(), ZGUtil.getUnixAdminGroupName()});
                  } else {
                     FileCommandBatch.getInstance().queueChmodDefault(path, this.getInstaller().getMacOSXPermissions());
                  }
               } else {
                  System.err.println(LOG_DESCRIPTION + " Could not get default permissions from installer");
                  if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()) {
                     FileCommandBatch.getInstance().queueSimpleCommands(path, new int[]{0, 1}, new String[]{this.getInstaller().getMacOSXPermissions(), ZGUtil.getUnixAdminGroupName()});
                  } else {
                     FileCommandBatch.getInstance().queueChmodWithFlags(path, null, false, true);
                  }
               }
            }
         } else if (!directory.isDirectory()) {
            throw new Exception("Cannot replace existing file with a directory");
         } else {
            status.appendStatus(IAResourceBundle.getValue("Message.dir.already.existed"), 94);
         }

         if (registerComponents) {
            this.registerInstallComponents();
         }

         status.setDestinationPath(path);
         return status;
      } else {
         return null;
      }
   }

   /**
    * Adds one DirectoryLogEntry for every install parent that is an InstallComponent with passing
    * rules, whereas getInstallComponent stops at the first one.
    */
   private void registerInstallComponents() {
      if (this.installParents != null) {
         Enumeration parents = this.installParents.elements();

         while(parents.hasMoreElements()) {
            Object parent = parents.nextElement();
            if (parent instanceof InstallComponent) {
               InstallComponent component = (InstallComponent)parent;
               if (component.checkRules()) {
                  this.addInstalledResource(new DirectoryLogEntry(component, this.getResourcePath(), this.getShouldUninstall(), this.getRollbackEnabledCancel(), this.getRollbackEnabledError(), this.removeRecursively));
               }
            }
         }
      }

   }

   public void setSingleItem(boolean singleItem) {
   }

   /**
    * True when the folder is marked changed, has more than one install parent, or has no source
    * path; zipTo and updatePieceSelf then skip the inherited behaviour.
    */
   public boolean haveContentsChanged() {
      return this.contentsChanged || this.installParents != null && this.installParents.size() > 1 || this.getSourcePath() == null;
   }

   /**
    * A decloned copy always counts as changed, so zipTo sends it through the reflective path.
    */
   public void declone(InstallPiece piece) {
      super.declone(piece);
      this.contentsHaveChanged();
   }

   public boolean canBeInClasspath() {
      return true;
   }

   public static boolean canBeDisplayed() {
      return FeatureFlags.hasFlags(Action.displayFlag);
   }

   public boolean hasInstallPermissions() {
      return FeatureFlags.hasFlags(Action.displayFlag);
   }

   public static boolean canBePreAction() {
      return false;
   }

   public static boolean canBePostAction() {
      return false;
   }

   /**
    * Sets the default "775" on first read, so getBOMEntries and installSelf never get null from
    * here.
    */
   public String getUnixPermissions() {
      if (this.unixPermissions == null) {
         this.unixPermissions = "775";
      }

      return this.unixPermissions;
   }

   /**
    * Outside design time, variables in the stored name are substituted on every call; in the
    * designer the raw text is returned.
    */
   public String getDestinationName() {
      String name = this.destinationName;
      if (!Beans.isDesignTime() && this.destinationName != null) {
         name = InstallPiece.variableFacade.substitute(this.destinationName, false);
      }

      return name;
   }

   /**
    * With no visual name set, this falls back to DESCRIPTION_1 when a source path exists and
    * DESCRIPTION_2 otherwise, each followed by ": " and NONE_YET.
    */
   public String getVisualNameSelf() {
      String visualName = super.getVisualNameSelf();
      if (visualName != null && !visualName.trim().equals("")) {
         return visualName;
      } else {
         String sourcePath = this.getSourcePath();
         String description = sourcePath != null && !sourcePath.trim().equals("") ? DESCRIPTION_1 + ": " + NONE_YET : DESCRIPTION_2 + ": " + NONE_YET;
         return description;
      }
   }

   /**
    * Converts the raw path with pathManager.restorePath on every read; haveContentsChanged treats
    * a null result as changed.
    */
   public String getSourcePath() {
      return InstallPiece.pathManager.restorePath(this.rawSourcePath);
   }

   public String getResourceType() {
      return "directory";
   }

   /**
    * Yields "true" or "false" from removeRecursively.
    */
   public String getResourceArguments() {
      return new Boolean(this.getRemoveRecursively()).toString();
   }

   /**
    * Membership is tested with the folder itself, because rootOfClasspath returns this.
    */
   public boolean isInClasspath() {
      return this.getInstaller().getClasspath().contains(this.rootOfClasspath());
   }

   public FileAction rootOfClasspath() {
      return this;
   }

   static {
      // Runs once at class load: reads the labels and registers the class with ClassInfoManager
      // under DESCRIPTION_2, using a separate folder image on macOS.
      NONE_YET = IAResourceBundle.getValue("Designer.Customizer.noNameSpecified");
      DESCRIPTION_1 = IAResourceBundle.getValue("Designer.Action.InstallDirectory.visualName_1");
      DESCRIPTION_2 = IAResourceBundle.getValue("Designer.Action.InstallDirectory.visualName_2");
      LOG_DESCRIPTION = IAResourceBundle.getValue("Installer.installLog.installDirectory.description");
      icon = null;
      ClassInfoManager.register(InstallDirectory.class, DESCRIPTION_2, ZGUtil.MACOSX ? "com/zerog/ia/designer/images/folderX.png" : "com/zerog/ia/designer/images/folder.png");
   }
}
