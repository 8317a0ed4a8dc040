/*
 * Writes entries to a build stream while collapsing repeated file content. For each entry it
 * computes an MD5 (only FileBuildEntry instances get one), swaps in an empty entry at the same
 * path when the shared MediaRegistry already holds that MD5, stores a serialized metadata table in
 * the entry's extra field, passes the entry to the subclass's writeEntry, and then registers the
 * MD5. buildExtra and readExtra are the matching encode and decode pair for that metadata.
 */
package unnamed;

import com.zerog.common.java.io.FileUtil;
import com.zerog.resources.ZGBuildOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Hashtable;
import java.util.zip.ZipEntry;

/**
 * This is the base class for other classes that are used to output entries on a 
 * build stream.  Files whose MD5 is already registered are written as empty
 * entries; every entry carries its MD5 in its "extra" bits.
 */
public abstract class DedupBuildOutputStream implements ZGBuildOutputStream {


    public DedupBuildOutputStream() {
        MediaRegistry.getInstance().reset();
    }

    public void addFile(final ZipEntryWriter f) throws IOException {
        addFile(f, true);
    }

    /**
     * With deDupe false the full content is written even for a known MD5, but the entry still
     * carries its MD5 and the MD5 is still registered.
     */
    public void addFile(ZipEntryWriter f, boolean deDupe) throws IOException {
        MediaRegistry registry = MediaRegistry.getInstance();
        String md5 = computeMd5(f);

        // A null MD5 (any entry that is not a FileBuildEntry) is never de-duplicated; the empty
        // replacement keeps the original path so the entry can still be found by name.
        if (md5 != null && registry.containsMedia(md5) && deDupe) {
            f = new StreamBuildEntry(f.getPath(), new byte[0]);
        }
        // Set after the swap so that an emptied entry still records which content it stands for.
        f.getEntry().setExtra(ZipEntryWriter.toExtraField(buildExtra(md5)));

        writeEntry(f);

        // Runs after writeEntry, so the size registered is whatever the written entry reports,
        // which for an emptied entry is that of the empty replacement.
        if (md5 != null) {
            registry.registerMedia(md5, f.getEntry().getSize(), null);
        }
    }

    public abstract void writeEntry(final ZipEntryWriter f) throws IOException;

    /**
     * Returns a serialized Hashtable object with appropriate metadata for the given MD5 hash string.
     *
     * @return byte-array representing the "extra" bits of a ZipEntry
     */
    public static byte[] buildExtra(String md5) throws IOException {
        // Hashtable rejects null values, so a missing MD5 is stored as an empty string.
        if (md5 == null) {
            md5 = "";
        }

        Hashtable metadata = new Hashtable();
        metadata.put("MD5", md5);
        // Always false here; DuplicateInputStream.isDuplicateContainer reads this key back.
        metadata.put("DUP_CONTAINER", new Boolean(false));

        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bais);
        oos.writeObject(metadata);
        oos.close();

        return bais.toByteArray();
    }

    /**
     * Returns null only when a class cannot be found; other deserialization errors, including the
     * class check below, propagate as IOException.
     */
    public static Hashtable readExtra(final ZipEntry entry) throws IOException {
        Hashtable metadata = null;
        byte[] extra = ZipEntryWriter.fromExtraField(entry.getExtra());
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(extra)) {
                // Only Hashtable, Boolean and String may be deserialized; any other class named in
                // the stream fails with InvalidClassException before it is loaded.
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!name.equals(Hashtable.class.getName())
                            && !name.equals(Boolean.class.getName())
                            && !name.equals(String.class.getName())) {
                        throw new InvalidClassException(name, "Unexpected class in entry metadata");
                    }
                    return super.resolveClass(desc);
                }
            };
            metadata = (Hashtable) ois.readObject();
            ois.close();
        } catch (ClassNotFoundException cnfe) {
            metadata = null;
        }

        return metadata;
    }

    /**
     * Yields an MD5 only for FileBuildEntry instances; every other writer gets null.
     */
    private String computeMd5(final ZipEntryWriter f) throws IOException {
        String md5 = null;
        if (f instanceof FileBuildEntry) {
            File orig = ((FileBuildEntry) f).getFile();
            md5 = FileUtil.getMD5OfFile(orig);
        } else if (f instanceof FileBuildEntry) {
            String base = ((FileBuildEntry) f).getFilePath();

            File keep = new File(base);
            md5 = FileUtil.getMD5OfFile(keep);
        }

        return md5;
    }
}
