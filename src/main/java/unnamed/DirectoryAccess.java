package unnamed;

import com.zerog.ia.installer.Uninstaller;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/*
 * Removes one folder: remove() only when empty, removeAll() with its contents. Folders in the
 * protected list are never emptied; while uninstalling, paths the uninstaller deletes after its
 * run are left in place and reported as delete protected.
 */
public class DirectoryRemoval {

    private String directory;

    private boolean uninstalling;

    private Vector protectedFolders = new Vector();

    public DirectoryRemoval(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return this.directory;
    }

    public void setUninstalling(boolean uninstalling) {
        this.uninstalling = uninstalling;
    }

    public void setProtectedFolders(Vector protectedFolders) {
        this.protectedFolders = protectedFolders != null ? protectedFolders : new Vector();
    }

    public void remove() throws FileOperationException {
        Hashtable failures = new Hashtable();
        removeDirectory(new File(this.directory), false, failures);
        check(failures);
    }

    public void removeAll() throws FileOperationException {
        Hashtable failures = new Hashtable();
        removeDirectory(new File(this.directory), true, failures);
        check(failures);
    }

    private void check(Hashtable failures) throws FileOperationException {
        if (!failures.isEmpty()) {
            FileOperationException e = new FileOperationException("Unable to remove the folder", "delete", null, this.directory);
            e.setFailureDetails(failures);
            throw e;
        }
    }

    private void removeDirectory(File dir, boolean recursive, Hashtable failures) {
        if (!dir.exists()) {
            return;
        }
        if (recursive && !isProtectedFolder(dir)) {
            File[] children = dir.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                File child = children[i];
                if (isPostProcessed(child)) {
                    failures.put(child.getAbsolutePath(), FileOperationException.DELETE_PROTECTED);
                } else if (child.isDirectory() && !isSymbolicLink(child)) {
                    removeDirectory(child, true, failures);
                } else if (!child.delete()) {
                    failures.put(child.getAbsolutePath(), "delete failed");
                }
            }
        }
        String[] left = dir.list();
        if (left != null && left.length > 0) {
            if (containsOnlyPostProcessed(dir)) {
                failures.put(dir.getAbsolutePath(), FileOperationException.DELETE_PROTECTED);
            } else if (!failures.containsKey(dir.getAbsolutePath())) {
                failures.put(dir.getAbsolutePath(), "not empty");
            }
            return;
        }
        if (!dir.delete()) {
            failures.put(dir.getAbsolutePath(), "delete failed");
        }
    }

    private boolean isProtectedFolder(File dir) {
        for (int i = 0; i < this.protectedFolders.size(); i++) {
            Object folder = this.protectedFolders.elementAt(i);
            if (folder != null && new File(folder.toString()).getAbsoluteFile().equals(dir.getAbsoluteFile())) {
                return true;
            }
        }
        return false;
    }

    private boolean isPostProcessed(File file) {
        return this.uninstalling
                && Uninstaller.getInstance().hasPathBeenRegisteredForHandlingByPostProcess(file.getAbsolutePath());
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
