package com.zerog.ia.installer.util;

import com.zerog.ia.installer.events.MergeModuleProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.DebugLog;

/*
 * Follows the progress of a merge module that installs in another process. The child writes its
 * percent done, one number a line, to perDone.txt in the directory given by setPath (passed to it as
 * ZG_MERGE_PROGRESS_PORT); a thread reads the file each second and tells the listeners.
 */
public class MergeModuleProgressServer implements Runnable {
    public static final String PROGRESS_FILE_NAME = "perDone.txt";

    private String path;
    private Thread serverThread;
    /**
     * The caller's thread writes this and the server thread reads it. Volatile makes the loop see
     * the change.
     */
    private volatile boolean done = false;
    private Vector listeners = new Vector();
    /**
     * Starts at -1 so that the first number read is passed on, even when it is 0.
     */
    private int lastPercentDone = -1;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void startProgressServer() throws IOException {
        File file = new File(this.path, PROGRESS_FILE_NAME);
        // Starts from an empty file so that a number left by an earlier run is not taken as this
        // run's progress.
        file.delete();
        file.createNewFile();
        this.done = false;
        this.serverThread = new Thread(this, "MergeModuleProgressServer");
        // As a daemon, the thread does not keep the VM alive if disconnect is never called.
        this.serverThread.setDaemon(true);
        this.serverThread.start();
    }

    public void addProgressListener(MergeModuleProgressListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }

    public void run() {
        File file = new File(this.path, PROGRESS_FILE_NAME);
        try {
            while (!this.done) {
                this.readProgress(file);
                Thread.sleep(1000);
            }
            // One more read after disconnect picks up the last number written before the loop
            // stopped.
            this.readProgress(file);
        } catch (Exception e) {
            DebugLog.logException("MergeModuleProgressServer::run()", e);
        }
    }

    private void readProgress(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        // The last line that parses wins. The value stays -1 when the file is empty or has no
        // number.
        int percentDone = -1;
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    if (line.trim().length() > 0) {
                        percentDone = Integer.parseInt(line.trim());
                    }
                } catch (NumberFormatException e) {
                    // a partly written line
                }
            }
        } finally {
            reader.close();
        }
        // Listeners hear only changes. An unchanged number, or none at all, notifies nobody.
        if (percentDone >= 0 && percentDone != this.lastPercentDone) {
            this.lastPercentDone = percentDone;
            // A copy is walked so that listeners added from another thread during notification do
            // not disturb the enumeration.
            Enumeration e = ((Vector) this.listeners.clone()).elements();
            while (e.hasMoreElements()) {
                ((MergeModuleProgressListener) e.nextElement()).setPercentDone(percentDone);
            }
        }
    }

    // stops following the progress (the thread reads the file once more and ends); the caller closes its dialog
    public void disconnect() {
        this.done = true;
    }
}
