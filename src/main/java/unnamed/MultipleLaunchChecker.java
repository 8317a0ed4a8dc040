package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.ZGSys;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Hashtable;

/**
 * Keeps a second copy of an installer (same product id) from running at the same time: the first one
 * holds a lock on "&lt;temp dir&gt;/&lt;product id&gt;.lock" until it exits; a later one finds the lock
 * taken, tells the user and quits.
 */
public class MultipleLaunchChecker {

    // locks this process holds, by product id; released by the VM on exit
    private static Hashtable heldLocks = new Hashtable();

    private String productId;
    private Installer installer;

    public MultipleLaunchChecker(String productId, Installer installer) {
        this.productId = productId;
        this.installer = installer;
    }

    public boolean isConflicting() {
        synchronized (heldLocks) {
            // This process already holds the lock for this product, so it is no conflict with
            // itself.
            if (heldLocks.containsKey(this.productId)) {
                return false;
            }
            File lockFile = new File(System.getProperty("java.io.tmpdir"), this.productId + ".lock");
            try {
                // Mode "rw" creates the lock file if it does not exist.
                FileChannel channel = new RandomAccessFile(lockFile, "rw").getChannel();
                FileLock lock = channel.tryLock();
                // tryLock gives null when another process holds the lock.
                if (lock == null) {
                    // On success the channel stays open: closing it would release the lock, which
                    // is kept until the VM exits.
                    channel.close();
                    return true;
                }
                lockFile.deleteOnExit();
                heldLocks.put(this.productId, lock);
                return false;
            } catch (OverlappingFileLockException e) {
                // Thrown when this VM already holds a lock on the file outside heldLocks; that
                // also counts as a conflict.
                return true;
            } catch (IOException e) {
                // no lock can be taken (read-only temp dir): do not stop the installer for that
                DebugLog.warning("MultipleLaunchChecker: cannot lock " + lockFile + ": " + e);
                return false;
            }
        }
    }

    // Another copy runs: say so the way the UI mode allows, and quit.
    public void resolveConflict() {
        // Without an installer or product name, the message names no product.
        String name = this.installer != null ? this.installer.getInstallerInfoData().getProductName() : null;
        String message = "Another instance of the " + (name != null ? name + " " : "")
                + "installer is already running. Installer exiting...";
        ZGSys.err.println(message);
        if (InstallerModeController.isGuiMode()) {
            try {
                iStandardDialog dialog = DialogFactory.showAlert("Installer already running", message);
                dialog.setAlertLevel(1);
                dialog.setVisible(true);
            } catch (Throwable t) {
                // no display: the message went to stderr
            }
        }
        // Ends the VM, so this method never returns.
        System.exit(1000);
    }
}
