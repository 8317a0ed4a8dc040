package unnamed;

import com.zerog.ia.installer.Uninstaller;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/*
 * Removes one folder: deleteDirectory() (remove()) only when empty, deleteAll() (removeAll()) with its
 * contents, each file through the FileAccess of createSibling. Folders in the protected list are never
 * emptied; while uninstalling, paths the uninstaller deletes after its run are left in place and reported
 * as delete protected. What could not be deleted is in the failure details (path: reason) of the
 * FileOperationException thrown.
 */
public class DirectoryAccess {

    private String directory;

    private boolean uninstalling;

    private boolean inUseHandlingEnabled = false;

    private Vector protectedFolders = new Vector();

    private Hashtable failures = new Hashtable();

    public DirectoryAccess(String directory) {
        this.directory = directory;
    }

    /** True when the uninstaller deletes the path itself after its run. */
    public static boolean isPathDeleteAlwaysHandled(String path) {
        // Asks the single uninstaller instance, so this only means something while it runs.
        return Uninstaller.getInstance().isPathDeleteAlwaysHandledByPostProcess(path);
    }

    /** True when the uninstaller keeps the path for after its run. */
    public static boolean hasPathBeenRegistered(String path) {
        return Uninstaller.getInstance().hasPathBeenRegisteredForHandlingByPostProcess(path);
    }

    public String getPath() {
        return this.directory;
    }

    public String getDirectory() {
        return this.directory;
    }

    public void setUninstalling(boolean uninstalling) {
        this.uninstalling = uninstalling;
    }

    public void setProtectedFolders(Vector protectedFolders) {
        // null means no protected folders.
        this.protectedFolders = protectedFolders != null ? protectedFolders : new Vector();
    }

    public boolean isInUseHandlingEnabled() {
        return this.inUseHandlingEnabled;
    }

    public void setInUseHandlingEnabled(boolean inUseHandlingEnabled) {
        this.inUseHandlingEnabled = inUseHandlingEnabled;
    }

    public Hashtable getFailureDetails() {
        return this.failures;
    }

    public void remove() throws FileOperationException {
        deleteDirectory();
    }

    public void removeAll() throws FileOperationException {
        deleteAll();
    }

    public FileOperationResult deleteDirectory() throws FileOperationException {
        return delete(false);
    }

    public FileOperationResult deleteAll() throws FileOperationException {
        return delete(true);
    }

    private FileOperationResult delete(boolean recursive) throws FileOperationException {
        FileOperationResult result = new FileOperationResult(this, this.directory);
        // Fresh failures on each call, so an earlier run's entries do not make this one throw.
        this.failures = new Hashtable();
        deleteTree(new File(this.directory), recursive, true, result);
        // Any failure throws; the result comes back only when every path went.
        if (!this.failures.isEmpty()) {
            FileOperationException e = new FileOperationException("Unable to remove the folder", "delete", null, this.directory);
            e.setFailureDetails(this.failures);
            throw e;
        }
        return result;
    }

    /** The file access that deletes a file of the folder. */
    public FileAccess createSibling(String path) {
        // Overriding this changes how each file is deleted; folders are still deleted here
        // directly.
        return new PlainFileAccess(path);
    }

    /** A folder could not be deleted (the failures say why): the failure stands. */
    public FileOperationResult handleDeleteFailure(FileOperationResult result, File dir) throws FileOperationException {
        // Returns the result unchanged; deleteTree does not use the return value.
        return result;
    }

    /** Deletes dir (when deleteDir) after its contents (when recursive); a pending post process of a file is the result's. */
    public void deleteTree(File dir, boolean recursive, boolean deleteDir, FileOperationResult result) throws FileOperationException {
        if (!dir.exists()) {
            return;
        }
        // The contents of a protected folder stay. Deleting the folder itself is still tried and
        // fails while it is not empty.
        if (recursive && !isProtectedFolder(dir)) {
            File[] children = dir.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                File child = children[i];
                // Checked before the type, so a registered folder is left whole, contents
                // included.
                if (isPostProcessed(child)) {
                    this.failures.put(child.getAbsolutePath(), FileOperationException.DELETE_PROTECTED);
                } else if (child.isDirectory() && !isSymbolicLink(child)) {
                    deleteTree(child, true, true, result);
                } else {
                    try {
                        FileOperationResult deleted = createSibling(child.getAbsolutePath()).delete();
                        // Only a status other than done is copied, so one such file sets the
                        // status of the whole result.
                        if (deleted.getStatus() != FileOperationResult.STATUS_DONE) {
                            result.setStatus(deleted.getStatus());
                        }
                    } catch (FileOperationException e) {
                        // The failure is recorded and the walk goes on; deleting the folder below
                        // then fails as not empty.
                        this.failures.put(child.getAbsolutePath(), "delete failed");
                    }
                }
            }
        }
        // Done when the folder is to stay, or when it was deleted.
        if (!deleteDir || dir.delete()) {
            return;
        }
        String[] left = dir.list();
        // When what is left is only paths the uninstaller removes after its run, the folder is
        // reported as delete protected rather than failed.
        if (left != null && left.length > 0 && containsOnlyPostProcessed(dir)) {
            this.failures.put(dir.getAbsolutePath(), FileOperationException.DELETE_PROTECTED);
        } else {
            // A reason already recorded for this folder is kept.
            if (!this.failures.containsKey(dir.getAbsolutePath())) {
                this.failures.put(dir.getAbsolutePath(), left != null && left.length > 0 ? "not empty" : "delete failed");
            }
            handleDeleteFailure(result, dir);
        }
    }

    private boolean isProtectedFolder(File dir) {
        for (int i = 0; i < this.protectedFolders.size(); i++) {
            Object folder = this.protectedFolders.elementAt(i);
            // Compared as absolute paths without canonicalising, so two spellings of one folder do
            // not match.
            if (folder != null && new File(folder.toString()).getAbsoluteFile().equals(dir.getAbsoluteFile())) {
                return true;
            }
        }
        return false;
    }

    private boolean isPostProcessed(File file) {
        // Outside uninstalling, nothing counts as post processed.
        return this.uninstalling && hasPathBeenRegistered(file.getAbsolutePath());
    }

    // true when everything left in the folder is deleted by the uninstaller after its run
    private boolean containsOnlyPostProcessed(File dir) {
        if (!this.uninstalling) {
            return false;
        }
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            if (isPostProcessed(children[i])) {
                continue;
            }
            // A subfolder counts only when everything under it does; an empty subfolder counts.
            if (!children[i].isDirectory() || !containsOnlyPostProcessed(children[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSymbolicLink(File file) {
        return java.nio.file.Files.isSymbolicLink(file.toPath());
    }
}
