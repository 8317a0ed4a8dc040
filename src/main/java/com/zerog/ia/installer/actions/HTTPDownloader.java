/*
 * Downloads one or more files over HTTP into a destination folder, reporting progress to
 * registered listeners and to the calling DownloadFile. The URL's file part may hold several paths
 * joined by '<'; size and modification-date queries use only the first, while performDownload
 * fetches each in turn. Every request goes through open, which rebuilds the URL with the port
 * chosen by getSpecifiedPort and turns HTTP error codes into FileNotFoundException. Overwriting an
 * existing file is decided through DownloadFile's isShouldShowDialog, checkExistenceOfTheFile and
 * isShouldDownload.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.events.DownloadProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Date;

import unnamed.ActionProgressEvent;
import unnamed.DebugLog;

/*
 * Downloads over HTTP: each file of the URL's path (paths separated by '<') into the destination
 * folder. A file already there is replaced only when the user lets it be (DownloadFile asks).
 */
public class HTTPDownloader extends AbstractDownloader {

    public HTTPDownloader(String url, String destination, int port) {
        if (url.toLowerCase().indexOf("://") < 0) {
            url = "http://" + url;
        }
        this.setUrl(url);
        this.setDestination(destination);
        this.setPort(port);
    }

    public short getDownloaderType() {
        return 2;
    }

    public int getSpecifiedPort() throws MalformedURLException {
        int port = new URL(this.getUrl()).getPort();
        if (port != -1) {
            return port;
        }
        return this.getPort() > 0 ? this.getPort() : 80;
    }

    private HttpURLConnection open(String path) throws Exception {
        URL url = new URL(this.getUrl());
        // Only protocol and host of the stored URL are kept; the given path replaces its file part
        // and the port comes from getSpecifiedPort.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.getProtocol(), url.getHost(), this.getSpecifiedPort(), path).openConnection();
        // getResponseCode sends the request; any status of 400 or above is raised as
        // FileNotFoundException carrying the URL, code and message.
        if (connection.getResponseCode() >= 400) {
            throw new FileNotFoundException(connection.getURL() + ": " + connection.getResponseCode() + " " + connection.getResponseMessage());
        }
        return connection;
    }

    public Date getModificationDateAtServer() {
        try {
            // Only the first '<'-separated path is queried; a last-modified value of zero or less,
            // or any exception (which is only logged), yields null.
            long modified = this.open(new URL(this.getUrl()).getFile().split("<")[0]).getLastModified();
            return modified > 0L ? new Date(modified) : null;
        } catch (Exception e) {
            DebugLog.log("HTTPDownloader: " + e);
            return null;
        }
    }

    public long getSize() throws Exception {
        // Like the date query, only the first path is measured; getContentLengthLong gives -1 when
        // the server sends no length.
        return this.open(new URL(this.getUrl()).getFile().split("<")[0]).getContentLengthLong();
    }

    public void checkConnectivity() throws Exception {
        // Only opens and closes a TCP connection to the host and port, with no timeout set; a
        // failure propagates to the caller, and the finally block closes the socket either way.
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(new URL(this.getUrl()).getHost(), this.getSpecifiedPort()));
            DebugLog.log("Connecting to the server " + new URL(this.getUrl()).getHost());
        } finally {
            socket.close();
        }
    }

    public void performDownload(ActionProgressEvent progress, DownloadFile downloadFile) throws Exception {
        // size is the expected total for all paths, and done carries bytes copied across files, so
        // progress keeps rising from one file to the next.
        long size = downloadFile.getSizeSelf();
        long done = 0L;
        this.fireDownloadStarted();
        String[] paths = new URL(this.getUrl()).getFile().split("<");
        for (int i = 0; i < paths.length; i++) {
            // Only the last name segment of each path is kept, so every file lands directly in the
            // destination folder.
            downloadFile.setFileNameWhichIsGoingDownloaded(new File(paths[i]).getName());
            File file = new File(downloadFile.variableManager.substitute(this.getDestination()), downloadFile.getFileNameWhichIsGoingDownloaded());
            boolean exists = file.exists();
            // The dialog is offered only for files that already exist; its answer is read through
            // isShouldDownload on the next test.
            if (downloadFile.isShouldShowDialog() && exists) {
                downloadFile.checkExistenceOfTheFile();
            }
            // A missing file is always fetched; an existing one only when isShouldDownload is
            // true.
            if (downloadFile.isShouldDownload() || !exists) {
                for (int l = 0; l < this.getListOfListeners().size(); l++) {
                    ((DownloadProgressListener) this.getListOfListeners().get(l)).setProgressText(downloadFile.indeterminateDialogText + file.getName());
                }
                HttpURLConnection connection = this.open(paths[i]);
                // When the overall size is unknown (zero or less), this file's content length
                // serves as the progress total instead.
                done = this.copyToFile(connection.getInputStream(), file, done, size > 0L ? size : connection.getContentLengthLong(), progress, downloadFile);
                downloadFile.addResourcesToRegistry(file);
            }
        }
        this.fireDownloadEnded();
    }
}
