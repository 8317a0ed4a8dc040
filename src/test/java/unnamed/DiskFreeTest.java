package unnamed;

import static org.junit.Assert.assertEquals;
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

    // df's line for the volume that holds the folder: its free space (in bytes) is what Java sees there
    @Test
    public void theFreeSpaceOfAFoldersVolumeIsDfs() throws Exception {
        String path = folder.getRoot().getCanonicalPath();
        DiskFreeEntry volume = null;
        for (Object o : new DiskFree().getEntries()) {
            DiskFreeEntry e = (DiskFreeEntry) o;
            if ((path.equals(e.mountPoint) || path.startsWith(e.mountPoint.equals("/") ? "/" : e.mountPoint + "/"))
                    && (volume == null || e.mountPoint.length() > volume.mountPoint.length())) {
                volume = e;
            }
        }
        assertTrue(volume != null);
        long javaFree = folder.getRoot().getUsableSpace();
        assertTrue(volume.availableSize + " vs " + javaFree, Math.abs(volume.availableSize - javaFree) < 64L * 1024 * 1024);
    }

    @Test
    public void queuedPermissionChangesAreRunByOneScriptAtCommit() throws Exception {
        File f = folder.newFile("it's.sh");
        Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rw-------"));
        FileCommandBatch.getInstance().queueChmodDefault(f.getPath(), "755");
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
        FileCommandBatch.getInstance().commit();
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
    }
}
