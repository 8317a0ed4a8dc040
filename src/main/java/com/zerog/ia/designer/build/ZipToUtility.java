package com.zerog.ia.designer.build;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.ExpandFile;
import com.zerog.ia.installer.actions.ExpandTarArchive;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.PatternMatchingZipper;
import com.zerog.ia.installer.actions.SpeedRegistry;
import com.zerog.ia.installer.iseries.i5OSFiles;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.BuildErrorReporter;
import unnamed.FileBuildEntry;
import unnamed.StreamBuildEntry;
import unnamed.ZipEntryWriter;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;

/*
 * Writes the install pieces into the installer archive at build time (the pieces call it by
 * reflection, so that the runtime does not depend on the designer). The Hashtable handed down the
 * tree records the archive entries written so far (entry name -> source path): an entry is
 * written once.
 */
public class ZipToUtility {
    public static final String UNINSTALLER_CUSTOM_CODE_NAME = "uninstallerCustomCode.jar";
    public static final String UNINSTALLER_MANIFEST_NAME = "uninstallmanifest.txt";

    private ZipToUtility() {
    }

    /** A piece with no archive contents of its own: its visual children that pass their rules. */
    public static void installPieceZipTo(InstallPiece piece, Installer installer, ZGBuildOutputStream out, Hashtable written) throws Exception {
        zipChildren(piece, out, written);
    }

    /**
     * A folder that still is what its source folder holds is stored as one zip of that folder
     * (see PatternMatchingZipper); any other file action stores its children.
     */
    public static void fileActionZipTo(FileAction action, Installer installer, ZGBuildOutputStream out, Hashtable written) throws Exception {
        // Only a folder whose contents have not changed in the project is zipped whole. An edited
        // one writes its children one by one, and each child must pass its own rules.
        if (action instanceof PatternMatchingZipper && !action.haveContentsChanged()) {
            // The start and end events surround the piece's own entry. Every piece below follows
            // the same pattern.
            action.processEvent(new ZipStartEvent(action));
            zipFolder((PatternMatchingZipper) action, out, written);
            action.processEvent(new ZipEndEvent(action));
        } else {
            zipChildren(action, out, written);
        }
    }

    public static void installFileZipTo(InstallFile file, Installer installer, ZGBuildOutputStream out, Hashtable written) throws Exception {
        file.processEvent(new ZipStartEvent(file));
        // The source is the raw source path after ZGPathManager's path substitution. The archive
        // path comes from the piece.
        addSourceFile(file, file.makeZipArchivePath(), sourceFile(file.getRawSourcePath(), file.getSourceName()), out, written);
        file.processEvent(new ZipEndEvent(file));
        // This runs after the file's own entry and its end event.
        file.superZipTo(out, written);
    }

    /** The archive to expand, when it travels in the installer (not a file already on the target). */
    public static void expandFileZipTo(ExpandFile expand, Installer installer, ZGBuildOutputStream out, Hashtable written) throws Exception {
        // Any other source type writes nothing and sends no events.
        if (expand.getSourceFileType() != 0) {
            return;
        }
        expand.processEvent(new ZipStartEvent(expand));
        addSourceFile(expand, expand.makeZipArchivePath(), archiveSource(expand), out, written);
        expand.processEvent(new ZipEndEvent(expand));
    }

    public static void expandTarArchiveZipTo(ExpandTarArchive expand, Installer installer, ZGBuildOutputStream out, Hashtable written) throws Exception {
        if (expand.getSourceFileType() != 0) {
            return;
        }
        expand.processEvent(new ZipStartEvent(expand));
        addSourceFile(expand, expand.makeZipArchivePath(), archiveSource(expand), out, written);
        expand.processEvent(new ZipEndEvent(expand));
    }

    /** The file to copy to the i5/OS host, when it travels in the installer (not a file already on the target). */
    public static void i5OSFilesZipTo(i5OSFiles files, Installer installer, ZGBuildOutputStream out, Hashtable written) throws Exception {
        if (files.getUseInstalledFile()) {
            files.processEvent(new ZipStartEvent(files));
            addSourceFile(files, ZGUtil.makeZipArchivePath(files.getSourceFileDir(), files.getSourceFileName()),
                    sourceFile(files.getRawSourceFileDir(), files.getSourceFileName()), out, written);
            files.processEvent(new ZipEndEvent(files));
        }
        // The children are zipped whether or not the file itself is.
        zipChildren(files, out, written);
    }

    /** The .reg/.txt/.zgr file the entries are read from at install time, when one is used. */
    public static void speedRegistryZipTo(SpeedRegistry registry, Installer installer, ZGBuildOutputStream out, Hashtable written) throws Exception {
        // The images are zipped first, even when no registry file is used.
        registry.zipImages(out, written);
        // A null or blank resource name counts as no file, and nothing more is written.
        if (!registry.getUseFile() || registry.getResourceName() == null || registry.getResourceName().trim().equals("")) {
            return;
        }
        registry.processEvent(new ZipStartEvent(registry));
        addSourceFile(registry, ZGUtil.makeZipArchivePath(registry.getResourcePath(), registry.getResourceName()),
                sourceFile(registry.getRawResourcePath(), registry.getResourceName()), out, written);
        registry.processEvent(new ZipEndEvent(registry));
    }

    /**
     * uninstallerCustomCode.jar: the custom code of the uninstall actions (and of their rules),
     * which the uninstaller jar takes in when it is installed; an empty entry when there is none.
     */
    public static void uninstallerCustomCodeZipTo(Installer installer, ZGBuildOutputStream out, Hashtable written) throws Exception {
        // The jar is built in a temporary file so its entries can be counted before it is added.
        // The finally deletes it whether or not writing succeeded.
        File jar = File.createTempFile("uninstallerCustomCode", ".jar");
        try {
            ZipCreator creator = new ZipCreator(jar, false);
            boolean any = false;
            try {
                Vector actions = installer.getAllUninstallActions();
                for (int i = 0; actions != null && i < actions.size(); i++) {
                    InstallPiece piece = (InstallPiece) actions.elementAt(i);
                    // An action whose rules fail against the entries written so far adds no code.
                    // With no table, every action's code is taken.
                    if (written != null && !piece.checkRulesSelf(written)) {
                        continue;
                    }
                    piece.zipCustomCodeSelf(creator);
                    // The custom code of each of the action's rules goes in too, given the same
                    // table.
                    for (Enumeration rules = piece.getRules(); rules != null && rules.hasMoreElements();) {
                        ((InstallPiece) rules.nextElement()).zipCustomCode(creator, written);
                    }
                }
            } finally {
                // Closed before the file is read back below.
                creator.close();
            }
            any = hasEntries(jar);
            // When the jar has no entries, a zero-byte entry takes its name, so the name is
            // present either way unless it was already written.
            if (any) {
                // Stored, so the jar goes in as it is without being compressed again.
                addEntry(out, written, new FileBuildEntry(UNINSTALLER_CUSTOM_CODE_NAME, ZipEntry.STORED, -1L, jar.getAbsolutePath()));
            } else {
                addEntry(out, written, new StreamBuildEntry(UNINSTALLER_CUSTOM_CODE_NAME, new byte[0]));
            }
        } finally {
            jar.delete();
        }
    }

    /**
     * uninstallmanifest.txt: the entries of the runtime class archives that go into the
     * uninstaller jar (one a line; a line ending in '*' names every entry under it). The uninstaller
     * runs the installer's own Main, so it takes the whole runtime.
     */
    public static void uninstallerZipTo(Installer installer, ZGBuildOutputStream out, Hashtable written) throws Exception {
        // A single '*' line: every runtime entry goes into the uninstaller.
        String manifest = "# runtime entries of the uninstaller\n*\n";
        addEntry(out, written, new StreamBuildEntry(UNINSTALLER_MANIFEST_NAME, manifest.getBytes("UTF-8")));
    }

    /**
     * Adds a signed jar whole (its classes cannot be unpacked without breaking the signature),
     * under the given name at the root of the archive, where the installer finds it when it
     * extends its class path; the name is listed in the writer when one is given.
     */
    public static void addSignedDependantJar(ZipCreator creator, File archive, String name, BufferedWriter writer) throws IOException {
        FileBuildEntry entry = new FileBuildEntry(name, ZipEntry.STORED, -1L, archive);
        // The stream is closed in the finally even when adding fails.
        InputStream in = new FileInputStream(archive);
        try {
            creator.addInputStream(in, entry.getEntry());
        } finally {
            in.close();
        }
        // The name is listed only after the jar was added, so a failed add leaves it off the list.
        if (writer != null) {
            writer.write(name);
            writer.newLine();
        }
    }

    /**
     * With no table the rules are not checked and every visual child is written.
     */
    private static void zipChildren(InstallPiece piece, ZGBuildOutputStream out, Hashtable written) throws Exception {
        Enumeration children = piece.getVisualChildren();
        while (children != null && children.hasMoreElements()) {
            InstallPiece child = (InstallPiece) children.nextElement();
            if (written == null || child.checkRulesSelf(written)) {
                child.zipTo(out, written);
            }
        }
    }

    private static File sourceFile(String rawPath, String name) {
        return new File(ZGPathManager.getInstance().getSubstitutedFilePath(rawPath), name == null ? "" : name);
    }

    private static File archiveSource(FileAction action) {
        ZGPathManager paths = ZGPathManager.getInstance();
        // In merge mode the raw source path is used, otherwise the resolved one. Both then go
        // through path substitution.
        String path = paths.isMergeModeActive() ? action.getRawSourcePath() : action.getSourcePath();
        return new File(paths.getSubstitutedFilePath(path), action.getSourceName());
    }

    private static void addSourceFile(InstallPiece piece, String archivePath, File source, ZGBuildOutputStream out, Hashtable written) {
        // A missing source, like a failed write below, is reported against the piece and skipped.
        // The build goes on.
        if (!source.isFile()) {
            BuildErrorReporter.getInstance().reportResourceError(piece.getVisualNameSelf(), source.getName(), source.getParent(),
                    "The file " + source.getPath() + " does not exist.");
            return;
        }
        try {
            // Single files are deflated.
            addEntry(out, written, new FileBuildEntry(archivePath, ZipEntry.DEFLATED, -1L, source.getAbsolutePath()));
        } catch (IOException e) {
            BuildErrorReporter.getInstance().reportResourceError(piece.getVisualNameSelf(), source.getName(), source.getParent(), e.getMessage());
        }
    }

    /**
     * The first entry of a name wins. A later entry with the same name is dropped without notice.
     * With no table, no duplicates are checked.
     */
    private static void addEntry(ZGBuildOutputStream out, Hashtable written, ZipEntryWriter entry) throws IOException {
        String name = entry.getName();
        if (written != null) {
            if (written.containsKey(name)) {
                return;
            }
            // The table keeps the entry's path, or its name when it has none. The name is recorded
            // before the write, so it stays recorded even if the write throws.
            written.put(name, entry.getPath() == null ? name : entry.getPath());
        }
        out.addFile(entry);
    }

    // The source folder as one inner zip, each entry's extra field "perm=..;md5=..;time=<hex ms>".
    private static void zipFolder(PatternMatchingZipper folder, ZGBuildOutputStream out, Hashtable written) throws IOException {
        File source = sourceFile(folder.getRawSourcePath(), folder.getSourceName());
        if (!source.isDirectory()) {
            BuildErrorReporter.getInstance().reportResourceError(folder.getVisualNameSelf(), source.getName(), source.getParent(),
                    "The folder " + source.getPath() + " does not exist.");
            return;
        }
        // A permission set on the folder applies to every entry. Without one, each entry gets its
        // own.
        String permissions = folder.getOverrideUnixPermissions() ? folder.getUnixPermissions() : null;
        // The whole inner zip is built in memory before it becomes a single entry.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // This is a one-element array so the recursion can add to one total.
        long[] size = new long[1];
        try {
            zipFolderContents(zip, source, "", permissions, size);
        } finally {
            zip.close();
        }
        // The total is the sum of the file lengths, not the zip's size. Directories add nothing:
        // files of 100 and 250 bytes give 350.
        folder.setTotalSize(size[0]);
        addEntry(out, written, new StreamBuildEntry(folder.makeZipArchivePath(), bytes.toByteArray()));
    }

    private static void zipFolderContents(ZipOutputStream zip, File dir, String prefix, String permissions, long[] size) throws IOException {
        String[] names = dir.list();
        // list() gives null for a folder it cannot read, which is then taken as empty. The order
        // is that of File.list, which is not sorted.
        for (int i = 0; names != null && i < names.length; i++) {
            File file = new File(dir, names[i]);
            String name = prefix + names[i];
            // Directory entries end in '/', as the zip format marks them.
            ZipEntry entry = new ZipEntry(file.isDirectory() ? name + "/" : name);
            entry.setTime(file.lastModified());
            StringBuffer extra = new StringBuffer();
            // The override comes first. Without it, directories and executable files get 755, and
            // other files get no permission key.
            String perm = permissions != null && permissions.length() > 0 ? permissions
                    : (file.isDirectory() || file.canExecute() ? "755" : null);
            if (perm != null) {
                extra.append(PatternMatchingZipper.kPermissionKey).append('=').append(perm).append(';');
            }
            if (file.isFile()) {
                extra.append(PatternMatchingZipper.kMD5).append('=').append(FileUtil.getMD5OfFile(file)).append(';');
            }
            // The time is always present and comes last, with no trailing ';'.
            extra.append(PatternMatchingZipper.kZipTimeKey).append('=').append(ZipEntryWriter.toHexTime(file.lastModified()));
            entry.setExtra(extra.toString().getBytes("US-ASCII"));
            zip.putNextEntry(entry);
            if (file.isFile()) {
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[32768];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                }
                size[0] += file.length();
            }
            zip.closeEntry();
            // A directory's own entry is written before its contents, depth first.
            if (file.isDirectory()) {
                zipFolderContents(zip, file, name + "/", permissions, size);
            }
        }
    }

    private static boolean hasEntries(File zipFile) throws IOException {
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile(zipFile);
        try {
            // True when the jar has at least one entry.
            return zip.size() > 0;
        } finally {
            zip.close();
        }
    }
}
