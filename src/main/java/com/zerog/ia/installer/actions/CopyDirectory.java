/*
 * Copies a folder tree into a destination path for the installer and reports the paths it created.
 * The public copyDirectory overloads and installSelf all lead into the six-argument copyDirectory.
 * That method checks the source and creates the destination, recording the missing ancestors that
 * collectMissingParents finds first. It then walks the entries, recursing into subfolders and
 * copying each file through FileResource objects when a TargetCheck passes. The returned Vector of
 * path strings lets callers such as CopyFolderAction register the created items, and the class
 * registers a label and icon with ClassInfoManager when it is loaded.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.TargetCheck;
import unnamed.FileResource;
import unnamed.FileResourceFactory;
import unnamed.ResourceException;
import unnamed.TextUtil;
import unnamed.PlatformFile;

public class CopyDirectory extends FileAction
{
    /**
     * Localized label loaded in the static block; it is the padded prefix of getLogDescription and
     * the prefix of the not-found error messages.
     */
    public static final String LOG_DESCRIPTION;
    /**
     * Source folder path used by installSelf; the File constructors store getPath() of their
     * arguments.
     */
    public String originalDirectory;
    public String destinationDirectory;

    public CopyDirectory() {
    }

    public CopyDirectory(final String originalDirectory, final String destinationDirectory) {
        this.originalDirectory = originalDirectory;
        this.destinationDirectory = destinationDirectory;
    }

    public CopyDirectory(final File file, final String s) {
        this(file.getPath(), s);
    }

    public CopyDirectory(final File file, final File file2) {
        this(file.getPath(), file2.getPath());
    }

    @Override
    public String getLogDescription() {
        // Pads the label to 26 characters, then appends the destination path and name, each
        // followed by the platform separator, so the entry ends with a separator.
        return TextUtil.pad(CopyDirectory.LOG_DESCRIPTION, 26) + this.getDestinationPath() + File.separator + this.getDestinationName() + File.separator;
    }

    public void setOriginalDirectory(final String originalDirectory) {
        this.originalDirectory = originalDirectory;
    }

    public String getOriginalDirectory() {
        return this.originalDirectory;
    }

    public void setDestinationDirectory(final String destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
    }

    public String getDestinationDirectory() {
        return this.destinationDirectory;
    }

    public static void copyDirectory(final File file, final File file2) throws IOException, ResourceException {
        // Convenience overloads: a recursive copy without timestamp preservation, with a fresh
        // TargetCheck and the resource flag off; the returned path list is discarded.
        copyDirectory(file, file2.getAbsolutePath(), true, false, new TargetCheck("", 1), false);
    }

    public static void copyDirectory(final String s, final String s2) throws IOException, ResourceException {
        copyDirectory(new PlatformFile(s), s2, true, false, new TargetCheck("", 1), false);
    }

    /**
     * Copies the contents of a directory and returns the paths that were created.
     */
    public static Vector copyDirectory(final File sourceDir, final String destinationPath, final boolean recursive, final boolean preserveTimestamps, final TargetCheck targetCheck, final boolean resourceFlag) throws IOException, ResourceException {
        // Collects, in discovery order, the created directories, the new subfolder paths and the
        // resource paths of copied files.
        final Vector vector = new Vector();
        File source;
        // Wraps a plain File in PlatformFile so the checks and the listing below go through the
        // platform class.
        if (sourceDir instanceof PlatformFile) {
            source = sourceDir;
        }
        else {
            source = new PlatformFile(sourceDir);
        }
        // A missing source and a source that is not a directory are both reported as
        // FileNotFoundException, with the label as prefix.
        if (!source.exists()) {
            throw new FileNotFoundException(CopyDirectory.LOG_DESCRIPTION + " sourceDirectory " + source + " not found.");
        }
        if (!source.isDirectory()) {
            throw new FileNotFoundException(CopyDirectory.LOG_DESCRIPTION + " sourceDirectory " + source + " is not a directory.");
        }
        // list() returns null when the folder cannot be listed; that case is treated like an empty
        // folder, so count stays 0.
        final String[] names = source.list();
        int count = 0;
        if (names != null) {
            count = names.length;
        }
        final File destination = new PlatformFile(destinationPath);
        // Missing ancestors are gathered before mkdirs, because afterwards they all exist and
        // could no longer be told apart from folders that were already there.
        if (!destination.exists()) {
            final Vector created = collectMissingParents(destination);
            if (!destination.mkdirs()) {
                throw new IOException("(1) Couldn't create directory " + destination.getAbsolutePath());
            }
            final Enumeration elements = created.elements();
            while (elements.hasMoreElements()) {
                vector.addElement(elements.nextElement());
            }
        }
        // An empty or unlistable source still leaves the destination folder created, and only the
        // directories made above are returned.
        if (count == 0) {
            return vector;
        }
        for (int i = 0; i < count; ++i) {
            final File entry = new PlatformFile(source.getPath() + System.getProperty("file.separator") + names[i]);
            if (entry.isDirectory()) {
                // A subfolder path is recorded only when it is not yet present in the destination,
                // so running again over an existing tree does not list it.
                if (!new File(destination.getPath(), entry.getName()).exists()) {
                    vector.addElement(destination.getPath() + ZGUtil.FILE_SEPARATOR_AS_STRING + entry.getName());
                }
                // Subfolders are copied only when recursive is true; nested calls always pass
                // true, and the same TargetCheck instance is reused across the whole tree.
                if (recursive) {
                    final Enumeration elements = copyDirectory(entry, destination.getPath() + ZGUtil.FILE_SEPARATOR_AS_STRING + entry.getName(), true, preserveTimestamps, targetCheck, resourceFlag).elements();
                    while (elements != null && elements.hasMoreElements()) {
                        vector.addElement(elements.nextElement());
                    }
                }
            }
            else {
                final File target = new File(destination.getPath(), entry.getName());
                final long lastModified = entry.lastModified();
                // The shared TargetCheck is set up for each file with its target path and the
                // source's modification time, and checkPasses then decides whether the file is
                // copied; a failing check skips the file with no error.
                targetCheck.setTargetPath(target.getAbsolutePath());
                targetCheck.setSourceTime(lastModified);
                if (targetCheck.checkPasses()) {
                    // The destination is checked again before each write, with the same ancestor
                    // recording as above.
                    if (!destination.exists()) {
                        final Vector created = collectMissingParents(destination);
                        if (!destination.mkdirs()) {
                            throw new IOException("(2) Couldn't make directory " + destination.getAbsolutePath());
                        }
                        final Enumeration elements = created.elements();
                        while (elements.hasMoreElements()) {
                            vector.addElement(elements.nextElement());
                        }
                    }
                    final FileResource sourceResource = FileResourceFactory.getInstance().createFileResource(entry.getAbsolutePath());
                    sourceResource.setResourceFlag(resourceFlag);
                    final FileResource targetResource = FileResourceFactory.getInstance().createFileResource(destination.getPath() + ZGUtil.FILE_SEPARATOR_AS_STRING + entry.getName());
                    targetResource.setResourceFlag(resourceFlag);
                    // writeFrom reports a written path, and timestamps are applied to that path,
                    // while the returned list records the target resource's own path.
                    final String writtenPath = targetResource.writeFrom(sourceResource.getStream()).getWrittenPath();
                    final File writtenFile = new File(writtenPath);
                    vector.addElement(targetResource.getResourcePath());
                    final File copiedFile = new File(destination.getPath() + ZGUtil.FILE_SEPARATOR_AS_STRING + entry.getName());
                    // With preserveTimestamps, the written file gets the source modification time
                    // that was read before copying.
                    if (preserveTimestamps) {
                        InstallerUtil.setFileTimestamp(writtenFile, lastModified);
                    }
                    // On macOS, platform attributes are applied to the file at its destination
                    // path.
                    if (ZGUtil.MACOS) {
                        PlatformFile.applyPlatformAttributes(copiedFile);
                    }
                }
            }
        }
        return vector;
    }

    /**
     * Collects the absolute paths of the given directory and of its ancestors that do not exist yet.
     */
    private static Vector collectMissingParents(final File file) {
        // Walks upward from the given file while each level is missing and adds the absolute paths
        // child first; for /a/b/c where only /a exists, the result is [/a/b/c, /a/b].
        File file2 = file;
        final Vector<String> vector = new Vector<String>();
        int n = 0;
        // Stops at an existing ancestor, at the root (null or empty parent), or after 10000
        // levels, whichever comes first.
        while (file2 != null && !file2.exists() && n < 10000) {
            vector.addElement(file2.getAbsolutePath());
            final String parent = file2.getParent();
            if (parent == null || parent.equals("")) {
                file2 = null;
            }
            else {
                file2 = new File(parent);
            }
            ++n;
        }
        return vector;
    }

    @Override
    public IAStatus installSelf() throws IOException, ResourceException {
        // Copies originalDirectory into destinationDirectory recursively with default options; the
        // list of created paths is dropped, and failures propagate as exceptions.
        copyDirectory(new File(this.originalDirectory), this.destinationDirectory, true, false, new TargetCheck("", 1), false);
        return new IAStatus(this, 95);
    }

    public static boolean canBeDisplayed() {
        return false;
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return false;
    }

    public static int getUninstallSequenceNum() {
        return 8400;
    }

    static {
        // Loads the log label and registers the class with ClassInfoManager, choosing the
        // alternate icon on Mac OS X.
        LOG_DESCRIPTION = IAResourceBundle.getValue("Installer.installLog.copyDirectory.description");
        String s = "com/zerog/ia/designer/images/actions/CopyFolder.png";
        if (ZGUtil.MACOSX) {
            s = "com/zerog/ia/designer/images/actions/CopyFolderX.png";
        }
        ClassInfoManager.register(CopyDirectory.class, "Copy Folder", s);
    }
}
