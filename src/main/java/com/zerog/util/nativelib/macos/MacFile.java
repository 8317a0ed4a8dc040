/*
 * Extends PlatformFile with classic Mac OS file operations implemented through native methods:
 * alias and volume queries, free space, creator codes, icons, application lookup and launch, Apple
 * events, trash and delete. Instance operations that need a file spec go through iMakeFSSpec,
 * which converts the path to colon-separated form, fills specStruct natively and wraps it in spec.
 * The result is cached in specMade, so it is built only once after it first succeeds. Most native
 * calls hold Toolbox.LOCK, and many methods print failures and return a default rather than throw.
 */
package com.zerog.util.nativelib.macos;

import com.apple.mrj.macos.generated.FSSpecStruct;
import com.apple.mrj.macos.generated.FileFunctions;
import com.apple.mrj.macos.toolbox.FSSpec;
import com.apple.mrj.macos.toolbox.MacOSError;
import com.apple.mrj.macos.toolbox.Toolbox;
import com.zerog.ia.installer.util.mrj.MRJOSType;

import java.io.File;
import java.io.IOException;

import unnamed.MacOSErrorException;
import unnamed.PercentEscapedFile;
import unnamed.PlatformFile;

public class MacFile extends PlatformFile
{
    /* class constants */

    // Finder Info definition
    public final static short         FinderInfo_Length       = 16;
    public final static short         FinderInfo_Off_Beginning= 0;
    public final static short         FinderInfo_Off_Type     = 0;
    public final static short         FinderInfo_Off_Creator  = 4;
    public final static short         FinderInfo_Off_LowFlags = 9;
    public final static short         FinderInfo_Off_HighFlags= 8;
    public final static short         FinderInfo_Off_WindowPosition = 10;
    public final static short         FinderInfo_Off_FolderID = 14;

    /**
     * Used by MacAliasMaker to limit how long a generated alias name may be.
     */
    public  final static short        kMaxMacFileNameLength = 63;

    private static final int           fnfErr               = -43;
    private static final int           dirNFErr             = -120;
    private static final int           connectionInvalid    = -609;

    /* object fields */
    public FSSpec                      spec;
    /**
     * specStruct holds the raw spec bytes filled by iGetFSSpec, and spec wraps those bytes. Both
     * are replaced on each build attempt until one succeeds.
     */
    public FSSpecStruct                specStruct;
    /**
     * Set only after the native spec call succeeds, so a failed attempt is retried on the next
     * call that needs the spec.
     */
    private boolean                    specMade = false;

    /* JNI stub functions */
    private static native short  iGetFSSpec(String path, byte[] createSpecInto);
    private static native int    iGetFileCreator( byte[] spec );
    private static native void   iSetFileCreator( byte[] spec , int creator);
    private static native short  iSetCreatorInBNDL( byte[] spec , int creator, int bndlID);

    public MacFile(String path) throws IOException { super(path); }
    public MacFile(File   file) throws IOException { this(file.getPath()); }

    /**********************************************************************/
    /**                      BEGIN IS ALIAS                            **/
    /**********************************************************************/
    private static native boolean iIsAlias( byte[] spec );

    /**
     * Returns false when the spec cannot be obtained or any exception occurs, so an error looks
     * the same as "not an alias".
     */
    public boolean isAlias() {
	boolean result = false;
	try {
	    result = iIsAlias( getFSSpec().getBytes() );
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	return result;
    }
    /**********************************************************************/
    /**                      END IS ALIAS                                **/
    /**********************************************************************/
  

    /**********************************************************************/
    /**                      BEGIN IS Local                            **/
    /**********************************************************************/
    private static native boolean iIsLocal( short vRefNum );

    public static boolean isLocal( short vRefNum ) {
	boolean result = false;
	result = iIsLocal( vRefNum );
	return result;
    }

    /**
     * Uses the volume reference number from this file's spec. Any failure, including a spec that
     * was never built, is printed and reported as false.
     */
    public boolean isLocal() {
        boolean result = false;

        try {
            synchronized (Toolbox.LOCK) {
                result = iIsLocal( getFSSpec().getVRefNum() );
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    /**********************************************************************/
    /**                      END IS Local                                **/
    /**********************************************************************/


    /**********************************************************************/
    /**                      BEGIN IS Locked                            **/
    /**********************************************************************/
    private static native boolean iIsLocked( short vRefNum );

    public static boolean isLocked( short vRefNum ) {
	boolean result = false;
	result = iIsLocked( vRefNum );
	return result;
    }
    /**********************************************************************/
    /**                      END IS Locked                                **/
    /**********************************************************************/


    /**********************************************************************/
    /**                      BEGIN FREE SPACE                            **/
    /**********************************************************************/
    private static native short iFreeSpace( short vRefNum, long blocks[], long blockSize[]);

    /**
     * The native call fills the caller's blocks and blockSize arrays. Any failure is printed and
     * swallowed, so the caller cannot tell a failed call from a successful one.
     */
    public static void freeSpace( short vRefNum, long blocks[], long blockSize[] ) {
	long result = 0;

	try {
            synchronized (Toolbox.LOCK) {
                MacOSErrorException.checkShortResult( iFreeSpace( vRefNum, blocks, blockSize ) );
            }
	}
	catch (Throwable e) {
	    System.err.println("Couldn't get free space for volume: "+vRefNum);
	    e.printStackTrace();
	}
    }

    /**
     * Multiplies the block count by the block size. For example, 1000 blocks of 512 bytes gives
     * 512000. A Mac OS error gives -1, and other exceptions propagate.
     */
    public static long freeSpaceInBytes( short vRefNum ) {
        long result = -1;
        long blocks[] = new long[1];
        long blockSize[] = new long[1];

        try {
            synchronized (Toolbox.LOCK) {
                MacOSErrorException.checkShortResult( iFreeSpace( vRefNum, blocks, blockSize ) );
            }
            result = blocks[0]*blockSize[0];
        } catch(MacOSErrorException e) {
            result = -1;
        }

        return result;
    }

    /**
     * Returns -1 if the spec cannot be built or the volume query fails.
     */
    public long freeSpace() {
	long result = -1;

	try {
	    result = MacFile.freeSpaceInBytes( getFSSpec().getVRefNum() );
	}
	catch (Exception e) {
	    e.printStackTrace();
	}

	return result;
    }
    /**********************************************************************/
    /**                      END FREE SPACE                              **/
    /**********************************************************************/


    /**********************************************************************/
    /**                           BEGIN TYPING                           **/
    /**********************************************************************/
    // Direct File Typing stuff

    public int getFileCreator() throws IOException, MacOSErrorException {
	int result = 0;

        // Unlike the setters below, failures here are not caught, so any exception from the spec
        // or the native call reaches the caller.
        synchronized (Toolbox.LOCK) {
            result = iGetFileCreator( getFSSpec().getBytes() );
        }
	return result;
    }

    /**
     * Errors are printed and swallowed, so a failed creator change is not reported to the caller.
     */
    public void setFileCreator( int creator ) throws IOException {
	try {
            synchronized (Toolbox.LOCK) {
                iSetFileCreator( getFSSpec().getBytes(), creator );
            }
        }
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * A non-zero native result or any other Throwable becomes an IOException naming the path and
     * the BNDL ID.
     */
    public void setCreatorInBNDL( int creator, int BNDLID ) throws IOException, MacOSErrorException {
	try {
            synchronized (Toolbox.LOCK) {
                MacOSErrorException.checkShortResult( iSetCreatorInBNDL( getFSSpec().getBytes(), creator, BNDLID ) );
            }
        }
	catch (Throwable e) {
	    e.printStackTrace();
	    throw new IOException("Couldn't change bndl resource: "+getPath()+"  BNDL ID: "+BNDLID);
	}
    }

    /**
     * Only the file's existence is enforced. A large icon that is not 1024 values long, which the
     * message relates to 32 by 32, only prints a warning and is still passed to native code.
     */
    public void setIcon(int [] largeIcon) throws IOException {
        if (!exists())
            throw new IOException(getPath() + " does not exist!");
        if (largeIcon.length != 1024)
            System.err.println("largeIcon " + largeIcon.length + " bytes and not 32 by 32!");
        synchronized (Toolbox.LOCK) {
            setIconLarge(getPath(), largeIcon);
        }
    }

    private native void setIconLarge(String path, int[] largeIcon) throws IOException;

    public void setIcon(int [] largeIcon, int [] smallIcon) throws IOException {
        if (!exists())
            throw new IOException(getPath() + " does not exist!");
        if (largeIcon.length != 1024)
            System.err.println("largeIcon " + largeIcon.length + " bytes and not 32 by 32!");
        // The small icon is expected to hold 256 values, which the message relates to 16 by 16. A
        // mismatch only warns, just as for the large icon.
        if (smallIcon.length != 256)
            System.err.println("smallIcon " + smallIcon.length + " bytes and not 16 by 16!");
        synchronized (Toolbox.LOCK) {
            setIconLargeSmall(getPath(), largeIcon, smallIcon);
        }
    }

    private native void setIconLargeSmall(String path, int[] largeIcon, int [] smallIcon) throws IOException;

    public void addIcon(int [] largeIcon, int id) throws IOException {
        if (!exists())
            throw new IOException(getPath() + " does not exist!");
        if (largeIcon.length != 1024)
            System.err.println("largeIcon " + largeIcon.length + " bytes and not 32 by 32!");
        synchronized (Toolbox.LOCK) {
            addIconLarge(getPath(), largeIcon, id);
        }
    }

    private native void addIconLarge(String path, int[] largeIcon, int id) throws IOException;

    public void addIcon(int [] largeIcon, int [] smallIcon, int id) throws IOException {
        if (!exists())
            throw new IOException(getPath() + " does not exist!");
        if (largeIcon.length != 1024)
            System.err.println("largeIcon " + largeIcon.length + " bytes and not 32 by 32!");
        if (smallIcon.length != 256)
            System.err.println("smallIcon " + smallIcon.length + " bytes and not 16 by 16!");
        synchronized (Toolbox.LOCK) {
            addIconLargeSmall(getPath(), largeIcon, smallIcon, id);
        }
    }

    private native void addIconLargeSmall(String path, int[] largeIcon, int[] smallIcon, int id) throws IOException;

    /**
     * Delegates to the private native overload of the same name, passing this file's path.
     */
    public void linkIconToType(int resourceId, int type) throws IOException {
        if (!exists())
            throw new IOException(getPath() + " does not exist!");
        synchronized (Toolbox.LOCK) {
            linkIconToType(getPath(), resourceId, type);
        }
    }

    private native void linkIconToType(String path, int resourceId, int type) throws IOException;


    /**********************************************************************/
    /**                             END TYPING                           **/
    /**********************************************************************/

    /**********************************************************************/
    /**                      BEGIN FIND APPLICATION                      **/
    /**********************************************************************/

    public static String findApplication(MRJOSType type) throws IOException {
        // Looks up an application by the creator code from type and returns the string produced by
        // native code.
        synchronized (Toolbox.LOCK) {
            return iFindApplication(type.toInt());
        }
    }

    private static native String iFindApplication( int creator );
    /**********************************************************************/
    /**                          END FIND APPLICATION                    **/
    /**********************************************************************/


    /**********************************************************************/
    /**                           BEGIN EXPAND EVENT                     **/
    /**********************************************************************/
    
    public int sendExpandEvent(MRJOSType creator, PlatformFile destination, boolean waitForReply) throws IOException, MacOSErrorException {
	return sendExpandEvent(creator, this, destination, waitForReply);
    }

    /**
     * Percent escapes in both absolute paths are resolved before they reach native code. The
     * result code is checked after the lock is released, and is returned only if the check passes.
     */
    public static int sendExpandEvent(MRJOSType creator, PlatformFile file, PlatformFile destination, boolean waitForReply) throws IOException, MacOSErrorException {
        int result = 0;

        synchronized (Toolbox.LOCK) {
            result = iSendExpandEvent(creator.toInt(),
                    PercentEscapedFile.resolvePercentEscapes(file.getAbsolutePath()),
                    PercentEscapedFile.resolvePercentEscapes(destination.getAbsolutePath()), waitForReply);
        }
        MacOSErrorException.checkIntResult(result);
        return result;
        
    }
    private static native int iSendExpandEvent(int creator, String fileToExpand, String destinationDirectory, boolean waitReply);

    public int launch(boolean async) throws IOException, MacOSErrorException {
        return launch( this, async );
    }

    /**
     * Launches the item at its absolute path. The result is checked while the lock is still held.
     */
    public static int launch( PlatformFile item, boolean async) throws IOException, MacOSErrorException {
        int result = 0;

        synchronized (Toolbox.LOCK) {
            result = iLaunch( item.getAbsolutePath(), async );
            try {
                // A MacOSError from the check is printed and wrapped in MacOSErrorException for
                // callers.
                MacOSErrorException.checkIntResult(result);
            }
            catch(MacOSError e) {
                e.printStackTrace();
                throw new MacOSErrorException(e);
            }
        }

        return result;
    }

    private static native int iLaunch( String path, boolean async );

    /**
     * Returns the raw native result without checking it, so callers must interpret the error code
     * themselves.
     */
    public static int sendQuitEvent(MRJOSType creator) throws IOException {
        synchronized (Toolbox.LOCK) {
            return iSendQuitEvent(creator.toInt());
        }
    }

    private static native int iSendQuitEvent(int creator);
    

    /**********************************************************************/
    /**                          END EXPAND EVENT                        **/
    /**********************************************************************/

    /**********************************************************************/
    /**                           BEGIN MOVE TO TRASH                    **/
    /**********************************************************************/
    private static native int iMoveToTrash( byte[] spec );

    /**
     * Needs a built spec. If the spec cannot be made, it throws before any native call, and a
     * native error code is reported inside the IOException message.
     */
    public  void moveToTrash() throws IOException {
	iMakeFSSpec();
	if ( !specMade )
	    throw new IOException("Could not move "+this.getPath()+" to trash : no file spec");
	
	try {
            synchronized (Toolbox.LOCK) {
                MacOSErrorException.checkIntResult( iMoveToTrash( specStruct.getByteArray() ) );
            }
	}
	catch (MacOSErrorException e) {
	    throw new IOException("Could not move "+this.getPath()+" to trash : "+ e.getErrorCode());
	}
    }

    /**
     * Treats an absolute path with a single component as a volume, with or without a trailing
     * separator. For example, "/Disk" and "/Disk/" return true, while "/Disk/a", "/Disk/a/" and
     * the relative "Disk/" return false.
     */
    private boolean isVolume( String path ) {
	int  firstSep     = path.indexOf(File.separator);
	int  secondSep    = path.indexOf(File.separator,firstSep+1);
	int  lastSep      = path.lastIndexOf(File.separator);
	boolean result    = false;

	if ( firstSep == 0 ) {

	    if ( secondSep > 0 ) {

		if ( (secondSep == lastSep) && path.endsWith(File.separator) )
		    result = true;
	    }
	    else {
		result = true;
	    }
	}

	return result;
    }


    /**
     * Builds the spec once. Each attempt replaces specStruct, and any exception is printed and
     * leaves specMade false.
     */
    private void iMakeFSSpec() {
	String path;

	if ( !specMade ) {

	    // A missing file is passed to ensureExists before the spec is requested.
	    if ( !exists() )
		ensureExists();

	    specStruct = new FSSpecStruct();

	    try {
		
		// Volume paths use the canonical form, and all other paths use the absolute path.
		if ( isVolume( getAbsolutePath() ) )
		    path = getCanonicalPath();
		else
		    path = getAbsolutePath();

		path = getMacStylePath(path);
            
                synchronized (Toolbox.LOCK) {
                    MacOSErrorException.checkShortResult( iGetFSSpec( path, specStruct.getByteArray() ) );
                    spec = new FSSpec( specStruct );
                }
            
                specMade  = true;
            
            } 
            catch (Exception e) {
                e.printStackTrace();
            }
	}
    }

    private static String  getMacStylePath( String path ) {
	
	String colon         = ":";
	char   macColon      = ':';
	String slash         = "/";
	String replaceString = slash;
	String macColonStr   = new String( new char[] { macColon } );
	String modPath;

	// Slashes become colons, then the leading colon is dropped for an absolute path or added for a
	// relative one. For example, "/Disk/Folder/f" becomes "Disk:Folder:f", and "a/b" becomes
	// ":a:b".
	modPath = path.replace( replaceString.charAt(0), macColon );

	if ( modPath.startsWith(colon) )
	    modPath = modPath.substring(1);
	else
	    modPath = macColonStr + modPath;

	// Runs after the slash conversion, so a "%2f" in a name is restored as a literal "/" inside
	// that name rather than acting as a separator.
	modPath = replacePercent2f( modPath );
	
	return modPath;

    }
    
    /**
     * Replaces each lowercase "%2f" with "/" and copies everything else unchanged. For example,
     * "My%2fDoc:x" becomes "My/Doc:x". An uppercase "%2F" is left as is.
     */
    private static String replacePercent2f( String orig ) {
		
	StringBuffer result = new StringBuffer(orig.length());
	String s = "%2f";
	int from = 0;
	int loc;

	// from moves past each match, so the text between matches is copied once. The tail after the
	// last match is appended after the loop.
	do {

	    loc = orig.indexOf(s,from);

	    if ( loc > -1) {
		result.append( orig.substring(from,loc) );
		result.append( "/" );

		from = loc + s.length();
	    }

	} while ( loc != -1 );

	result.append( orig.substring(from) );

	return result.toString();
    }

    /**
     * Returns the cached spec, or null if no build attempt has succeeded yet. Callers that
     * dereference the result therefore fail when the spec cannot be made.
     */
    public  FSSpec getFSSpec() {
	iMakeFSSpec();
	return spec;
    }

    /**
     * Deletes through the spec rather than java.io.File. It returns false when no spec exists or
     * when FSpDelete returns a non-zero code.
     */
    @Override
    public boolean delete() {
        iMakeFSSpec();
        if ( !specMade )
            return false;
    
        if ( FileFunctions.FSpDelete( specStruct) == 0 )
            return true;
    
        return false;
    }
    /**********************************************************************/
    /**                       END MOVE TO TRASH                           **/
    /**********************************************************************/
}
