/*
 * Resolves a magic folder path listing the directories that hold classpath entries. On macOS it
 * starts from the path of magic folder 996 plus its MRJClasses and lib subfolders; elsewhere it
 * reads the lax.nl.env.classpath system property. Either source falls back to /dev/null when null.
 * Each entry is kept only if it exists, with a file replaced by its parent directory, and the
 * result is printed to standard error.
 */
package com.zerog.ia.installer.util.magicfolders.priv;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.StringTokenizer;

import unnamed.PathUtil;

public class ClassPathStringMF extends MagicFolder {

	private static final String pathSeparator;
	private static final String fileSeparator;
	static {
		pathSeparator = System.getProperty("path.separator");
		fileSeparator = System.getProperty("file.separator");
	}

	public ClassPathStringMF() {
		super.id = 1121;
		super.variableName = "";
		super.shortVisualName = "Environment CLASSPATH";
		super.platforms = 0;
		super.path = "";
	}

	@Override
	public void resolvePath() {
		if (ZGUtil.MACOS) {
			super.path = MagicFolder.get(996).getPath();
			if (super.path != null) {
				super.path = super.path + pathSeparator
						+ super.path + fileSeparator + "MRJClasses"
						+ pathSeparator
						+ super.path + fileSeparator + "lib";
			} else {
				super.path = "/dev/null";
			}
		} else {
			super.path = System.getProperty("lax.nl.env.classpath");
			if (super.path == null) {
				super.path = "/dev/null";
			}
		}
		// The tokenizer returns no empty tokens, so with ';' as separator "a;;b" yields just a and
		// b.
		StringTokenizer tokenizer = new StringTokenizer(super.path, pathSeparator, false);
		super.path = "";
		File file = null;
		while (tokenizer.hasMoreTokens()) {
			file = new File(tokenizer.nextToken());
			if (file.exists()) {
				if (file.isDirectory()) {
					super.path += PathUtil.toPath(file);
				} else {
					super.path += PathUtil.toPath(new File(file.getAbsoluteFile().getParent()));
				}
				if (tokenizer.hasMoreTokens()) {
					super.path += pathSeparator;
				}
			}
		}
		System.err.println("Final Classpath for Search = " + super.path);
	}

	@Override
	public void update(Object o) {
	}

}
