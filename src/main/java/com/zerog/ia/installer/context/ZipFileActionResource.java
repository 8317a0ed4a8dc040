/*
 * Wraps one entry of a zip file as a file action resource. The entry is looked up once, when the
 * object is built.
 */
package com.zerog.ia.installer.context;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileActionResource implements FileActionResource {
    private ZipFile zipFile;
    private String entryName;
    private ZipEntry entry;

    public ZipFileActionResource(ZipFile zipFile, String entryName) {
        this.zipFile = zipFile;
        this.entryName = entryName;
        // A null zip file or a missing entry leaves entry null: time is then -1, size is 0, and
        // opening a stream throws.
        this.entry = zipFile != null ? zipFile.getEntry(entryName) : null;
    }

    public String getName() {
        return this.entryName;
    }

    public long getTime() {
        return this.entry != null ? this.entry.getTime() : -1L;
    }

    public long getSize() {
        return this.entry != null ? this.entry.getSize() : 0L;
    }

    public InputStream getInputStream() throws IOException {
        // A missing entry throws an IOException with its name instead of returning null.
        if (this.entry == null) {
            throw new IOException("Entry not found: " + this.entryName);
        }
        return this.zipFile.getInputStream(this.entry);
    }
}
