/*
 * Base OS/400 resource action that streams an archive to a temporary IFS file and runs CL commands
 * to copy it into a QTEMP file, restore it and delete the copy. It also undoes installs from
 * recorded uninstall data. install drives performRestore; unless the merged level is 96 or 97,
 * install then runs the postInstall hook and installSelf. In this class the hooks for the stream,
 * archive name and restore and delete commands return empty values. All host work goes through a
 * lazily created i5OSService, and setifsTempFile must run before performRestore so the temporary
 * file exists. Directories created by mkdirs become i5OSResource records whose '|'-joined
 * arguments uninstall parses back; directories that cannot yet be deleted wait in a static backlog
 * shared by every instance.
 */
package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.MessageQueue;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.hosts.OSHostable;
import com.zerog.ia.installer.resources.ResourceAction;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import com.zerog.ia.installer.InstallComponent;

import unnamed.ComponentResource;
import unnamed.DebugLog;
import unnamed.DependencyArchiver;
import unnamed.SortComparator;
import unnamed.TextUtil;

/**
 * Abstraction for all products that are loaded on OS/400 from the installer machine.
 */
public class i5OSActionServiceImpl extends ResourceAction implements UninstallService,i5OSActionService,OSHostable {
    public static final String OS400_INSTALL_DIR_VARIABLE = "$OS400_INSTALL_DIR$";
    public UninstallService uninstallService;
    public transient i5OSService i5;

    public static final String OS400_UNINSTALL_FILE = "i5OSFile";
    public static final String OS400_UNINSTALL_DIRECTORY = "i5OSDirectory";
    public static String FILE_SIZE_FIELD = "fileSize";

    private static final int lineSize = 134;
	private String[] objectList;
	private String subtree = "*ALL";
	private static final String IAIFS = "/IAIFSList";

	public static VariableFacade variables = VariableFacade.getInstance();
	private static final String copyright = "(C) Copyright Acme Widgets 2007.";

	/**
	 * Content CCSID on IFS
	 */
	private int ccsid;


	/**
	 * Total install time estimate (milliseconds)
	 */
    private int estimatedTimeToInstall;

    public static final String IA_OVERRIDE_PANEL = "IA_OS400_OVERRIDE_LIBS";
    public static final String IA_DEFAULT_PANEL = "IA_OS400_DEFAULT_LIBS";

    /**
     * Static, so every instance shares the four-digit middle part that generateName uses until a
     * call with 999 resets it.
     */
    private static String middleName = null;

    private String productName = null;
    private static String productURL = "/product.xml";

    private static final int NOT_ATTEMPTED = 0;
    public static final int RAIR_ADD = 1;
    public static final int RAIR_REMOVE = 2;
	 private static transient boolean RAIRAvailable;



	public Vector appsToList = new Vector();
	public Vector appsToRegister = new Vector();
	public Vector appsToUnregister = new Vector();
	private String ccsid_ = "37";
	public String CCSID_ATTR = "CCSID=";
	public String COMP_ATTR = "ComponentName=";
	public String FEATURE_ATTR = "FeatureName=";
	public String INST_ATTR = "Instance=";
	public String INSTALLER_ATTR = "InstallerType=";
    private String installerType_ = "InstallAnywhere (9.0)";
	public String PACKAGED_ATTR = "PackagedProduct=";
	public String PRODUCT_ATTR = "ProductName=";
	public String RELEASE_ATTR = "ComponentVersion=";
	public String VENDOR_ATTR = "ComponentVendor=";
    /**
     * Progress percentages sent to the installer proxy: copyFactor after the first CL command and
     * restoreFactor after the second; flushFactor only enters the zero-sum check in
     * performRestore.
     */
    private int flushFactor;
    private int copyFactor;
    private int restoreFactor;
    /**
     * The same QTEMP file in QSYS and IFS notation: CPYFRMSTMF writes into it by the IFS path,
     * while DLTF removes it by the QSYS name.
     */
    public static String TEMPFILENAMEQSYSFORMAT  = "QTEMP/QIATEMP";
	public static String TEMPFILENAMEIFSFORMAT  = "/QSYS.LIB/QTEMP.LIB/QIATEMP.FILE";
	private static final String ARCHIVE_VAR_NAME = "$ArchiveName$";
	public static String IA_SIGN_ON = variables.substitute("$ia_signon_i5OS$"); //NON-NLS-1$
	public String[] moreSaveParms;
	public String[] moreRestoreParms;
	public boolean useTempFile;
	private int resourceIndex;

	private static final boolean DEBUG_REG = (System.getProperty("debug.i5OSRAIR_REG") != null);

	private static String IATempPath = "/tmp/InstallAnywhere";
	private boolean pathChecked = false;
	private String presetUninstallerInstallLocation;
	private String tempUninstallerFolder;

	private static final Vector requiredDependencies = new Vector();
	private static final String HSQL_LIB = "hsqldb.jar";
	private static final String CLOUDSCAPE_LIB = "derby.jar";
	/**
	 * Static, so findFiles appends to one list shared by all instances and results accumulate
	 * across calls.
	 */
	private static transient Vector ifsFilePaths = new Vector();
	private IFSFile ifsTempFile = null;
	public final String NOTSET = "$$unspecified$$";
	private static final boolean NOISY = System.getProperty("debug.i5ActionAbstract") != null;
	private Vector deployedDirsVect = new Vector();
	private long fileSize;

	/**
	 * Creates the service through the factory on first use and caches it in the transient field. A
	 * null field, after a failed constructor or after deserialization, is filled on the next call;
	 * factory failures propagate to the caller.
	 */
	private i5OSService getI5Service() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		if (i5 == null) {
			i5 = i5OSServiceFactory.newInstance();
		}
		return i5;
	}

		/*
		* Recursive methods that builds the list of files located in the given IFS directory path.
		*/
		private void findFiles(AS400 as, String rootIFSDir, String ifsPath, String subTree) throws IOException {
		try {

			// A leading '/' is added to both paths when missing, so the root prefix can be cut
			// from every absolute path found below it.
			if (rootIFSDir != null && !rootIFSDir.startsWith("/")) { //NON-NLS-1$
				rootIFSDir = "/" + rootIFSDir; //NON-NLS-1$
			}
			if (ifsPath != null && !ifsPath.startsWith("/")) { //NON-NLS-1$
				ifsPath = "/" + ifsPath; //NON-NLS-1$
			}
			IFSFile rdir = new IFSFile(as, ifsPath);//NON-NLS-1$
			String fileList[] = rdir.list();
			for (int i = 0;i < fileList.length;i++) {

				IFSFile thisFile = new IFSFile(as, rdir.getAbsolutePath() + "/" + fileList[i]);//NON-NLS-1$
					debugMsg("in i5OSIFSBuilder :: findfiles : thisFile = " + thisFile.getAbsolutePath());

				if (thisFile.isFile()) {
					String fullPath = thisFile.getAbsolutePath();
					// Paths are stored relative to the root. Example: root '/app' and file
					// '/app/lib/x.jar' record '/lib/x.jar'.
					ifsFilePaths.addElement(fullPath.substring(rootIFSDir.length()));
				}

				// Subdirectories are walked only when the subtree setting is '*ALL'; otherwise
				// just the files directly in ifsPath are recorded.
				if (thisFile.isDirectory() && subTree.equals("*ALL")) {//NON-NLS-1$
					findFiles(as, rootIFSDir,thisFile.getAbsolutePath(), subTree );
				}
			}

			// A directory is recorded after its contents, for example '/lib' after '/lib/x.jar';
			// the starting directory is skipped when ifsPath equals the root.
			if (!ifsPath.equals(rootIFSDir)) {
				String fullPath = rdir.getAbsolutePath();
				ifsFilePaths.addElement(fullPath.substring(rootIFSDir.length()));
			}
		} catch (Exception e) {
			// Any failure, including a null listing, is rethrown as an IOException carrying only
			// the original message.
			throw new IOException(e.getMessage());

		}
	}

	/**
	 * Gets the service eagerly; a failure is only printed, leaving i5 null so getI5Service retries
	 * later. A null moreRestoreParms makes getMoreRestoreParms fall back to
	 * getDefaultRestoreParms.
	 */
	public i5OSActionServiceImpl() {
		try {
			i5 = getI5Service();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ccsid = 37;
		moreRestoreParms = null;
		useTempFile = true;
	}

	/**
	 * Uses the given service as is, with the same CCSID, restore-parms and temp-file defaults as
	 * the no-argument constructor.
	 */
	public i5OSActionServiceImpl(i5OSService i5) {

		this.i5 = i5;
		ccsid = 37;
		moreRestoreParms = null;
		useTempFile = true;

	}

	public static boolean canBeDisplayed() {
		return false;
	}

	/*
	* Returns the set of RST* commands required to restore the resource to the i/5.
	* @return the individual restore commands in an array of Strings.
	*/
	public String[] generateRestoreCommand() {
		// Empty here, so performRestore runs only the copy and delete commands.
		return new String[0];
	}

	/*
	* Returns the set of commands required to delete the resource from the i/5.
	* @return the individual delete commands in an array of Strings.
	*/
	public String[] generateDeleteCommand() {
		// Empty here; getResourceArguments joins these into the uninstall record.
		return new String[0];
	}

	@Override
	public String toString() {
		return "";
	}

	public int getPositionofSaveCmd() {
		return 1;
	}

	public void setResourceIndex(int num) {
		resourceIndex = num;
	}

	public int getResourceIndex() {
		return resourceIndex;
	}

	public static void debugMsg(String debug) {
		DebugLog.log("debug: " + debug); //NON-NLS-1$

		return;
	}

	public IAStatus install(InstallerProxy ip) throws Exception {

		//state determines the result status of the installation
		IAStatus state = new IAStatus(this, 95);

		debugMsg("Entering Install in ProductAbstract");//$NON-NLS-1$

		try {
			state.mergeStatus(performRestore(ip));
			// performRestore rethrows only InstallException, so other failures arrive here as
			// status text. A merged level of 96 or 97 skips postInstall, gc and installSelf.
			if (!(state.getSuccessLevel() == 97 || state.getSuccessLevel() == 96)) {
                postInstall();
                Runtime.getRuntime().gc();
                if (isAddResourceSelf()) {
                    super.installSelf();
                }
			}

		} catch (InstallException ex) {
			// The fresh level-97 status replaces the collected one, dropping any messages appended
			// before the exception.
			state = new IAStatus(this, 97);
		}

		return state;
	}

    /**
     * Hook run after a restore whose level is neither 96 nor 97; empty here.
     */
    public void postInstall() {
    }

    /**
     * Returning false keeps install from calling installSelf after the restore.
     */
    public boolean isAddResourceSelf() {
        return true;
    }

    /*
     * Returns the stream of the resource to be restored; subclasses supply it.
     */
    public InputStream getResourceInputStream() throws IOException {
    	return null;
    }

	/*
	* Returns the name of the archived resource.
	* @return the archived resource name.
	*/
	public String getArchivedResourceName() {
		return "";	//NON-NLS-1$
	}

	/**
	 * Streams the resource to the IFS temp file, then runs the CL sequence and appends command and
	 * message text to the returned status. setifsTempFile must have run first; a null temp file
	 * fails inside the try, where only InstallException is rethrown and anything else is logged
	 * and the status so far returned.
	 */
	public IAStatus performRestore(InstallerProxy ip) throws InstallException {
		debugMsg("Entering performRestore");//$NON-NLS-1$
		IAStatus state = new IAStatus(this, 95);


		try {

			InputStream tar = null;
			boolean fakeProgress = false;



			if ((flushFactor+copyFactor+restoreFactor) == 0) {
				fakeProgress = true;
			}

			// Removes a QTEMP file left from an earlier run so the copy starts without an existing
			// target; errors are only logged.
			deleteTempfile();

			tar = getResourceInputStream();

			String tmp = getifsTempFile().getAbsolutePath();
			debugMsg("ifsTempFileName is : " + tmp);//$NON-NLS-1$

			byte [] b = new byte[1024];

			// Remote installs write the stream to a local temp file named after the archived
			// resource, then move it to the IFS temp path. Local installs write straight to the
			// IFS file with the configured CCSID.
			if (getI5Service().isInstallRemote()) {

				String remotePath = getTempDirectory(ip).toString();
				String tempFileName = getArchivedResourceName();
				File tempFile = null;
				extractLibrary(tar,remotePath,tempFileName);
		        String ifsFilename = ifsTempFile.toString();
				tempFile = new File(remotePath, tempFileName);
				getI5Service().moveModule2Host(getI5Service().geti5(), tempFile, ifsFilename, false);
			} else {
				IFSFileOutputStream out = new IFSFileOutputStream(ifsTempFile,-4,false,ccsid);
				int bytes = tar.read(b);
				// The copy goes in chunks of up to 1024 bytes and stops when read returns -1 at
				// end of stream.
				while (bytes > 0) {
					out.write(b,0,bytes);
					bytes = tar.read(b);
				}
				out.close();
			}

			tar.close();

			String[] commandList = generateRestoreCommand();
			// Two extra slots hold the copy at the front and the delete at the end. Example: two
			// restore commands give [CPYFRMSTMF, R1, R2, DLTF].
			String [] copyTranslate = new String[commandList.length+2];


			copyTranslate[0] = "CPYFRMSTMF FROMSTMF('" + tmp + "') " + "TOMBR('" + TEMPFILENAMEIFSFORMAT + "')";

			int i = 1;

			for (int y = 0; y < commandList.length; y++) {
				copyTranslate[i] = commandList[y];
				i++;

			}

			copyTranslate[i] = "DLTF FILE(" + TEMPFILENAMEQSYSFORMAT + ")"; //$NON-NLS-1$

			String[] moreParms = getMoreRestoreParms();

			// Each extra restore parameter is appended, space-separated, to the command at index
			// 1.
			for (int x = 0; x < moreParms.length; x++) {
				copyTranslate[1] = copyTranslate[1] + " " + moreParms[x];
			}

			AS400Message[] msgList;

			String newLine = System.getProperty("line.separator");
			StringBuffer message = new StringBuffer(newLine);

			// Commands run in array order, and each command's text and messages are added to the
			// running message buffer.
			for (int y = 0; y < copyTranslate.length; y++) {

				debugMsg(copyTranslate[y]);
				message.append(TextUtil.pad("", 26) + "CL:" + copyTranslate[y] + System.getProperty("line.separator"));
				msgList = getI5Service().runCLCommand(copyTranslate[y]);
				boolean errors = false;
				if (y == 0) {
					ip.setProgressPercentage(copyFactor);
				}
				if (y == 1) {
					ip.setProgressPercentage(restoreFactor);
				}
				// handleMessages returns false when any message falls outside the accepted types
				// and IDs.
				errors = handleMessages(msgList);

				for (int p = 0; p < msgList.length; p++) {
					message.append(TextUtil.pad("", 26) + msgList[p].getID() + " - " + msgList[p].getText() + System.getProperty("line.separator"));
				}
				if (!errors) {

					// On such a failure the whole text accumulated so far is appended to the
					// status with level 97.
					state.appendStatus(message.toString(), 97);
					if (y < msgList.length - 1) {
						y = msgList.length - 1;
					}
				}
			}

			// The IFS temp file is removed only after every command has run; on an exception only
			// the QTEMP file is deleted.
			ifsTempFile.delete();

		} catch (Exception e) {
			debugMsg(e.getLocalizedMessage());

			deleteTempfile();
			if (e instanceof InstallException) {
				throw (InstallException)e;
			}
		}
		return state;
	}


	public File getTempDirectory(InstallerProxy ip) throws IOException {
 	   return ip.getTempDirectory();
    }

    public IFSFile getifsTempFile() {
    	return ifsTempFile;
    }

    /**
     * A null name asks the service for a new temp file; otherwise the file is created under the
     * service's IA temp path. Failures are only logged.
     */
    public void setifsTempFile(String filename) {
    	if (filename == null) {
	    	try {
	      		ifsTempFile = getI5Service().createIFSTempFile();
	      	} catch (Exception e) {debugMsg(e.getLocalizedMessage());}
    	} else {
    		try {
    			ifsTempFile = new IFSFile(getI5Service().geti5(), i5.getIATempPath() + "/" + filename);
    			ifsTempFile.createNewFile();
    		} catch (Exception e) {debugMsg(e.getLocalizedMessage());}
    	}

    }

    /**
     * Copies the stream to path/filename in 1024-byte chunks, then closes the input stream before
     * the output stream.
     */
    private void extractLibrary(InputStream tar,String path, String filename) throws IOException {

		byte [] b;
		File f = new File(path, filename);
		FileOutputStream out = new FileOutputStream(f);
		b = new byte[1024];
		debugMsg("Remote install - temporary outputfile: " + f.getAbsolutePath());//$NON-NLS-1$
		int bytes;
		for (bytes = tar.read(b) ; bytes > 0; ) {
			out.write(b,0,bytes);
			bytes = tar.read(b);
		}
		tar.close();
		out.close();

    }

	/**
	 * Returns true when every message is of type 1 or 4 or carries one of the listed IDs; an empty
	 * list gives true.
	 */
	private boolean handleMessages(AS400Message[] msgList) {

		String messageText = "";
		boolean success = true;

		// Message ids that are not treated as errors.
		String[] msgExceptions = {	"CPD377B",
		 							"CPF3848",
		 							"CPF3773",
		 							"CPF2110",
									"CPF383E"
		};

		for (int i = 0; i < msgList.length; i++) {
			String id = msgList[i].getID();
			String text = msgList[i].getText();
			int type = msgList[i].getType();
			messageText = messageText + id + " " + text;
			// message types 1 and 4 are always accepted
			if (type == 1 || type == 4) {
				continue;
			}

			else {
				boolean thisMessage = false;
				for (int x = 0; x < msgExceptions.length; x++) {
					if (id.equals(msgExceptions[x])) {
						thisMessage = true;
					}
				}
				if (!thisMessage) {
					success = false;
				}
			}
		}
		return success;
		}

	/**
	 * Runs DLTF on the QTEMP file; a missing file or any other failure is only logged, so it can
	 * be called both before and after a restore.
	 */
	private void deleteTempfile() {
		 try {
		 	getI5Service().runCLCommand("DLTF " + TEMPFILENAMEQSYSFORMAT);
		 } catch (Exception e) {
		 	debugMsg(e.getLocalizedMessage());
		 }
	}

   	/**
   	 * StringTokenizer drops empty tokens, so 'A;;B;' yields ['A','B'] and an empty string yields
   	 * an empty array.
   	 */
   	public String[] getNamesfromToken(String token) {

		StringTokenizer st = new StringTokenizer(token, ";");
		String[] tokenizedString = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreElements()) {
				tokenizedString[i] = (String)st.nextToken();
				i++;
		}

		return tokenizedString;

	}

	/*
	* Returns the estimated time to install in milliseconds.
	*/
	public long getEstimatedTimeToInstall(InstallerProxy ip) {
		return estimatedTimeToInstall;
	}

	/**
 	* sets the String Array of user specified parms for the savcmd
 	*/
	public void setMoreSaveParms(String[] moreSaveParms) {
		// Stores a copy, so later changes to the caller's array do not affect this action; null
		// becomes an empty array.
		if (moreSaveParms == null) {
			this.moreSaveParms = new String[0];
		} else {
			String[] copy = new String[moreSaveParms.length ];
			System.arraycopy(moreSaveParms, 0, copy, 0, moreSaveParms.length);
			this.moreSaveParms = copy;
		}
	}

	public String[] getMoreSaveParms() {

		// Returns a fresh copy on each call, and an empty array when unset.
		if (moreSaveParms == null) {
			return new String[0];
		} else {
			String[] params = new String[moreSaveParms.length];

			System.arraycopy(moreSaveParms, 0, params, 0, moreSaveParms.length);

			return params;
		}
	}

 	/**
 	* sets the String Array of user specified parms for the restcmd
 	*/
	public void setMoreRestoreParms(String[] moreRestoreParms) {

		// Unlike the save parms, keeps the caller's array itself. Null stores an empty array,
		// which, being non-null, stops the default parms from being used.
		if (moreRestoreParms == null) {
			this.moreRestoreParms = new String[0];
		} else {
			this.moreRestoreParms = moreRestoreParms;
		}
	}

	/**
 	* returns the String Array of user specified parms for the restcmd
 	*/
	public String[] getMoreRestoreParms() {
		// Null is replaced lazily with getDefaultRestoreParms. The stored array itself is
		// returned, not a copy, so a caller's changes reach later restores.
		if (moreRestoreParms == null) {
			moreRestoreParms = getDefaultRestoreParms();
		}
		return moreRestoreParms;
	}

	/**
 	* returns the parms required to restore the object to it's current state.
 	*/
	public String[] getDefaultRestoreParms() {
		return new String[0];
	}


	public boolean validateProperties(InstallerProxy ip) {
		return true;
	}

	public int getUninstallSequenceNum() {
		return 1630;
	}

	public String getUninstallDisplayName(String uninstallData) {
		return null;
	}

        public String getSubtree() {
            return subtree;
        }

        public void setSubtree(String subtree) {
            this.subtree = subtree;
        }

    /**
     * Handles one uninstall record of the form 'classifier|value'. File records delete that IFS
     * file and directory records delete the directory; any other record is split on '|' into CL
     * commands run one by one. Failures add level 97 to the status logged in IAStatusLog. The
     * method returns null, and a null command list makes it return before logging.
     */
    public String[] uninstall(String data) {
        System.out.println("in uninstall : data " + data);

	    IAStatus accomplishment = new IAStatus(this, 26 + data, 95);

	    accomplishment.setActionDescription(TextUtil.pad(accomplishment.getActionName() + ":", 26) + data.substring(data.indexOf("|") + 1).trim());

		if (data.indexOf(OS400_UNINSTALL_FILE) >= 0) {
			// Takes the text after the first '|' that follows the classifier, trimmed. Example:
			// 'i5OSFile|/home/app/x.jar ' gives '/home/app/x.jar'.
			String path = data.substring(data.indexOf(OS400_UNINSTALL_FILE));
			path = (path.substring(path.indexOf("|") + 1)).trim();
			try {
				IFSFile lastFile = new IFSFile(getI5Service().geti5(), path);
				lastFile.delete();
				// Deleting a file also retries every directory waiting in the backlog.
				deletei5OSIFSDirDeleteBackLog();
			} catch (Exception e) {
				accomplishment.appendStatus(97);
			}
		} else if (data.indexOf(OS400_UNINSTALL_DIRECTORY) >= 0) {
			//assume data looks like this : classifier|data
			//split tokens
			String path = data.substring(data.indexOf(OS400_UNINSTALL_DIRECTORY));
			path = (path.substring(path.indexOf("|") + 1)).trim();
			try {
				IFSFile dir = new IFSFile(getI5Service().geti5(), path);
				dir.delete();
				// A directory still present after delete is queued in the static backlog for a
				// later retry; a successful delete retries the backlog instead.
				if (dir.exists()) {
					addi5OSIFSDirDeleteBackLog(dir);
				} else {
					deletei5OSIFSDirDeleteBackLog();
				}
			} catch (Exception e) {
				accomplishment.appendStatus(97);
			}
		} else {
    		debugMsg(" uninstall  :  data " + data);

    		String deleteCommands[] = generateDeleteFromUninstallData(data);

    		if (deleteCommands == null) {
    			return null;
    		}

    		try {
    			for (int y = 0; y < deleteCommands.length; y++) {
    				AS400Message[] msgList = getI5Service().runCLCommand(deleteCommands[y]);
    				// Only an exception sets level 97 in this branch; the message check does not
    				// change the status.
    				handleMessages(msgList);
    			}
    		}  catch (Exception e) {
    			System.out.println(e.getLocalizedMessage());
    			accomplishment.appendStatus(97);
    		}
		}

		IAStatusLog.getInstance().addStatus(accomplishment);
		return null;
    }

    private void addi5OSIFSDirDeleteBackLog(IFSFile file) {
		i5OSIFSDirDeleteBackLog.add(file);
	}

    /**
     * Static, so directories queued by one instance are retried by any other instance's uninstall.
     */
    private static Vector i5OSIFSDirDeleteBackLog = new Vector();
	/**
	 * Tries each queued directory again and drops it once it no longer exists; an IOException
	 * leaves it queued.
	 */
	private void deletei5OSIFSDirDeleteBackLog() {
		Iterator iter = i5OSIFSDirDeleteBackLog.iterator();
		while (iter.hasNext()) {
			IFSFile mfile = (IFSFile)iter.next();
			try {
				mfile.delete();
				if (!mfile.exists()) {
					iter.remove();
				}
			} catch (IOException ie) {
			}
		}
	}


	public String[] generateDeleteFromUninstallData(String uninstallMsg) {
		// Splits on '|', so a record built by getResourceArguments yields one CL command per
		// entry; null or blank input gives an empty array.
		if (uninstallMsg != null && !uninstallMsg.trim().equals("")) { //NON-NLS-1$
			return TextUtil.split(uninstallMsg, "|");
		} else {
			return new String[0];
		}
	}

	public long getEstimatedTimeToUninstall(String uninstallRecord) {
	    return 0L;
	}

	/**
	 * Returns an integer that can help imply an order in which to
     * perform the uninstall.
	 */

	public int getUninstallSortType() {
		return 0;
	}

	/**
	 * Returns an object that allows the caller to determine whether two instances
	 * of the same uninstall action are equivalent.
	 */
	public SortComparator createSortComparisonObject() {
		return null;
	}




	public String getUninstallFilePath(String setUID) {
		return null;
	}

	@Override
    public IAStatus installResource() {
        return null;
    }

	@Override
    public String getResourceName() {
        return "";
    }

	@Override
    public String getResourceType() {
        return "iseries";
    }

	@Override
    public String getResourcePath() {
        return "";
    }

	@Override
    public String getResourceArguments() {
        // Joins the delete commands with '|', the separator generateDeleteFromUninstallData splits
        // on; empty here because generateDeleteCommand returns none.
        String[] cmds = (generateDeleteCommand());
        return TextUtil.join(cmds, "|");
    }

    /**
     * Resource record whose component, uninstall flag and cancel-rollback setting come from the
     * enclosing action; error rollback is always off.
     */
    public class i5OSResource implements ComponentResource {

        private String resourceName = "";
        private String resourceArguements = "";
        private String resourcePath = "";

        public void setResourceArguments(String args) {
            resourceArguements = args;
        }

        public void setResourceArguments(String[] args) {
            // Joins with '|', so {'i5OSDirectory', '/a/b'} becomes the 'classifier|value' record
            // that uninstall parses.
            resourceArguements = TextUtil.join(args, "|");
        }

        public String getResourceArguments() {
            return resourceArguements;
        }

        public InstallComponent getResourceComponent() {
            return getInstallComponent();
        }

        public void setResourceName(String name) {
            resourceName = name;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourcePath(String path) {
            resourcePath = path;
        }

        public String getResourcePath() {
            return resourcePath;
        }

        public String getResourceType() {
            return "iseries";
        }

        public boolean isResourceUninstallable() {
            return getShouldUninstall();
        }

        public boolean getRollbackEnabledCancel() {
            return rollbackEnabledCancel();
        }

        public boolean getRollbackEnabledError() {
            return false;
        }
    }

	//// methods for creating the resources ////////////
	public String generateName(int i) {

		// Passing 999 draws a new middle part and restarts numbering, so the result ends in '001'.
		if (i == 999) {
			i = 0;
			middleName = null;
		}
		if (middleName == null) {
			// A random value from 0 to 9999, left-padded to four digits; example: 427 becomes
			// '0427'.
			middleName = (new Integer((int)(Math.random()*10000))).toString();
			int l = 4;
			while (l > middleName.length()) {
				middleName = "0" + middleName;
			}
		}
		// The counter is i+1, padded to three digits. Example: middle '0427' and i = 4 give
		// 'Q0427005'; i+1 above 999 gives a longer name.
		String Qnumber = (new Integer((i + 1))).toString().trim();
		int k = 3;
		while (k > Qnumber.length()) {
			Qnumber = "0" + Qnumber;
		}
		String resourceName = "Q" +  middleName + Qnumber.trim();

		return resourceName;

	}

	/**
	 * Logs event to i5 qhst log
	 *
	 *@param String that indicates what should be logged on the i5
	 */
	public void logToQHST(String logMsg) {

	    // Sends an informational message to the QHST queue; any failure is ignored, so logging
	    // never interrupts the caller.
	    try {
	        MessageQueue mq = new MessageQueue(getI5Service().geti5(), "/QSYS.LIB/QHST.MSGQ");
	        mq.sendInformational(logMsg);
	    } catch (Exception e) {
	    }
	}

    public String getPropertiesResourceName() {
        return "i5OS.properties";
    }

	@Override
	public void zipCustomCodeSelf(ZipCreator zi) {
	    // Adds jt400Small.jar from the ibm/os400 resource directory as a dependency archived with
	    // this action.
	    Vector zipspecVect = new Vector(16);
	    zipspecVect.add( new DependenciesPropertyData(
	            "jt400Small.jar",
	            ZGUtil.getResourceDirectory() + File.separator + "ibm" + File.separator + "os400") );
        DependencyArchiver.addDependencies(zi, this, zipspecVect);
	}

	// utility methods
    	/**
   	 * Replace ampersands, less than and greater than symbols, quotes and apostrophes with their XML entity equivalents.
    	 */
	private String replaceXMLEntities(String outputString) {
		// Example: a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;. Null input is caught and yields
		// an empty string.
		String fixedString = "";
		try {
			for (int i = 0; i < outputString.length(); i++) {
				if (outputString.charAt(i) == '&') {
					fixedString += "&amp;";
				} else if (outputString.charAt(i) == '<') {
					fixedString += "&lt;";
				} else if (outputString.charAt(i) == '>') {
					fixedString += "&gt;";
				} else if (outputString.charAt(i) == '\"') {
					fixedString += "&quot;";
				} else if (outputString.charAt(i) == '\'') {
					fixedString += "&apos;";
				} else {
					fixedString += outputString.charAt(i);
				}
			}
		} catch (Exception e) {
			if (NOISY) {
				System.out.println("An exception occurred parsing the string for XML.");//$NON-NLS-1$
				System.out.println(System.err);
			}
		}

		return fixedString;
	}

	public void mkdirs(IFSFile file) throws IOException {
		// Creates missing ancestors first by recursing until a parent exists, then calls mkdir on
		// the target even if it exists, and records each directory reached. Example: with /a
		// present, /a/b/c records /a/b, then /a/b/c.
		IFSFile parent = new IFSFile(file.getSystem(),file.getParent());
		if (!parent.exists()) {
			mkdirs(parent);
		}
		file.mkdir();
		addDeployedDir(file.toString());
	}

	public void addDeployedDir(String dirName) {
		deployedDirsVect.add(dirName);
	}

	public Vector getDeployedDirsVector() {
		// Sorts the stored vector in place in descending string order, so a child path such as
		// /a/b/c comes before its parent /a/b. The field itself is returned.
		Collections.sort(deployedDirsVect, reverseOrderComparator);
		return deployedDirsVect;
	}

	/**
	 * Compares toString values in reverse; getDeployedDirsVector uses it to order directories
	 * child first.
	 */
	public static Comparator reverseOrderComparator =
   		 new Comparator() {
   		     public int compare(Object o1, Object o2) {
   		         return o2.toString().compareTo(o1.toString());
   		     }
	   };

    public void addDirectoryToResource() {
        // Turns each deployed directory, child first, into an i5OSResource whose arguments pair
        // the directory classifier with the path, and passes it to addListener2.
        Vector dirs = getDeployedDirsVector();
        Enumeration enumVar = dirs.elements();
        for (; enumVar.hasMoreElements(); ) {
            String dirName = enumVar.nextElement().toString();
            i5OSResource rec = new i5OSResource();
            rec.setResourceArguments(new String[] {
                    OS400_UNINSTALL_DIRECTORY, dirName.toString()
            });
            addListener2(rec);
        }
    }

    @Override
    public long getSizeSelf() {
        // Remote installs report zero size, as does any failure to reach the service; otherwise
        // the stored fileSize is returned.
        try {
            if (getI5Service().isInstallRemote()) {
                return 0L;
            } else {
                return fileSize;
            }
        } catch (Exception e) {}
        return 0L;

    }

    public long getFileSize() {
        return fileSize;
	}

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Gives i5OSResource the superclass's cancel-rollback setting.
     */
    private boolean rollbackEnabledCancel(){
        return super.getRollbackEnabledCancel();
    }

}
