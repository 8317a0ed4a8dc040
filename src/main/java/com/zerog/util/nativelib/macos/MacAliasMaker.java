/*
 * Creates a Finder alias of a file by calling a native routine with the source path, the alias
 * directory and the alias file path. The shorter create overloads delegate to longer ones and end
 * at the form taking an explicit alias File. The form taking a name picks an alias path that does
 * not yet exist, and makeRealPath adjusts trailing separators before the paths go to native code.
 */
package com.zerog.util.nativelib.macos;

import com.apple.MacOS.MacOSError;
import com.apple.NativeObject;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;

import unnamed.PlatformFile;

public class MacAliasMaker implements NativeObject {

    /**
     * Returns a Mac OS error code, which create passes to MacOSError.CheckResult.
     */
    native private static int nativeCreateFinderAlias(String sourceFile, String targetDirectory, String aliasFile);

    /**
     * The suffix is six characters long, and that length is part of the name-length budget in
     * create.
     */
    private static String kAliasExtension = new String(" alias");

    /**
     * Places the alias beside the source, in the source's parent directory.
     */
    public static File create(File source) throws IOException { 

	return create(source, source.getParent());
    }

    public static File create(File sourceFile, String aliasDirectoryPath) throws IOException { 

	return create(sourceFile, sourceFile, aliasDirectoryPath);
    }

    public static File create(File sourceFile, File aliasDirectory) throws IOException { 

	return create(sourceFile, sourceFile, aliasDirectory);
    }

    /**
     * desiredName is used as the directory part of the alias path, and the source's base name is
     * used as the file name.
     */
    public static MacFile create(File sourceFile, File aliasDirectory, String desiredName) throws IOException { 

	if (!sourceFile.exists()) {
	    throw new IOException("Source file does not exist!");
	    }

	String baseName     = ZGUtil.removeTrailingSlashes(PlatformFile.getBaseName(sourceFile));
	String filePath     = ZGUtil.removeTrailingSlashes(desiredName)+"/";

	File aliasFile = new MacFile( filePath + baseName );
	// need to pick a name that isn't already taken.

	int    nameLength   = baseName.length();
	int    extLength    = kAliasExtension.length();
	int    maxNameLength= MacFile.kMaxMacFileNameLength;
	// window is the number of characters left in the 63-character Mac name limit after the base
	// name and " alias". For example, a 55-character base name leaves 63 - 61 = 2.
	int    window       = (maxNameLength - (nameLength + extLength) );
	int    count        = 0;

	// Tries the base name first, then "name alias", then "name alias 1", "name alias 2", and so
	// on, until a path that does not exist is found.
	while ( aliasFile.exists() ) {

	    String s;
    
	    if ( count == 0 )
		s = baseName + kAliasExtension;
	    else
		s = baseName + kAliasExtension + ' ' + count;

	    aliasFile = new MacFile( filePath + s );

	    count++;

	    // Gives up once count exceeds 10^(window+1) - 1. With window 2 that is after 999 attempts.
	    // With window -1 the limit is 0, so it throws after the first collision.
	    if ( count > Math.pow(0xa, window + 1) - 1 )
		throw new IOException("Cannot make alias. All filenames taken");
	    }

	return create( sourceFile, aliasDirectory, aliasFile);
    }

    /**
     * Both the source and the alias directory are normalized with makeRealPath, but the alias file
     * path is passed to the native call unchanged.
     */
    public static MacFile create(File source, File aliasDirectory, File aliasFile) throws IOException {

	if (!source.exists()) {
	    throw new IOException("Source file does not exist!");
	    }


	int            err;
	String         sourceFile;
	String         targetDirectory;

	sourceFile      = makeRealPath(source);
	targetDirectory = makeRealPath(aliasDirectory);

	// Any Throwable from the native call or from the error-code check is printed and rethrown as
	// an IOException naming the alias path.
	try {
	    err = nativeCreateFinderAlias(sourceFile, targetDirectory, aliasFile.getPath());
	    MacOSError.CheckResult(err);
	    }
	catch (Throwable e) {
	    e.printStackTrace();
	    throw new IOException("Couldn't create alias at "+aliasFile.getPath());
	    }

	return new MacFile(aliasFile);
    }

    /**
     * Directories get a trailing separator and files lose one. For example, directory "/a/b"
     * becomes "/a/b/", and file "/a/c/" becomes "/a/c".
     */
    private static String makeRealPath(File f) {

	String path = f.getPath();

	if ( f.isDirectory() ) {
	    if ( !path.endsWith( File.separator ) )
		path += File.separator;
	}
	else {
	    if ( path.endsWith( File.separator ) )
		path = path.substring( 0, path.length() - File.separator.length() );
	}

	return path;

    }

}
