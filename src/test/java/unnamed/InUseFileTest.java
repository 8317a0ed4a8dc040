/*
 * Checks in-use file handling in three parts. InUseFileReplacer writes through its stream and
 * reports progress. PostProcessRegistry holds moves and deletions left for after the run, and its
 * process call carries them out. InUseDirectoryAccess defers a folder whose only files are waiting
 * in that registry. Both later tests use the same registry instance from getInstance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.util.VariableFacade;

public class InUseFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes UTF-8 text under the temporary root, creating any missing parent folders first.
     */
    private File file(String name, String text) throws Exception {
        File f = new File(folder.getRoot(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    // With in-use handling the file is written through the stream that checks its first byte; the bytes are told
    @Test
    public void theReplacerWritesAFileThroughItsInUseStream() throws Exception {
        File target = file("a.bin", "old");
        byte[] data = new byte[100000];
        Arrays.fill(data, (byte) 7);
        // A one-element array lets the anonymous listener store a value, since a captured local
        // must be effectively final.
        final long[] told = new long[1];
        InUseFileReplacer replacer = new InUseFileReplacer(target.getPath());
        replacer.setInUseHandlingEnabled(true);
        replacer.setProgressListener(new ProgressListener() {
            public void statusChanged(InstallResult result) {
                told[0] = result.getBytesDone();
            }
        });
        FileOperationResult result = replacer.putStream(new ByteArrayInputStream(data), true);
        assertEquals(FileOperationResult.STATUS_DONE, result.getStatus());
        assertTrue(Arrays.equals(data, Files.readAllBytes(target.toPath())));
        // The last progress reported counts all 100000 bytes.
        assertEquals(data.length, told[0]);

        // a file that cannot be opened and is not in use is a failure
        InUseFileReplacer unwritable = new InUseFileReplacer(new File(target, "b.bin").getPath());
        unwritable.setInUseHandlingEnabled(true);
        try {
            unwritable.putStream(new ByteArrayInputStream(data), true);
            fail();
        } catch (FileOperationException e) {
            // The failure names the operation as "write".
            assertEquals("write", e.getOperation());
        }
    }

    // Moves and deletions left for after the run ask for a restart and are done when it ends; what cannot be done stays
    @Test
    public void whatIsLeftForAfterTheRunIsDoneWhenItEnds() throws Exception {
        File target = file("app/lib.dll", "old");
        File pending = file("tmp/lib.dll123", "new");
        File locked = file("app/old/locked.dll", "x");
        File temp = file("tmp/lib.dll456", "x");
        File kept = file("app/kept/other.txt", "x");
        PostProcessRegistry registry = PostProcessRegistry.getInstance();
        // The pending new file replaces the installed one at process time.
        registry.registerForMove(pending.getPath(), target.getPath());
        File mine = file("app/conf.ini", "mine");
        // The source tmp/gone.ini is never created.
        registry.registerForMove(new File(folder.getRoot(), "tmp/gone.ini").getPath(), mine.getPath());
        // The folder is registered before the file inside it, yet both are gone after process.
        registry.registerForDeletion(locked.getParent());
        registry.registerForDeletion(locked.getPath());
        // other.txt is not registered, so this folder cannot be emptied.
        registry.registerForDeletion(kept.getParent());
        registry.registerTempFileForDeletion(temp.getPath());
        // After these registrations RESTART_NEEDED reads YES_REQUIRED.
        assertEquals("YES_REQUIRED", VariableFacade.getInstance().substitute("$RESTART_NEEDED$"));
        assertTrue(registry.isRegisteredForDeletion(locked.getPath()));

        registry.process();
        assertEquals("new", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
        assertFalse(pending.exists());
        // a move whose new file is gone leaves the installed one in place
        assertEquals("mine", new String(Files.readAllBytes(mine.toPath()), "UTF-8"));
        assertFalse(locked.getParentFile().exists());
        assertFalse(temp.exists());
        assertTrue(kept.exists());
        // Finished deletions leave the registry, while the folder that could not be deleted stays
        // registered.
        assertFalse(registry.isRegisteredForDeletion(locked.getPath()));
        assertTrue(registry.isRegisteredForDeletion(kept.getParent()));
    }

    // A folder that holds only files waiting for their deletion is itself deleted after the run; one holding others fails
    @Test
    public void aFolderLeftWithFilesInUseIsDeletedAfterTheRun() throws Exception {
        File locked = file("app/bin/locked.dll", "x");
        PostProcessRegistry.getInstance().registerForDeletion(locked.getPath());
        InUseDirectoryAccess bin = new InUseDirectoryAccess(locked.getParent());
        bin.setInUseHandlingEnabled(true);
        // The folder's only file awaits deletion, so the folder is deferred and registered too.
        assertEquals(FileOperationResult.STATUS_POST_PROCESS_PENDING, bin.deleteDirectory().getStatus());
        assertTrue(PostProcessRegistry.getInstance().isRegisteredForDeletion(locked.getParent()));

        // other.txt is not registered, so deleting lib must throw, naming "delete".
        File other = file("app/lib/other.txt", "x");
        InUseDirectoryAccess lib = new InUseDirectoryAccess(other.getParent());
        lib.setInUseHandlingEnabled(true);
        try {
            lib.deleteDirectory();
            fail();
        } catch (FileOperationException e) {
            assertEquals("delete", e.getOperation());
        }
    }
}
