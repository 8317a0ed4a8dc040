package com.zerog.ia.installer.iseries;

import com.zerog.ia.installer.util.VariableFacade;

import unnamed.TextUtil;

/**
 * The libraries an install restores on i5/OS under other names: the library override panel keeps
 * the default library names in $IA_OS400_DEFAULT_LIBS$ and the names typed for them, in the same
 * order, in $IA_OS400_OVERRIDE_LIBS$ (both lists separated by spaces).
 */
public class i5OSLibraryBaseOverride {

	public static final String DEFAULT_LIBS = "IA_OS400_DEFAULT_LIBS";
	public static final String OVERRIDE_LIBS = "IA_OS400_OVERRIDE_LIBS";

	/**
	 * Returns the library the install uses for the library named seedLibName.
	 */
	public static String resolveLib(String seedLibName) {
		VariableFacade variables = VariableFacade.getInstance();
		String[] defaults = TextUtil.split(variables.substitute("$" + DEFAULT_LIBS + "$", true), " ");
		String[] overrides = TextUtil.split(variables.substitute("$" + OVERRIDE_LIBS + "$", true), " ");
		// Names are paired by position, and entries past the end of the shorter list are ignored.
		// The match ignores case and the result is upper-cased. With defaults "MYLIB OTHER" and
		// overrides "NEWLIB x", resolveLib("other") gives "X".
		for (int i = 0; i < defaults.length && i < overrides.length; i++) {
			if (defaults[i].equalsIgnoreCase(seedLibName)) {
				return overrides[i].toUpperCase();
			}
		}
		// A name with no override comes back unchanged.
		return seedLibName;
	}
}
