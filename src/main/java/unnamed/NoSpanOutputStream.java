/*
 * Writes every entry into one zip file through a single ZipWriter, passing each add, merge and
 * close call straight to it. It keeps no report of written entries, so both save methods only
 * report an error and write nothing. The duplicate-entry flag is read once, when the writer is
 * built in the constructor; setNotifyWhenDuplicateEntries only stores the field afterwards.
 */
package unnamed;

import com.zerog.resources.BuildInfo;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Generates one ZIP output file, and no entry report.
 */
public class NoSpanOutputStream implements ZGBuildOutputStream {

    // Single zip writer
    private ZipWriter writer;
    private boolean notifyDuplicates = false;

    /**
     * Generates one zip file with the given name.
     */
    public NoSpanOutputStream(String filename) throws FileNotFoundException {
        super();
        writer = new ZipWriter(new ZipCreator(new File(filename), notifyDuplicates));
    }

    public void addFile(ZipEntryWriter file)  throws IOException {
        addFile(file, true);
    }

    /**
     * The boolean argument is not used, so both addFile overloads add the entry the same way.
     */
    public void addFile(ZipEntryWriter file, boolean b)  throws IOException {
        writer.addEntry(file);
    }

    public void addDirectoryContents(String base, File data) throws ZipException, IOException {
        writer.addDirectoryContents(base,data);
    }

    /**
     * Only the file's ZipEntry reaches the writer, not the ZipEntryWriter itself.
     */
    public void addInputStream(InputStream in, ZipEntryWriter file) throws ZipException, IOException {
        writer.addInputStream(in, file.getEntry());
    }

    public void addInputStream(InputStream in, ZipEntry ze) throws ZipException, IOException {
        writer.addInputStream(in,ze);
    }

    public void mergeInZip(ZipFile zm) throws ZipException, IOException {
        writer.mergeInZip(zm);
    }

    public void close() throws IOException {
        writer.close();
    }

    public void setNotifyWhenDuplicateEntries(boolean b) {
        notifyDuplicates = b;
    }

    public boolean getNotifyWhenDuplicateEntries() {
        return notifyDuplicates;
    }

    /**
     * Shared by both save methods, which have no media data to write here.
     */
    private void unsupported() {
        BuildErrorReporter.reportError("NoSpanOutputStream: Use SingleSpanOutputStream or MultiSpanOutputStream, not this class");
    }

    public void saveMediaFiles(File miles) throws IOException {
        unsupported();
    }

    public void saveInstalledMedias(File miles, BuildInfo info) throws IOException {
        unsupported();
    }
}
