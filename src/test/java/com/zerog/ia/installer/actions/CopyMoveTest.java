/*
 * Runs silent installs whose only actions copy or move files and folders from a source tree made
 * under the temporary folder into the install folder, then checks what arrived and what was left
 * behind. install builds an installer jar from the given action XML, with no pre- or post-install
 * screens, and runs it silently with USER_INSTALL_DIR set to app. read and file are small helpers
 * for the file texts.
 */
package com.zerog.ia.installer.actions;

import static com.zerog.ia.installer.actions.ActionScript.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.InstallerJar;

public class CopyMoveTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Answers null for a missing file, so an assertEquals on an absent destination reports null
     * instead of throwing.
     */
    private static String read(File f) throws Exception {
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : null;
    }

    /**
     * Creates any missing parent folders first, so a nested path such as src/tree/sub/b.txt can be
     * written in one call.
     */
    private File file(String path, String text) throws Exception {
        File f = new File(folder.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /**
     * Input is null, so nothing is typed; a test may call this only once, because folder.newFile
     * fails on an installer.jar that already exists.
     */
    private String[] install(String actions, String... ids) throws Exception {
        File jar = new InstallerJar(ActionScript.script(new String[0], new String[0], actions, ids)).write(folder.newFile("installer.jar"));
        return InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), null,
            "-i", "silent", "-DUSER_INSTALL_DIR=" + new File(folder.getRoot(), "app").getPath());
    }

    @Test
    public void aSilentInstallCopiesAndMovesFilesAndFoldersIntoTheInstallFolder() throws Exception {
        // src must be made before file() writes into it, since newFolder fails on a folder that
        // already exists.
        File src = folder.newFolder("src");
        file("src/a.txt", "a");
        file("src/tree/sub/b.txt", "b");
        file("src/m.txt", "m");
        file("src/mtree/c.txt", "c");
        // The assertions below expect the plain folder copy and move to keep the folder's own name
        // (tree, mtree) under the destination, and the file move to rename m.txt to renamed.txt.
        String[] run = install(
            action("CopyFileAction", "cf", "existingFilePath", src + "/a.txt", "destination", "$USER_INSTALL_DIR$/copies")
            + action("CopyFolderAction", "cd", "existingFilePath", src + "/tree", "destination", "$USER_INSTALL_DIR$")
            + action("MoveFileAction", "mf", "existingFilePath", src + "/m.txt", "destination", "$USER_INSTALL_DIR$/moved",
                "renames", true, "destinationRename", "renamed.txt")
            + action("MoveFolderAction", "md", "existingFilePath", src + "/mtree", "destination", "$USER_INSTALL_DIR$"),
            "cf", "cd", "mf", "md");
        assertEquals(run[1], "0", run[0]);
        File app = new File(folder.getRoot(), "app");
        assertEquals(run[1], "a", read(new File(app, "copies/a.txt")));
        // A copy leaves its source as it was, unlike the two moves checked below.
        assertEquals("a", read(new File(src, "a.txt")));
        assertEquals(run[1], "b", read(new File(app, "tree/sub/b.txt")));
        assertEquals(run[1], "m", read(new File(app, "moved/renamed.txt")));
        assertFalse(new File(src, "m.txt").exists());
        assertEquals(run[1], "c", read(new File(app, "mtree/c.txt")));
        assertFalse(new File(src, "mtree").exists());
    }

    @Test
    public void aFolderCopiedByItsContentsMergesIntoTheDestinationAndAMissingSourceIsAnError() throws Exception {
        File src = folder.newFolder("src");
        file("src/tree/b.txt", "b");
        // Writing app/keep.txt before the install puts a file in the destination that the merge
        // must keep.
        file("app/keep.txt", "k");
        // With folderOptions 90 the test expects b.txt directly in app, not in app/tree.
        String[] run = install(
            action("CopyFolderAction", "cd", "existingFilePath", src + "/tree", "destination", "$USER_INSTALL_DIR$", "folderOptions", 90)
            + action("CopyFileAction", "cf", "existingFilePath", src + "/none.txt", "destination", "$USER_INSTALL_DIR$"),
            "cd", "cf");
        File app = new File(folder.getRoot(), "app");
        assertEquals(run[1], "b", read(new File(app, "b.txt")));
        assertEquals(run[1], "k", read(new File(app, "keep.txt")));
        // the install ends with a warning (exit code 1) that the log explains
        assertEquals(run[1], "1", run[0]);
        // Reads the first file in the Logs folder the install wrote.
        String log = read(new File(app, "_Demo_installation/Logs").listFiles()[0]);
        assertTrue(log, log.contains("WARNING - Source " + src + "/none.txt does not exist."));
    }
}
