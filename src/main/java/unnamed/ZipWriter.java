package unnamed;

import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Writes the entries of one archive of a build (the one zip of a plain build, or the zip of one
 * medium of a spanned build). An entry too big for a medium is written in parts: each part is
 * an entry of the same name in the zip of the medium it goes on.
 */
public class ZipWriter {
    private ZipCreator creator;

    public ZipWriter(ZipCreator creator) {
        this.creator = creator;
    }

    public File getFile() {
        return this.creator.getFile();
    }

    public void addEntry(ZipEntryWriter entry) throws IOException {
        this.creator.addFile(entry);
    }

    public void addInputStream(InputStream in, ZipEntry entry) throws ZipException, IOException {
        this.creator.addInputStream(in, entry);
    }

    /** Adds the files under the directory, named base/relative path, with an entry per directory. */
    public void addDirectoryContents(String base, File directory) throws ZipException, IOException {
        String[] names = directory.list();
        // list() gives null when the directory is not one or cannot be read; nothing is added
        // then.
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            File file = new File(directory, names[i]);
            // Names join with '/': base "doc" and file "a.txt" give "doc/a.txt". A directory's
            // entry goes in before its contents.
            String name = base + "/" + names[i];
            if (file.isDirectory()) {
                this.creator.addFile(new DirectoryArchiveEntry(name));
                this.addDirectoryContents(name, file);
            } else {
                this.creator.addFile(new FileBuildEntry(name, ZipEntry.DEFLATED, -1L, file));
            }
        }
    }

    public void mergeInZip(ZipFile zipFile) throws ZipException, IOException {
        Enumeration entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            // Each entry's stream is closed even if copying fails; the zip file itself stays open
            // for the caller.
            InputStream in = zipFile.getInputStream(entry);
            try {
                this.creator.addInputStream(in, entry);
            } finally {
                in.close();
            }
        }
    }

    /**
     * Writes the bytes from..to of the entry's contents as an entry of the same name. The zip
     * bytes given back are the bytes written before compression (at least what the part takes).
     */
    public WriteResult writeEntryPart(ZipEntryWriter entry, long from, long to) throws IOException {
        long size = entry.getEntry().getSize();
        InputStream in = entry.getInputStream();
        try {
            long skipped = 0;
            // skip may move fewer bytes than asked, so it repeats until from is reached or no
            // progress is made.
            while (in != null && skipped < from) {
                long count = in.skip(from - skipped);
                if (count <= 0) {
                    break;
                }
                skipped += count;
            }
            if (in != null && skipped < from) {
                throw new IOException("Cannot move to byte " + from + " of " + entry.getName());
            }
            // A reversed range (to < from) gives an empty part.
            LimitedInputStream part = new LimitedInputStream(in, Math.max(0, to - from));
            this.creator.addInputStream(part, partEntry(entry.getEntry()));
            // The count is read only after the creator has consumed the part.
            long written = part.getCount();
            // Complete when the part reaches the end of the contents: size 100, from 60, 40
            // written gives 100 >= 100.
            return new WriteResult(written, written, from + written >= size);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Writes at most limit bytes of the stream as an entry of the entry's name; the stream is
     * left open, at the first byte not written. Complete when the stream ended within the limit.
     */
    public WriteResult writeStreamPart(InputStream in, ZipEntry entry, long limit) throws IOException {
        // A limit of zero or less writes no entry and reports incomplete.
        if (limit <= 0) {
            return new WriteResult(0, 0, false);
        }
        LimitedInputStream part = new LimitedInputStream(in, limit);
        this.creator.addInputStream(part, partEntry(entry));
        long written = part.getCount();
        // A stream ending before the limit is complete. With exactly limit bytes left it reports
        // incomplete, and the next call writes a zero-byte part reported complete.
        return new WriteResult(written, written, written < limit);
    }

    public void close() throws IOException {
        this.creator.close();
    }

    public boolean getNotifyWhenDuplicateEntries() {
        return this.creator.getNotifyWhenDuplicateEntries();
    }

    public void setNotifyWhenDuplicateEntries(boolean notify) {
        this.creator.setNotifyWhenDuplicateEntries(notify);
    }

    // The entry without its size and CRC, which are those of the whole contents.
    private static ZipEntry partEntry(ZipEntry entry) {
        ZipEntry part = new ZipEntry(entry.getName());
        part.setTime(entry.getTime());
        part.setExtra(entry.getExtra());
        part.setComment(entry.getComment());
        // -1 means no method was set, and setMethod does not accept it, so the method is copied
        // only when set.
        if (entry.getMethod() != -1) {
            part.setMethod(entry.getMethod());
        }
        return part;
    }

    // Reads at most limit bytes of a stream it does not close, counting them.
    private static class LimitedInputStream extends InputStream {
        private InputStream in;
        private long remaining;
        private long count = 0;

        /**
         * close() is inherited from InputStream and does nothing, so the wrapped stream stays open
         * for the next part.
         */
        LimitedInputStream(InputStream in, long limit) {
            this.in = in;
            this.remaining = limit;
        }

        long getCount() {
            return this.count;
        }

        public int read() throws IOException {
            // A null stream reads as empty.
            if (this.in == null || this.remaining <= 0) {
                return -1;
            }
            int b = this.in.read();
            if (b != -1) {
                this.remaining--;
                this.count++;
            }
            return b;
        }

        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (this.in == null || this.remaining <= 0) {
                return -1;
            }
            // The read is capped at remaining, and the cast holds because the minimum never
            // exceeds length, an int.
            int count = this.in.read(buffer, offset, (int) Math.min(length, this.remaining));
            // End of stream (-1) or a zero-byte read leaves both counters unchanged.
            if (count > 0) {
                this.remaining -= count;
                this.count += count;
            }
            return count;
        }
    }
}
