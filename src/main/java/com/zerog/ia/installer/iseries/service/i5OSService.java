package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.IFSFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The i5/OS (OS/400) system an install works on: the connection to it, CL commands run there and
 * the files of its IFS. {@link i5OSServiceFactory} hands out the implementation.
 */
public interface i5OSService {

	public String normalizePathToi5(String path);

	public AS400 geti5() throws Exception;

	public AS400 geti5(String connectionInformation) throws Exception;

	/**
	 * Makes the connection from a sign on "SYSTEM/USER/PASSWORD" and keeps it for the services.
	 */
	public void findiasignon(String signon) throws Exception;

	public boolean isConnected();

	/**
	 * True when the system worked on is not the one running the installer.
	 * SystemiProcessSubinstaller then installs merge modules there from afar.
	 */
	public boolean isInstallRemote() throws Exception;

	public boolean runCLCommand(AS400 system, String commandName, String[] commandArgs) throws Exception;

	public AS400Message[] runCLCommand(String cmd) throws Exception;

	public AS400Message[] getLastMessageArray() throws Exception;

	public void moveIFS2Client(AS400 system, IFSFile sourceFile, String localDestinationPath, boolean keepSource)
			throws IOException, FileNotFoundException;

	/**
	 * When keepSource is true, the local file stays in place.
	 */
	public void moveModule2Host(AS400 system, File sourceFile, String hostDestinationPath, boolean keepSource)
			throws IOException, FileNotFoundException;

	public boolean testIFSPathExists(String IFSPath);

	public boolean testIFSWithTempPathExists(String fileName);

	public long testIFSFileTimeStamp(String IFSPath);

	/**
	 * SystemiProcessSubinstaller uses only the name of this file.
	 */
	public IFSFile createIFSTempFile();

	/**
	 * Returns the path of the file made; SystemiProcessSubinstaller uses it as the directory it
	 * copies into.
	 */
	public String createIFSFile(String name);

	public String getIATempPath();

	public int getCCSID(IFSFile resource) throws Exception;

	public boolean makeI5Dirs(IFSFile file) throws IOException;

	public boolean deleteIFS(IFSFile theFile) throws IOException;

	public InputStream retrieveTextInStream(AS400 system, String path, int openCode)
			throws IOException, AS400SecurityException;
}
