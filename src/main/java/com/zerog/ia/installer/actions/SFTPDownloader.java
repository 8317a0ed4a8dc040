/*
 * Downloads one or more remote files over SFTP through JSch, using a URL in which the text after
 * the host holds several remote paths separated by '<'. The host, the optional port and the paths
 * are parsed again from the stored URL each time they are needed. Each server operation opens its
 * own session and channel through connect and closes both through disconnect in a finally block.
 * getSize and getModificationDateAtServer stat only the first path. performDownload walks every
 * path: it resolves each target file in the destination, asks the DownloadFile whether to
 * overwrite, and hands the stream to copyToFile with a running byte count.
 */
package com.zerog.ia.installer.actions;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.zerog.ia.installer.events.DownloadProgressListener;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;

import unnamed.ActionProgressEvent;
import unnamed.DebugLog;

/*
 * Downloads over SFTP (JSch): the URL is sftp://host/path, paths separated by '<'; the user and the
 * password log in. The installer cannot ask about an unknown host key, so it does not check it.
 */
public class SFTPDownloader extends AbstractDownloader {
    private String userName;
    private String password;

    public SFTPDownloader(String url, String destination, String userName, int port, String password) {
        if (!url.toLowerCase().startsWith("sftp://")) {
            url = "sftp://" + url;
        }
        this.setUrl(url);
        this.setDestination(destination);
        this.setPort(port);
        this.userName = userName;
        this.password = password;
    }

    public short getDownloaderType() {
        return 3;
    }

    // sftp://host[:port]/path: URL does not know the scheme, so the parts are read by hand
    private String getHostPart() {
        String rest = this.getUrl().substring("sftp://".length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    private String getHost() {
        String host = this.getHostPart();
        int colon = host.indexOf(':');
        // Drops any ":port" suffix, so "srv:2222" becomes "srv".
        return colon < 0 ? host : host.substring(0, colon);
    }

    private String[] getPaths() {
        String rest = this.getUrl().substring("sftp://".length() + this.getHostPart().length());
        return rest.split("<");
    }

    public int getSpecifiedPort() {
        String host = this.getHostPart();
        int colon = host.indexOf(':');
        if (colon >= 0) {
            // A port written in the URL wins over the configured one; "srv:" or "srv:x" makes
            // parseInt throw NumberFormatException.
            return Integer.parseInt(host.substring(colon + 1));
        }
        // The configured port counts only when positive; otherwise the SSH default of 22 is used.
        return this.getPort() > 0 ? this.getPort() : 22;
    }

    private ChannelSftp connect() throws Exception {
        JSch jsch = new JSch();
        jsch.setKnownHosts("~/.ssh/known_hosts");
        Session session = jsch.getSession(this.userName, this.getHost(), this.getSpecifiedPort());
        // Authentication is by password only, and a null password is sent as an empty one.
        session.setPassword(this.password == null ? "" : this.password);
        // With "yes", session.connect fails unless the server's host key is already listed in the
        // known-hosts file set above.
        session.setConfig("StrictHostKeyChecking", "yes");
        session.connect();
        // The session has to be connected before the sftp channel can be opened on it. The caller
        // owns both and releases them by passing the channel to disconnect.
        ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
        channel.connect();
        return channel;
    }

    private static void disconnect(ChannelSftp channel) throws Exception {
        // The session is read from the channel before the channel is closed, so that it can still
        // be shut down afterwards.
        Session session = channel.getSession();
        channel.disconnect();
        session.disconnect();
    }

    public Date getModificationDateAtServer() {
        try {
            ChannelSftp channel = this.connect();
            try {
                // getMTime is in seconds since the epoch; multiplying by 1000L widens it to long
                // milliseconds, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms.
                return new Date(channel.stat(this.getPaths()[0]).getMTime() * 1000L);
            } finally {
                disconnect(channel);
            }
        } catch (Exception e) {
            DebugLog.log("SFTPDownloader: " + e);
            return null;
        }
    }

    public long getSize() throws Exception {
        ChannelSftp channel = this.connect();
        try {
            // Unlike the modification date, failures here propagate to the caller.
            return channel.stat(this.getPaths()[0]).getSize();
        } finally {
            disconnect(channel);
        }
    }

    public void checkConnectivity() throws Exception {
        Socket socket = new Socket();
        try {
            // A bare TCP connect to host and port: no SSH handshake and no login take place, so
            // the credentials are not tested. No timeout is passed.
            socket.connect(new InetSocketAddress(this.getHost(), this.getSpecifiedPort()));
            DebugLog.log("Connecting to the server " + this.getHost() + " with user as " + this.userName);
        } finally {
            socket.close();
        }
    }

    public void performDownload(ActionProgressEvent progress, DownloadFile downloadFile) throws Exception {
        // A positive size from the DownloadFile is used as the expected total for every path;
        // otherwise each path is stat'ed below.
        long size = downloadFile.getSizeSelf();
        // done carries the bytes copied across all paths; copyToFile returns the updated count,
        // which feeds the next iteration.
        long done = 0L;
        // Started fires before connecting, so listeners see a start even when connect throws.
        // Ended is reached only when the whole loop succeeds.
        this.fireDownloadStarted();
        ChannelSftp channel = this.connect();
        try {
            String[] paths = this.getPaths();
            for (int i = 0; i < paths.length; i++) {
                // The local name is the last component of the remote path ("/pub/a.zip" gives
                // "a.zip"). It is stored on downloadFile, which the overwrite check and the
                // progress text then read.
                downloadFile.setFileNameWhichIsGoingDownloaded(new File(paths[i]).getName());
                // The destination may hold installer variables, so it is substituted again for
                // each path.
                File file = new File(downloadFile.variableManager.substitute(this.getDestination()), downloadFile.getFileNameWhichIsGoingDownloaded());
                boolean exists = file.exists();
                // When the file exists and a dialog is wanted, checkExistenceOfTheFile decides,
                // and isShouldDownload reflects that choice. A missing file is downloaded whatever
                // the flag says.
                if (downloadFile.isShouldShowDialog() && exists) {
                    downloadFile.checkExistenceOfTheFile();
                }
                if (downloadFile.isShouldDownload() || !exists) {
                    for (int l = 0; l < this.getListOfListeners().size(); l++) {
                        ((DownloadProgressListener) this.getListOfListeners().get(l)).setProgressText(downloadFile.indeterminateDialogText + file.getName());
                    }
                    // The extra stat round trip happens only when no size was given.
                    long expected = size > 0L ? size : channel.stat(paths[i]).getSize();
                    done = this.copyToFile(channel.get(paths[i]), file, done, expected, progress, downloadFile);
                    downloadFile.addResourcesToRegistry(file);
                }
            }
        } finally {
            disconnect(channel);
        }
        this.fireDownloadEnded();
    }
}
