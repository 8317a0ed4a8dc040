/*
 * Builds the pack file from the JVMPack settings. First it lists every file under the JRE root,
 * depth first. Then it streams each one into a tar wrapped in gzip, in that order, under its path
 * relative to the root with '/' separators. After each entry it notifies the registered observers
 * on the calling thread. If any write fails, the partial file is deleted and the error is rethrown
 * unchecked.
 */
package com.zerog.util.vmpackcreation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import org.apache.tools.tar.TarConstants;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

/**
 * Makes a VM pack: a gzipped tar of the JRE folder (paths relative to it, Unix modes and symbolic
 * links kept), which a build bundles under jre/ of an installer. Observers are told the share of
 * the files written, up to 100.
 */
public class JVMPackCreator {
    private final JVMPack pack;
    /**
     * Holds JVMPackCreatorStatusObserver instances in the order they were added; each is called
     * for every progress value.
     */
    private final Vector observers = new Vector();

    public JVMPackCreator(JVMPack pack) {
        this.pack = pack;
    }

    public void addObserver(JVMPackCreatorStatusObserver observer) {
        this.observers.addElement(observer);
    }

    public void createJVMPack() {
        File root = this.pack.getJreRoot();
        Vector files = new Vector();
        // The whole tree is listed before writing starts, so the file count is known and progress
        // can be given as a share.
        list(root, files);
        File packFile = this.pack.getPackFile();
        try {
            OutputStream os = new GZIPOutputStream(new FileOutputStream(packFile));
            try {
                TarOutputStream tar = new TarOutputStream(os);
                // GNU long-name mode lets entry paths run past the 100 characters a plain tar
                // header holds.
                tar.setLongFileMode(TarOutputStream.LONGFILE_GNU);
                // Prefix cut from each listed path to make the entry name; for example, root /jre
                // and file /jre/bin/java give "bin/java".
                String base = root.getPath() + File.separator;
                for (int i = 0; i < files.size(); i++) {
                    add(tar, (File) files.elementAt(i), ((File) files.elementAt(i)).getPath().substring(base.length()).replace(File.separatorChar, '/'));
                    // Progress is capped at 99 here, so 100 comes only after the archive is
                    // finished and closed. For example, with 200 files the first entry reports
                    // 1*99/200 = 0 and the last reports 99.
                    notify(Integer.valueOf((i + 1) * 99 / files.size()));
                }
                tar.finish();
            } finally {
                os.close();
            }
        } catch (IOException e) {
            // A failed pack leaves no partial file behind; this includes a missing destination
            // folder, where FileOutputStream throws before anything is written.
            packFile.delete();
            throw new IllegalStateException(packFile.getPath() + ": " + e.getMessage(), e);
        }
        // Reached only when the archive was written without an IOException.
        notify(Integer.valueOf(100));
    }

    private static void add(TarOutputStream tar, File file, String name) throws IOException {
        TarEntry entry;
        // Symbolic links are checked before isDirectory, so a linked folder is stored as a link
        // rather than followed.
        if (Files.isSymbolicLink(file.toPath())) {
            entry = new TarEntry(name, TarConstants.LF_SYMLINK);
            entry.setLinkName(Files.readSymbolicLink(file.toPath()).toString());
        } else if (file.isDirectory()) {
            entry = new TarEntry(name + "/");
        } else {
            entry = new TarEntry(name);
            // Regular-file type bits plus rwxr-xr-x or rw-r--r--, depending on whether this
            // process may execute the file.
            entry.setMode(file.canExecute() ? 0100755 : 0100644);
            // The size in the header must match the bytes copied below, or the tar stream rejects
            // the entry.
            entry.setSize(file.length());
        }
        tar.putNextEntry(entry);
        // The link check is repeated so that a link entry never has its target's bytes read into
        // it.
        if (entry.isFile() && !Files.isSymbolicLink(file.toPath())) {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[65536];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    tar.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        }
        tar.closeEntry();
    }

    private static void list(File dir, Vector files) {
        File[] children = dir.listFiles();
        // listFiles gives null for an unreadable folder or a non-folder, which then adds nothing.
        // A folder is added before its contents.
        for (int i = 0; children != null && i < children.length; i++) {
            files.addElement(children[i]);
            if (children[i].isDirectory() && !Files.isSymbolicLink(children[i].toPath())) {
                list(children[i], files);
            }
        }
    }

    private void notify(Object status) {
        for (int i = 0; i < this.observers.size(); i++) {
            ((JVMPackCreatorStatusObserver) this.observers.elementAt(i)).update(status);
        }
    }
}
