/*
 * Writes one zip file. The constructor creates missing parent folders and opens the file,
 * truncating any existing one. Entries are then added one by one, and close() must be called once
 * to finish the archive. The add and close methods are synchronized because they share the output
 * stream, the set of names and the copy buffer.
 */
package com.zerog.util.zip;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.ZipEntryWriter;

/**
 * Writes one zip archive. An entry whose name is already in the archive is
 * skipped (and reported when notifyWhenDuplicateEntries is set).
 */
public class ZipCreator {

    private File file;
    private ZipOutputStream out;
    /**
     * Every entry name accepted since the file was opened; names are compared exactly, including
     * case.
     */
    private HashSet names = new HashSet();
    private boolean notifyWhenDuplicateEntries;
    /**
     * A single buffer serves both copy loops; synchronized callers keep two threads from filling
     * it at once.
     */
    private byte[] buffer = new byte[65536];

    public ZipCreator(File file, boolean notifyWhenDuplicateEntries) throws FileNotFoundException {
        this.file = file;
        this.notifyWhenDuplicateEntries = notifyWhenDuplicateEntries;
        // The absolute file is used so that a bare name still has a parent, the current folder.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        this.out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
    }

    public File getFile() {
        return this.file;
    }

    public boolean getNotifyWhenDuplicateEntries() {
        return this.notifyWhenDuplicateEntries;
    }

    public void setNotifyWhenDuplicateEntries(boolean notify) {
        this.notifyWhenDuplicateEntries = notify;
    }

    /** Adds the entry with the contents its getInputStream() gives (none for a directory entry). */
    public synchronized void addFile(ZipEntryWriter entry) throws IOException {
        InputStream in = entry.getInputStream();
        try {
            addInputStream(in, entry.getEntry());
        } finally {
            // A null stream is allowed here; addInputStream then writes an empty entry.
            if (in != null) {
                in.close();
            }
        }
    }

    /** Adds an entry with the contents of in, read to its end; in is left open. */
    public synchronized void addInputStream(InputStream in, ZipEntry entry) throws IOException {
        String name = entry.getName();
        // Set.add returns false for a name already present, so a duplicate is skipped without
        // reading its stream.
        if (!this.names.add(name)) {
            if (this.notifyWhenDuplicateEntries) {
                System.err.println("ZipCreator: duplicate entry " + name + " not added to " + this.file.getAbsolutePath());
            }
            return;
        }
        // Only the name, time, extra field and comment are carried over; size and CRC are worked
        // out again from the bytes actually written.
        ZipEntry copy = new ZipEntry(name);
        // A time of -1 means unset, so the entry gets the current time.
        copy.setTime(entry.getTime() != -1 ? entry.getTime() : System.currentTimeMillis());
        copy.setExtra(entry.getExtra());
        copy.setComment(entry.getComment());
        // A stored entry must have its size, compressed size and CRC set before putNextEntry, so
        // the whole content is read into memory first. For example, 10 bytes give size 10 and
        // compressed size 10.
        if (entry.getMethod() == ZipEntry.STORED) {
            byte[] data = readAll(in);
            CRC32 crc = new CRC32();
            crc.update(data);
            copy.setMethod(ZipEntry.STORED);
            copy.setSize(data.length);
            copy.setCompressedSize(data.length);
            copy.setCrc(crc.getValue());
            this.out.putNextEntry(copy);
            this.out.write(data);
        } else {
            // Any other method, including an unset -1, is written deflated, and the stream
            // computes size and CRC itself.
            copy.setMethod(ZipEntry.DEFLATED);
            this.out.putNextEntry(copy);
            if (in != null) {
                int count;
                while ((count = in.read(this.buffer)) != -1) {
                    this.out.write(this.buffer, 0, count);
                }
            }
        }
        this.out.closeEntry();
    }

    /**
     * Writes the zip's central directory; any add after this throws an IOException.
     */
    public synchronized void close() throws IOException {
        this.out.close();
    }

    private byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            int count;
            while ((count = in.read(this.buffer)) != -1) {
                bytes.write(this.buffer, 0, count);
            }
        }
        return bytes.toByteArray();
    }
}
