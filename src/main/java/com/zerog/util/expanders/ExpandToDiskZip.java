/*
 * Extracts a zip stream entry by entry into a destination directory on disk as part of an install,
 * recording a status for each file and directory in IAStatusLog. expand and extractZipStream copy
 * the overwrite, permission and verbose flags into fields, then call extractEntry once per entry.
 * extractEntry reads those flags along with the listener, targetCheck, installer and timestamp
 * settings, so the setters must be called before extraction starts. For each file, a FileInstaller
 * writes the data, then Mac file typing, the timestamp mode and Unix or Mac permissions from the
 * installer are applied in that order.
 */
package com.zerog.util.expanders;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.MacFileTyper;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import unnamed.ExpanderEvent;
import unnamed.DebugLog;
import unnamed.Expander;
import unnamed.FilePermissions;
import unnamed.InstallerFactory;
import unnamed.InstallerEndingListener;
import unnamed.PlatformFile;
import unnamed.InstallResult;
import unnamed.ProgressListener;
import unnamed.TargetCheck;
import unnamed.FileInstaller;

public class ExpandToDiskZip implements Expander, InstallerEndingListener
{
    /**
     * Receives directory and file paths for the installer log and byte counts while files are
     * written; null means no notifications are sent.
     */
    public transient ExpandListener listener;
    public boolean overwriteExisting;
    public boolean preservePermissions;
    public boolean verboseMode;
    /**
     * The default of -1 matches no case in applyTimestamp, so written files keep whatever time the
     * write gave them.
     */
    private int timestampMode = -1;
    /**
     * Time applied to every written file only when timestampMode is 2.
     */
    private long overrideTimestamp = -1;
    /**
     * Captured once at construction, so turning debug on later does not enable the stderr messages
     * from this object.
     */
    private boolean loggingEnabled;
    /**
     * When null, every file entry is written; otherwise a failing check skips the entry.
     */
    private TargetCheck targetCheck = null;
    /**
     * Source of the Unix and Mac permission strings applied after each file is written; null skips
     * permissions.
     */
    private Installer installer;

    public ExpandToDiskZip() {
        this.overwriteExisting = true;
        this.loggingEnabled = DebugLog.isDebugOn();
    }

    /**
     * rootDirectory and localPath are joined with no separator between them, so for root
     * "/opt/app/" and localPath "lib" the destination becomes "/opt/app/lib/" and that subtree is
     * created before extraction. With no local path, entries land directly under rootDirectory.
     */
    public void expand(final InputStream inputStream, final String rootDirectory, final String localPath, final String s) throws IOException {
        String s2;
        if (localPath == null || localPath == "") {
            s2 = rootDirectory;
        }
        else {
            s2 = rootDirectory + localPath + System.getProperty("file.separator");
            this.createDirectories(new File(rootDirectory), localPath);
        }
        // No prefix is stripped here, so entry names map onto the destination exactly as stored.
        this.extractZipStream(inputStream, s2, this.overwriteExisting, null, this.preservePermissions, this.verboseMode);
    }

    /**
     * Scans the entries in archive order and returns a stream for the first whose name matches
     * exactly, or null if none match. It also overwrites the three flag fields as a side effect.
     */
    public InputStream findEntryStream(final ZipFile zipFile, final String entryName, final String s2, final boolean overwriteExisting, final boolean preservePermissions, final boolean verboseMode, final String s3) throws IOException {
        this.overwriteExisting = overwriteExisting;
        this.preservePermissions = preservePermissions;
        this.verboseMode = verboseMode;
        final Enumeration entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            final ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            if (zipEntry.getName().compareTo(entryName) == 0) {
                return zipFile.getInputStream(zipEntry);
            }
        }
        return null;
    }

    /**
     * Each entry is extracted from the same ZipInputStream, so extractEntry reads the entry's
     * bytes directly from the stream the loop is positioned on.
     */
    public void extractZipStream(final InputStream inputStream, final String destinationDir, final boolean overwriteExisting, final String prefixToStrip, final boolean preservePermissions, final boolean verboseMode) throws IOException {
        this.overwriteExisting = overwriteExisting;
        this.preservePermissions = preservePermissions;
        this.verboseMode = verboseMode;
        final ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry nextEntry;
        while ((nextEntry = zipInputStream.getNextEntry()) != null) {
            // An exception from one entry is printed and the loop continues, so one bad entry does
            // not stop the remaining entries from being extracted.
            try {
                this.extractEntry(zipInputStream, nextEntry, destinationDir, prefixToStrip);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        zipInputStream.close();
    }

    public void setInstaller(final Installer installer) {
        this.installer = installer;
    }

    public Installer getInstaller() {
        return this.installer;
    }

    /**
     * Writes one entry under destinationDir. Directories are created with all their parents. Files
     * get their parent directories, an optional targetCheck gate, the data write, Mac typing, a
     * timestamp and permissions. The outcome is recorded as an IAStatus, except when targetCheck
     * rejects the file.
     */
    public void extractEntry(final InputStream inputStream, final ZipEntry zipEntry, final String destinationDir, final String prefixToStrip) throws IOException {
        // Separators are converted before prefix stripping, so prefixToStrip must use the platform
        // separator. For example, on Windows "pkg/lib/a.jar" becomes "pkg\lib\a.jar", and a prefix
        // of "pkg\" leaves "lib\a.jar".
        String relativePath = zipEntry.getName().replace('/', File.separatorChar);
        if (prefixToStrip != null && !"".equals(prefixToStrip) && relativePath.startsWith(prefixToStrip)) {
            relativePath = relativePath.substring(prefixToStrip.length());
        }
        // Any path segment equal to ".." is refused before a target path is built, so entries
        // cannot resolve above destinationDir through parent references.
        if (hasParentReference(relativePath)) {
            throw new IOException("Invalid zip entry name: " + zipEntry.getName());
        }
        // destinationDir is joined directly to the entry path, so it is expected to end with a
        // separator. Doubled separators produced by the join are collapsed.
        final String targetPath = ZGUtil.removeDoubleSlashes(destinationDir + relativePath);
        final PlatformFile targetFile = new PlatformFile(ZGUtil.removeTrailingSlashes(targetPath));
        if (zipEntry.isDirectory()) {
            this.createDirectories(new File(destinationDir), relativePath);
        }
        else {
            // Parents come from the relative entry path, not the absolute target, so only
            // directories below destinationDir are created and logged.
            if (targetFile.getParent() != null) {
                final String parent = new File(relativePath).getParent();
                if (parent != null && !parent.equals("")) {
                    this.createDirectories(new File(destinationDir), parent);
                }
            }
            final IAStatus iaStatus = new IAStatus(IAResourceBundle.getValue("Installer.installLog.installFile.description") + "             " + targetFile.getAbsolutePath());
            iaStatus.setDestinationPath(targetFile.getParent());
            iaStatus.setDestinationName(targetFile.getName());
            boolean b = true;
            // The target's absolute path and the entry's archive time are handed to the check
            // before it decides, so the check can compare the existing file against the source.
            if (this.targetCheck != null) {
                this.targetCheck.setTargetPath(ZGUtil.removeDoubleSlashes(targetFile.getAbsolutePath()));
                this.targetCheck.setSourceTime(this.getEntryTime(zipEntry));
                if (!this.targetCheck.checkPasses()) {
                    b = false;
                    if (this.loggingEnabled) {
                        System.err.println("File \"" + zipEntry.getName() + "\" not installed due to file overwrite settings");
                    }
                    iaStatus.appendStatus(IAResourceBundle.getValue("Installlog.ExpandZip.OverwriteSettings"), 99);
                    iaStatus.appendStatus(this.targetCheck.failureMessage(), 99);
                    // Returns without writing and without adding the status to IAStatusLog, so a
                    // skipped file is reported only through stderr when logging is on.
                    return;
                }
                if (this.loggingEnabled) {
                    System.err.println("File \"" + zipEntry.getName() + "\" will be installed because check was true");
                }
            }
            else if (this.loggingEnabled) {
                System.err.println("File \"" + zipEntry.getName() + "\" will be installed because check was null");
            }
            // The false flag marks this log line as a file rather than a directory, unlike the
            // logging in createDirectories.
            if (this.listener != null) {
                this.listener.writeFilePathToInstallerLog(ZGUtil.removeDoubleSlashes(targetFile.getAbsolutePath()), false, this.overwriteExisting, this.preservePermissions, this.verboseMode);
            }
            try {
                final String absolutePath = targetFile.getAbsolutePath();
                final FileInstaller writer = InstallerFactory.getInstance().createInstaller(targetFile.getAbsolutePath());
                // Overwrite is always set on the writer, so skipping existing files depends only
                // on targetCheck above.
                writer.setOverwrite(true);
                if (this.listener != null) {
                    // Forwards each write progress update as an ExpanderEvent carrying the bytes
                    // done so far. The listener is checked again on each update because the field
                    // can change while the write runs.
                    writer.addProgressListener(new ProgressListener() {
                        @Override
                        public void statusChanged(final InstallResult streamStatus) {
                            if (ExpandToDiskZip.this.listener != null) {
                                ExpandToDiskZip.this.listener.bytesWritten(new ExpanderEvent(ExpandToDiskZip.this, streamStatus.getBytesDone()));
                            }
                        }
                    });
                }
                // The installer reports the path it actually wrote, and the timestamp below is
                // applied to that path rather than to targetFile.
                final String writtenPath = writer.install(inputStream).getInstalledPath();
                // Closing the entry after the writer has consumed it leaves the stream ready for
                // the next getNextEntry call in extractZipStream.
                if (inputStream instanceof ZipInputStream) {
                    ((ZipInputStream)inputStream).closeEntry();
                }
                PlatformFile.setMacFileType(targetFile);
                final MacFileTyper instance = MacFileTyper.getInstance();
                if (instance != null) {
                    instance.addFile(targetFile);
                }
                this.applyTimestamp(zipEntry, new File(writtenPath));
                // Unix permissions apply only on non-Mac Unix systems. On macOS the Mac permission
                // string is used instead, together with the admin group name when the
                // authenticator is running. Both branches act on targetPath and need a non-empty
                // string from the installer.
                if (this.getInstaller() != null && this.getInstaller().getUnixPermissions() != null && !"".equals(this.getInstaller().getUnixPermissions()) && !ZGUtil.MACOSX && ZGUtil.UNIX) {
                    FilePermissions.getInstance().setPermissions(targetPath, this.getInstaller().getUnixPermissions(), false, true);
                }
                else if (this.getInstaller() != null && this.getInstaller().getMacOSXPermissions() != null && !"".equals(this.getInstaller().getMacOSXPermissions()) && ZGUtil.MACOSX) {
                    if (ZGUtil.isRunningAuthenticator()) {
                        FilePermissions.getInstance().setAttributes(targetPath, new int[] { 0, 1 }, new String[] { this.getInstaller().getMacOSXPermissions(), ZGUtil.getUnixAdminGroupName() });
                    }
                    else {
                        FilePermissions.getInstance().setMacPermissions(targetPath, this.getInstaller().getMacOSXPermissions());
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                iaStatus.appendStatus(ex.toString(), 97);
            }
            IAStatusLog.getInstance().addStatus(iaStatus);
        }
    }

    /**
     * Delegates to InstallerUtil so the time given to targetCheck matches the time restored by
     * timestamp mode 1.
     */
    public long getEntryTime(final ZipEntry zipEntry) throws IOException {
        return InstallerUtil.getEntryTime(zipEntry);
    }

    /**
     * Splits the path on the platform separator and returns true if any segment is exactly "..".
     * For example, "a/../b" yields "a", "..", "b" and returns true, while "a..b" and "..a" return
     * false. An empty path checks a single empty segment and returns false.
     */
    private static boolean hasParentReference(final String path) {
        int start = 0;
        // The <= bound lets the final segment after the last separator be checked. A trailing
        // separator yields one extra empty segment, after which start passes the length and the
        // loop ends.
        while (start <= path.length()) {
            int end = path.indexOf(File.separatorChar, start);
            if (end < 0) {
                end = path.length();
            }
            if ("..".equals(path.substring(start, end))) {
                return true;
            }
            start = end + 1;
        }
        return false;
    }

    /**
     * Creates baseDir/relativePath and any missing ancestors, reporting each newly created or
     * found directory to the listener. If a path component exists as a non-directory, or mkdir
     * fails and the path is still absent, it records a status with code 97 and throws IOException.
     */
    private void createDirectories(final File baseDir, final String relativePath) throws IOException {
        final File relativeDir = new File(relativePath);
        final File targetDir = new File(baseDir, relativeDir.getPath());
        // An existing path returns immediately without a listener call, so directories that
        // already exist are not logged, even if the path is a regular file.
        if (targetDir.exists()) {
            return;
        }
        // Recursing on the parent first means mkdir below only ever creates one level. For
        // "a/b/c", it creates "a", then "a/b", then "a/b/c".
        if (relativeDir.getParent() != null && !"".equals(relativeDir.getParent())) {
            this.createDirectories(baseDir, relativeDir.getParent());
        }
        // Checking exists after a failed mkdir tolerates another process creating the directory at
        // the same moment. It still requires the result to be a directory.
        if (targetDir.mkdir() || targetDir.exists()) {
            if (targetDir.isDirectory()) {
                if (this.listener != null) {
                    this.listener.writeFilePathToInstallerLog(ZGUtil.removeDoubleSlashes(targetDir.getAbsolutePath()), true, this.overwriteExisting, this.preservePermissions, this.verboseMode);
                }
                return;
            }
        }
        final IAStatus iaStatus = new IAStatus(IAResourceBundle.getValue("Installer.installLog.installDirectory.description") + "        " + targetDir.getAbsolutePath());
        iaStatus.setDestinationPath(targetDir.getParent());
        iaStatus.setDestinationName(targetDir.getName());
        iaStatus.appendStatus(97);
        IAStatusLog.getInstance().addStatus(iaStatus);
        // The failed directory's status has already been added to the log before this exception
        // reaches the caller.
        throw new IOException(targetDir + ": could not create directory");
    }

    @Override
    public void addExpandListener(final ExpandListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false, so the installer is told not to notify this object when installation ends.
     */
    @Override
    public boolean wantsToKnowAboutInstallerEnding() {
        return false;
    }

    public void setTimestampMode(final int timestampMode) {
        this.timestampMode = timestampMode;
    }

    public void setOverrideTimestamp(final long overrideTimestamp) {
        this.overrideTimestamp = overrideTimestamp;
    }

    public void cleanUp() {
    }

    // Mode 0 keeps the install time, 1 restores the archived time, 2 applies the override time.
    private void applyTimestamp(final ZipEntry zipEntry, final File file) {
        // Any other value, including the default -1, matches no case and leaves the file's time
        // unchanged.
        switch (this.timestampMode) {
            case 0: {
                if (this.loggingEnabled) {
                    System.err.println("Setting install time timestamp");
                    break;
                }
                break;
            }
            case 1: {
                // -1 is used as the failure marker, so either an IOException or a -1 result from
                // getEntryTime falls back to the time stored in the ZipEntry.
                long entryTime = -1L;
                try {
                    entryTime = this.getEntryTime(zipEntry);
                }
                catch (IOException ex) {}
                if (entryTime == -1L) {
                    entryTime = zipEntry.getTime();
                }
                if (this.loggingEnabled) {
                    System.err.println("Setting preserved timestamp: " + entryTime);
                }
                InstallerUtil.setFileTimestamp(file, entryTime);
                break;
            }
            case 2: {
                if (this.loggingEnabled) {
                    System.err.println("Setting overridden timestamp: " + this.overrideTimestamp);
                }
                InstallerUtil.setFileTimestamp(file, this.overrideTimestamp);
                break;
            }
        }
    }

    /**
     * Must be set before extraction for the check to apply, because extractEntry reads the field
     * once per entry.
     */
    public void setTargetCheck(final TargetCheck targetCheck) {
        this.targetCheck = targetCheck;
    }
}
