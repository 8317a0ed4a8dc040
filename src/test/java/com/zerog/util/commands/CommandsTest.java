/*
 * Checks the tar command class. It expands an archive, written here with the Ant tar streams, into
 * a destination folder, and reports failures through tar.Exception and its code. A missing archive
 * gives FILE_NOT_FOUND, and a file that is not a tar archive gives COMMAND_FAILURE.
 */
package com.zerog.util.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tarExpandsAnArchiveIntoTheInstallFolder() throws Exception {
        File archive = folder.newFile("payload.tar");
        byte[] text = "hello from the payload\n".getBytes("UTF-8");
        // Closing the stream at the end of the try writes the archive's end blocks before
        // extraction reads it.
        try (TarOutputStream out = new TarOutputStream(new FileOutputStream(archive))) {
            TarEntry entry = new TarEntry("docs/readme.txt");
            // A tar header holds the entry's length, so the size is set before putNextEntry and
            // must equal the bytes written.
            entry.setSize(text.length);
            out.putNextEntry(entry);
            out.write(text);
            out.closeEntry();
        }
        File dest = folder.newFolder("install");
        new tar().extract(archive, dest, false);
        // The entry's docs folder has to be created under dest for the file to be read back.
        assertEquals("hello from the payload\n", new String(Files.readAllBytes(new File(dest, "docs/readme.txt").toPath()), "UTF-8"));
    }

    @Test
    public void tarReportsAMissingArchiveAndABrokenOne() throws Exception {
        File dest = folder.newFolder("install");
        try {
            // The archive path lies inside dest but was never created.
            new tar().extract(new File(dest, "none.tar"), dest, false);
            fail("a missing archive was expanded");
        } catch (tar.Exception e) {
            assertEquals(tar.Exception.FILE_NOT_FOUND, e.code);
        }
        File broken = folder.newFile("broken.tar");
        // Plain text with no valid tar header.
        Files.write(broken.toPath(), "this is not a tar archive".getBytes("UTF-8"));
        try {
            new tar().extract(broken, dest, false);
            fail("a broken archive was expanded");
        } catch (tar.Exception e) {
            assertEquals(tar.Exception.COMMAND_FAILURE, e.code);
        }
    }
}
