/*
 * Holds the settings that downloaders share and a list of DownloadProgressListener objects, which
 * get started, progress, ended and failed events in the order they were added. copyToFile streams
 * the input into a file in 1024-byte chunks and adds each chunk to a running byte count that
 * starts at doneBefore. When the expected size is positive, it turns that count into a percentage
 * for the listeners and the ActionProgressEvent. Both streams are closed at the end, on error too.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.events.DownloadProgressListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import unnamed.ActionProgressEvent;

/*
 * What the downloaders share: the URL, the destination folder (a variable or a path) and the port, the
 * listeners and the events they are sent.
 */
public abstract class AbstractDownloader implements Downloader {
    private String url;
    private String destination;
    private int port;
    /**
     * A raw list: addDownloadListener keeps out null and duplicates, but getListOfListeners
     * returns this same list.
     */
    private ArrayList listeners = new ArrayList();

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDestination() {
        return this.destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public ArrayList getListOfListeners() {
        return this.listeners;
    }

    public void addDownloadListener(DownloadProgressListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void fireDownloadStarted() {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((DownloadProgressListener) this.listeners.get(i)).downloadStarted();
        }
    }

    // the percent done goes to the listeners and, as a fraction, to the install progress
    public void fireDownloadProgressed(int percent, ActionProgressEvent progress, DownloadFile downloadFile) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((DownloadProgressListener) this.listeners.get(i)).downloadProgressed(percent);
        }
        if (progress != null && downloadFile != null) {
            // Percent becomes a fraction, so 45 gives 0.45F; this is skipped unless both progress
            // and downloadFile are given.
            progress.setProgress(percent / 100.0F);
            downloadFile.processEvent(progress);
        }
    }

    public void fireDownloadEnded() {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((DownloadProgressListener) this.listeners.get(i)).downloadEnded();
        }
    }

    public void fireDownloadFailed(String message) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((DownloadProgressListener) this.listeners.get(i)).downloadFailed(message);
        }
    }

    public int calculatePercentage(long done, long total) {
        // A total of zero or less is treated as unknown, and the result is 0, which avoids
        // dividing by zero.
        if (total <= 0L) {
            return 0;
        }
        // Integer division truncates and the result is capped at 100: 999 of 1000 gives 99, and
        // 1500 of 1000 gives 150, which becomes 100.
        return (int) Math.min(100L, done * 100L / total);
    }

    // copies a download into the file, reporting progress against the expected size (when known)
    protected long copyToFile(InputStream in, File file, long doneBefore, long size, ActionProgressEvent progress, DownloadFile downloadFile) throws IOException {
        // The count starts at doneBefore, so the percentage covers everything so far: doneBefore
        // 500, size 1000 and 250 bytes read give 75.
        long done = doneBefore;
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file), 1024);
        try {
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 only at the end of the stream; a read of 0 bytes just loops again.
            while ((n = in.read(buffer, 0, buffer.length)) >= 0) {
                out.write(buffer, 0, n);
                done += n;
                // With a size of zero or less, the bytes are still copied but no progress events
                // are sent.
                if (size > 0L) {
                    this.fireDownloadProgressed(this.calculatePercentage(done, size), progress, downloadFile);
                }
            }
        } finally {
            // Runs even when a read or write throws, and it also closes the caller's input stream.
            out.close();
            in.close();
        }
        // The returned count includes doneBefore, so a caller can pass it on as the next
        // doneBefore.
        return done;
    }
}
