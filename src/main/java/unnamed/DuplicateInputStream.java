/*
 * Wraps an entry's input stream and, for entries flagged as duplicates whose MD5 is known to the
 * shared MediaRegistry, redirects reads to a copy of the content held in a common temp directory
 * under a file named by the MD5. The first such entry with a nonzero size copies its bytes there;
 * later entries with the same MD5, written empty at build time, then read that copy instead. The
 * registry is told when each copy starts and ends. processDuplicates reads a nested archive so
 * that any originals inside it are copied out the same way, and every InputStream method delegates
 * to whichever stream is current.
 */
package unnamed;

import com.zerog.ia.installer.Delete;
import com.zerog.ia.installer.actions.PatternMatchingZipper;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.TemporaryDirectory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DuplicateInputStream extends InputStream {
    
    /**
     * Starts as the caller's stream and is replaced by a FileInputStream on the temp copy when one
     * exists.
     */
    private InputStream stream = null;
    private String containerName = null;
    /**
     * Set only for duplicates; processDuplicates uses it as the container key, so it stays null
     * otherwise.
     */
    private String entryName = null;
    private boolean duplicate;
    
    /**
     * Computed on the first getTempDir call and then shared by all instances.
     */
    private static File tempDir = null;
    
    public DuplicateInputStream(ZipEntry entry, InputStream is, long size, boolean duped) throws IOException {
        this(null, entry, is, size, duped);
    }
    
    /**
     * The MD5 comes from the entry's extra field and is null when there is none or it cannot be
     * read.
     */
    public DuplicateInputStream(String container, ZipEntry entry, InputStream is, long size, boolean duped) throws IOException {
        this(container, entry, getMd5(entry), is, size, duped);
    }
    
    /**
     @param container the name of the archive the entry is in
     @param entry the ZipEntry that is read
     @param md5 the MD5 of the entry
     @param is the original input stream of the entry
     */
    public DuplicateInputStream(String container, ZipEntry entry, String md5, InputStream is, long size, boolean duped) throws IOException {
        stream = is;
        duplicate = duped;
        if (duplicate) {
            containerName = container;
            entryName = (entry == null) ? "<UNKNOWN>" : entry.getName();
            // Only the local is replaced, for the log lines; the field keeps a null container.
            container = (container == null) ? "<NONE>" : container;
            
            MediaRegistry registry = MediaRegistry.getInstance();
            
            if (registry.containsMedia(md5)) {
                // Naming the file by MD5 makes every entry with the same content map to the same
                // temp file.
                File tempZip = new File(getTempDir(), md5);
                
                // Only size decides; an original of 2048 bytes is copied out, while its empty
                // duplicate of size 0 falls through to the branches below.
                if (shouldExtract(entry, md5, size)) {
                    if (!tempZip.exists()) {
                        // The finally block reports the end even when the copy throws.
                        registry.notifyStart(md5);
                        try {
                            extractTo(tempZip, is, size);
                        } finally {
                            registry.notifyEnd(md5);
                        }
                        DebugLog.log("Duplicate (original) extracted to the temp dir (Entry: " + entryName + " - Container: " + container + " - MD5: " + md5 + " - Size: " + size + ")");
                    } else {
                        DebugLog.log("Duplicate (original) already existed in the temp dir (Entry: " + entryName + " - Container: " + container + " - MD5: " + md5 + " - Size: " + size + ")");
                    }
                } else if (tempZip.exists()) {
                    DebugLog.log("Duplicate (duplicate) was previously placed in the temp dir (Entry: " + entryName + " - Container: " + container + " - MD5: " + md5 + ")");
                } else {
                    DebugLog.log("Duplicate - original copy wasn't found or 0KB file was purposely bundled (Entry: " + entryName + " - Container: " + container + " - MD5: " + md5 + " - Size: 0)");
                }
                
                if (tempZip.exists()) {
                    // Closing the zip entry skips its remaining bytes before reads move to the
                    // temp file.
                    if (stream instanceof ZipInputStream) {
                        ((ZipInputStream) stream).closeEntry();
                    }
                    // This object now owns the file stream; close() closes it and leaves the
                    // caller's stream open.
                    stream = new FileInputStream(tempZip);
                    DebugLog.log("Duplicate - using stream from temp dir (Entry: " + entryName + " - Container: " + container  + " - MD5: " + md5 + " - Size: " + size + ")");
                } else {
                    DebugLog.log("Duplicate - using default stream, not from the temp dir (Entry: " + entryName + " - Container: " + container  + " - MD5: " + md5 + " - Size: " + size + ")");
                }
            }
        }
    }
    
    private boolean shouldExtract(ZipEntry entry, String md5, long size) {
        return size > 0;
    }
    
    /**
     * Loops until size bytes are read; e.g. 30000 bytes with full reads goes 12288, 12288, 5424.
     * An early end of stream throws, and the finally block deletes the partial file so a later
     * caller never finds a truncated copy and uses it.
     */
    private void extractTo(File target, InputStream from, long size) throws IOException, FileNotFoundException {
        ensureTempDir();
        // The directory must exist first, so ensureTempDir runs before the file is created.
        target.createNewFile();
        long left = size;
        InputStream in = from;
        FileOutputStream out = new FileOutputStream(target);
        boolean complete = false;
        
        try {
            byte[] buff = new byte[12 * 1024];
            while (left > 0) {
                int read = in.read(buff);
                if (read < 0) {
                    throw new IOException("Unexpected end of entry stream");
                }
                out.write(buff, 0, read);
                left -= read;
            }
            buff = null;
            out.flush();
            complete = true;
        } finally {
            out.close();
            if (!complete) {
                target.delete();
            }
        }
    }
    
    public static File getTempDir() {
        if (tempDir == null) {
            try {
                // If the common temp directory is unavailable, the folder is placed under the
                // substituted $USER_INSTALL_DIR$ instead.
                tempDir = new File(TemporaryDirectory.getCommonInstance(), ".InstallAnywhere_Duplicates_Temp");
            } catch (IOException ioe) {
                DebugLog.logException("Unable to use temp directory for duplicates; using home directory.", ioe);
                tempDir = new File(VariableManager.getInstance().substitute("$USER_INSTALL_DIR$"), ".InstallAnywhere_Duplicates_Temp");
            }
        }
        return tempDir;
    }
    
    public static void ensureTempDir() {
        getTempDir().mkdirs();
    }
    
    /**
     * The cached path is kept, so a later extraction recreates the same folder.
     */
    public static void deleteTempDir() {
        Delete.deleteDirectory(getTempDir());
    }
    
    public String getEntryName() {
        return entryName;
    }
    
    /**
     * Runs only when the registry knows this entry as a container; it reads the stream as a zip
     * and builds a DuplicateInputStream for each nested entry with a known MD5, whose constructor
     * does the copying.
     */
    public void processDuplicates() {
        ZipInputStream zip = null;
        
        MediaRegistry registry = MediaRegistry.getInstance();
        if (registry.containsContainer(entryName)) {
            
            try {
                zip = new ZipInputStream(stream);
                
                ZipEntry entry = null;
                while ((entry = zip.getNextEntry()) != null) {
                    Hashtable metadata = PatternMatchingZipper.decodeExtraField(entry);
                    String md5 = (String) metadata.get(PatternMatchingZipper.kMD5);
                    
                    if (md5 != null && registry.containsMedia(md5)) {
                        DuplicateInputStream flzipin = new DuplicateInputStream(entryName, entry, md5, zip, entry.getSize(), duplicate);
                        // The nested stream is closed only after it switched to a temp file, since
                        // closing the shared zip would end this loop.
                        if (flzipin.getStream() != zip) {
                            flzipin.close();
                        }
                        flzipin = null;
                    }
                }
                
                // Closing the ZipInputStream also closes the wrapped stream, so this object cannot
                // be read afterwards.
                zip.close();
            } catch (IOException ioe) {
                // I/O errors are printed and swallowed, leaving any copies already made in place.
                ioe.printStackTrace();
            } finally {
                zip = null;
            }
        }
    }
    
    /**
     * A null entry or unreadable metadata gives null, while metadata from buildExtra with no MD5
     * gives an empty string.
     */
    public static String getMd5(ZipEntry entry) {
        if (entry == null) {
            return null;
        }
        
        String md5 = null;
        Hashtable metadata = readMetadata(entry);
        if (metadata != null && metadata.containsKey("MD5")) {
            md5 = (String) metadata.get("MD5");
        }
        
        if (md5 != null) {
            DebugLog.log("MD5 of entry: " + entry.getName() + " = " + md5);
        }
        
        return md5;
    }
    
    public static boolean isDuplicateContainer(ZipEntry entry) {
        Boolean dupIn = null;
        Hashtable metadata = readMetadata(entry);
        if (metadata != null && metadata.containsKey("DUP_CONTAINER")) {
            dupIn = (Boolean) metadata.get("DUP_CONTAINER");
        }
        
        // Absent metadata or key counts as false.
        return dupIn == null ? false : dupIn.booleanValue();
    }
    
    private static Hashtable readMetadata(ZipEntry entry) {
        Hashtable metadata = null;
        try {
            // Every failure, including the class check in readExtra, becomes null here.
            metadata = DedupBuildOutputStream.readExtra(entry);
        } catch (Exception e) {
            // entries without readable metadata yield null
        }
        return metadata;
    }
    
    public InputStream getStream() {
        return stream;
    }
    
    /*
     * The following just delegate to the underlying stream...
     */
    public int available() throws IOException {
        // These delegate to the current stream, so after a swap they read the temp copy.
        return stream.available();
    }

    public synchronized void mark(int readlimit) {
        stream.mark(readlimit);
    }

    public synchronized void reset() throws IOException {
        stream.reset();
    }

    public boolean markSupported() {
        return stream.markSupported();
    }

    public int read() throws IOException {
        return stream.read();
    }

    public int read(byte[] buffer) throws IOException {
        return stream.read(buffer);
    }

    public int read(byte[] buffer, int offset, int count) throws IOException {
        return stream.read(buffer, offset, count);
    }

    public long skip(long count) throws IOException {
        return stream.skip(count);
    }

    public void close() throws IOException {
        stream.close();
    }

}
