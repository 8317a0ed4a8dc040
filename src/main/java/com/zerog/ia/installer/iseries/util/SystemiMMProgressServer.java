package com.zerog.ia.installer.iseries.util;

import com.ibm.as400.access.IFSFile;
import com.zerog.ia.installer.events.iseries.SystemiMMProgressListener;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.DebugLog;

/**
 * Polls perDone.txt once a second. It copies the IFS file to the client when its length or
 * modification time changes, then sends the last valid number in it to all listeners.
 */
public class SystemiMMProgressServer implements Runnable {
    
    /**
     *  The temp path on the client to cache the perDone.txt file
     */
    private String path;

    /**
     *  The thread to run this class
     */
    private Thread serverThread;

    /**
     *  The boolean to tell if the server should shutdown  
     */
    private boolean done = false;

    /**
     *  The listeners to the server
     */
    public Vector listeners = new Vector();

    /**
     *  The remote path to the perDone.txt
     */
    private String remotePath;

    /**
     *  The i5OS blob to use to pull the file from the system
     */
    private i5OSService i5;

    /**
     *  A value in perDone.txt that is not taken as progress
     */
    private final int PROGRESS_ERROR_NUM = -5454;

    /**
     *  Call this to start the progress server. A new thread is created that
     *  creates a temp perDone.txt file on the client in the specified path
     *  (setPath) and reads the information from it.
     *  This thread runs until it is explicitly killed by calling the method
     *  disconnect.
     *
     * @exception  IOException  Declared for callers
     */
    public void startProgressServer() throws IOException {
        serverThread = new Thread(this);
        serverThread.start();
    }

    /**
     *  Add a progress listener to the information contained in the perDone.txt
     *  file
     *
     * @param  listener  The SystemiMMProgressListener to add to the list of
     *      listeners
     */
    public void addProgressListener(SystemiMMProgressListener listener) {
        listeners.add(listener);
    }

    /**
     *  The thread that runs and acts as the interface to the perDone.txt file
     *  on the Power I. This thread runs until it is explicitly killed by
     *  calling the method disconnect.
     */
    public void run() {
        // Starting from 0 means any remote file with nonzero length or modification time is copied
        // on the first pass.
        long lastPublishedLength = 0;
        long lastPublishedModification = 0;
        int counter = 0;
        try {
            // If path is null, the file is resolved against the working directory. createNewFile
            // leaves an existing file untouched.
            File file = new File(path, "perDone.txt");

            // create the new local file 
            file.createNewFile();

            // if we are running on the iSeries, we can read the file
            // locally.
            while (!done) {

                // Off OS/400 the file is pulled over IFS. Until setRemotePath supplies a non-blank
                // path, passes do nothing but sleep.
                if (!ZGUtil.UNIX_OS400) {
                    if (remotePath != null && !remotePath.trim().equals("")) {

                        IFSFile rf =
                            new IFSFile(i5.geti5(), remotePath + "/" + "perDone.txt");
                        rf.length();

                        if (rf.exists()) {

                            long currentModiftime = rf.lastModified();
                            long currentLength = rf.length();

                            if (currentLength != lastPublishedLength || currentModiftime != lastPublishedModification) {
                                // The remote file changed: copy it to the client
                                // and read it.

                                i5.moveIFS2Client(i5.geti5(), rf, file.toString(), true);

                                readStatusFileUpdateProgress(file);

                                lastPublishedLength = currentLength;
                                lastPublishedModification = currentModiftime;
                            }
                        }
                    } 
                    
                    
                }
                else
                {
                    readStatusFileUpdateProgress(
                        file);
                }

                Thread.sleep(1000);
            }
        } catch (Exception e) {
            DebugLog.logException("SystemiMMProgressServer::run()", e);

        }
    }

    /**
     *  Reads the last progress value from the file and notifies the listeners
     *
     * @param  file                        The local copy of perDone.txt
     * @exception  FileNotFoundException
     * @exception  IOException
     */
    private void readStatusFileUpdateProgress(File file)
             throws FileNotFoundException, IOException {
        if (file.exists()) {
            BufferedReader reader =
                new BufferedReader(new FileReader(file));
            String line = null;
            int percentDone = 0;
            boolean lineRead = false;

            // The last parsable line wins. For lines "10", "40", "x", "-5454" the result is 40:
            // the text is ignored and -5454 is skipped.
            while ((line = reader.readLine()) != null) {
                try {
                    if (!line.equals("")) {
                        int newPercentDone = Integer.parseInt(line);

                        if (newPercentDone != PROGRESS_ERROR_NUM ) {
                            percentDone = newPercentDone;
                            lineRead = true;
                        }
                    }
                } catch (NumberFormatException e) {
                    // nothing to do here, it just means there is a weird file.
                }
            }

            reader.close();

            // Listeners are only notified when a usable number was found, so they keep their
            // previous value otherwise.
            if (lineRead) {
                sendPercentDone(percentDone);
            }
        }
    }

    /**
     *  Call this to disconnect and kill the progress poller. However, this
     *  method does not actually destroy the thread, it just signals the thread
     *  to stop looping.
     */
    public void disconnect() {
        // The loop notices this only after its current pass and sleep, so up to about a second
        // later.
        done = true;
    }

    /**
     *  Notifies the listeners that there is no more polling being done
     */
    private void sendDisconnect() {
        Enumeration i = listeners.elements();
        while (i.hasMoreElements()) {
            ((SystemiMMProgressListener) i.nextElement()).disconnected();
        }
    }

    /**
     *  Notifies the listeners about the perDone.txt file change
     *
     * @param  percentDone  The percent done from the perDone.txt file
     */
    private void sendPercentDone(int percentDone) {
        Enumeration i = listeners.elements();

        while (i.hasMoreElements()) {
            ((SystemiMMProgressListener) i.nextElement()).setPercentDone(percentDone);
        }
    }

    /**
     *  Overload the object's finalize block so we can get rid of the server
     *  thread
     *
     * @exception  Throwable  The destructor Exception (Not used)
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // The only place listeners are told of the disconnect. The interrupt cuts the poller's
        // sleep short and ends run().
        sendDisconnect();

        if (serverThread != null) {
            serverThread.interrupt();
        }
    }

    /**
     *  Gets the path attribute of the SystemiMMProgressServer object
     *
     * @return    The path value
     */
    public String getPath() {
        return path;
    }

    /**
     *  Sets the path attribute of the SystemiMMProgressServer object
     *
     * @param  p  The new path value
     */
    public void setPath(String p) {
        path = p;
    }

    /**
     *  Sets the remotePath of the server. The server will attempt to go to
     *  this path and find the perDone.txt file, cache it and read the
     *  results
     *
     * @param  p   the IFS path to the perDone.txt file
     * @param  i5  The i5OS service used to fetch the file
     */
    public void setRemotePath(i5OSService i5, String p) {
        // Set both together: i5 is used as soon as remotePath is non-blank.
        remotePath = p;
        this.i5 = i5;
    }
}
