package com.zerog.util.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

import unnamed.DebugLog;
import unnamed.ExternalCommand;

/**
 * id is a class representing the <b>id</b> command available under unix
 * systems.  Mainly this class is used to determine the real user id and
 * real group id of the user that launches the installer and determine
 * if this user is the super user.
 */

public class id extends ExternalCommand
{
	/**Constructor
	 */

	public id()
	{
		super("id");
		reset();
	}

	/**Constructor.  Runs the command with the specified options
	 * @param opt The options to use while running the command
	 */

	public id(String opt)
	{
		super("id");
		reset();
		setArguments(new String[]{opt});
	}

	private boolean hasRun = false;
	private int userID;
	private int groupID;
	private String userName;
	private String groupName;
	private List groupIDs;
	private boolean needGroupIDs = false;

	/**
	 * If true, then group ids will be returned
	 */

	public static boolean REQUIRE_ALL_GROUPIDS = true;

	/**
	 * Constructor
	 * @param boolean requiresGroupIDs If true, the ids of all groups that this
	 * user is a member of will be returned instead of other items of
	 * information
	 */

	public id(boolean requiresGroupIDs) {

		super("id");
		reset();
		groupIDs = new ArrayList();
		// Both the argument and the static flag must be true at construction; later changes to the
		// flag do not affect this instance.
		needGroupIDs = requiresGroupIDs && REQUIRE_ALL_GROUPIDS;
		if (needGroupIDs) {
			setArguments(new String[] {"-G"});
		}
	}

	/**
	 * Resets all internal state back to a point prior to running
	 */

	public void reset()
	{
		// -1 never equals 0, so output that fails to parse reads as not super user to callers
		// testing for uid 0.
		userID = -1;
		groupID = -1;
		userName = "";
		groupName = "";
	}

	/**
	 * Runs the id command.  Results are gathered from the output of the
	 * command and are available through the getXXX methods (see below)
	 */

	@Override
	public synchronized void run()
	{
		if(hasRun == false)
		{
			setCaptureOutput(true);
			setCaptureErrors(true);
			super.run();
			try {
				// Each join waits at most one second; an interrupt is only logged.
				preInstallWindow.join(1000);
				hasInstallContent.join(1000);
			}
			catch(InterruptedException ie)
			{
				System.err.println(ie.getClass().getName() + ": " + ie.getMessage());
			}
			// Set before parsing, so a failed parse is never retried.
			hasRun = true;
			grok();
		}
	}

	/**
	 * For internal use only.
	 */

	public void grok()
	{
		try {
			// "uid=0(root) gid=0(root) groups=0(root)" gives userID 0 and groupName "root"; a name
			// holding "_" or "-" fails the match and keeps the reset values.
			RE re = new RE("uid=([0-9]+)\\(([a-zA-Z0-9]+)\\) gid=([0-9]+)\\(([a-zA-Z0-9]+)\\).*");
			String p = getOutput().toString();
			DebugLog.log("id: " + p);
			if (needGroupIDs) {
				// Output from -G such as "0 1 2" becomes ["0", "1", "2"], kept as strings in a
				// fixed-size list.
				groupIDs = Arrays.asList(p.trim().split("\\s"));
				return;
				}
			if (!re.match(p)) {
				return;
			}
			userID = Integer.parseInt(re.getParen(1));
			userName = re.getParen(2);
			groupID = Integer.parseInt(re.getParen(3));
			groupName = re.getParen(4);
		}
		catch(RESyntaxException rese)
		{
			System.err.println(rese.getClass().getName() + ": " + rese.getMessage());
		}
	}

	/**
	 * Returns the uid of this user
	 * @return int uid
	 */

	public int getUserID()
	{
		run();
		return userID;
	}

	/**
	 * Returns the ids of all groups that the user belongs to
	 * @return List group ids
	 */

	public List getGroupIDs() {

		run();
		return groupIDs;
	}

	/**
	 * Returns the user name of this user
	 * @return String user name
	 */

	public String getUserName()
	{
		run();
		return userName;
	}

	/**
	 * Returns the group id of this user
	 * @return int group id
	 */

	public int getGroupID()
	{
		run();
		return groupID;
	}

	/**
	 * Returns the group name of this user
	 * @return String group name
	 */

	public String getGroupName()
	{
		run();
		return groupName;
	}

}
