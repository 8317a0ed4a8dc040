/*
 * Declares the sink that an installer build writes into: single entries, whole directories under a
 * path prefix, raw streams paired with a ZipEntry or ZipEntryWriter, and the entries of another
 * zip file, plus saving media data tied to a BuildInfo and closing the stream.
 */
package com.zerog.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import unnamed.ZipEntryWriter;

/**
 * Output stream to which the files of an installer build are written.
 */
public interface ZGBuildOutputStream {
    public abstract void addFile(ZipEntryWriter entry) throws IOException;

    public abstract void addFile(ZipEntryWriter entry, boolean flag) throws IOException;

    public abstract void addDirectoryContents(String pathPrefix, File directory) throws ZipException, IOException;

    public abstract void addInputStream(InputStream in, ZipEntry entry) throws ZipException, IOException;

    public abstract void addInputStream(InputStream in, ZipEntryWriter entry) throws ZipException, IOException;

    public abstract void mergeInZip(ZipFile zipFile) throws ZipException, IOException;

    public abstract void close() throws IOException;

    /**
     * Getter and setter pair for whether duplicate entries should trigger a notification.
     */
    public abstract boolean getNotifyWhenDuplicateEntries();

    public abstract void setNotifyWhenDuplicateEntries(boolean notify);

    public abstract void saveInstalledMedias(File file, BuildInfo buildInfo) throws IOException;

    public abstract void saveMediaFiles(File file) throws IOException;
}
