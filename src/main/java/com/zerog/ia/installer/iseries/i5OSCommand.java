package com.zerog.ia.installer.iseries;

import com.ibm.as400.access.AS400Message;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.hosts.DBHostable;
import com.zerog.ia.installer.hosts.JEEHostable;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.ia.installer.iseries.service.i5OSServiceImpl;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.beans.Beans;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.FeatureFlags;
import unnamed.DependencyArchiver;
import unnamed.DebugLog;
import unnamed.TextUtil;

public class i5OSCommand extends FileAction implements OS400Action, JEEHostable, DBHostable {

	public static long buildId = FeatureFlags.flagBit11;

	public transient i5OSService i5;

	public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.iseries.I5OSCommand.visualName");

	public static final String TAG = DESCRIPTION + ": ";

	public static final String NULL_STR = "";

	private String commandName = "";

	private String[] commandParms = new String[0];

	private String commandDescription = "";

	//Command name after variable substitution, e.g. the resolved form of
	//ENDSBS $mysubsystem
	private String runtimeCommandName;

	//Command parameters after variable substitution.
	// a command may have many parameters.
	private String[] runtimeCommandParams;

	private long cachedSize = -1L;

	public static String TEMP_LIBRARY_PATH = "QTEMP/QIATEMP";

	public static String TEMP_FILE_PATH = "/QSYS.LIB/QTEMP.LIB/QIATEMP.FILE";

	private String additionalText = "";

	public static String NO_COMMAND_NAME_TEXT = IAResourceBundle.getValue("Designer.Dashboard.iseries.I5OSCommandView.noCommandName");

	private static String ARCHIVE_PREFIX = "i5OSCommand";

	/**
	 * Name of the serialized command name property
	 */
	public static String CMD_NAME_FIELD = "commandName";

	/**
	 * Name of the serialized command parameter property
	 */
	public static String PARM_NAME_FIELD = "commandParm";

	/**
	 * Name of the serialized additional text property
	 */
	public static String ADD_TEXT_FIELD = "additionalText";

	/**
	 * Substitution happens once, during class initialization, so later changes to the variable are
	 * not reflected here.
	 */
	public static String IA_SIGN_ON = InstallPiece.variableFacade.substitute("$ia_signon_i5OS$");

	/**
	 * Default, no arg constructor
	 */
	public i5OSCommand() {

		debug("in i5/OSCommand :command ");
		additionalText = NULL_STR;
		commandName = NULL_STR;
		commandParms = new String[0];
	}

	/**
	 * This action can be used as a pre-install action
	 * @return boolean - True
	 */
	public static boolean canBePreAction() {
		return true;
	}

	/**
	* Writes a debug message
	*/
	public static void debug(String message) {
		DebugLog.log("debug: " + message);
	}

	/**
	 * Returns true if and only if the required feature flag is set
	 * @return boolean - True if and only if this action can be a post-install action
	 */
	public static boolean canBePostAction() {
		boolean canBePostAction;
		// The result depends only on feature flag bit 46. canBeDisplayed and hasInstallPermissions
		// follow the same rule.
		if (FeatureFlags.hasFlags(FeatureFlags.flagBit46)) {
			canBePostAction = true;
		} else {
			canBePostAction = false;
		}
		return canBePostAction;
	}

	/**
	 * Add the necesary files to the zip file for this action.
	 * @param  creator  A data structure to hold resource and other information associated
	 * 					with this file.
	 */
	@Override
	public void zipCustomCodeSelf(ZipCreator creator) {
		//jt400Small.jar and pcml.zip are added as dependencies.
		Vector files = new Vector(16);
		// jt400Small.jar comes from <resources>/ibm/os400 and pcml.zip from
		// <resources>/ibm/os400/res.
		files.add(new DependenciesPropertyData("jt400Small.jar", ZGUtil.getResourceDirectory() + File.separator + "ibm" + File.separator + "os400"));
		files.add(new DependenciesPropertyData("pcml.zip", ZGUtil.getResourceDirectory() + File.separator + "ibm" + File.separator + "os400" + File.separator + "res"));
		DependencyArchiver.addDependencies(creator, this, files);
	}

	/**
	 * Returns a description of the action that can be presented to the user.
	 */
	private String getDesignTimeName() {
		StringBuffer outName = new StringBuffer(DESCRIPTION);
		String commandName = this.getCommandName();
		//If no command name, display custom text
		if (commandName.equals(NULL_STR)) {
			commandName = NO_COMMAND_NAME_TEXT;
		}
		outName.append(": ").append(commandName);
		return outName.toString();
	}

	/**
	 * Returns a description of the action that can be presented to the user.
	 */
	@Override
	public String getVisualNameSelf() {
		// The designer shows "DESCRIPTION: name", with a placeholder when the name is empty. At
		// run time only the name is shown, falling back to DESCRIPTION.
		if (Beans.isDesignTime()) {
			return getDesignTimeName();
		} else {
			return getRunTimeName();
		}
	}

	/**
	 * Returns a description of the action that can be presented to the user.
	 */
	private String getRunTimeName() {

		String commandName = this.getCommandName();
		//If no command name, display the action description
		if (commandName.equals(NULL_STR)) {
			commandName = DESCRIPTION;
		}
		return commandName;
	}

	public static boolean canBeDisplayed() {
		boolean canBeDisplayed;
		if (FeatureFlags.hasFlags(FeatureFlags.flagBit46)) {
			canBeDisplayed = true;
		} else {
			canBeDisplayed = false;
		}
		return canBeDisplayed;
	}

	public static boolean canBePreUninstallAction() {
		return true;
	}

	public static boolean canBePostUninstallAction() {
		return true;
	}

	/**
	 * Returns an array containing the properties of this action which can be serialized.
	 * @return String[] - array containing the names of properties which can be serialized.
	 */
	public static String[] getSerializableProperties() {
		// These names match the commandName, commandParm and additionalText getter/setter pairs.
		// The parameters are therefore handled in their space-joined string form.
		return new String[] { ADD_TEXT_FIELD, CMD_NAME_FIELD, PARM_NAME_FIELD };
	}

	@Override
	public boolean hasInstallPermissions() {
		boolean hasInstallPermissions;
		if (FeatureFlags.hasFlags(FeatureFlags.flagBit46)) {
			hasInstallPermissions = true;
		} else {
			hasInstallPermissions = false;
		}
		return hasInstallPermissions;
	}

	/**
	 * Set the name of the command which is to be executed on the i5
	 * @param String cmd - the command to insert.
	 */
	public void setCommandName(String cmd) {
		// A null name is stored as "", so the equals(NULL_STR) checks elsewhere cannot throw.
		if (cmd == null) {
			commandName = NULL_STR;
		} else {
			commandName = cmd;
		}
	}

	/**
	 * Return the command string to execute.
	 * @return String cmd - the command name
	 */
	public String getCommandName() {
		return commandName;
	}

	/**
	 * Return the concatenated string of command parameters.
	 * This is used when displaying the command action parmameter in the ui
	 * @return String result - the concatenated string of command parameter names
	 */
	public String getCommandParm() {

		//Convert the command array into a concatenated string

		String[] parms = new String[commandParms.length];
		// Parameters are joined with single spaces and the result is trimmed, so an empty array
		// gives "". ["A", "", "B"] gives "A  B", which splits back into the same array.
		String result = "";

		for (int i = 0; i < commandParms.length; i++) {
			result += commandParms[i] + " ";
		}

		return result.trim();
	}

	/**
	 * Set the concatenated handling of parameter strings.
	 * This method will set the string's delimited tokens into a string array
	 * and pass the array into the setCommandParms method
	 * @param String parms - the command parms string
	 */
	public void setCommandParm(String parms) {

		// String.split keeps interior empty tokens but drops trailing ones, so "A  B" stores ["A",
		// "", "B"] and "" stores [""]. A null argument throws NullPointerException.
		String[] delimitedStrings = parms.split(" ");
		setCommandParms(delimitedStrings);

	}

	public String getArchivedResourceName() {
		// An empty command name yields just the prefix, "i5OSCommand".
		return ARCHIVE_PREFIX + getCommandName();
	}

	@Override
	public String getResourceName() {
		return DESCRIPTION;
	}

	@Override
	public String getResourceType() {
		return "iseries";
	}

	/**
	 * Setter: Sets the command parameter
	 * @param String parms the command parameter to save;  in a string array
	 */
	public void setCommandParms(String[] parms) {
		if (parms == null) {
			commandParms = new String[0];
		} else {
			// Only the array is copied, so later changes to the caller's array do not reach this
			// action.
			String[] tempParms = new String[parms.length];
			System.arraycopy(parms, 0, tempParms, 0, parms.length);
			commandParms = tempParms;

			if (tempParms.length > 0) {
				debug(TAG + " setCommandParms : command : " + tempParms[0]);
			}
		}
	}

	/**
	 * This function determines if the i5 OS command
	 * is in invalid state and not ready to be installed.
	 * @return   boolean - True if and only if this action is in an invalid state
	 */
	@Override
	public boolean isInInvalidState() {
		if (getCommandName() == null || getCommandName().trim().equals("")) {
			return true;
		}
		return false;
	}

	@Override
	public long getSizeSelf() {
		// The size is fixed at 4 + 4 + 2 = 10 whatever the command or parameters.
		int size = 4 + 4 + 2;
		return size;
	}

	/**
	 * This function runs the actual command using the i5
	 * @throws Exception
	 */
	public void runCommand() throws Exception {
		runCommand(getRuntimeCommandName(), getRuntimeCommandParams());
	}

	/**
	 * This function runs the actual command using the i5
	 * @param commandName
	 * @param commandParms
	 * @throws Exception
	 */
	public void runCommand(String commandName, String[] commandParms) throws Exception {
		// A name that is null or empty, including one that substitutes to "", returns without
		// running anything, and installSelf then reports status 99.
		if (commandName == null || commandName.equals("")) {
			return;
		}

		debug(TAG + " runCommand: \"" + buildCommandLine(commandName, commandParms) + "\"");

		// On failure, each AS400 message becomes one "ID - text" line in the exception message.
		if (!i5.runCLCommand(i5.geti5(), commandName, commandParms)) {
			String vector = "";
			AS400Message[] aS400Array = i5.getLastMessageArray();
			for (int i = 0; i < aS400Array.length; ++i) {
				String messageID = aS400Array[i].getID();
				String messageText = aS400Array[i].getText();
				vector += messageID + " - " + messageText + "\n";
			}
			throw new Exception(vector);
		}
	}

	/** Builds a command line snippet from command name and user parameters. */
	private String buildCommandLine(String commandName, String[] commandParms) {
		StringBuffer commandSB = new StringBuffer();

		if (commandName == null) {
			return commandSB.toString();
		}

		commandSB.append(commandName);

		if (commandParms == null) {
			return commandSB.toString();
		}

		for (int i = 0; i < commandParms.length; i++) {
			// Each parameter is trimmed for the logged line only. A null element throws
			// NullPointerException here.
			commandSB.append(" " + commandParms[i].trim());
		}

		return commandSB.toString();
	}

	public void setAdditionalText(String desc) {
		additionalText = desc;
	}

	public String getAdditionalText() {
		return additionalText;
	}

	/**
	* Resolves the command and its parameters and runs the command.
	*/
	@Override
	public IAStatus installSelf() throws Exception {
		// A new service is created on every install. The field is transient, so runCommand on an
		// instance that has not gone through installSelf has no service to call.
		i5 = new i5OSServiceImpl();

		//Check the configuration
		if (this.isInInvalidState()) {
			String message = "action not properly configured";
			IAStatus s = new IAStatus(this, message, 98);
			return s;
		}

		IAStatus status = new IAStatus(this, 99);

		try {
			//split out all the parameters from all the command strings
			StringTokenizer STok = new StringTokenizer(getCommandParm(), " ");
			String[] resolvedParms = new String[STok.countTokens()];
			String resolved;
			for (int i = 0; i < resolvedParms.length; i++) {
				resolved = InstallPiece.variableFacade.substitute(STok.nextToken());
				resolvedParms[i] = resolved;
				debug(TAG + " in i5OSCommand setup()  resolvedParms " + resolvedParms[i]);
			}

			//Set the runtime variables
			this.setRuntimeCommandParams(resolvedParms);

			// The stored name is substituted as is, without trimming. Only isInInvalidState trims
			// it.
			this.setRuntimeCommandName(InstallPiece.variableFacade.substitute(commandName));

			//And run the command
			runCommand();

		} catch (Exception e) {
			String message = IAResourceBundle.getValue("Installer.iseries.error");
			String manualInstructions = "";
			// Every exception from resolution or execution maps to status 97 with the fixed
			// resource message and empty manual instructions.
			status = new IAStatus(this, message, 97, manualInstructions);
		}

		return status;

	}

	/**
	 * Returns the description of this action that is to be presented to the user.
	 */
	@Override
	public String getLogDescription() {
		String logDescription;
		if (this.getCommandName().equals(NULL_STR)) {
			// The tag is fitted to a 26-character width, and the placeholder text stands in when
			// there is no command name.
			logDescription = TextUtil.fitToWidth(TAG, 26) + NO_COMMAND_NAME_TEXT;
		} else {
			logDescription = TextUtil.fitToWidth(TAG, 26) + getCommandName();
		}
		return logDescription;
	}

	/**
	 * Getter:
	 * @return String[] the command parms names
	 */
	public String[] getCommandParms() {

		String[] tempParms;
		// Callers never get an empty array. With no parameters they get [""], because only the
		// command name must be non-empty.
		if (commandParms != null && commandParms.length != 0) {
			tempParms = new String[commandParms.length];
			System.arraycopy(commandParms, 0, tempParms, 0, commandParms.length);
			debug(TAG + " getCommandParms : command : " + tempParms[0]);
		} else {
			//if there are no parms, return an empty string parm - the command name is the only string which
			//cannot be empty.  Additonal params can be empty.
			tempParms = new String[] { NULL_STR };
		}
		return tempParms;
	}

	public String getTopologyType() {
		return null;
	}

	public String getIUName() {
		return null;
	}

	/**
	 * Getter method:  returns the command name which will be executed during run time installation
	 * @return String -  the command name to execute
	 */
	public String getRuntimeCommandName() {
		return runtimeCommandName;
	}

	/**
	 * Setter method:  sets the command name which will be executed during run time installation
	 * @param runtimeCommandName -  the command name to execute
	 */
	public void setRuntimeCommandName(String runtimeCommandName) {
		this.runtimeCommandName = runtimeCommandName;
	}

	/**
	 * Getter method:  returns the parameters for the command which will be executed during run time installation
	 * @return String[] -  the command parameters
	 */
	public String[] getRuntimeCommandParams() {
		return runtimeCommandParams;
	}

	/**
	 * Setter method:  sets the parameters for the command which will be executed during run time installation
	 * @param runtimeCommandParams -  the command parameters
	 */
	public void setRuntimeCommandParams(String[] runtimeCommandParams) {
		this.runtimeCommandParams = runtimeCommandParams;
	}

	static {
		// Static initializers run in textual order, so DESCRIPTION is already set when the class
		// registers itself.
		ClassInfoManager.register(com.zerog.ia.installer.iseries.i5OSCommand.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/i5OSCommand.png");
	}

}
