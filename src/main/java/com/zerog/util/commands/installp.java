package com.zerog.util.commands;

import unnamed.ExternalCommand;

/**
 * installp is a class representing the <b>installp</b> command available
 * under unix systems.
 */

public class installp extends ExternalCommand
{
	/**Constructor
	 */

	public installp()
	{
		// Only binds the executable name; callers supply arguments and run it.
		super("installp");
	}
}
