/*
 * Expands the zip stored for this folder action into the destination folder, sets each file's
 * modification time, queues Unix permission changes, and logs the folder for uninstall as a single
 * directory entry. The size reported for progress is computed from the source folder at design
 * time; otherwise it is whatever setTotalSize stored. The uninstall time estimate counts the files
 * that are still present in the logged folder.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.DirectoryLogEntry;
import unnamed.FileCommandBatch;
import unnamed.StreamCopier;

/*
 * A folder action whose content the build may store as one zip (a "pattern matching zip") in the
 * installer zip, under the folder's archive path. installSelf expands that zip into the destination
 * folder. The extra field of each inner entry carries its Unix permissions, MD5 sum and time as
 * "key=value" pairs separated by ';'; an extra field without '=' is the time alone, in hex.
 */
public abstract class PatternMatchingZipper extends FileAction {
    public static final String kPermissionKey = "perm";
    public static final String kMD5 = "md5";
    public static final String kZipTimeKey = "time";

    /**
     * Size in bytes; 0 until set or computed.
     */
    private long totalSize = 0L;

    public static Hashtable decodeExtraField(ZipEntry entry) {
        Hashtable values = new Hashtable();
        byte[] extra = entry.getExtra();
        if (extra == null || extra.length == 0) {
            return values;
        }
        // The bytes are decoded with the default charset, and surrounding blanks are removed.
        String text = new String(extra).trim();
        // With no '=', the whole text is stored as the time value.
        if (text.indexOf('=') < 0) {
            values.put(kZipTimeKey, text);
            return values;
        }
        StringTokenizer pairs = new StringTokenizer(text, ";");
        while (pairs.hasMoreTokens()) {
            String pair = pairs.nextToken();
            int equals = pair.indexOf('=');
            // Pairs with no '=' or with an empty key are skipped; a key that repeats keeps its
            // last value.
            if (equals > 0) {
                values.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
            }
        }
        return values;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    @Override
    public long getSizeSelf() {
        return this.totalSize;
    }

    // At design time the size is that of the files in the source folder.
    @Override
    public void updatePieceSelf() {
        // Recomputed only at design time and when a source path exists; at run time the stored
        // size is kept.
        if (Beans.isDesignTime() && makeSourcePath() != null) {
            setTotalSize(sizeOf(new File(ZGUtil.removeDoubleSlashes(makeSourcePath()))));
        }
    }

    /**
     * Adds up file lengths recursively. A folder that cannot be listed adds 0, and a missing file
     * has length 0.
     */
    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0L;
        String[] names = file.list();
        for (int i = 0; names != null && i < names.length; i++) {
            size += sizeOf(new File(file, names[i]));
        }
        return size;
    }

    // One unit per file in the folder of the entry ("<removeRecursively> <path>"), at least one.
    public long getEstimatedTimeToUninstall(String entry) {
        // The path is everything after the first blank, so spaces inside the path are kept; for
        // example, "true /opt/my app" gives "/opt/my app".
        int blank = entry.indexOf(' ');
        // At least 1, so an empty or missing folder still counts as one unit.
        return Math.max(1L, countFiles(new File(blank >= 0 ? entry.substring(blank + 1) : entry)));
    }

    private static long countFiles(File file) {
        String[] names = file.list();
        // list() is null for plain files and missing paths: a file counts as 1 and a missing path
        // as 0. An empty folder also counts 0.
        if (names == null) {
            return file.exists() ? 1L : 0L;
        }
        long count = 0L;
        for (int i = 0; i < names.length; i++) {
            count += countFiles(new File(file, names[i]));
        }
        return count;
    }

    @Override
    public IAStatus installSelf() throws Exception {
        IAStatus status = new IAStatus(this, 95);
        String destinationPath = getDestinationPath();
        // Without a destination, the failure is added to the status and nothing is expanded.
        if (destinationPath == null || destinationPath.equals("")) {
            status.appendStatus(IAResourceBundle.getValue("Installlog.installfile.nulldestinationpath"), 97);
            return status;
        }
        File directory = new File(destinationPath + getDestinationName());
        // Unlike a missing destination, a folder that cannot be created is thrown as an error.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Cannot create the folder " + directory.getPath());
        }
        // The zip is read from the installer under the path makeZipArchivePath builds.
        FileActionResource resource = getFileActionContext().getFileActionResource(makeZipArchivePath());
        ZipInputStream zip = new ZipInputStream(resource.getInputStream());
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Entries are read one after another from the same stream; each copy consumes only
                // the current entry's data.
                expandEntry(zip, entry, directory);
            }
        } finally {
            // The zip stream is closed even when expanding an entry fails.
            zip.close();
        }
        // The whole folder is logged as one entry instead of one entry per file.
        addInstalledResource(new DirectoryLogEntry(getInstallComponent(), directory.getAbsolutePath(), getShouldUninstall(), getRollbackEnabledCancel(), getRollbackEnabledError(), true));
        status.setDestinationPath(directory.getAbsolutePath());
        return status;
    }

    private void expandEntry(InputStream in, ZipEntry entry, File directory) throws IOException {
        // Zip names use '/', which is converted to the local separator.
        File target = new File(directory, entry.getName().replace('/', File.separatorChar));
        if (entry.isDirectory()) {
            target.mkdirs();
        } else {
            // Creates parent folders that have no entry of their own in the zip.
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            StreamCopier.copyInto(in, new FileOutputStream(target), false, true);
        }
        Hashtable extra = decodeExtraField(entry);
        long time = InstallerUtil.parseHexLong((String) extra.get(kZipTimeKey));
        // A result of -1 from the extra field falls back to the time stored in the zip entry.
        if (time == -1L) {
            time = entry.getTime();
        }
        // Only positive times are applied; getTime returns -1 when the entry has no time.
        if (time > 0L) {
            target.setLastModified(time);
        }
        String permissions = (String) extra.get(kPermissionKey);
        // Permissions are applied only on Unix, and they are queued in FileCommandBatch rather
        // than set immediately.
        if (ZGUtil.UNIX && permissions != null && permissions.length() > 0) {
            FileCommandBatch.getInstance().queueChmodDefault(target.getAbsolutePath(), permissions);
        }
    }
}
