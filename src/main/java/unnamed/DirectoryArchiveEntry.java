package unnamed;

import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

/**
 * The entry of a directory in an archive: a name ending in "/", stored, without contents.
 */
public class DirectoryArchiveEntry extends ZipEntryWriter {

    public DirectoryArchiveEntry(String name) throws IOException {
        // "/" is appended only when missing, so "a" and "a/" give the same entry.
        super(name.endsWith("/") ? name : name + "/");
        this.entry.setMethod(ZipEntry.STORED);
        this.entry.setSize(0);
        this.entry.setCompressedSize(0);
        // A stored entry needs its size, compressed size and CRC set before writing; this is the
        // CRC of zero bytes.
        this.entry.setCrc(new CRC32().getValue());
        this.setTime(-1L);
    }
}
