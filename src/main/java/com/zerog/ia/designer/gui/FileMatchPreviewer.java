/*
 * The thread runs once. run marks it as running, walks the matcher's file list for searchPath,
 * then clears its flags and calls searchComplete if a listener is set. A caller can poll
 * getIsRunning and call requestStop from another thread.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.SimplePatternMatcher;

import java.util.List;

import unnamed.ZGFile;
import unnamed.FileMatchListener;

/*
 * Searches in another thread for the files that the pattern matcher
 * finds under a given path and reports each one to the listener.
 */
public class FileMatchPreviewer extends Thread {
    private String searchPath;
    private FileMatchListener resultListener;
    private SimplePatternMatcher patternMatcher;
    private boolean running;
    /**
     * Volatile so that a request from another thread is seen by the loop. run clears it on start,
     * so a request made before the thread begins is discarded.
     */
    private volatile boolean stopRequested;
    
    public FileMatchPreviewer(final String searchPath, final FileMatchListener resultListener, final SimplePatternMatcher patternMatcher) {
        this.searchPath = null;
        this.resultListener = null;
        this.patternMatcher = null;
        this.running = false;
        this.stopRequested = false;
        this.searchPath = searchPath;
        this.patternMatcher = patternMatcher;
        this.resultListener = resultListener;
    }
    
    public boolean getIsRunning() {
        return this.running;
    }
    
    public void requestStop() {
        this.stopRequested = true;
    }
    
    public void run() {
        this.running = true;
        this.stopRequested = false;
        this.searchFiles(this.searchPath);
        this.running = false;
        this.stopRequested = false;
        if (this.resultListener != null) {
            this.resultListener.searchComplete();
        }
    }
    
    private void searchFiles(final String path) {
        for (final ZGFile file : (List<ZGFile>) this.patternMatcher.getFileList(new ZGFile(path))) {
            // The flag is checked before each report, so stopping skips the remaining files, but
            // run still calls searchComplete afterwards.
            if (this.stopRequested) {
                break;
            }
            this.resultListener.addFileToList(file);
        }
    }
}
