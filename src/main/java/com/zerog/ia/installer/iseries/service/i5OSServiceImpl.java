/*
 * Carries out the i5OSService operations an installer needs on an IBM i host through the IBM
 * Toolbox for Java: running CL commands, moving files between the local machine and the host's
 * integrated file system (IFS), and making uniquely named temporary directories and files under
 * /tmp/InstallAnywhere. Host connections come from i5OSObjectCoord. Building it with a sign-on
 * array creates and stores a connection, and later no-argument calls fetch that connection through
 * getAS400Object, so geti5(String) or findiasignon must run before the other host calls. Temporary
 * names come from generateName, which combines a random middle part held in static state with the
 * static seed counter. Messages from the last CL command are kept as a copy in lastMessages so
 * callers can read them back.
 */
package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400FTP;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSTextFileInputStream;
import com.ibm.as400.access.IFSTextFileOutputStream;
import com.ibm.as400.access.MessageQueue;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.iseries.i5OSLibraryBaseOverride;
import com.zerog.ia.installer.iseries.util.i5OSObjectCoord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

import unnamed.TextUtil;

public class i5OSServiceImpl implements i5OSService {

	/**
	 * Static and reassigned on every getSuccessFile or getFailureFile call, so the fields always
	 * hold the most recently built path.
	 */
	private static File successFile = null;
	private static File errorFile = null;

	/**
	 * File names for the marker files that getSuccessFile and getFailureFile place under
	 * IATempPath.
	 */
	private static final String FNPIM_SUCCESS = "FNPIM_AUTHORIZED";
	private static final String FNPIM_ERROR = "FNPIM_NOTAUTHORIZED";

	/**
	 * True when the system property debug.i5OSService is set to any value, including an empty one.
	 */
	private static final boolean NOISY = (System.getProperty("debug.i5OSService") != null);

	/**
	 * Never null after construction: setLastMessages stores an empty array in place of null.
	 */
	private AS400Message[] lastMessages;
	/**
	 * Built on the first runCLCommand call and reused after that, so only the system passed on
	 * that first call is bound to it.
	 */
	private CommandCall command_;

	// unique counter for ILE names
	public static int seed = 0;
	/**
	 * Static, so every instance draws from the same nextUniquifier sequence.
	 */
	private static transient int uniquifier = 0;

	// temp dir on system in which to store temporary files
	private static String IATempPath = "/tmp/InstallAnywhere";

	// setup unique (for NOT more than one-thousand collisions,
	// must preserve name length. token: [Q MMMM nnn] 8 chars
	private static String middleName = null;

	/**
	 * Cached answer of isInstallRemote, valid only once checkedRemote is true; it is computed once
	 * per JVM.
	 */
	private static boolean installRemote;

	private static boolean registrationEnabled_ = false;

	private static boolean checkedRemote = false;

	/**
	 * Opens no connection, so host calls made later depend on a connection the coordinator already
	 * stores.
	 */
	public i5OSServiceImpl() {

		lastMessages = new AS400Message[0];
		command_ = null;

	}

	// constructor with connection string
	public i5OSServiceImpl(String connection) {
		// Any failure from geti5 is printed and swallowed, so the object is still built when the
		// sign-on fails.
		try {
			geti5(connection);
		} catch (Exception e) {
			System.out.println("i5OSServiceImpl(string) threw Exception");
		}
		lastMessages = new AS400Message[0];
		command_ = null;
	}

	public IAStatus installResource() {
		return null;
	}

	public String getResourceName() {
		return "";
	}

	public String getResourceType() {
		return "iseries";
	}

	public String getResourcePath() {
		return "";
	}

	public String getResourceArguments() {
		return "";
	}

	public Object getService(Class type) {
		return this.getClass();
	}

	public String normalizePathToi5(String path) {
		String temp = path;

		if (temp.startsWith(File.separator + File.separator)) {
			temp.substring(1, temp.length());
		}
		String sub = path;
		// A colon at index 1 marks a drive letter, which is stripped: "C:/tmp/a" becomes "/tmp/a"
		// and "/tmp/a" is returned unchanged.
		if (sub.indexOf(":") == 1) { // starts with "C:"
			sub = sub.substring(2, sub.length());
		}

		return sub;
	}

	/**
	 * Fetches the host file by FTP in binary mode, then deletes the host copy only when get
	 * reports success, so a failed transfer leaves the source in place.
	 */
	public void moveIFS2Client(AS400 system, IFSFile sourceFile,
			String localDestinationPath) throws IOException,
			FileNotFoundException {

		AS400FTP aFTP = new AS400FTP(system);

		// -- set transfer type to binary
		aFTP.setDataTransferType(AS400FTP.BINARY);

		// -- get remote file and move it locally
		boolean transferred = aFTP.get(sourceFile.getAbsolutePath(), localDestinationPath);

		// -- delete source file
		if (transferred) {
			sourceFile.delete();
		}
	}

	/**
	 * Same as the other overload, except that keepSource true keeps the host file even after a
	 * successful transfer.
	 */
	public void moveIFS2Client(AS400 system, IFSFile sourceFile,
			String localDestinationPath, boolean keepSource)
			throws IOException, FileNotFoundException {

		AS400FTP aFTP = new AS400FTP(system);

		// -- set transfer type to binary
		aFTP.setDataTransferType(AS400FTP.BINARY);

		// -- get remote file and move it locally
		boolean transferred = aFTP.get(sourceFile.getAbsolutePath(), localDestinationPath);

		if (!keepSource && transferred) {
			// -- delete source file
			sourceFile.delete();
		}

	}

	/**
	 * Uploads the local file by binary FTP and deletes the local file only after put reports
	 * success.
	 */
	public void moveModule2Host(AS400 system, File sourceFile,
			String hostDestinationPath) throws IOException,
			FileNotFoundException {

		AS400FTP aFTP = new AS400FTP(system);

		// -- set transfer type to binary
		aFTP.setDataTransferType(AS400FTP.BINARY);

		// -- put file onto Host
		boolean transferred = aFTP.put(sourceFile, hostDestinationPath);

		// -- delete temporary module
		if (transferred) {
			sourceFile.delete();
		}

	}

	public void moveModule2Host(AS400 system, File sourceFile,
			String hostDestinationPath, boolean keepSource) throws IOException,
			FileNotFoundException {

		AS400FTP aFTP = new AS400FTP(system);

		// -- set transfer type to binary
		aFTP.setDataTransferType(AS400FTP.BINARY);

		// -- put file onto Host
		boolean transferred = aFTP.put(sourceFile, hostDestinationPath);

		if (!keepSource && transferred) {
			// -- delete temporary module
			sourceFile.delete();
		}

	}

	/**
	 * Stores a copy so later changes to the caller's array do not alter the recorded messages;
	 * null is stored as an empty array.
	 */
	private void setLastMessages(AS400Message[] sourceMessages) {
		if (sourceMessages == null) {
			lastMessages = new AS400Message[0];
		} else {
			AS400Message[] tmp = new AS400Message[sourceMessages.length];
			System.arraycopy(sourceMessages, 0, tmp, 0, sourceMessages.length);
			lastMessages = tmp;
		}
	}

	/**
	 * Hands out a copy, so callers cannot change the stored messages.
	 */
	private AS400Message[] getLastMessages() {
		if (lastMessages == null) {
			return new AS400Message[0];
		}
		AS400Message[] tmp = new AS400Message[lastMessages.length];
		System.arraycopy(lastMessages, 0, tmp, 0, lastMessages.length);
		return tmp;
	}

	/**
	 * Zero-pads the counter to four digits and keeps only the last four when it is longer: 7 gives
	 * "0007" and 12345 gives "2345", so tokens repeat every 10000 calls.
	 */
	public String nextUniquifier() {
		int target = 4;

		String token = (new Integer(uniquifier++)).toString().trim();
		while (token.length() < target) {
			token = "0" + token;
		}

		if (token.length() > target) {
			token = token.substring((token.length() - target));
		}

		return token;
	}

	public int getSystemCompatibility() {

		return (100); // all systems compatible
	}

	/**
	 * Sends an informational message to the QHST message queue over the coordinator's connection;
	 * every exception is swallowed, so logging never interrupts the caller.
	 */
	public void logToQHST(String message) {
		try {

			i5OSObjectCoord theC = new i5OSObjectCoord();

			AS400 sys = theC.getAS400Object();

			MessageQueue msgQ = new MessageQueue(sys, "/QSYS.LIB/QHST.MSGQ");
			msgQ.sendInformational(message);

		} catch (Exception toe) {
		}
	}

	public String getPropertiesResourceName() {
		return ("i5OS.properties");
	}

	/**
	 * Builds an eight-character name as "Q", a four-digit random middle part and seed+1 padded to
	 * three digits; for example, middle 0042 and seed 4 give "Q0042005". The suffix is padded but
	 * never cut, so seed 1000 gives a nine-character name.
	 */
	public String generateName(int seed) {
		int target = 3;

		// Seed 999 clears middleName, so a new random middle part is drawn, and the suffix becomes
		// 001. The assignment changes only the parameter, which hides the static field, so the
		// caller's counter keeps its value.
		if (seed == 999) {
			// resetting, regenerate a random name
			seed = 0;
			middleName = null;
		}

		// set middle name for this thread/JVM
		// this will be shared by all FILES AND
		// DIRS so they may be COLOCATED
		if (middleName == null) {
			// Math.random() times 10000 yields 0 to 9999, and padding makes it four digits, for
			// example 42 becomes "0042".
			int random = (int) ((Math.random() * 10000));
			middleName = (new Integer(random)).toString();
			while (middleName.length() < 4) {
				middleName = "0" + middleName;
			}
		}

		// set suffix, unique within this run
		String suffix = (new Integer(seed + 1)).toString().trim();

		while (suffix.length() < target) {
			suffix = "0" + suffix;
		}

		// use prefix and suffix for unique stamp
		String stamp = "Q" + middleName + suffix;

		return (stamp);
	}

	public boolean makeI5Dirs(IFSFile file) throws IOException {
		return file.mkdirs();
	}

	/**
	 * openCode is passed unchanged to the Toolbox text stream constructor, which converts text
	 * between the host file's CCSID and Java characters.
	 */
	public OutputStream sendTextOutStream(AS400 system, String path,
			int openCode) throws IOException, AS400SecurityException,
			IOException {

		IFSTextFileOutputStream oStream = new IFSTextFileOutputStream(system,
				path, openCode);

		return (oStream);

	}

	public InputStream retrieveTextInStream(AS400 system, String path,
			int openCode) throws IOException, AS400SecurityException,
			IOException {

		IFSTextFileInputStream iStream = new IFSTextFileInputStream(system,
				path, openCode);

		return (iStream);

	}

	/**
	 * Looks the path up again on the coordinator's connection, so the CCSID comes from the file at
	 * that path on that host, whatever system the given IFSFile was built with.
	 */
	public int getCCSID(IFSFile resource) throws Exception {
		IFSFile hostFile = new IFSFile(this.geti5(), resource.getAbsolutePath());

		return (hostFile.getCCSID());

	}

	public AS400 geti5() throws Exception {
		i5OSObjectCoord theC = new i5OSObjectCoord();
		return theC.getAS400Object();
	}

	/**
	 * Splits the string on "/" and passes the parts to the coordinator constructor, which opens
	 * and stores the connection that the static getAS400Object then returns.
	 */
	public AS400 geti5(String connectionInformation) throws Exception {

		String separator = "/";

		String[] signon = TextUtil.split(connectionInformation,
				separator);

		// creates the connection and stores it
		new i5OSObjectCoord(signon);

		// get reference to created connection:
		return i5OSObjectCoord.getAS400Object();

	}

	public AS400Message[] getLastMessageArray() throws Exception {
		return this.getLastMessages();
	}

	public boolean deleteIFS(IFSFile theFile) throws IOException {
		return theFile.delete();
	}

	/**
	 * Deletes depth-first and returns false once any deletion fails. Because of the short-circuit
	 * &&, no further children are tried after a failure and the directory itself is kept. For a
	 * path that does not exist it returns the result of delete(). For an existing plain file it
	 * returns true without deleting it.
	 */
	public boolean deleteIFSRecursively(IFSFile workDir) throws IOException {
		boolean retVal = true;
		if (workDir.exists()) {
			if (workDir.isDirectory()) {
				IFSFile[] files = workDir.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						retVal = (retVal && deleteIFSRecursively(files[i]));
					} else {
						retVal = (retVal && (files[i].delete()));
					}
				}
				retVal = (retVal && (workDir.delete()));
			}
		} else {
			return workDir.delete();
		}
		return retVal;
	}

	/**
	 * Only a null system or an empty command name throws. Any failure while building or running
	 * the command returns false and clears the stored messages. Arguments are trimmed and joined
	 * with single spaces, so "CRTLIB" with {"LIB1 "} runs "CRTLIB LIB1".
	 */
	public boolean runCLCommand(AS400 system, String commandName,
			String[] commandArgs) throws Exception {

		boolean isCommandSuccessful = false;

		StringBuffer commandBuffer = null;
		if (system == null) {
			throw new Exception("i5 parameter cannot be null.");
		} else if (commandName == null || commandName.equals("")) {
			throw new Exception("commandName parameter (\"" + commandName
					+ "\") is invalid.");
		} else {

			try {

				commandBuffer = new StringBuffer();
				commandBuffer.append(commandName);

				if (commandArgs != null) {
					int maxCommandArgs = commandArgs.length;
					for (int i = 0; i < maxCommandArgs; i++) {
						commandBuffer.append(" " + commandArgs[i].trim());
					}
				}
				commandName = commandBuffer.toString();

				if (command_ == null) {
					command_ = new CommandCall(system, commandName);
					// Marking the command as not thread-safe tells the Toolbox not to run it
					// on-thread in the calling job.
					command_.setThreadSafe(false);
				} else {
					command_.setCommand(commandName);
				}

				isCommandSuccessful = command_.run();

				// -- get any messages generated by running the command and
				// -- record these messages in the lastMessages array as well
				AS400Message[] messageList = command_.getMessageList();

				// Every message the host returns is also echoed to standard output as "ID - text".
				for (int idx = 0; idx < messageList.length; idx++) {
					System.out.println(messageList[idx].getID() + " - "
							+ messageList[idx].getText());
				}
				setLastMessages(messageList);

				return isCommandSuccessful;
			} catch (Exception e) {
				setLastMessages(null);
				return false;
			}
		}
	}

	/**
	 * Runs the whole string as one command on the coordinator's connection and returns the message
	 * copy rather than the success flag, so callers must judge the outcome from the messages.
	 */
	public AS400Message[] runCLCommand(String cmd) throws Exception {
		
		runCLCommand(geti5(), cmd, null);

		return getLastMessageArray();
	}

	/**
	 * Reports false when the JVM's os.name is exactly "OS/400", meaning it runs on the host
	 * itself, and true otherwise; the answer is computed once and cached in static fields.
	 */
	public boolean isInstallRemote() throws Exception {

		if (!checkedRemote) {
			if (System.getProperty("os.name").equals("OS/400")) {
				installRemote = false;
			} else {
				installRemote = true;
			}
			
			checkedRemote = true;
		}
		
		return installRemote;

	}

	public int installType() throws Exception {

		return (1);

	}

	/**
	 * Makes IATempPath and then a directory named by generateName(seed), without checking whether
	 * that name already exists, and advances the static seed afterward. Returns null on any
	 * exception.
	 */
	public IFSFile createIFSTempDir() {

		AS400 theSystem;
		IFSFile retDir = null;

		try {

			i5OSObjectCoord theCoord = new i5OSObjectCoord();
			AS400 system = (AS400) theCoord.getAS400Object();

			theSystem = theCoord.getAS400Object();
			// Make sure that the IA directory exists
			IFSFile tempIADir = new IFSFile(theSystem, IATempPath);
			tempIADir.mkdirs();

			tempIADir = new IFSFile(theSystem, IATempPath);

			int tries = 0;
			String testName = IATempPath + "/" + generateName(seed);
			retDir = new IFSFile(theSystem, (testName));
			retDir.mkdirs();

			seed++;

		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			return (null);

		}

		return (retDir);
	}

	/**
	 * Tries names under tmpDir until one does not exist locally, then creates it. The seed
	 * advances after every try, including the successful one, so the next call starts past the
	 * name just used.
	 */
	public File createTempDir(String tmpDir) {
		File retDir = null;

		try {

			// Make sure that the IA directory exists
			File IADir = new File(tmpDir);
			IADir.mkdirs();

			IADir = new File(tmpDir);

			int tries = 0;
			String testName = "";
			while (tries == 0) {
				testName = tmpDir + "/" + generateName(seed);
				retDir = new File(testName);
				if (!retDir.exists()) {
					tries++;
				}
				seed++;
			}
			retDir.mkdir();

		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			return (null);

		}

		return (retDir);
	}

	public String getIATempPath() {
		return (IATempPath);
	}

	/**
	 * Returns seed+1 without changing the static seed.
	 */
	public int incrementSeed() {
		return (seed + 1);
	}

	/**
	 * Only reserves a name: the returned IFSFile points at a path that did not exist at check
	 * time, and nothing is created there. Each collision advances seed and retries, and one more
	 * increment after success moves past the chosen name.
	 */
	public IFSFile createIFSTempFile() {
		AS400 theSystem;
		IFSFile testFile = null;

		try {
			i5OSObjectCoord theCoord = new i5OSObjectCoord();
			AS400 system = (AS400) theCoord.getAS400Object();

			theSystem = theCoord.getAS400Object();

			// Make sure that the IA directory exists
			IFSFile IADir = new IFSFile(theSystem, IATempPath);
			IADir.mkdirs();

			IADir = new IFSFile(theSystem, IATempPath);

			int tries = 0;
			String testName = "";
			while (tries == 0) {
				testName = (IATempPath + "/" + generateName(seed));
				testFile = new IFSFile(theSystem, (testName));
				if (!testFile.exists()) {
					tries++;
				} else {
					testFile = null;
					seed++;
				}
			}

			seed++;

		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			return (null);

		}

		return (testFile);
	}

	public void copyLocalToi5OS(String Local, String Remote) throws Exception {
		this.copyLocalToi5OS(new String[] { Local }, new String[] { Remote });
	}

	/**
	 * The name is taken relative to IATempPath, and any missing parent directories are created
	 * too.
	 */
	public IFSFile createIFSDir(String name) {

		AS400 theSystem;
		IFSFile testFile = null;

		try {

			i5OSObjectCoord theCoord = new i5OSObjectCoord();
			AS400 system = (AS400) theCoord.getAS400Object();

			theSystem = theCoord.getAS400Object();

			// create the directory under the IA temp path
			testFile = new IFSFile(theSystem, IATempPath + "/" + name);
			testFile.mkdirs();

		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			return (null);
		}
		return (testFile);
	}

	/**
	 * Creates the given path itself, not one under IATempPath, as directories and returns its
	 * absolute path, or null on any exception.
	 */
	public String createIFSFile(String name) {

		AS400 theSystem;
		IFSFile testFile = null;
		String retString = null;

		try {

			i5OSObjectCoord theCoord = new i5OSObjectCoord();
			AS400 system = (AS400) theCoord.getAS400Object();

			theSystem = theCoord.getAS400Object();

			// create the given path as directories
			testFile = new IFSFile(theSystem, name);
			testFile.mkdirs();
			retString = testFile.getAbsolutePath();

		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			return (null);
		}
		return (retString);
	}

	/**
	 * A connection or access error also yields false, so false does not prove the file is absent.
	 */
	public boolean testIFSWithTempPathExists(String fileName) {
		AS400 theSystem;
		boolean retValue = false;

		try {
			i5OSObjectCoord theCoord = new i5OSObjectCoord();
			AS400 system = (AS400) theCoord.getAS400Object();

			theSystem = theCoord.getAS400Object();

			IFSFile retFile = new IFSFile(theSystem, IATempPath + "/"
					+ fileName);
			retValue = retFile.exists();

		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			return (false);

		}

		return (retValue);
	}

	/**
	 * Returns the host's last-modified time in milliseconds, or 0 when the lookup throws.
	 */
	public long testIFSFileTimeStamp(String IFSPath) {
		AS400 theSystem;
		long retValue = 0;

		try {

			theSystem = geti5();

			IFSFile retFile = new IFSFile(theSystem, IFSPath);
			retValue = retFile.lastModified();

		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			return (0);

		}

		return (retValue);
	}

	public boolean testIFSPathExists(String IFSPath) {
		AS400 theSystem;
		boolean returnVal = false;

		try {
			i5OSObjectCoord theCoord = new i5OSObjectCoord();
			AS400 system = (AS400) theCoord.getAS400Object();

			theSystem = theCoord.getAS400Object();

			IFSFile retFile = new IFSFile(theSystem, IFSPath);
			returnVal = retFile.exists();

		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			return (false);

		}

		return (returnVal);
	}

	/**
	 * Paths are parallel arrays, so destPaths must be at least as long as sourcePaths. An entry is
	 * skipped when its source is missing, is not a regular file, or has an empty destination after
	 * normalization. Parent directories are created before bytes are copied in 64 KiB chunks, and
	 * any exception is rethrown wrapped in a new Exception.
	 */
	public void copyLocalToi5OS(String[] sourcePaths, String[] destPaths)
			throws Exception {

		File inFile;
		String destPath = null;

		try {

			for (int z = 0; z < sourcePaths.length; z++) {

				inFile = new File(sourcePaths[z]);
				destPath = destPaths[z];
				destPath = this.normalizePathToi5(destPath);

				if (inFile.exists() && inFile.isFile() && !"".equals(destPath)) {

					AS400 theAS400 = geti5();

					// make sure the path's IFS directory exists before we copy
					destPath = this.normalizePathToi5(destPath);

					IFSFile tFile = new IFSFile(theAS400, destPath);
					IFSFile parDir = new IFSFile(theAS400, tFile.getParent());
					parDir.mkdirs(); // Make sure parent dirs exist!

					IFSFileOutputStream outFileStream = new IFSFileOutputStream(
							i5OSObjectCoord.getAS400Object(), destPath);

					FileInputStream strLocalFile = new FileInputStream(inFile);

					int buffSize = 65536;

					byte[] inBytes = new byte[buffSize];
					int retVal = strLocalFile.read(inBytes);

					while (retVal > 0) {
						outFileStream.write(inBytes, 0, retVal);
						retVal = strLocalFile.read(inBytes);
					}
					outFileStream.close();
					strLocalFile.close();

				}
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	public void copyi5OSToLocal(String Remote, String Local) throws Exception {
		this.copyi5OSToLocal(new String[] { Remote }, new String[] { Local });
	}

	/**
	 * Loops over destPaths, so sourcePaths must be at least as long. Host paths that are missing
	 * or are not files are skipped without notice. A destination with no parent directory makes
	 * getParent return null and the File constructor throw, which reaches the caller as the
	 * wrapped Exception.
	 */
	public void copyi5OSToLocal(String[] sourcePaths, String[] destPaths)
			throws Exception {

		IFSFileInputStream inFileStream;
		String sourcePath = null;

		try {

			for (int z = 0; z < destPaths.length; z++) {

				sourcePath = sourcePaths[z];
				sourcePath = this.normalizePathToi5(sourcePath);
				AS400 theSystem = geti5();
				IFSFile inFile = new IFSFile(theSystem, sourcePath);

				if (inFile.exists() && inFile.isFile()) {

					inFileStream = new IFSFileInputStream(theSystem, sourcePath);

					File outFile = new File(destPaths[z]);

					File outFileDirs = new File(outFile.getParent());
					if (!(outFileDirs.exists() && outFileDirs.isDirectory())) {
						outFileDirs.mkdirs();
					}

					FileOutputStream outFileStream = new FileOutputStream(
							outFile);

					int buffSize = 65536;

					byte[] inBytes = new byte[buffSize];
					int retVal = inFileStream.read(inBytes);

					while (retVal > 0) {
						outFileStream.write(inBytes, 0, retVal);
						retVal = inFileStream.read(inBytes);
					}
					inFileStream.close();
					outFileStream.close();
				}
			}
		} catch (Exception e) {
			throw new Exception(e);
		}

	}

	/**
	 * Delegates to i5OSLibraryBaseOverride.resolveLib with the seed library name unchanged.
	 */
	public String resolveLibraryName(String seedLibName) throws Exception {
		return i5OSLibraryBaseOverride.resolveLib(seedLibName);
	}

	/**
	 * Runs one command on the coordinator's stored connection and prints the stack trace of any
	 * failure.
	 */
	public static void main(String args[]) {
		i5OSServiceImpl theImpl = new i5OSServiceImpl();
		try {

			theImpl.runCLCommand("touch /tmp/edtestok");
		} catch (Exception tv) {
			tv.printStackTrace();
		}
	}

	/**
	 * A null sign-on, or one starting with "$", falls back to a default coordinator. Otherwise the
	 * sign-on is uppercased, backslashes become slashes, and up to three "/" tokens are taken.
	 * "a\\b/c" gives {"A","B","C"}; empty tokens are collapsed, so "A//B" gives {"A","B",null},
	 * and tokens past the third are ignored.
	 */
	public void findiasignon(String signon1) throws Exception {
		String[] signon = new String[3];

		// no signon given: use the default coordinator
		if (signon1 == null || signon1.startsWith("$")) {
			new i5OSObjectCoord();
			return;
		}

		signon1 = signon1.toUpperCase();

		signon1 = signon1.replace('\\', '/');
		StringTokenizer tok = new StringTokenizer(signon1, "/");

		if (tok.hasMoreElements()) {
			signon[0] = (String) tok.nextElement();
		}
		if (tok.hasMoreElements()) {
			signon[1] = (String) tok.nextElement();
		}
		if (tok.hasMoreElements()) {
			signon[2] = (String) tok.nextElement();
		}

		// creates the connection and stores it
		new i5OSObjectCoord(signon);

	}

	/**
	 * Builds a new path under IATempPath on every call and creates nothing on disk.
	 */
	public File getFailureFile() {
		errorFile = new File(IATempPath, this.FNPIM_ERROR);

		return errorFile;
	}

	public File getSuccessFile() {
		successFile = new File(IATempPath, this.FNPIM_SUCCESS);

		return successFile;
	}


	/**
	 * True only when the coordinator's stored connect result equals 2.
	 */
	public boolean isConnected() {

		if(i5OSObjectCoord.getConnectResult() == 2) {
			return true;
		}
		return false;
	}

}
