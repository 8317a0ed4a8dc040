/*
 * Checks two things: that DiskFree's mount entries from df pick the right volume for a folder with
 * free space that matches Java's, and that the FileCommandBatch singleton delays a queued chmod
 * until commit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiskFreeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // df's line for the volume that holds a folder (the longest mount point above it): its free space (in bytes) is what Java sees there
    @Test
    public void theFreeSpaceOfAFoldersVolumeIsDfs() throws Exception {
        // The path does not exist yet, and a volume is still expected.
        DiskFreeEntry volume = DiskFree.getMountEntry(new File(folder.getRoot(), "not/yet"));
        // Canonical, so a linked temporary folder still compares against real mount points.
        String path = folder.getRoot().getCanonicalPath();
        // Appending "/" keeps a mount point such as /home from matching /homes; only "/" is
        // accepted as is.
        assertTrue(volume != null && (volume.getMountPoint().equals("/") || path.startsWith(volume.getMountPoint() + "/")));
        for (Object o : DiskFree.getMountEntries()) {
            String mountPoint = ((DiskFreeEntry) o).getMountPoint();
            // No other mount point may be a longer prefix of the folder than the chosen one.
            assertFalse(mountPoint, path.startsWith(mountPoint + "/") && mountPoint.length() > volume.getMountPoint().length());
        }
        long javaFree = folder.getRoot().getUsableSpace();
        // The 64 MiB (67108864 bytes) tolerance allows for free space changing between the two
        // readings.
        assertTrue(volume.availableSize + " vs " + javaFree, Math.abs(volume.availableSize - javaFree) < 64L * 1024 * 1024);
    }

    @Test
    public void queuedPermissionChangesAreRunByOneScriptAtCommit() throws Exception {
        // The apostrophe checks that the path survives inside the batch script.
        File f = folder.newFile("it's.sh");
        Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rw-------"));
        FileCommandBatch.getInstance().queueChmodDefault(f.getPath(), "755");
        // Queuing alone leaves the mode untouched.
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
        FileCommandBatch.getInstance().commit();
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
    }
}
