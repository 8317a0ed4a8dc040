package com.zerog.ia.installer.iseries.util;

import com.ibm.as400.access.AS400;
import com.zerog.ia.installer.util.VariableFacade;

import java.util.StringTokenizer;

import unnamed.DebugLog;

/**
 * Keeps the one connection to the i5/OS system that all i5/OS services of an install share.
 * A sign on (system, user, password) makes it and connects; without one it is made from the
 * sign on the install holds in $ia_signon_i5OS$ (SYSTEM/USER/PASSWORD; outside an install the
 * system property ia_signon_i5OS), else for the local system.
 */
public class i5OSObjectCoord {

	public static final String SIGNON_VARIABLE = "$ia_signon_i5OS$";

	public static final int NOT_CONNECTED = 0;
	public static final int CONNECT_FAILED = 1;
	public static final int CONNECTED = 2;

	/**
	 * Shared by every instance and changed only under the class lock.
	 */
	private static AS400 system;
	private static int connectResult = NOT_CONNECTED;

	public i5OSObjectCoord() {
		synchronized (i5OSObjectCoord.class) {
			// An existing connection is kept as it is; this constructor never connects.
			if (system == null) {
				String signon = VariableFacade.getInstance().substitute(SIGNON_VARIABLE);
				if (signon == null || signon.length() == 0) {
					signon = System.getProperty("ia_signon_i5OS");
				}
				// A value starting with "$" is taken as a variable left unresolved. All-null parts
				// make the AS400 for the local system.
				if (signon == null || signon.trim().length() == 0 || signon.startsWith("$")) {
					system = create(new String[3]);
				} else {
					system = create(split(signon));
				}
			}
		}
	}

	/**
	 * Makes the connection for the given sign on: system, user and password.
	 */
	public i5OSObjectCoord(String[] signon) throws Exception {
		// The new AS400 is made outside the lock. The old one's services are disconnected before
		// it is replaced.
		AS400 newSystem = create(signon);
		synchronized (i5OSObjectCoord.class) {
			if (system != null && system != newSystem) {
				system.disconnectAllServices();
			}
			system = newSystem;
			// Reset first, so a failure reads CONNECT_FAILED rather than an earlier CONNECTED. The
			// failed system still stays as the shared one.
			connectResult = NOT_CONNECTED;
			try {
				newSystem.connectService(AS400.COMMAND);
				connectResult = CONNECTED;
			} catch (Exception e) {
				connectResult = CONNECT_FAILED;
				DebugLog.log("i5OSObjectCoord: cannot connect to " + newSystem.getSystemName() + ": " + e);
				throw e;
			}
		}
	}

	/**
	 * This uses the same class lock as the constructors.
	 */
	public static synchronized AS400 getAS400Object() {
		if (system == null) {
			new i5OSObjectCoord();
		}
		return system;
	}

	public static int getConnectResult() {
		return connectResult;
	}

	private static AS400 create(String[] signon) {
		// Missing or null parts fall back to constructors with fewer arguments. With no user, the
		// password is ignored.
		String name = signon.length > 0 ? signon[0] : null;
		String user = signon.length > 1 ? signon[1] : null;
		String password = signon.length > 2 ? signon[2] : null;
		AS400 as400;
		if (name == null) {
			as400 = new AS400();
		} else if (user == null) {
			as400 = new AS400(name);
		} else if (password == null) {
			as400 = new AS400(name, user);
		} else {
			as400 = new AS400(name, user, password.toCharArray());
		}
		try {
			// the installer asks for the sign on itself; jt400 must not open its own prompt
			as400.setGuiAvailable(false);
		} catch (java.beans.PropertyVetoException e) {
		}
		return as400;
	}

	private static String[] split(String signon) {
		String[] parts = new String[3];
		// Backslashes also separate parts, so "SYS\USER/PW" gives SYS, USER and PW. Empty parts
		// are skipped, so "SYS//PW" takes PW as the user. Parts after the third are dropped.
		StringTokenizer tok = new StringTokenizer(signon.replace('\\', '/'), "/");
		for (int i = 0; i < parts.length && tok.hasMoreTokens(); i++) {
			parts[i] = tok.nextToken();
		}
		return parts;
	}
}
