package com.zerog.util.commands;

import java.io.File;
import java.util.Vector;

import unnamed.ExternalCommand;

/**
 * tar is a class representing the <b>tar</b> command available under unix
 * systems.
 */

public class tar extends ExternalCommand
{
	/**Constructor
	 */

	public tar()
	{
		super("tar");
	}

	/**
	 * Extracts a tar file to a specified directory
	 * @param tarFile java.io.File representing the tar file to extract
	 * @param toDir java.io.File representing the directory to extract to
	 * @param verbose If true, then the tar command will be run in verbose mode.
	 */

	public void extract(File tarFile, File toDir, boolean verbose) throws Exception
	{
		// Null arguments raise the unchecked IllegalArgumentException, not tar.Exception.
		if(tarFile == null)
			throw new IllegalArgumentException("tarFile cannot be null");

		if(toDir == null)
			throw new IllegalArgumentException("toDir cannot be null");

		if(tarFile.exists() == false)
			throw new Exception(Exception.FILE_NOT_FOUND, tarFile.getPath() + " not found");

		// The target directory must already exist; it is not created.
		if(toDir.exists() == false)
			throw new Exception(Exception.DIR_NOT_FOUND, toDir.getPath() + " not found");

		Vector v = new Vector();
		v.addElement("-x");

		if(verbose)
			v.addElement("-v");

		// -f must be followed directly by the archive path; extract(a.tar, /tmp, true) passes "-x
		// -v -f a.tar -C /tmp".
		v.addElement("-f");
		v.addElement(tarFile.getPath());
		v.addElement("-C");
		v.addElement(toDir.getPath());

		setArgumentVector(v);
		// Capture settings are left as the base class has them.
		run();

		if(getStatus() == ExternalCommand.STATUS_NOT_FOUND)
			throw new Exception(Exception.COMMAND_NOT_FOUND, "tar could not be found");

		if(getStatus() == ExternalCommand.STATUS_FAILED)
			throw new Exception(Exception.COMMAND_FAILURE, getErrorMessage());
	}

	/**
	 * Static nested class; code always takes the value passed in, so UNKNOWN never survives
	 * construction.
	 */
	public static class Exception extends java.lang.Exception
	{
		/** unknown error. */
		public static final int UNKNOWN             = -1;

		/** file not found. */
		public static final int FILE_NOT_FOUND      = 0;

		/** directory not found. */
		public static final int DIR_NOT_FOUND       = 1;

		/** the tar command was not found. */
		public static final int COMMAND_NOT_FOUND   = 3;

		/** an internal command failure has happened */
		public static final int COMMAND_FAILURE     = 4;

		/** The error code */
		public int code = UNKNOWN;

		/**
		 * Constructor
		 * @param nCode The error code
		 * @param msg The message
		 */

		public Exception(int nCode, String msg)
		{
			super(msg);
			code = nCode;
		}
	}
}
