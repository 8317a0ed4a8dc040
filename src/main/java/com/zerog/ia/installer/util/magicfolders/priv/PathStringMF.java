/*
 * Resolves a magic folder whose path is the PATH variable cut down to the directories that exist.
 * Each is converted with PathUtil.toPath and the results are rejoined with the platform separator,
 * and update ignores changes.
 */
package com.zerog.ia.installer.util.magicfolders.priv;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.io.File;
import java.util.StringTokenizer;

import unnamed.PathUtil;

/**
 * The folders of the PATH environment variable that exist, separated by the path separator.
 */
public class PathStringMF extends MagicFolder {

	private static final String pathSeparator = System.getProperty("path.separator");

	public PathStringMF() {
		super.id = 1122;
		super.variableName = "";
		super.shortVisualName = "Environment PATH";
		super.platforms = 0;
		super.path = "";
	}

	@Override
	public void resolvePath() {
		// A lax.nl.env.PATH system property wins over the process environment.
		String env = System.getProperty("lax.nl.env.PATH");
		if (env == null) {
			env = System.getenv("PATH");
		}
		// Cleared before the null check, so a missing PATH leaves an empty path rather than an
		// earlier result.
		super.path = "";
		if (env == null) {
			return;
		}
		StringTokenizer tokenizer = new StringTokenizer(env, pathSeparator, false);
		while (tokenizer.hasMoreTokens()) {
			File file = new File(tokenizer.nextToken());
			// Missing entries and plain files are dropped, so "/usr/bin:/nope:/bin" with no /nope
			// keeps two entries joined by one separator.
			if (file.isDirectory()) {
				if (super.path.length() > 0) {
					super.path += pathSeparator;
				}
				super.path += PathUtil.toPath(file);
			}
		}
	}

	// The PATH cannot be changed through the folder.
	@Override
	public void update(Object o) {
	}
}
