/*
 * Implements an installer action that downloads one file over FTP, HTTP, SFTP or anonymous FTP
 * into the action's destination folder. Each protocol keeps its own URL, user name, password, port
 * and size fields, and the protocol code selects which set the accessors return (1 FTP, 2 HTTP, 3
 * SFTP, 4 anonymous FTP, matching the field each branch reads). installSelf builds a downloader,
 * derives the target file name, checks the URL scheme and write access, then runs run() on a new
 * thread and joins it. run() reports failures only by setting the shared status field, which
 * installSelf then returns. checkExistenceOfTheFile turns the overwrite prompt's answer into
 * download and prompt flags plus a replay variable.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.pub.CancelButtonHandler;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.Beans;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

import unnamed.ActionProgressEvent;
import unnamed.CustomCodeZipper;
import unnamed.DebugLog;
import unnamed.OverwritePromptDialog;
import unnamed.DownloadProgressDialog;
import unnamed.InstalledFileResource;
import unnamed.FeatureFlags;
import unnamed.StringEncryptor;
import unnamed.TargetCheck;
import unnamed.TextUtil;
import unnamed.InstallerModeController;

/**
 * This action is used to download the content of selected URL in the
 * installation process. The user can select the location to store the content
 * on the target system and can apply credentials for downloading process.
 */

public class DownloadFile extends FileAction implements
		CancelButtonHandler, Runnable {

	/**
	 * Built by createDownloader on the first install and reused afterwards. run, rollbackStatus,
	 * errorStatus and installCancelled all dereference it, so they rely on installSelf having set
	 * it first.
	 */
	private Downloader downloader;

	/**
	 * Created fresh at the start of each run() and handed to the downloader so it can report
	 * progress.
	 */
	transient public ActionProgressEvent progressMonitor = null;

	private String jarPath = "jsch-0.1.45.jar";

	/**
	 * Selects which per-protocol field set every accessor reads. A new action starts on code 1,
	 * the FTP fields.
	 */
	private short protocol = 1;
	/**
	 * Falls back to NO_URL, so a protocol whose URL is left empty makes isInInvalidState return
	 * true.
	 */
	private String defaultUrl = NO_URL;
	private String defaultUserName = "";
	private boolean showIndeterminateDialog = false;
	/**
	 * Returned by getEncryptedString when the active protocol has no stored password, and for
	 * HTTP, which has no password branch.
	 */
	private String defaultPassword = "";

	private DownloadProgressDialog indeterminateDialog = null;

	private String defaultPort = new Integer(21).toString();

	/**
	 * Written by installSelf, run, rollbackStatus and errorStatus. installSelf returns it after
	 * joining the download thread, so the value set last by run() is the action's result.
	 */
	public IAStatus status = null;

	private Thread downloadThread = null;

	private boolean downloadStarted = false;

	private FileActionResource resource = null;

	private String urlForFtp = "";
	private String urlForHttp = "";
	private String urlForSftp = "";
	private String urlForAnonymousFtp = "";
	private String userNameForFtp = "";
	private String userNameForSftp = "";
	/**
	 * Unlike the other user names, this one starts non-empty, so anonymous FTP supplies
	 * "anonymous" without any configuration.
	 */
	private String userNameForAnonymousFTP = "anonymous";
	private String passwordForFtp = "";
	private String passwordForSftp = "";
	private String passwordForAnonymousFtp = "";
	/**
	 * Port fields stay null until a setter runs. Their getters substitute 21, 80, 22 or 21.
	 */
	private String portForFtp;
	private String portForHttp;
	private String portForSftp;
	private String portForAnonymousFtp;
	/**
	 * Size fields hold text that may contain installer variables. getSizeSelf substitutes and
	 * parses the one for the active protocol.
	 */
	private String fileSizeForFtp;
	private String fileSizeForHttp;
	private String fileSizeForSftp;
	private String fileSizeForAnonymousFtp;

	/**
	 * Both flags are set by checkExistenceOfTheFile from the overwrite prompt's result. They start
	 * as "show the prompt, do not download".
	 */
	private boolean shouldShowDialog = true;
	private boolean shouldDownload = false;

	/**
	 * Set in installSelf from the URL's last path segment. It is then used in the log text, the
	 * progress dialog text and the overwrite check path.
	 */
	private String fileNameWhichIsGoingDownloaded = "";

	/**
	 * When true, the IOException handler in run() reports the FTP login message instead of the
	 * generic I/O message.
	 */
	private boolean flagForFtpLoginException = false;

	public static final String NO_URL = IAResourceBundle
			.getValue("Designer.Action.customizer.DownloadFile.noCommandSpecified");

	public static final String DESCRIPTION = IAResourceBundle
			.getValue("Designer.Action.customizer.DownloadFile.visualName");

	public String indeterminateDialogText = IAResourceBundle
			.getValue("Designer.Action.DownloadFile.downloadingFile");

	static {
		// Registers the action class with its display name and designer icon when the class is
		// loaded.
		ClassInfoManager.register(DownloadFile.class, DESCRIPTION,
				"com/zerog/ia/designer/images/actions/DownloadFile.png");
	}

	/**
	 * Designer label prefix. getVisualNameSelf appends the URL only at design time.
	 */
	public static final String TAG = IAResourceBundle
			.getValue("Designer.Action.customizer.DownloadFile.visualName")
			+ ": ";

	/**
	 * A static copy used where the code substitutes URLs, user names and ports. The transient
	 * instance field below comes from the same getInstance call and is used for sizes, paths and
	 * overwrite variables.
	 */
	private static VariableManager variableManagerInstance = VariableManager
			.getInstance();

	public transient VariableManager variableManager = VariableManager
			.getInstance();

	/**********************************************************************************
	 * This method creates the downloader object based on the selected protocol.
	 * 
	 * @return Downloader
	 * @see Downloader
	 ***********************************************************************************/
	private Downloader createDownloader() {

		// get URL
		String url = variableManagerInstance.substitute(getUrl()).trim();
		// get username
		String userName = variableManagerInstance.substitute(getUserName())
				.trim();
		// get port number
		int portNumber = getPortNumber();

		// The URL, user name and port above are computed on every call, but they only reach a new
		// downloader. Once one exists it is returned unchanged, so later property edits are not
		// applied to it.
		if (downloader == null) {

			// SFTP first calls ZGUtil.verifyForSignedJars. The stored password is decrypted with
			// StringEncryptor before it is passed along.
			if (protocol == 3) {
				ZGUtil.verifyForSignedJars(this);
				return new SFTPDownloader(url, getDestinationFolder()
						.getVariableName(), userName, portNumber,
						(String) StringEncryptor.decryptValue(getEncryptedString(),
								getInstaller()));

			} else if (protocol == 1 || protocol == 4) {
				// Codes 1 and 4 share the FTP downloader. Anonymous FTP differs only in which
				// fields getUserName, getEncryptedString and getPort read, and this action is
				// passed in as the last argument.
				return new FTPDownloader(url, getDestinationFolder()
						.getVariableName(), userName, portNumber,
						(String) StringEncryptor.decryptValue(getEncryptedString(),
								getInstaller()), this);

			} else {
				// Any other code, including 2, gets the HTTP downloader, which takes no user name
				// or password.
				return new HTTPDownloader(url, getDestinationFolder()
						.getVariableName(), portNumber);
			}
		} else {
			return downloader;
		}
	}

	/**********************************************************************************
	 * This method returns the size of selected file.
	 * 
	 * @return Attribute of the Download File class
	 ***********************************************************************************/
	public long getSizeSelf() {
		// Any code outside 1 to 4 keeps "0" and reports a size of zero.
		String fileSizeString = "0";

		if (getProtocol() == 1) {
			// Reads the raw field rather than getFileSizeForFtp, then substitutes variables and
			// trims the result.
			fileSizeString = substituteValue(fileSizeForFtp);
		}
		if (getProtocol() == 3) {
			fileSizeString = substituteValue(fileSizeForSftp);
		}
		if (getProtocol() == 2) {
			fileSizeString = substituteValue(fileSizeForHttp);
		}
		if (getProtocol() == 4) {
			fileSizeString = substituteValue(fileSizeForAnonymousFtp);
		}
		long fileSize;
		try {
			// Non-numeric text such as "12 MB" becomes 0 instead of failing. For example, HTTP
			// with a size of "1024" gives 1024.
			fileSize = Long.parseLong(fileSizeString);
		} catch (NumberFormatException numberFormatException) {
			fileSize = 0;
		}

		return fileSize;
	}

	/**********************************************************************************
	 * This method returns the substituted value of the variable name which is
	 * passed as an argument.
	 * 
	 * @param variableName
	 * @return string
	 ***********************************************************************************/
	private String substituteValue(String variableName) {
		return variableManager.substitute(variableName).trim();
	}

	/**
	 * Installs the download file action.
	 * 
	 * @return the installation status
	 */
	public IAStatus installSelf() throws Exception {
		// Must come first: the URL check, the status texts and run() all read the downloader
		// created here.
		downloader = createDownloader();

		// get URL
		String urlToDownload = variableManagerInstance
				.substitute(
						((AbstractDownloader) downloader).getUrl())
				.trim();

		// get file to download
		String[] fileName;
		// SFTP URLs are not parsed with java.net.URL, which throws MalformedURLException for a
		// scheme without a registered handler. The raw string is split instead.
		if (getProtocol() == 3) {
			fileName = urlToDownload.split("<");
			setFileNameWhichIsGoingDownloaded(new File(fileName[0]).getName());
		} else {
			fileName = new URL(urlToDownload).getFile().split("<");
			setFileNameWhichIsGoingDownloaded(new File(fileName[0]).getName());
		}
		String lineSeparator;
		// Separates the two lines of the log entry: the destination file on the first line, the
		// URL on the second.
		lineSeparator = ZGUtil.WIN32 ? "\r\n" : "\n";
		// status message created and displayed in the logs
		status = new IAStatus(
				this,
				95,
				TextUtil
						.pad(IAResourceBundle
								.getValue("Designer.Action.customizer.DownloadFile.logName"),
								26)
						+ VariableManager.getInstance().substitute(
								getDestinationFolder().getVariableName())
						+ File.separator
						+ getFileNameWhichIsGoingDownloaded()
						+ lineSeparator
						+ TextUtil.pad("", 26)
						+ "URL: "
						+ ((AbstractDownloader) downloader).getUrl());
		// Without rollback, an empty downloader URL ends the action here with an error status.
		if (((AbstractDownloader) downloader).getUrl() == null
				|| ((AbstractDownloader) downloader).getUrl().equals("")) {
			if (!getInstaller().isRollbackEnabledProject()) {
				status = errorStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.nullPointerException"));
				return status;
			} else {
				status = rollbackStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.nullPointerException"));
			}
		}
		// check if given url is a supported protocol
		try {
			// Runs only after the downloader exists, because it reads the downloader's URL. Any
			// thrown message becomes the status text.
			validateUrlProtocol();
		} catch (Exception e) {
			if (getInstaller().isRollbackEnabledProject()) {
				status = rollbackStatus(e.getMessage());
			} else {
				status = errorStatus(e.getMessage());
			}
			return status;
		}
		// check if user has permission to write to destination folder
		if (!hasDestinationPermission()) {
			if (getInstaller().isRollbackEnabledProject()) {
				status = rollbackStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.PermissionDenied"));
			} else {
				status = errorStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.PermissionDenied"));
			}
			return status;
		}

		try {
			// start the download
			downloadThread = new Thread(this);
			downloadThread.start();
			downloadThread.join();
		} catch (InterruptedException e) {
			if (getInstaller().isRollbackEnabledProject()) {
				status = rollbackStatus(e.getMessage());
			} else {
				status = errorStatus(e.getMessage());
			}
		}
		return status;
	}

	/**
	 * This method validates if the given url matches with the selected protocol
	 * and throws an exception in case of any mismatch.
	 */
	private void validateUrlProtocol() throws Exception {

		// get URL
		String url = variableManagerInstance.substitute(
				((AbstractDownloader) downloader).getUrl())
				.trim();

		// check for SSL
		if (url.toLowerCase().startsWith("https")) {
			throw new Exception(IAResourceBundle
					.getValue("DownloadFile.action.log.protocolException"));
		}
		// check that the URL matches the selected protocol
		else if (protocol == 1 && (url.toLowerCase().startsWith("http://")
				|| url.toLowerCase().startsWith("sftp://"))) {
			// FTP selected but the URL is http or sftp
			throw new Exception(IAResourceBundle
					.getValue("DownloadFile.action.protocol.url.mismatch"));
		} else if (protocol == 2 && (url.toLowerCase().startsWith("ftp://")
				|| url.toLowerCase().startsWith("sftp://"))) {
			// HTTP selected but the URL is ftp or sftp
			throw new Exception(IAResourceBundle
					.getValue("DownloadFile.action.protocol.url.mismatch"));
		} else if (protocol == 3 && (url.toLowerCase().startsWith("ftp://")
				|| url.toLowerCase().startsWith("http://"))) {
			// SFTP selected but the URL is ftp or http
			throw new Exception(IAResourceBundle
					.getValue("DownloadFile.action.protocol.url.mismatch"));
		}
	}

	/**
	 * Checks if this action is in an invalid state.
	 * 
	 * @return true if no URL is specified
	 */
	public boolean isInInvalidState() {
		// no url specified is invalid
		if (getUrl().equals(NO_URL)) {
			// getUrl returns NO_URL when the active protocol's URL is empty, so an action reports
			// invalid even if a different protocol's URL is filled in.
			return true;
		}
		return false;
	}

	/**
	 * This method performs the download operation
	 */
	public void run() {
		try {
			// A new progress event starts at 0.0 for each run.
			progressMonitor = new ActionProgressEvent(this, 0.0f);
			// Connectivity is checked before the dialog appears, so an unreachable host fails
			// without showing it.
			downloader.checkConnectivity();
			// Shows the optional progress dialog and registers it as a download listener. It must
			// come before performDownload so the dialog receives the end and failure events.
			fillDirFromSource();

			downloader.performDownload(progressMonitor, this);

		} catch (MalformedURLException e) {
			// Every handler follows the same order: end the download for listeners, send a failure
			// with the exception text, send a localized failure, then set the status. The more
			// specific IOException subclasses must stay above the plain IOException handler.
			downloader.fireDownloadEnded();
			downloader.fireDownloadFailed("Exception occurred, "
					+ e.getMessage() + "\nPlease see log file ");
			downloader
					.fireDownloadFailed(IAResourceBundle
							.getValue("DownloadFile.action.log.malformedException"));
			if (getInstaller().isRollbackEnabledProject()) {
				status = rollbackStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.malformedException"));
			} else {
				status = errorStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.malformedException"));
			}

		} catch (FileNotFoundException e) {
			downloader.fireDownloadEnded();
			downloader.fireDownloadFailed("Exception occurred, "
					+ e.getMessage() + "\nPlease see log file ");
			downloader
					.fireDownloadFailed(IAResourceBundle
							.getValue("DownloadFile.action.log.FileNotFoundException"));

			if (getInstaller().isRollbackEnabledProject()) {
				status = rollbackStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.FileNotFoundException"));
			} else {
				status = errorStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.FileNotFoundException"));
			}

		} catch (ConnectException e) {
			// ConnectException extends SocketException, so it has to be caught before the
			// SocketException handler. With rollback enabled it uses a separate "ForFatal" message
			// key.
			downloader.fireDownloadEnded();
			downloader.fireDownloadFailed("Exception occurred, "
					+ e.getMessage() + "\nPlease see log file ");
			downloader
					.fireDownloadFailed(IAResourceBundle
							.getValue("DownloadFile.action.log.connectionException"));
			if (getInstaller().isRollbackEnabledProject()) {
				status = rollbackStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.ConnectionExceptionForFatal"));
			} else {
				status = errorStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.ConnectionException"));
			}
		} catch (SocketException e) {
			downloader.fireDownloadEnded();
			downloader.fireDownloadFailed("Exception occurred, "
					+ e.getMessage() + "\nPlease see log file ");
			downloader
					.fireDownloadFailed(IAResourceBundle
							.getValue("DownloadFile.action.log.socketException"));
			if (getInstaller().isRollbackEnabledProject()) {
				status = rollbackStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.socketException"));
			} else {
				status = errorStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.socketException"));
			}
		} catch (UnknownHostException e) {
			downloader.fireDownloadEnded();
			downloader.fireDownloadFailed("Exception occurred, "
					+ e.getMessage() + "\nPlease see log file ");
			downloader
					.fireDownloadFailed(IAResourceBundle
							.getValue("DownloadFile.action.log.unknownHostException"));
			if (getInstaller().isRollbackEnabledProject()) {
				status = rollbackStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.unknownHostException"));
			} else {
				status = errorStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.unknownHostException"));
			}
		} catch (IOException e) {
			// Any IOException not matched above lands here.
			downloader.fireDownloadEnded();
			downloader.fireDownloadFailed("Exception occurred, "
					+ e.getMessage() + "\nPlease see log file ");
			downloader
					.fireDownloadFailed(IAResourceBundle
							.getValue("DownloadFile.action.log.ioException"));

			if (getInstaller().isRollbackEnabledProject()) {
				// The login flag only chooses the message text. It is checked in both the rollback
				// and the non-rollback branch.
				if (isFlagForFtpLoginException()) {
					status = rollbackStatus(IAResourceBundle
							.getValue("DownloadFile.action.log.ftpLoginException"));
				} else {
					status = rollbackStatus(IAResourceBundle
							.getValue("DownloadFile.action.log.ioException"));
				}
			} else {
				if (isFlagForFtpLoginException()) {
					status = rollbackStatus(IAResourceBundle
							.getValue("DownloadFile.action.log.ftpLoginException"));
				} else {
					status = errorStatus(IAResourceBundle
							.getValue("DownloadFile.action.log.ioException"));
				}
			}
		} catch (Exception e) {
			// Catches every other exception, including ones raised by the SFTP downloader, and
			// reports them with the jSch message key.
			downloader.fireDownloadEnded();
			downloader.fireDownloadFailed("Exception occurred, "
					+ e.getMessage() + "\nPlease see log file ");
			downloader
					.fireDownloadFailed(IAResourceBundle
							.getValue("DownloadFile.action.log.jSchException"));
			if (getInstaller().isRollbackEnabledProject()) {
				status = rollbackStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.jSchException"));
			} else {
				status = errorStatus(IAResourceBundle
						.getValue("DownloadFile.action.log.jSchException"));
			}
		}
	}

	/**
	 * Replaces the status field with a new status carrying the variable-substituted URL, appends
	 * the message, and returns the same object, so callers may also assign it.
	 */
	private IAStatus rollbackStatus(String s) {

		status = new IAStatus(
				this,
				96,
				IAResourceBundle
						.getValue("Designer.Action.customizer.DownloadFile.visualName")
						+ " : "
						+ "URL: "
						+ VariableManager
								.getInstance()
								.substitute(
										((AbstractDownloader) downloader)
												.getUrl()));

		status.appendStatus(s, 96);
		return status;
	}

	/**
	 * Like rollbackStatus but with a different status code, a padded log label and the
	 * unsubstituted URL. It also overwrites the shared field.
	 */
	private IAStatus errorStatus(String s) {
		status = new IAStatus(
				this,
				97,
				TextUtil
						.pad(IAResourceBundle
								.getValue("Designer.Action.customizer.DownloadFile.logName"),
								26)
						+ "URL: "
						+ ((AbstractDownloader) downloader).getUrl());

		status.appendStatus(s, 97);
		return status;
	}

	public String getLogDescription() {
		return IAResourceBundle
				.getValue("Designer.Action.customizer.DownloadFile.visualName");
	}

	/*
	 * Getters and Setters for the Properties
	 */

	/**********************************************************************************
	 * This method returns the value of the selected protocol.
	 * 
	 * @return
	 ***********************************************************************************/
	public short getProtocol() {
		return protocol;
	}

	/**********************************************************************************
	 * This method is used to set the selected protocol if
	 * DownloadActionCustomizer properties changed.
	 * 
	 * @param short protocol
	 ***********************************************************************************/
	public void setProtocol(short protocol) {
		this.protocol = protocol;
	}

	/**********************************************************************************
	 * This method returns the URL according to the selected protocol
	 * 
	 * @return String url
	 ***********************************************************************************/
	public String getUrl() {
		// Each branch falls back to defaultUrl when the protocol's URL is empty. For example,
		// protocol 2 with an empty HTTP URL returns NO_URL.
		if (protocol == 1) {
			if (getUrlForFtp() == null || getUrlForFtp().equals("")) {
				return defaultUrl;
			} else {
				return getUrlForFtp().trim();
			}
		} else if (protocol == 2) {
			if (getUrlForHttp() == null || getUrlForHttp().equals("")) {
				return defaultUrl;
			} else {
				return getUrlForHttp().trim();
			}
		} else if (protocol == 3) {
			if (getUrlForSftp() == null || getUrlForSftp().equals("")) {
				return defaultUrl;
			} else {
				return getUrlForSftp().trim();
			}
		} else if (protocol == 4) {
			if (getUrlForAnonymousFtp() == null
					|| getUrlForAnonymousFtp().equals("")) {
				return defaultUrl;
			} else {
				return getUrlForAnonymousFtp().trim();
			}
		}
		return defaultUrl;
	}

	/**********************************************************************************
	 * This method returns the user name according to the selected protocol
	 * 
	 * @return
	 ***********************************************************************************/
	public String getUserName() {
		// HTTP has no branch here, so it falls through to the empty default user name.
		if (protocol == 1) {
			if (getUserNameForFtp() == null || getUserNameForFtp().equals("")) {
				return defaultUserName;
			} else {
				return getUserNameForFtp().trim();
			}
		} else if (protocol == 3) {
			if (getUserNameForSftp() == null
					|| getUserNameForSftp().equals("")) {
				return defaultUserName;
			} else {
				return getUserNameForSftp().trim();
			}
		} else if (protocol == 4) {
			if (getUserNameForAnonymousFTP() == null
					|| getUserNameForAnonymousFTP().equals("")) {
				return defaultUserName;
			} else {
				return getUserNameForAnonymousFTP().trim();
			}
		}
		return defaultUserName;
	}

	public String getJarPath() {
		return jarPath;
	}

	/**********************************************************************************
	 * This method returns the Password according to the selected protocol.
	 * 
	 * @return
	 ***********************************************************************************/
	public String getEncryptedString() {
		// Returns the stored password text unchanged, without trimming. createDownloader decrypts
		// it. HTTP falls through to the empty default.
		if (protocol == 1) {
			if (getPasswordForFtp() == null || getPasswordForFtp().equals("")) {
				return defaultPassword;
			} else {
				return getPasswordForFtp();
			}
		} else if (protocol == 3) {
			if (getPasswordForSftp() == null
					|| getPasswordForSftp().equals("")) {
				return defaultPassword;
			} else {
				return getPasswordForSftp();
			}
		} else if (protocol == 4) {
			if (getPasswordForAnonymousFtp() == null
					|| getPasswordForAnonymousFtp().equals("")) {
				return defaultPassword;
			} else {
				return getPasswordForAnonymousFtp();
			}
		}
		return defaultPassword;
	}

	/**********************************************************************************
	 * This method returns the port value according to the selected protocol.
	 * 
	 * @return String
	 ***********************************************************************************/
	public String getPort() {
		// The defaults 21, 80, 22 and 21 mirror those in the per-protocol getters. Any unknown
		// code gets 21.
		if (protocol == 1) {
			if (getPortForFtp() == null || getPortForFtp().equals("")) {
				return "21";
			} else {
				return getPortForFtp();
			}
		} else if (protocol == 2) {
			if (getPortForHttp() == null || getPortForHttp().equals("")) {
				return "80";
			} else {
				return getPortForHttp();
			}
		} else if (protocol == 3) {
			if (getPortForSftp() == null || getPortForSftp().equals("")) {
				return "22";
			} else {
				return getPortForSftp();
			}
		} else if (protocol == 4) {
			if (getPortForAnonymousFtp() == null
					|| getPortForAnonymousFtp().equals("")) {
				return "21";
			} else {
				return getPortForAnonymousFtp();
			}
		}
		return "21";
	}

	/**********************************************************************************
	 * This method returns the integer value of a string passed as an argument.
	 * 
	 * @see NumberFormatException
	 * @return int
	 ***********************************************************************************/
	public int getIntegerValueOfString(String value)
			throws NumberFormatException {
		return Integer.parseInt(value);
	}

	/**********************************************************************************
	 * This method returns the value of the port number.
	 * 
	 * @see NumberFormatException
	 * @return int
	 ***********************************************************************************/
	private int getPortNumber() {
		// Variables in the port text are substituted before parsing.
		String portNumber = variableManagerInstance.substitute(getPort()).trim();
		try {
			// Parse failure falls back to the protocol's standard port instead of failing. For
			// example, a port text of "abc" with protocol 3 gives 22, with protocol 2 gives 80,
			// and otherwise gives 21.
			return Integer.parseInt(portNumber);
		} catch (NumberFormatException numberFormatException) {
			if (DebugLog.isVerbose()) {
				System.err
						.println("The value entered for the Port field should be a valid number.");
			}
			if (getProtocol() == 2)
				return 80;
			else if (getProtocol() == 3) {
				return 22;
			}
			else
				return 21;
		}
	}

	/*
	 * Getters and Setters for the URL according to different protocols.
	 */
	public String getUrlForFtp() {
		// Each URL getter trims the stored text. getUrl trims again and decides whether the value
		// is empty.
		return urlForFtp.trim();
	}

	public void setUrlForFtp(String urlForFtp) {
		this.urlForFtp = urlForFtp;
	}

	public String getUrlForHttp() {
		return urlForHttp.trim();
	}

	public void setUrlForHttp(String urlForHttp) {
		this.urlForHttp = urlForHttp;
	}

	public String getUrlForSftp() {
		return urlForSftp.trim();
	}

	public void setUrlForSftp(String urlForSftp) {
		this.urlForSftp = urlForSftp;
	}

	public String getUrlForAnonymousFtp() {
		return urlForAnonymousFtp.trim();
	}

	public void setUrlForAnonymousFtp(String urlForAnonymousFtp) {
		this.urlForAnonymousFtp = urlForAnonymousFtp;
	}

	/*
	 * Getters and Setters for the user names according to the different
	 * protocols
	 */
	public String getUserNameForFtp() {
		return userNameForFtp.trim();
	}

	public void setUserNameForFtp(String userNameForFtp) {
		this.userNameForFtp = userNameForFtp;
	}

	public String getUserNameForSftp() {
		return userNameForSftp.trim();
	}

	public void setUserNameForSftp(String userNameForSftp) {
		this.userNameForSftp = userNameForSftp;
	}

	public String getUserNameForAnonymousFTP() {
		return userNameForAnonymousFTP.trim();
	}

	public void setUserNameForAnonymousFTP(String userNameForAnonymousFTP) {
		this.userNameForAnonymousFTP = userNameForAnonymousFTP;
	}

	/*
	 * Getters and Setters for the Password according to different protocols.
	 */
	public String getPasswordForFtp() {
		// Passwords are returned exactly as stored, because getEncryptedString passes them to
		// StringEncryptor for decryption.
		return passwordForFtp;
	}

	public void setPasswordForFtp(String passwordForFtp) {
		this.passwordForFtp = passwordForFtp;
	}

	public String getPasswordForSftp() {
		return passwordForSftp;
	}

	public void setPasswordForSftp(String passwordForSftp) {
		this.passwordForSftp = passwordForSftp;
	}

	public String getPasswordForAnonymousFtp() {
		return passwordForAnonymousFtp;
	}

	public void setPasswordForAnonymousFtp(String passwordForAnonymousFtp) {
		this.passwordForAnonymousFtp = passwordForAnonymousFtp;
	}

	/*
	 * Getters and Setters for the Port value according to different protocols.
	 */

	public String getPortForFtp() {
		// A null or empty port reads back as the protocol's standard port. Other text is trimmed
		// but not checked for being a number.
		if (portForFtp == null || portForFtp.equals("")) {
			return "21";
		} else {
			return portForFtp.trim();
		}
	}

	public void setPortForFtp(String portForFtp) {
		this.portForFtp = portForFtp;
	}

	public String getPortForHttp() {
		if (portForHttp == null || portForHttp.equals("")) {
			return "80";
		} else {
			return portForHttp.trim();
		}
	}

	public void setPortForHttp(String portForHttp) {
		this.portForHttp = portForHttp;
	}

	public String getPortForSftp() {
		if (portForSftp == null || portForSftp.equals("")) {
			return "22";
		} else {
			return portForSftp.trim();
		}
	}

	public void setPortForSftp(String portForSftp) {
		this.portForSftp = portForSftp;
	}

	public String getPortForAnonymousFtp() {
		if (portForAnonymousFtp == null || portForAnonymousFtp.equals("")) {
			return "21";
		} else {
			return portForAnonymousFtp.trim();
		}
	}

	public void setPortForAnonymousFtp(String portForAnonymousFtp) {
		this.portForAnonymousFtp = portForAnonymousFtp;
	}

	/*
	 * Getters and setters for the size of the file according to the different
	 * selected protocols.
	 */

	public String getFileSizeForFtp() {
		// A null or empty size reads back as "0". getSizeSelf does not use this getter and applies
		// its own parse fallback.
		if (fileSizeForFtp == null || fileSizeForFtp.equals("")) {
			return "0";
		}
		return fileSizeForFtp.trim();
	}

	public void setFileSizeForFtp(String fileSizeForFtp) {
		this.fileSizeForFtp = fileSizeForFtp;
	}

	public String getFileSizeForHttp() {
		if (fileSizeForHttp == null || fileSizeForHttp.equals("")) {
			return "0";
		}
		return fileSizeForHttp.trim();
	}

	public void setFileSizeForHttp(String fileSizeForHttp) {
		this.fileSizeForHttp = fileSizeForHttp;
	}

	public String getFileSizeForSftp() {
		if (fileSizeForSftp == null || fileSizeForSftp.equals("")) {
			return "0";
		}
		return fileSizeForSftp.trim();
	}

	public void setFileSizeForSftp(String fileSizeForSftp) {
		this.fileSizeForSftp = fileSizeForSftp;
	}

	public String getFileSizeForAnonymousFtp() {
		if (fileSizeForAnonymousFtp == null || fileSizeForAnonymousFtp.equals("")) {
			return "0";
		}
		return fileSizeForAnonymousFtp.trim();
	}

	public void setFileSizeForAnonymousFtp(String fileSizeForAnonymousFtp) {
		this.fileSizeForAnonymousFtp = fileSizeForAnonymousFtp;
	}

	/**********************************************************************************
	 * This method returns the size of the file for the selected protocol.
	 * 
	 * @return String
	 ***********************************************************************************/
	public String getFileSizeForParticularProtocol() {
		// Any code outside 1 to 4 reports "0".
		if (protocol == 1) {
			return getFileSizeForFtp();
		} else if (protocol == 2) {
			return getFileSizeForHttp();
		} else if (protocol == 3) {
			return getFileSizeForSftp();
		} else if (protocol == 4) {
			return getFileSizeForAnonymousFtp();
		}
		return "0";
	}

	/**********************************************************************************
	 * This method gives the name of the file which is going to get download.
	 * 
	 * @return String
	 ***********************************************************************************/
	public String getFileNameWhichIsGoingDownloaded() {
		return fileNameWhichIsGoingDownloaded;
	}

	/*
	 * Getter and setter of boolean variables shouldShowDialog and shouldDownload.
	 */

	public boolean isShouldShowDialog() {
		return shouldShowDialog;
	}


	public void setShouldShowDialog(boolean shouldShowDialog) {
		this.shouldShowDialog = shouldShowDialog;
	}
	public boolean isShouldDownload() {
		return shouldDownload;
	}


	public void setShouldDownload(boolean shouldDownload) {
		this.shouldDownload = shouldDownload;
	}

	public void setFileNameWhichIsGoingDownloaded(
			String fileNameWhichIsGoingDownloaded) {
		this.fileNameWhichIsGoingDownloaded = fileNameWhichIsGoingDownloaded;
	}

	public boolean getShowIndeterminateDialog() {
		return showIndeterminateDialog;
	}

	public void setShowIndeterminateDialog(boolean showIndeterminateDialog) {
		this.showIndeterminateDialog = showIndeterminateDialog;
	}
	public String getIndeterminateDialogText() {
		return indeterminateDialogText;
	}

	public void setIndeterminateDialogText(String indeterminateDialogText) {
		this.indeterminateDialogText = indeterminateDialogText;
	}

	public boolean isFlagForFtpLoginException() {
		return flagForFtpLoginException;
	}

	public void setFlagForFtpLoginException(boolean flagForFtpLoginException) {
		this.flagForFtpLoginException = flagForFtpLoginException;
	}

	/**********************************************************************************
	 * This method returns the list of the serializable properties.
	 * 
	 * @return String Array
	 ***********************************************************************************/
	public static String[] getSerializableProperties() {
		// These names list the properties treated as serializable. A new persistent property needs
		// its own entry here.
		String[] propertyList = { "protocol", "shouldUninstall",
				"rollbackEnabledCancel", "rollbackEnabledError",
				"ruleExpression", "showIndeterminateDialog",
				"indeterminateDialogText", "urlForFtp", "urlForHttp",
				"urlForSftp", "urlForAnonymousFtp", "userNameForFtp",
				"userNameForSftp", "passwordForFtp", "passwordForSftp",
				"passwordForAnonymousFtp", "portForFtp", "portForHttp",
				"portForSftp", "portForAnonymousFtp", "fileSizeForFtp",
				"fileSizeForHttp", "fileSizeForSftp", "fileSizeForAnonymousFtp" };

		return propertyList;
	}

	public void zipCustomCodeSelf(ZipCreator zc) {
		// Only SFTP bundles extra code: every entry listed in the "sftp" folder of the resource
		// directory is added to the installer archive.
		if (protocol == 3) {
			File file = new File(ZGUtil.getResourceDirectory(), "sftp");

			String[] files = file.list();
			for (int i = 0; i < files.length; i++) {
				CustomCodeZipper.addFile(zc, this, file.getPath(),
						files[i]);
			}
		}
	}

	/**
	 * Action customizer uses the following methods
	 * 
	 */

	public static boolean canBeDisplayed() {
		// Availability in the designer depends on the feature flag for Action.displayFlag.
		return FeatureFlags.hasFlags(Action.displayFlag);
	}

	public boolean hasInstallPermissions() {
		// Check the display flag to see whether this action may be used.
		return FeatureFlags.hasFlags(Action.displayFlag);
	}

	public static boolean canBePreAction() {
		// The action is offered in none of the pre-install, post-install or uninstall phases, so
		// it runs only during the main install.
		return false;
	}

	public static boolean canBePostAction() {
		return false;
	}

	public static boolean canBePreUninstallAction() {
		return false;
	}

	public static boolean canBeUninstallAction() {
		return false;
	}

	public static boolean canBePostUninstallAction() {
		return false;
	}

	public String getVisualNameSelf() {
		// The URL is shown in the label only at design time. At run time the label is just the
		// tag.
		if (Beans.isDesignTime()) {
			return TAG + getUrl();
		} else {
			return TAG;
		}
	}

	/**********************************************************************************
	 * This method shows the indeterminate progress dialog for the download
	 * when it is enabled and the installer runs in GUI mode.
	 * 
	 * @throws Exception
	 ***********************************************************************************/
	public void fillDirFromSource() throws Exception {
		// Does nothing unless the designer enabled the indeterminate dialog and the installer is
		// in GUI mode.
		if (getShowIndeterminateDialog() && InstallerModeController.isGuiMode()) {
			String variableString = "$PRODUCT_NAME$";
			// The dialog title is the substituted value of $PRODUCT_NAME$.
			String title = InstallPiece.variableFacade
					.substitute(variableString);
			Component comp = AAMgr.getInstance().getAAFrame();
			// The cast assumes the frame held by AAMgr is a JFrame.
			JFrame frame = (JFrame) comp;
			indeterminateDialog = new DownloadProgressDialog(frame, title,
					indeterminateDialogText + getFileNameWhichIsGoingDownloaded());
			// Registering the dialog as a listener lets the fireDownloadEnded and
			// fireDownloadFailed calls in run() and installCancelled reach it.
			downloader.addDownloadListener(indeterminateDialog);
			indeterminateDialog.setDialogSize(new Dimension(350, 80));
			indeterminateDialog.show();
			AAMgr.getInstance().showWaitCursor(true);
		}
	}

	/**********************************************************************************
	 * This method returns the boolean value depend on whether the installer has
	 * permissions to write to the destination or not.
	 * 
	 * @return boolean
	 ***********************************************************************************/
	private boolean hasDestinationPermission() {
		// The destination's variable name is substituted first, so the check runs against the real
		// path on the target machine.
		return InstallerUtil.canWriteToPath(variableManager
				.substitute(getDestinationFolder().getVariableName()));
	}

	/**********************************************************************************
	 * This method will be called when user selects cancel option during the
	 * download operation.
	 * 
	 * @param proxy
	 * @throws InstallException
	 ***********************************************************************************/
	public void installCancelled(InstallerProxy proxy) throws InstallException {
		// On cancel, listeners such as the progress dialog are told the download has ended. This
		// needs installSelf to have created the downloader already.
		downloader.fireDownloadEnded();
	}

	public void addResourcesToRegistry(File destinationDir) throws IOException {
		// Registers the destination with this action's uninstall and rollback settings, so it is
		// tracked like any other installed file.
		registerResource(new InstalledFileResource(getInstallComponent(), destinationDir
				.getAbsolutePath(), getShouldUninstall(),
				getRollbackEnabledCancel(), getRollbackEnabledError()));
	}

	public String getSourcePath() {
		return getDestinationFolder().getPath();
	}

	/**********************************************************************************
	 * This method is used to check the existence of the file.
	 * 
	 * @throws IOException
	 * @see IOException
	 ***********************************************************************************/
	public void checkExistenceOfTheFile() throws IOException {
		// The target is the destination folder plus the file name derived in installSelf, so that
		// name must already be set. The source time is a fixed 100.
		TargetCheck passesCheck = createTargetCheck();
		passesCheck.setTargetPath(variableManager
				.substitute(getDestinationFolder().getVariableName())
				+ File.separator + getFileNameWhichIsGoingDownloaded());
		passesCheck.setSourceTime(100L);
		String variableKey ;
		String destinationPath = getDestinationFolder().getPath()+File.separator+new File(getFileNameWhichIsGoingDownloaded());
		// The key is the encoded destination path with its colons and spaces escaped on Windows.
		// Each destination file therefore gets its own "-fileOverwrite_" variable.
		variableKey = escapeSpaces(escapeColons(ZGUtil.encodeExternalProperty(destinationPath, '\\')));
		ReplayVariableManager.getInstance().register(
				"-fileOverwrite_" + variableKey, 
					IAResourceBundle.getValue("Installer.installLog.logs.install"));
		Object value = variableManager
				.getVariable("-fileOverwrite_" + variableKey);
		String variableValue = null;
		if (value != null) {
			variableValue = (String) value.toString();
		}

		// The prompt's result is only applied here when a file already exists at the target.
		// Result 3 means skip this file and prompt again next time; result 2 means skip and stop
		// prompting.
		if (!passesCheck.checkPasses()) {
			if (OverwritePromptDialog.result == 3) {
				setShouldShowDialog(true);
				setShouldDownload(false);
				variableManager.setVariable(
						"-fileOverwrite_" + variableKey,
						IAResourceBundle
								.getValue("FileAlreadyExists.no"));
				DebugLog.log(variableManager
						.getValueOfVariable("-fileOverwrite_"));
			} else if (OverwritePromptDialog.result == 2) {
				setShouldShowDialog(false);
				setShouldDownload(false);
				variableManager.setVariable(
						"-fileOverwrite_" + variableKey,
						IAResourceBundle
								.getValue("FileAlreadyExists.noAll"));
			}
		}

		if (variableValue != null) {
			if (variableValue
					.equalsIgnoreCase(IAResourceBundle
							.getValue("FileAlreadyExists.no"))
					|| variableValue
							.equalsIgnoreCase(IAResourceBundle
									.getValue("FileAlreadyExists.noAll"))) {
			} else {
				if (variableValue
						.equalsIgnoreCase(IAResourceBundle
								.getValue("FileAlreadyExists.noAll"))) {
				}
			}
		}

		// This chain runs whether or not the target exists. Result 4 or 0 means download and keep
		// prompting, and result 1 means download and stop prompting. Results 3 and 2 change
		// nothing here.
		if (OverwritePromptDialog.result == 3) {

		} else if (OverwritePromptDialog.result == 2) {

		} else if (OverwritePromptDialog.result == 4
				|| OverwritePromptDialog.result == 0) {
			// For example, a result of 0 gives shouldDownload true, shouldShowDialog true, and the
			// replay variable set to the "yes" text.
			setShouldDownload(true);
			setShouldShowDialog(true);
			variableManager.setVariable(
					"-fileOverwrite_" + variableKey,
					IAResourceBundle
							.getValue("FileAlreadyExists.yes"));
		} else if (OverwritePromptDialog.result == 1) {
			setShouldDownload(true);
			setShouldShowDialog(false);
			variableManager.setVariable(
					"-fileOverwrite_" + variableKey,
					IAResourceBundle
							.getValue("FileAlreadyExists.yesAll"));
		}
	}
	
	

	/**
	 * Only on Windows is each ':' replaced with a backslash and a colon. The replacement is
	 * doubled because replaceAll treats a backslash as an escape. For example, "C:/a" becomes
	 * "C\:/a".
	 */
	private static  String escapeColons(String escapedPath) {
		if (ZGUtil.WIN32) {
			String regularExpression = ":";
			String replacement = "\\\\:";
			String pathName = escapedPath;
			Pattern pattern = Pattern.compile(regularExpression);
			Matcher matcher = pattern.matcher(pathName);
			escapedPath = matcher.replaceAll(replacement);
		}
		return escapedPath;
	}

	/**
	 * Only on Windows is each space preceded by a backslash. For example, "my file" becomes "my\
	 * file". On other systems the text is returned unchanged.
	 */
	private static String escapeSpaces(String escapedPath) {
		if (ZGUtil.WIN32) {
			String regularExpression = " ";
			String replacement = "\\\\ ";
			String pathName = escapedPath;
			Pattern pattern = Pattern.compile(regularExpression);
			Matcher matcher = pattern.matcher(pathName); 
			escapedPath = matcher.replaceAll(replacement);
		}
		return escapedPath;
	}
}
