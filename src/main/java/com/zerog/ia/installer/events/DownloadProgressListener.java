package com.zerog.ia.installer.events;

/**
 * Told how a download goes: when it starts, each step of its progress (in percent), when it
 * ends or fails, and the text to show while it runs.
 */
public interface DownloadProgressListener {

    public void downloadStarted();

    public void downloadProgressed(int progress);

    public void downloadEnded();

    /**
     * message is the failure text for display.
     */
    public void downloadFailed(String message);

    public void setProgressText(String text);
}
