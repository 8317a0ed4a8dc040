package com.zerog.util.commands;

import unnamed.ExternalCommand;

/**
 * inutoc is a class representing the <b>inutoc</b> command available under AIX.
 */

public class inutoc extends ExternalCommand
{
	/**Constructor.
	 */

	public inutoc()
	{
		// Only binds the executable name; callers supply arguments and run it.
		super("inutoc");
	}
}
