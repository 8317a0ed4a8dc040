package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.VariableManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import unnamed.ActionProgressEvent;
import com.zerog.ia.installer.events.DownloadProgressListener;
import unnamed.DebugLog;

public class FTPDownloader extends AbstractDownloader
{
    private String userName;
    private String password;
    private DownloadFile downloadFile;
    private long sizeOfFileFromServer;

    public FTPDownloader(String urlOfFile, String serverDest, String user, int port, String pwd, DownloadFile df)
    {
        userName = null;
        password = null;
        downloadFile = null;
        sizeOfFileFromServer = 0L;
        if(!urlOfFile.toLowerCase().startsWith("ftp://"))
            setUrl("ftp://" + urlOfFile);
        else
            setUrl(urlOfFile);
        setDestination(serverDest);
        userName = user;
        password = pwd;
        downloadFile = df;
        setPort(port);
        setUrl(getFormattedUrl(getUrl()));
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public DownloadFile getDownloadFile()
    {
        return downloadFile;
    }

    public void setDownloadFile(DownloadFile downloadFile)
    {
        this.downloadFile = downloadFile;
    }

    public long getSizeOfFileFromServer()
    {
        return sizeOfFileFromServer;
    }

    public void setSizeOfFileFromServer(long sizeOfFileFromServer)
    {
        this.sizeOfFileFromServer = sizeOfFileFromServer;
    }

    /**
     * Type 4 is what lets performDownload open the URL without credentials when no password is
     * set.
     */
    public short getDownloaderType()
    {
        if(downloadFile.getProtocol() == 1)
            return 1;
        else
            return 4;
    }

    public Date getModificationDateAtServer()
    {
        return null;
    }

    /**
     * Opens and closes a plain TCP connection to the host and port; an unreachable server throws
     * to the caller.
     */
    public void checkConnectivity() throws Exception{
        Socket serverSocket = new Socket();
        InetSocketAddress host = new InetSocketAddress(new URL(getUrl()).getHost(), getSpecifiedPort());
        serverSocket.connect(host);
        DebugLog.log("Connecting to the server " + new URL(getUrl()).getHost() + " with user as " + getUserName());
        serverSocket.close();  
    }
    
    public int getSpecifiedPort() throws MalformedURLException {
		int port = new URL(getUrl()).getPort();
		if (port == -1) {
			if (getPort() <= 0) {
				return 21;
			} else {
				return getPort();
			}
		} else {
			return port;
		}
	}

    public long getSize() throws Exception
    {
        return 0L;
    }

    public void performDownload(ActionProgressEvent progress, DownloadFile downloadFile)
        throws Exception
    {
        // The size comes from the DownloadFile, and progress fires only when it is positive.
        // filesSize keeps growing across all paths, so the percentage is of the combined total.
        long size = downloadFile.getSizeSelf();
        long filesSize = 0L;
        fireDownloadStarted();
        Object obj = null;
        Object freference = null;
        // Example: path "/d/a.zip</d/b.zip" yields two remote files.
        String as[] = (new URL(getUrl())).getFile().split("<");
        int  i = 0x00000000;
         for (;i < as.length;) {
        	 downloadFile.setFileNameWhichIsGoingDownloaded((new File(as[i])).getName());
        	 boolean exists = (new File(downloadFile.variableManager.substitute(getDestination())+File.separator+downloadFile.getFileNameWhichIsGoingDownloaded())).exists();
        	 // When the file is absent it is downloaded regardless; when it exists, the dialog
        	 // check may run, and isShouldDownload then decides.
        	 if (downloadFile.isShouldShowDialog() && exists) {
        		 downloadFile.checkExistenceOfTheFile();
        	 }
        	 if (downloadFile.isShouldDownload() || !exists) {
	        	 	for (DownloadProgressListener listener : (ArrayList<DownloadProgressListener>) getListOfListeners()) 
	        	 	{
	        	 		listener.setProgressText(downloadFile.indeterminateDialogText + downloadFile.getFileNameWhichIsGoingDownloaded()) ;        	 		
	             }
	        	 
	        	 	// The user name and password are URL-encoded so characters such as '@' or ':'
	        	 	// cannot break the URL's authority part.
	        	 	String preferenceVariable   = VariableManager.getInstance().substitute(getUserName());	        	 
		             URLConnection urlconnection = 
		                     (new URL((new URL(getUrl())).getProtocol() + "://" + 
		                     URLEncoder.encode(preferenceVariable) + ':' + 
		                     URLEncoder.encode(getPassword() == null ? "" : getPassword()) + '@' + 
		                     (new URL(getUrl())).getHost() + ":" + 
		                     getSpecifiedPort() + as[i])).openConnection();
		             BufferedInputStream bufferedinputstream;	             
			        
			        if ((getDownloaderType() == 4) && ((getPassword() == null) || (getPassword().equals("")))) 
			        {
			        	bufferedinputstream = new BufferedInputStream((new URL(((URL)(new URL(getUrl()))).getProtocol()+"://"+((URL)(new URL(getUrl()))).getHost()+":"+getSpecifiedPort()+as[i])).openStream());
			        }else
			        {
				        try {
			                bufferedinputstream = new BufferedInputStream(urlconnection.getInputStream());
			             }catch(IOException ioexception) {
			                // Marks the failure as an FTP login problem on the DownloadFile before
			                // rethrowing.
			                downloadFile.setFlagForFtpLoginException(true);
			                throw ioexception;
			             }
			        }
	             // Variables are substituted twice: in the destination, then in the whole path.
	             String s2 = VariableManager.getInstance().substitute(VariableManager.getInstance().substitute(getDestination()) + File.separator + (new File(as[i])).getName());
	             File file = new File(s2);
	             if(!file.exists())
	                 file.createNewFile();
	             FileOutputStream fileoutputstream = new FileOutputStream(file);
	             BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(fileoutputstream, 1024);
	             byte abyte0[] = new byte[1024];
	             int j = 0;
	             // Copies in 1024-byte chunks until read returns -1.
	             while((j = bufferedinputstream.read(abyte0, 0, 1024)) >= 0) 
	             {
	                 bufferedoutputstream.write(abyte0, 0, j);
	                 filesSize += j;
	                 if(size > 0L)
	                     fireDownloadProgressed(calculatePercentage(filesSize, size), progress, downloadFile);
	             }
	             // Registers the local file with the DownloadFile before the streams are closed.
	             downloadFile.addResourcesToRegistry(file);
	             bufferedoutputstream.close();
	             bufferedinputstream.close();
        	 }
         i++;
         }
        fireDownloadEnded();
    }

    public String getFormattedUrl(String getUrl2)
    {
        try {
			return new URL(getUrl2).getProtocol()+"://"+new URL(getUrl2).getHost()+":"+getSpecifiedPort()+new URL(getUrl2).getFile();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return getUrl2;
		}

    }
}
