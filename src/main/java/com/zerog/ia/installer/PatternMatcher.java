package com.zerog.ia.installer;

import com.zerog.ia.script.ScriptObject;

import unnamed.ZGFile;

/**
 * A pattern that can decide whether a file matches it.
 */
public interface PatternMatcher extends com.zerog.ia.script.ScriptObject
{
	/**
	 * true if the file, relative to the given file, is matched by the pattern
	 */
	public boolean isMatch(ZGFile file, ZGFile relativeTo);
	
	/**
	 * Gives a text form of the pattern, separate from the matching rule in isMatch.
	 */
	public String toDisplayString();
}
