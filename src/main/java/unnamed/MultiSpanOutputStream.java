package unnamed;

import com.zerog.ia.installer.util.Preferences;
import com.zerog.resources.BuildInfo;
import com.zerog.resources.MediaID;
import com.zerog.resources.Medias;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Generates several zip files and keeps report of all written files.
 */
public class MultiSpanOutputStream extends DedupBuildOutputStream implements ZGBuildOutputStream {
    // MAIN OBJECTS
    // Collection of medias and device data
    private BuildTimeLocationHandler mediaSet;
    
    // Report of the written files
    private MediaFiles entryLog;
    private boolean notifyDuplicates = false;
    /**
     * One ZipWriter per MediaID, created on first use by getWriter.
     */
    private Hashtable writers;

    // State data
    private MediaID currentMedia;
    private int spanLimit;
    private boolean compress;
    private Preferences preferences = Preferences.getPreferences();

    public MultiSpanOutputStream(String rootPath, Medias medias, long remaining, BuildMessageHandler ps) throws FileNotFoundException {
        super();
        mediaSet = new BuildTimeLocationHandler(rootPath, medias);
        currentMedia = mediaSet.getFirstMediaId();
        entryLog = new MediaFiles();
        writers = new Hashtable();
        // The default limit is 1073741824 bytes (1 GiB). loadSpanLimit may replace it and then
        // lowers it by 153600.
        spanLimit = new Long(1073741824L).intValue();
        compress = true;

        InstalledMedia fme = mediaSet.getInstalledMedia(currentMedia);

        // When the first media holds no more than remaining, the warning is added once per
        // handler. The media is then resized to remaining and marked as not bundling resources.
        if (fme.getSize() <= remaining) {
            if (ps != null) {
                if (!(ps.hasMessage(IAResourceBundle.getValue("Resources.MultiSpanOutputStream.FirstDiskTooSmall"), false))) {
                    ps.addMessage("WARNING", IAResourceBundle.getValue("Resources.MultiSpanOutputStream.FirstDiskTooSmall") + " " +remaining);
                }
            }
            fme.setSize(remaining);
            fme.setResourcesBundled(false);
        }
        // The first media is charged remaining bytes before any entry is written.
        fme.addUsedSpace(remaining);

        loadSpanLimit();
    }

    @Override
    public void writeEntry(ZipEntryWriter file) throws IOException {
        writeEntryToMedia(file, currentMedia, true);
    }

    private void writeEntryToMedia(ZipEntryWriter file, MediaID startMedia, boolean updateCurrentMedia) throws IOException {
        if (compress) {
            file.getEntry().setMethod(ZipEntry.DEFLATED);
        }

        MediaIds mediaEntry = new MediaIds();
        long pos = 0;
        int limit = 0;

        MediaID mid = startMedia;
        // An empty entry still runs the loop once, so it is written and logged on one media.
        do {
            InstalledMedia me = spanFor(mid, updateCurrentMedia);

            // Change file when the current media has reached the span limit
            if (me.getUsedSpace() >= spanLimit || limit != 0) {
                long remaining = me.getRemainingSpace();
                me.setSize(me.getUsedSpace());

                mid = previousMedia(updateCurrentMedia);
                me = spanFor(mid, updateCurrentMedia);
                me.setSize(remaining);
            }

            ZipWriter aw = getWriter(me.getMediaID());

            // Limit is EITHER SpanZipFileLimit-current OR free space if less
            long end = (file.getEntry().getSize() - pos) < me.getRemainingSpace()?file.getEntry().getSize():pos+me.getRemainingSpace();
            // limit becomes 1 when the span limit is tighter than the free space. Example:
            // spanLimit 1000, used 900, pos 200. Anything past 300 trips it, and the write stops
            // at 300.
            limit = (end > (pos + spanLimit - me.getUsedSpace()))?1:0;

            WriteResult ws = aw.writeEntryPart(file, pos, limit != 0?pos+spanLimit-me.getUsedSpace():end);

            // Be sure that we are advancing in the stream, and stop endless loops
            if (ws.getEntryBytes() == 0 && file.getEntry().getSize() > 0) {
                // Leaving here still logs the entry with the spans written so far.
                break;
            }

            // We check the entry location real size (to avoid estimating zip entry subdir size) and update the Span
            pos += ws.getEntryBytes();
            // pos counts entry bytes while used space counts the estimated zip size, so the two
            // advance differently.
            me.addUsedSpace(estimateEntrySize(file, ws));

            // Add to the entry media list
            mediaEntry.addMediaId(me.getMediaID());

            // Continue with the next span id when pending data to write.
            if (pos < file.getEntry().getSize() && limit == 0) {
                // When limit is 1 the media is not advanced; the next pass takes the capping
                // branch instead.
                mid = nextMedia(updateCurrentMedia);
            }
        } while (pos < file.getEntry().getSize());

        entryLog.addMediaFile(new MediaFile(file.getName(), file.getEntry().getSize(), file.isReady(), mediaEntry));
    }

    public void addInputStream(InputStream in, ZipEntry ze) throws ZipException, IOException {
        addInputStream(in, new StreamBuildEntry(ze.getName(), ze.getName()));
    }

    public void addInputStream(InputStream in, ZipEntryWriter file) throws ZipException, IOException {
        writeStream(in, file, currentMedia, true);
    }

    private void writeStream(InputStream in, ZipEntryWriter file, MediaID startMedia, boolean updateCurrentMedia) throws ZipException, IOException {
        if (compress) {
            file.getEntry().setMethod(ZipEntry.DEFLATED);
        }

        MediaIds mediaEntry = new MediaIds();
        long writtenSize = 0;
        int limit = 0;

        MediaID mid = startMedia;
        // The stream length is unknown, so the loop runs until the writer reports the entry
        // complete.
        while (true) {

            InstalledMedia me = spanFor(mid, updateCurrentMedia);

            // Change file when the current media has reached the span limit
            if (me.getUsedSpace() >= spanLimit || limit != 0) {
                long remaining = me.getRemainingSpace();
                me.setSize(me.getUsedSpace());

                mid = previousMedia(updateCurrentMedia);
                me = spanFor(mid, updateCurrentMedia);
                me.setSize(remaining);
            }

            // Get the writer of the span; it is created when needed
            ZipWriter aw = getWriter(me.getMediaID());

            // Limit is EITHER SpanZipFileLimit-current OR free space if less
            limit = (me.getRemainingSpace() > (spanLimit - me.getUsedSpace()))?1:0;

            WriteResult ws = aw.writeStreamPart(in, file.getEntry(), limit != 0?spanLimit-me.getUsedSpace():me.getRemainingSpace());

            if (ws.isComplete()) {
                // The final part is charged the estimated size including header overhead. Earlier
                // parts are charged raw zip bytes only.
                me.addUsedSpace(estimateEntrySize(file, ws));

                mediaEntry.addMediaId(me.getMediaID());
                // The logged size is the sum of entry bytes over all parts.
                entryLog.addMediaFile(new MediaFile(file.getName(), writtenSize + ws.getEntryBytes(), file.isReady(), mediaEntry));
                break;
            } else {
                writtenSize += ws.getEntryBytes();
                me.addUsedSpace(ws.getZipBytes());
                mediaEntry.addMediaId(me.getMediaID());

                // Continue with the next span when the current one did not reach the span limit
                if (limit == 0) {
                    mid = nextMedia(updateCurrentMedia);
                }
            }
        }
    }

    // Ensure that the given MediaID is used, and if necessary (remaining == 0), switch to the next media.
    private InstalledMedia spanFor(MediaID mid, boolean updateCurrentMedia) {
        InstalledMedia me = mediaSet.getInstalledMedia(mid);
        // Only one media is skipped; the next one is returned even if it is also full.
        if (me.getRemainingSpace() == 0) {
            mid = nextMediaOf(updateCurrentMedia, mid);
            me = mediaSet.getInstalledMedia(mid);
        }
        return me;
    }

    private MediaID nextMedia(boolean updateCurrentMedia) {
        // Advances from currentMedia, not from the mid the caller is holding.
        return nextMediaOf(updateCurrentMedia, currentMedia);
    }

    private MediaID nextMediaOf(boolean updateCurrentMedia, MediaID mid) {
        MediaID mediaID = mediaSet.getNextMediaId(mid);
        if (updateCurrentMedia) {
            currentMedia = mediaID;
        }
        return mediaID;
    }

    private MediaID previousMedia(boolean updateCurrentMedia) {
        return previousMediaOf(updateCurrentMedia, currentMedia);
    }

    private MediaID previousMediaOf(boolean updateCurrentMedia, MediaID mid) {
        MediaID mediaID = mediaSet.findMediaIDByVolume(mid);
        if (updateCurrentMedia) {
            currentMedia = mediaID;
        }
        return mediaID;
    }

    public void mergeInZip(ZipFile zf) throws ZipException, IOException {
        System.err.println("ResourceOutputStream: mergeInZip - STILL TO IMPLEMENT");
    }

    public void close() throws IOException {
        // Close all zip streams
        Enumeration keys = writers.keys();
        while (keys.hasMoreElements()) {
            MediaID mid = (MediaID)keys.nextElement();
            ((ZipWriter)writers.get(mid)).close();

            // Set the directory of the media from its zip file
            mid = mediaSet.getFirstOnDisk(mid);
            // The directory comes from the zip file of the media that getFirstOnDisk returns for
            // this key.
            mid.setDirectory(mediaSet.getFile(mid).getParentFile());
        }

        // Save the preferences
        saveProperties();
    }

    public void setNotifyWhenDuplicateEntries(boolean b) {
        // The stored flag is also passed to writers created later in getWriter.
        notifyDuplicates = b;

        // Set for the existing writers, also for the future
        Enumeration keys = writers.keys();
        while (keys.hasMoreElements()) {
            MediaID mid = (MediaID)keys.nextElement();
            ((ZipWriter)writers.get(mid)).setNotifyWhenDuplicateEntries(b);
        }
    }

    public boolean getNotifyWhenDuplicateEntries() {
        return notifyDuplicates;
    }

    public void saveMediaFiles(File file) throws IOException {
        entryLog.save(file);
    }

    public void saveInstalledMedias(File file, BuildInfo buildInfo) throws IOException {
        mediaSet.saveMediaInfo(file, buildInfo);
    }

    // Returns the writer for the given MediaId: create or retrieve
    private ZipWriter getWriter(MediaID mid) throws IOException {
        ZipWriter aw;
        if (writers.containsKey(mid)) {
            aw = (ZipWriter)writers.get(mid);
        } else {
            File file = mediaSet.getFile(mid);
            // Writers are created lazily, so a media that never receives data gets no zip file.
            aw = new ZipWriter(new ZipCreator(file, notifyDuplicates));
            writers.put(mid, aw);
        }
        return aw;
    }

    // Estimate the size the entry takes in the zip file
    // Consider the EXTRA fields data as String
    private long estimateEntrySize(ZipEntryWriter file, WriteResult ws) {
        long res = 0;
        ZipEntry entry = file.getEntry();

        res += ws.getZipBytes();
        if (entry.getComment() != null)
            res += entry.getComment().length();
        if (entry.getName() != null)
            res += entry.getName().length();
        if (entry.getExtra() != null)
            res += new String(entry.getExtra()).length();
        // Example: 5000 zip bytes, name "a/b.txt" (7 chars), no comment or extra gives 5000 + 7 +
        // 100 = 5107.
        res += 100; // Take the entry header length into account

        return res;
    }

    private void loadSpanLimit() {
        // The preference keeps the unreduced value. With the default, the working limit becomes
        // 1073741824 - 153600 = 1073588224 (153600 is 150 KiB).
        spanLimit = preferences.getIntegerProperty("designer.build.zip.size.limit", spanLimit);

        // Force to save the value - So we leave a reference in the preferences.
        preferences.setIntegerProperty("designer.build.zip.size.limit", spanLimit);

        // Put negative offset, so we won't reach the limit so easy.
        spanLimit = spanLimit - 153600;
    }

    private void saveProperties() {
        preferences.writeProperties();
    }

    /**
     * Copy all files into this group. Basically delegates to addFile.
     */
    public void addDirectoryContents(String base, File data) throws ZipException, IOException {
        // data must be a directory, since list() returns null otherwise and files.length would
        // throw NullPointerException. Children are added before the entry for the directory
        // itself.
        String[] files = data.list();
        int size = files.length;
        File file;
        for (int i = 0; i < size; i++) {
            file = new ZGFile(data.getPath() + File.separator + files[i]);
            StringBuffer path = new StringBuffer(base.toString());
            path.append("/").append(ZGFile.getBaseName(file));
            String name = path.toString();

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
