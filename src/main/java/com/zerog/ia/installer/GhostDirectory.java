package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.magicfolders.CustomizableMF;
import com.zerog.ia.installer.util.magicfolders.DoNotInstallMF;
import com.zerog.ia.installer.util.magicfolders.InstallDirMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder1MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder2MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder3MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder4MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder5MF;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.MirebexMagicFolderAction;
import unnamed.DirectoryLogEntry;
import unnamed.TextUtil;
import unnamed.PlatformFile;
import unnamed.FileCommandBatch;

/**
 * An action standing for a magic folder. Its children are installed into that folder,
 * which is created at install time if it doesn't exist yet.
 */

public class GhostDirectory extends FileAction implements MirebexMagicFolderAction {
  /**
   * This text is both the padded prefix of the log line and the prefix of the stderr messages
   * printed when the installer has no default permissions.
   */
  public static final String LOG_DESCRIPTION = IAResourceBundle.getValue("Installer.installLog.installDirectory.description");

  private MagicFolder destinationFolder;

  /**
   * Registers the name and icon used in the designer
   */
  static {
    ClassInfoManager.register(GhostDirectory.class, IAResourceBundle.getValue("Designer.Customizer.GhostDirectory.magicFolder"), ZGUtil.MACOSX ? "com/zerog/ia/designer/images/folderGhostX.png":"com/zerog/ia/designer/images/folderGhost.png");
  }

  /**
   * Provides a list of properties that should be saved upon serialization
   *
   * @return An array of property names
   */
  public static String[] getSerializableProperties() {
    // Only these four properties are written on serialization. The source fields, which the
    // constructor clears, are not among them.
    return new String[]{
        "destinationFolder",
        "destinationName",
        "overrideUnixPermissions",
        "unixPermissions",
    };
  }

  /**
   * Default constructor; the node starts out expanded.
   */
  public GhostDirectory() {
    // A ghost directory takes its location from its magic folder alone, so the inherited name and
    // source fields start out null.
    destinationName   = null;
    sourceName        = null;
    rawSourcePath     = null;
    setNodeExpanded(true);
  }

  /**
   * Returns the item that will appear in the installation log when the installer is finished
   *
   * @return A String representing a line to put into the installation log
   */
  public String getLogDescription() {
    // The label is padded to 26 columns, the same indent IAStatus.report uses. Outside script
    // writing the name is "", so a folder at /opt/app logs as "/opt/app" plus a trailing
    // separator.
    return TextUtil.pad(LOG_DESCRIPTION,26) + getDestinationPath() + File.separator + getDestinationName();
  }

  /**
   * Does nothing, not even super.install(), when the rules fail or there is nothing to fill.
   * Permissions are queued only after the children have been installed.
   */
  public void install() throws Exception{
    if(checkRules()){
      if(!fillDirFromSource())return;
      super.install();
      // Only the install folder gets its permissions set on *nix.
      MagicFolder mf = getDestinationFolder();
      if (ZGUtil.UNIX && mf instanceof InstallDirMF) {
	      String target = mf.getPath();
        String permissions;
        // An empty installer-wide value counts as unset. The Unix value applies only off Mac OS X.
        // The action's own permissions win when override is on.
        if (getInstaller() != null && getInstaller().getUnixPermissions() != null && !"".equals(getInstaller().getUnixPermissions()) && !ZGUtil.MACOSX) {

          if (getOverrideUnixPermissions()) {
            permissions = getUnixPermissions();
            FileCommandBatch.getInstance().queueChmodWithFlags(target, permissions, false, true);

          } else {
            FileCommandBatch.getInstance().queueChmodWithFlags(target, getInstaller().getUnixPermissions(), false, true);
          }
        } else if (getInstaller() != null && getInstaller().getMacOSXPermissions() != null && !"".equals(getInstaller().getMacOSXPermissions()) && ZGUtil.MACOSX) {
          String defaultPerms = "";
          if (getOverrideUnixPermissions()) {
            defaultPerms = getUnixPermissions();
          } else {
            defaultPerms = getInstaller().getMacOSXPermissions();
          }
          // Under the authenticator the folder also gets the admin group, in the same queued
          // batch.
          if (ZGUtil.isRunningAuthenticator()){
            // command 0 takes the permissions, command 1 the group name
            FileCommandBatch.getInstance().queueSimpleCommands(target,
                                                            new int[]{0,
                                                                      1},
                                                            new String[]{defaultPerms,
                                                                         ZGUtil.getUnixAdminGroupName()});
	  } else {
            FileCommandBatch.getInstance().queueChmodWithFlags(target,defaultPerms, false, true);
	  }

        } else {
          // Even without installer defaults a chmod is still queued. It carries null permissions,
          // and FileCommandBatch decides what that means.
          System.err.println(LOG_DESCRIPTION + " Could not get default permissions from installer (1)");
    	  if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()){
	    FileCommandBatch.getInstance().queueSimpleCommands(target,
	                                                    new int[]{0,
	                                                              1},
	                                                    new String[]{null, ZGUtil.getUnixAdminGroupName()});
	  } else {
	    FileCommandBatch.getInstance().queueChmodWithFlags(target,null, false, true);
	  }
        }
      }
    }
  }

  /**
   * Creates the folder only when it is missing. An existing folder gets a NOTICE entry and no
   * permission change.
   */
  public IAStatus installSelf() throws Exception{
    IAStatus returnStatus = new IAStatus(this,IAStatus.DEFAULT_SUCCESSFUL);

    // When there is nothing to fill, a default success is returned and the disk is not touched.
    if(!fillDirFromSource())return returnStatus;

    String path = getDestinationPath();
    // A null path is treated as empty. The trimmed path is what gets created and reported.
    if(path == null) path = "";
	path = path.trim();

    PlatformFile newDir = new PlatformFile(path);
    returnStatus.setDestinationPath(PlatformFile.normalizePath(newDir));
    returnStatus.setDestinationName(newDir.getName());
    if(!newDir.exists()){
      InstallerUtil.makeDirectories(newDir, getInstallComponent(), true, false, false, getShouldUninstall(), getRollbackEnabledCancel(), getRollbackEnabledError(), false, -1L);
      // mkdirs is a second attempt. Only if the folder still does not exist does the install fail.
      newDir.mkdirs();

      if(!newDir.exists())throw new Exception("Failed to create directory: " + path);

      // A folder with magic id 155 is created but not recorded as an installed resource.
      if(getDestinationFolder().getId() != 155) {
        addInstalledResource(new DirectoryLogEntry(getInstallComponent(), path, getShouldUninstall(), getRollbackEnabledCancel(), getRollbackEnabledError(), false));
      }

	// Only customizable and user magic folders get their permissions set on *nix.
	// On Mac OS X under the authenticator, both permissions and group are set.
      if (ZGUtil.UNIX) {
		MagicFolder mf = getDestinationFolder();
		String permissions;
		if((mf instanceof CustomizableMF && ((CustomizableMF)mf).usesMagicFolder() ) ||
                    (mf instanceof UserMagicFolder1MF) ||
                    (mf instanceof UserMagicFolder2MF) ||
                    (mf instanceof UserMagicFolder3MF) ||
                    (mf instanceof UserMagicFolder4MF) ||
                    (mf instanceof UserMagicFolder5MF)){
          if (getOverrideUnixPermissions()) {
            permissions = getUnixPermissions();
            FileCommandBatch.getInstance().queueChmodDefault(path, permissions);
          } else if (getInstaller() != null && getInstaller().getUnixPermissions() != null && !"".equals(getInstaller().getUnixPermissions()) && !ZGUtil.MACOSX) {
            FileCommandBatch.getInstance().queueChmodWithFlags(path, getInstaller().getUnixPermissions(), false, true);

          } else if (getInstaller() != null && getInstaller().getMacOSXPermissions() != null && !"".equals(getInstaller().getMacOSXPermissions()) && ZGUtil.MACOSX) {
            if (ZGUtil.isRunningAuthenticator()){

              FileCommandBatch.getInstance().queueSimpleCommands(path,
                                                              new int[]{0,
                                                                        1},
                                                              new String[]{getInstaller().getMacOSXPermissions(),
                                                                           ZGUtil.getUnixAdminGroupName()});
                  } else {
                    FileCommandBatch.getInstance().queueChmodWithFlags(path, getInstaller().getMacOSXPermissions(), false, true);
                  }

          } else {
            System.err.println(LOG_DESCRIPTION + " Could not get default permissions from installer (2)");
            if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()){
              FileCommandBatch.getInstance().queueSimpleCommands(path,
                                                              new int[]{0,
                                                                        1},
                                                              new String[]{null, ZGUtil.getUnixAdminGroupName()});
            } else {
              FileCommandBatch.getInstance().queueChmodWithFlags(path, null, false, true);
            }
          }
        }
      }

    } else {
       // The folder is left untouched. Its existence is only noted, at NOTICE level.
       returnStatus.appendStatus(IAResourceBundle.getValue("Message.dir.already.existed"),IAStatus.NOTICE);
    }
    return returnStatus;
  }

  /**
   * Falls back to the uninstaller's, the first child's or the installer's first
   * install component when none is set.
   *
   * @return the InstallComponent of this action
   */
  public InstallComponent getInstallComponent() {
    InstallComponent myComponent = super.getInstallComponent();
    if (myComponent == null) {
      // The uninstaller is tried first. The first visual child is tried only when there is no
      // uninstaller.
      InstallPiece installPiece = (getInstaller() != null ? getInstaller().getUninstaller() : null);
      if (installPiece == null && visualChildren != null && visualChildren.size() > 0) {
        installPiece = (InstallPiece) visualChildren.elementAt(0);
      }
      if (installPiece != null) {
        myComponent = installPiece.getInstallComponent();
      }
      if (myComponent == null) {
        // As a last resort, the first component of the installer is used. The result stays null
        // when the installer has none.
        Enumeration installComps = getInstaller().getInstallComponents();
        if (installComps != null && installComps.hasMoreElements()) {
          myComponent = (InstallComponent) installComps.nextElement();
        }
      }
    }
    return myComponent;
  }

  /**
   * Indicates whether the destination folder is not excluded, has a path and there are children to be installed
   *
   * @return Whether the action should fill out the directory from the source
   */
  private boolean fillDirFromSource(){
    boolean flag = true;
    // For a customizable folder, the id of the folder it wraps decides.
    int magicId = (
      (getDestinationFolder() instanceof CustomizableMF)
      ? ((CustomizableMF)getDestinationFolder()).getMagicFolder().getId()
      : getDestinationFolder().getId()
    );

    switch (magicId) {
      // Magic id 993 is never filled, whatever its path or children.
      case 993: {
        flag = false;
      } break;
    }
    return flag && hasDestinationPath() && hasChildren();
  }

  /**
   * Visual children are checked first. Install children count only when there are no visual ones.
   */
  private boolean hasChildren() {
    Enumeration elementsA = getVisualChildren();
    Enumeration elementsB = getInstallChildren();

    boolean hasChildren = (elementsA != null && elementsA.hasMoreElements());
    if (hasChildren == false) {
      hasChildren = (elementsB != null && elementsB.hasMoreElements());
    }

    return hasChildren;
  }

  /**
   * Indicates whether the destination path has been set for this GhostDirectory
   *
   * @return true if there is a destination path defined for this action, otherwise return false
   */
  private boolean hasDestinationPath() {
    String path = getDestinationPath();
    // An empty path counts as unset, but a path of only whitespace does not.
    return (path != null) && !path.equals("");
  }

  /**
   * A convenience method for setting up the icon in the IADE tree
   *
   * @return      A string representing the visual part of this action for the IADE
   */
  public String getVisualNameSelf(){

    String s = null;
    if (getDestinationFolder() != null) {
      // At design time the tree shows the folder's long name. At run time it shows the last path
      // segment, and a null path shows "".
      if (Beans.isDesignTime()) {
        s = getDestinationFolder().getLongVisualName();
      } else {
        String path = getDestinationFolder().getPath();
        if(path == null)
        {
           path = "";
        }
        File f = new File(path);
        s = f.getName();
      }
    }
    return s;
  }

  /**
   * A ghost directory is never reported as invalid.
   */
  public boolean isInInvalidState(){
    return false;
  }

  /**
   * Sets the magic folder associated with this action (such as "Install Dir" or "Do Not Install").
   *
   * @param destinationFolder The new magic folder to be associated with this action
   */
  public void setDestinationFolder(MagicFolder destinationFolder){
    this.destinationFolder = destinationFolder;
  }

  /**
   * Sets the destination folder based upon a magic folder id.
   *
   * @param destinationFolderID An integer representing one of the magic folder IDs
   */
  public void setDestinationFolder(int destinationFolderID){
    setDestinationFolder(MagicFolder.get(destinationFolderID));
  }

  /**
   * A getter for the destination folder
   *
   * @return    A MagicFolder object for where this file needs to be installed by the engine
   */
  public MagicFolder getDestinationFolder(){
      return destinationFolder;
  }

  /**
   * Returns the path of the destination folder, or an empty string at design time.
   *
   * @return A String representing fully qualified path to the install folder.
   */
  public String getDestinationPath() {
    // Because this returns "" at design time, hasDestinationPath, fillDirFromSource and
    // evalInstallRules are all false then.
    if (!Beans.isDesignTime()) {
      return getDestinationFolder().getPath();
    } else {
      return "";
    }
  }

  /**
   * A ghost directory has no destination name of its own.
   *
   * @return An empty string, or null while a script is being written
   */
  public String getDestinationName() {
    if (!getInstaller().writingScript) {
      return "";
    } else {
      return null;
    }
  }
  /**
   * Gets the ClasspathName of the Magic Folder
   * @return a <code>String</code> indicating the Classpath of the MagicFolder
   */
  public String getClasspath() {
	  return getClasspath(true);
  }

  /**
   * Gets the ClasspathName of the Magic Folder
   * @param javaSyntax A <code>boolean</code> indicating if at design time you want the folder's variable name or its short visual name in angle brackets.
   * @return a <code>String</code> indicating the Classpath of the MagicFolder
   */
  public String getClasspath(boolean javaSyntax) {
    if (!Beans.isDesignTime()) {
      return getDestinationFolder().getPath();
    } else {
	if (javaSyntax) {
    	    return getDestinationFolder().getVariableName();
	} else {
	    return "<" + getDestinationFolder().getShortVisualName() + ">";
	}
    }
  }

  /**
   * Returns whether this files path or name has changed
   *
   * @return True if this magic folder has changed
   */
  public boolean haveContentsChanged() {
    return contentsChanged;
  }

  /**
   * Evaluate rules that is used by the installrules subclasses as well
   *
   * @param ht a <code>Hashtable</code> of preevaluated results supplied by {@link Installer}
   * @return whether this action should install or not
   */
  public boolean evalInstallRules(Hashtable ht) {
    // Both conditions must hold: something to fill, and a folder supported on the current
    // platform.
    return fillDirFromSource() && getDestinationFolder().isSupported();
  }

  /**
   * Returns the Unix permissions of this folder, "775" if none are set.
   *
   * @return the Unix permissions
   */
  public String getUnixPermissions(){
    // The "775" default is written into the field on first read, so every later read returns it.
    if (unixPermissions == null) {
        unixPermissions="775";
    }
    return unixPermissions;
  }

  /**
   * Zips this action's contents unless the destination folder is "Do Not Install".
   *
   * @param   zgbos        Where to place the componentized zip time (file).
   * @param   matchTable   A table of matches of source files and archive entries.
   */
  public void zipTo(ZGBuildOutputStream zgbos, Hashtable matchTable) {
    // Don't zip anything if this option is set
    if(getDestinationFolder() instanceof DoNotInstallMF) return;
    super.zipTo(zgbos, matchTable);
  }

  /**
   * This method is used to make sure that files that are marked as "Do Not install" are zipped.
   * @param   zgbos        Where to place the componentized zip time (file).
   * @param   matchTable   A table of matches of source files and archive entries.
   */
  public void executeZipTo(ZGBuildOutputStream zgbos, Hashtable matchTable) throws Exception{
  	// Contents that zipTo skips for "Do Not Install" are zipped here instead, ahead of the usual
  	// executeZipTo.
  	if (getDestinationFolder() instanceof DoNotInstallMF)
	  	super.zipTo(zgbos, matchTable);
	super.executeZipTo(zgbos, matchTable);
  }

}
