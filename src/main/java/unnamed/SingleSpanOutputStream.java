/*
 * Writes all entries into one zip file under the given path and logs each added entry's name, size
 * and media in a MediaFiles report. A single InstalledMedia, built for media 1 and file 1, backs
 * that report, and its MediaID is the currentMedia that tags every logged entry. Each add method
 * writes first and logs second, so an entry whose write throws is not logged. close must run
 * before the media's directory is known, because only close sets it from the zip file's parent.
 */
package unnamed;

import com.zerog.resources.BuildInfo;
import com.zerog.resources.MediaID;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
* Generates one zip file on the given location, and keeps report of all added files.
*/
public class SingleSpanOutputStream extends DedupBuildOutputStream implements ZGBuildOutputStream {
    // Main fields
    private ZipWriter writer;
    private MediaFiles entryLog;

    // Save information of the installed medias
    private InstalledMedias mediaSet = null;
    private MediaID currentMedia = null;

    /**
    * Generates one zip file with the given name.
    */
    public SingleSpanOutputStream(String path) throws FileNotFoundException {
        super();
        // With media 1 and file 1, resourceFile gives <path>/Disk1/InstData/Resource1.zip, since a
        // file id of 1 adds no "-part" suffix; duplicate notification starts off.
        writer = new ZipWriter(new ZipCreator(ZGMediaSpanUtil.resourceFile(path,1,1),false));
        mediaSet = new InstalledMedias();
        // createSpan uses the same ids, so the media record names the same file and directory as
        // the writer.
        mediaSet.addItem(ZGMediaSpanUtil.createSpan(path,1,1));
        entryLog = new MediaFiles();
        // first() returns the span added just above, the only item in the set.
        currentMedia = mediaSet.first().getMediaID();
    }

    @Override
    public void writeEntry(ZipEntryWriter file)  throws IOException {
        writer.addEntry(file);
        entryLog.addMediaFile(new MediaFile(file.getName(), file.getEntry().getSize(), currentMedia));
    }

    public void addInputStream(InputStream in, ZipEntryWriter file)  throws ZipException, IOException {
        writer.addInputStream(in, file.getEntry());
        entryLog.addMediaFile(new MediaFile(file.getName(), file.getEntry().getSize(), file.isReady(), currentMedia));
    }

    /**
     * This overload logs without a ready flag, using the MediaFile constructor that takes only
     * name, size and media.
     */
    public void addInputStream(InputStream in, ZipEntry ze)  throws ZipException, IOException {
        writer.addInputStream(in, ze);
        entryLog.addMediaFile(new MediaFile(ze.getName(), ze.getSize(), currentMedia));
    }

    /**
     * Each entry is copied through addInputStream, so merged entries are logged just like added
     * ones, and each entry stream is closed after its copy.
     */
    public void mergeInZip(ZipFile zm)  throws ZipException, IOException {
        Enumeration en = zm.entries();
        while (en.hasMoreElements()) {
            ZipEntry ze = (ZipEntry)en.nextElement();
            InputStream in = zm.getInputStream(ze);
            addInputStream(in,ze);
            in.close();
        }
    }

    /**
     * The writer is closed before its file's parent directory is stored on the media.
     */
    public void close() throws IOException {
        writer.close();
        // Set the directory of the media from the zip file
        MediaID mid = mediaSet.first().getMediaID();
        mid.setDirectory(writer.getFile().getParentFile());
    }

    /**
     * Unlike the no-span stream, the flag goes straight to the writer, so it takes effect at once.
     */
    public void setNotifyWhenDuplicateEntries(boolean b) {
        writer.setNotifyWhenDuplicateEntries(b);
    }

    public boolean getNotifyWhenDuplicateEntries() {
        return writer.getNotifyWhenDuplicateEntries();
    }

    public void saveInstalledMedias(File location, BuildInfo buildInfo) throws IOException {
        mediaSet.save(location,buildInfo);
    }

    public void saveMediaFiles( File file ) throws IOException {
        entryLog.save(file);
    }

    /**
    * Copy all files into this group. Basically delegates to addFile.
    */
    public void addDirectoryContents(String base, File data) throws ZipException, IOException {
        String [] files = data.list();
        int size = files.length;
        File file;
        // Entry names join base, "/" and the file's base name; for example base "lib" and file
        // "a.jar" give "lib/a.jar".
        for (int i = 0; i < size; i++) {
            file = new ZGFile(data.getPath() + File.separator + files[i]);
            StringBuffer path = new StringBuffer(base.toString());
            path.append("/").append(ZGFile.getBaseName(file));
            String name = path.toString();
            // A subdirectory's contents are added before the entry for the directory itself, whose
            // path gets a trailing "/".
            if (file.isDirectory()) {
                addDirectoryContents(name, file);
                // add an entry for the directory itself
                addFile(new FileBuildEntry(name, 0, -1L, new File(file.getAbsolutePath() + "/")));
            } else {
                addFile(new FileBuildEntry(name, 0, -1L, file));
            }
        }
    }
}
