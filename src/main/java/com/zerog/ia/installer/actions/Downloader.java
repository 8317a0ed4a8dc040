package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.events.DownloadProgressListener;

import java.util.Date;

import unnamed.ActionProgressEvent;

/*
 * Fetches the file(s) of a DownloadFile action from a server (FTP, HTTP or SFTP) into the destination
 * folder, telling its listeners how the download goes.
 */
public interface Downloader {

    // 1 FTP, 2 HTTP, 3 SFTP, 4 anonymous FTP
    short getDownloaderType();

    /**
     * This is null when the date is unknown. HTTPDownloader also returns null when the request
     * fails.
     */
    Date getModificationDateAtServer();

    /**
     * In bytes. In HTTPDownloader this is the server's content length, or -1 when none is sent.
     */
    long getSize() throws Exception;

    // fails (an exception) when the server cannot be reached
    void checkConnectivity() throws Exception;

    void performDownload(ActionProgressEvent progress, DownloadFile downloadFile) throws Exception;

    void addDownloadListener(DownloadProgressListener listener);

    void fireDownloadEnded();

    void fireDownloadFailed(String message);
}
