/*
 * Shared state for copy and move file actions: a destination folder, a source given as a path or
 * an installer file action, an optional rename and a folder option. The string getters substitute
 * installer variables at run time but return the raw text at design time. addInstalledFile records
 * a written path as an installed resource that carries the action's uninstall and rollback flags.
 * maybeChmod queues a permission change on non-Windows systems when the action overrides
 * permissions. getSerializableProperties also lists inherited properties such as shouldUninstall
 * and ruleExpression.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;

import unnamed.FeatureFlags;
import unnamed.InstalledFileResource;
import unnamed.FileCommandBatch;

/*
 * The base of the copy and move actions: a source (a file the installer installs, or a path already on
 * the target) that goes into a destination folder, under its own name or a new one. Folder options 91:
 * the folder itself goes into the destination; otherwise its contents do.
 */
public abstract class AbstractFileOperations extends FileAction {
    public static final long REQUIRED_FLAGS = FeatureFlags.flagBit21;
    public static final int INTO_DESTINATION = 91;
    /**
     * Both texts are read from the resource bundle once, when the class loads.
     */
    public static final String UNKNOWN = IAResourceBundle.getValue("Designer.Action.AbstractFileOperations.unknown");
    public static final String NO_NAME = IAResourceBundle.getValue("Designer.Action.AbstractFileOperations.noName");

    private String destination = "";
    private String existingFilePath = "";
    private boolean useInstalledFile = false;
    private FileAction targetAction;
    private boolean renames = false;
    private String destinationRename = "";
    /**
     * Starts as INTO_DESTINATION; the setter stores any int unchecked.
     */
    private int folderOptions = INTO_DESTINATION;

    public static String[] getSerializableProperties() {
        return new String[] { "destination", "existingFilePath", "useInstalledFile", "targetAction", "renames", "destinationRename",
                "folderOptions", "shouldUninstall", "rollbackEnabledCancel", "rollbackEnabledError", "overrideUnixPermissions",
                "unixPermissions", "ruleExpression" };
    }

    public String getDestination() {
        // The designer sees the raw text with its variable references; at run time each call
        // substitutes the current variable values.
        if (Beans.isDesignTime()) {
            return this.destination;
        }
        return InstallPiece.variableFacade.substitute(this.destination);
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getExistingFilePath() {
        // Only this getter checks for null: a null path is returned as is at run time instead of
        // being substituted.
        if (Beans.isDesignTime() || this.existingFilePath == null) {
            return this.existingFilePath;
        }
        return InstallPiece.variableFacade.substitute(this.existingFilePath);
    }

    public void setExistingFilePath(String existingFilePath) {
        this.existingFilePath = existingFilePath;
    }

    public boolean getUseInstalledFile() {
        return this.useInstalledFile;
    }

    public void setUseInstalledFile(boolean useInstalledFile) {
        this.useInstalledFile = useInstalledFile;
    }

    public FileAction getTargetAction() {
        return this.targetAction;
    }

    public void setTargetAction(FileAction targetAction) {
        this.targetAction = targetAction;
    }

    public boolean getRenames() {
        return this.renames;
    }

    public void setRenames(boolean renames) {
        this.renames = renames;
    }

    public String getDestinationRename() {
        if (Beans.isDesignTime()) {
            return this.destinationRename;
        }
        return InstallPiece.variableFacade.substitute(this.destinationRename);
    }

    public void setDestinationRename(String destinationRename) {
        this.destinationRename = destinationRename;
    }

    public int getFolderOptions() {
        return this.folderOptions;
    }

    public void setFolderOptions(int folderOptions) {
        this.folderOptions = folderOptions;
    }

    // a file the action wrote: the uninstaller removes it when the action says so
    public void addInstalledFile(String path) {
        // The uninstall and rollback flags are read as booleans at call time, so changing them
        // later does not change resources already recorded.
        this.addInstalledResource(new InstalledFileResource(this.getInstallComponent(), path, this.getShouldUninstall(), this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
    }

    // the action's own Unix permissions, when it overrides the installer's
    public void maybeChmod(String path) {
        // Nothing is queued on Windows; the chmod is only queued in the FileCommandBatch
        // singleton, not run here.
        if (!ZGUtil.WIN32 && this.getOverrideUnixPermissions()) {
            FileCommandBatch.getInstance().queueChmodWithFlags(path, this.getUnixPermissions(), false, true);
        }
    }
}
