package unnamed;

import com.zerog.ia.installer.util.mrj.MRJOSType;
import com.zerog.ia.installer.util.mrj.MRJUtilsHelper;
import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.win32.Win32File;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

public class ZGFile extends File implements FileHandle {

    /**
     * Creates a ZGFile for a name and extension within a parent directory.
     * (e.g. "/foo/bar.jar" can be created from parent "/foo/" with name
     * "bar.jar" ). Extra slashes where parent and name are joined are
     * removed.
     */
    public ZGFile(File parent, String name) {
        // The parent's absolute path is used, so a relative parent File resolves against the
        // working directory. The String form below keeps the parent as given.
        this(ZGUtil.removeTrailingSlashes(parent.getAbsolutePath()) +
            File.separator +
            ZGUtil.removeLeadingSlashes(name));
    }

    /**
     * See notes on (File parent, String name) constructor above.  It's the
     * same.
     */
    public ZGFile(String parent, String name) {
        this(ZGUtil.removeTrailingSlashes(parent) +
            File.separator +
            ZGUtil.removeLeadingSlashes(name));
    }

    /**
     * Creates a ZGFile from a path name.  (e.g. "/foo/bar.txt")
     */
    public ZGFile(String path) {
        super(ZGUtil.removeDoubleSlashes(path));
    }

    /**
     * Creates a ZGFile from the parent and name of another file.
     */
    public ZGFile(File f) {
        // The parent and name are cleaned separately before File joins them.
        super(ZGUtil.removeDoubleSlashes(f.getParent()),
          ZGUtil.removeDoubleSlashes(getBaseName(f)));
    }

    /** Returns the parent of this file, without a trailing file
        separator. */
    public String getParent() {
        // One trailing separator is stripped. A file right under "/" therefore gets an empty
        // parent, and one under "C:\" gets "C:".
        String sep = System.getProperty("file.separator");
        String s  = super.getParent();
        if (s != null) {
            if (s.endsWith(sep))
                s = s.substring(0, s.length()-1);
        }
        return s;
    }

    public String getName() {
        return sanitizeName(this, super.getName());
    }

    /** Returns the name of the file without the path. The root "/"
        has an empty name. */
    public static String getBaseName(File f) {
        return sanitizeName(f, f.getName());
    }

    private static String sanitizeName(File f, String name) {
        if (name.equals("/")) {
            // Only a name of "/" on the root itself becomes empty.
            if (f.getAbsolutePath().equals("/")) {
                name = "";
            }
        }
        return name;
    }

    /** If on MacOS, sets the Macintosh file type and creator. This method
        provides defaults for file types based upon file extensions. */
    public static void setMacFileType(File file) {
        if ((ZGUtil.MACOS || ZGUtil.MACOSX) && file != null) {
            String filename = file.getName();
            String macFileType = "????";      // default file type.
            String macFileCreator = "????";   // default file creator.

            if(filename!=null){
                filename = filename.toLowerCase();
            }
            if(filename.endsWith(".gif")){
                macFileType = "GIFf";
                macFileCreator = "ogle";
            }else if(filename.endsWith(".bmp")){
                macFileType = "BMPf";
                macFileCreator = "ogle";
            }else if(filename.endsWith(".jpg") || filename.endsWith(".jpeg")){
                macFileType = "JPEG";
                macFileCreator = "ogle";
            }else if(filename.endsWith(".class")){
                macFileType = "clss";
                macFileCreator = "java";
            }else if(filename.endsWith(".cp")    ||
                     filename.endsWith(".cpp")   ||
                     filename.endsWith(".cx")    ||
                     filename.endsWith(".sh")    ||
                     filename.endsWith(".cxx")   ||
                     filename.endsWith(".java")  ||
                     filename.endsWith(".c")     ||
                     filename.endsWith(".h")){
                macFileType = "TEXT";
                macFileCreator = "CWIE";
            }else if(filename.endsWith(".pdf")){
                // Type and creator codes are four characters, so "PDF " and "ZIP " keep their
                // trailing space.
                macFileType = "PDF ";
                macFileCreator = "CARO";
            }else if(filename.endsWith(".txt")      ||
                     filename.endsWith(".bat")      ||
                     filename.endsWith(".reg")      ||
                     filename.endsWith(".data")     ||
                     filename.endsWith(".properties")   ||
                     filename.endsWith(".lax")      ||
                     filename.endsWith(".log")){
                macFileType = "TEXT";
                macFileCreator = "ttxt";
            }else if(filename.endsWith(".exe")){
                macFileType = "DEXE";
                macFileCreator = "VtPC";
            }else if(filename.endsWith(".jar") ||
                     filename.endsWith(".zip") ||
                     filename.endsWith(".war") ||
                     filename.endsWith(".ear")){
                macFileType = "ZIP ";
                macFileCreator = "java";
            }else if(filename.endsWith(".htm")     ||
                     filename.endsWith(".html")    ||
                     filename.endsWith(".xml")     ||
                     filename.endsWith(".css")     ||
                     filename.endsWith(".js")){
                macFileType = "TEXT";
                macFileCreator = "MSIE";
            }else if(filename.endsWith("Backup.iap".toLowerCase()) ||
                     filename.endsWith(".iap_xml")){
                macFileType = "TEXT";
                macFileCreator = "0Gia";
            }else if(filename.endsWith(".iap")){
                macFileType = "BIN ";
                macFileCreator = "0Gia";
            }else if(filename.endsWith(".z") ||
                     filename.endsWith(".gz") ||
                     filename.endsWith(".tar")){
                macFileType = "Gzip";
                macFileCreator = "SITx";
            }else if(filename.endsWith(".bin")){
                macFileType = "BINA";
                macFileCreator = "SITx";
            }else if(filename.endsWith(".hqx")){
                macFileType = "TEXT";
                macFileCreator = "SITx";
            }else if(filename.endsWith(".mov")){
                macFileType = "MooV";
                macFileCreator = "TVOD";
            }else if(filename.endsWith(".mp3")){
                macFileType = "MPEG";
                macFileCreator = "SJAM";
            }else if(filename.endsWith(".psd")){
                macFileType = "8BPS";
                macFileCreator = "8BIM";
            }else if(filename.endsWith(".mpeg") || filename.endsWith(".mpg")){
                macFileType = "MPEG";
                macFileCreator = "TVOD";
            }else if(filename.startsWith("custom_")){
                macFileType = "TEXT";
                macFileCreator = "ttxt";
            }else if(filename.endsWith(".icns")){
                macFileType = "????";
                macFileCreator = "????";
            }else if(filename.endsWith(".nib")){
                macFileType = "????";
                macFileCreator = "????";
            }else if(filename.endsWith(".png")){
                macFileType = "PNGf";
                macFileCreator = "8BIM";
            }else if(filename.endsWith(".strings")){
                macFileType = "TEXT";
                macFileCreator = "????";
            }else{
                DebugLog.log("Unknown Mac OS File Type: " + filename);
            }

            setMacFileTypeAndCreator(file, macFileType, macFileCreator);
        }
    }

    /** If on MacOS, sets the Macintosh file type and creator.  */
    public static void setMacFileTypeAndCreator(File file, String osTypeName, String osCreatorName) {
        if (ZGUtil.MACOS && file != null) {
            // a missing type or creator defaults to "????".
            if (osTypeName == null){
                osTypeName = "????";
            }
            if (osCreatorName == null){
                osCreatorName = "????";
            }

            try {
                MRJUtilsHelper.setFileTypeAndCreator(file,
                      new MRJOSType(MRJUtilsHelper.OSTypeToInt(osTypeName)),
                      new MRJOSType(MRJUtilsHelper.OSTypeToInt(osCreatorName)));
            } catch (Exception e) {
                // A failure is only logged and the file keeps its old type and creator.
                System.err.println("ZGFile: error setting creator and type for: " +
                    file.getName());
            }
        }
    }

    /** Returns the canonical path for this file, or
        this.getAbsolutePath() if the canonical path is null. */
    public String getCanonicalPath() throws IOException {
        File f = null;
        String canonicalPath = super.getCanonicalPath();
        // A null canonical path falls back to the absolute path.
        if (canonicalPath == null) {
            canonicalPath = getAbsolutePath();
        }
        return canonicalPath;
    }

    /** Returns the canonical path of the file's parent joined with the
        file's own name. Falls back to the absolute path if that path
        doesn't exist or can't be resolved. */
    public static String normalizePath(File f) {
        String path = null;
        String name = null;
        try {
            // A bare drive such as "C:" gets a separator appended before canonicalizing, so the
            // drive root is resolved.
            if ((ZGUtil.WIN32) && f.getPath().endsWith(":")) {
                f = new File(f.getPath() + File.separator);
            }
            path = f.getCanonicalPath();
            name = f.getName();
            // The last element is rebuilt from f's own name on the canonical parent, so the name
            // keeps the spelling it was given, such as its letter case. "." and ".." are left out
            // because joining them again would undo the canonical form.
            if (!"..".equals(name) && !".".equals(name)) {
                String parent = new File(path).getParent();
                if (parent != null) {
                    path = new File(parent, name).getAbsolutePath();
                }
            }
            // If the rebuilt path does not exist, for example because the canonical parent differs
            // from f's own parent, the plain absolute path is used instead.
            File test = new File(path);
            if (!test.exists()) {
                path = f.getAbsolutePath();
            }
        } catch (Exception e) {
            path = f.getAbsolutePath();
        }
        if (path == null || path.equals("")) {
            path = f.getAbsolutePath();
        }
        /* On windows, if the path is a drive-only path,
           e.g. "c:", the root of the drive "c:\" is returned */
        if ((ZGUtil.WIN32 || ZGUtil.OS2) && path.endsWith(":")) {
            path = path + File.separator;
        }

        return path;
    }

    /** Returns the absolute path to this file, or the path itself if the
        absolute path ends in ":".
    	 */
    public String getAbsolutePath(){
    	String s = super.getAbsolutePath();
    	// A drive-only path such as "C:" is returned as given, not expanded by the platform.
    	if(s.endsWith(":")){
    		s = getPath();
    	}
		return s;
    }
    
	public String getRelativePath(String otherPath) {
        
        // Returns the path that leads from otherPath to this file, made of "../" steps followed by
        // the rest of this path.
        String originalPath = this.getAbsolutePath();
        String absolutePath = new ZGFile(otherPath).getAbsolutePath();
        
        //drop trailing slash here, so commonalities at end will compare
        //"/foo/bar/zot/" vs "foo/bar/zot/here"
        while (originalPath.endsWith(File.separator)) {
            originalPath = originalPath.substring(0,
                    originalPath.length()-1);
        }
        //drop trailing slash here, so commonalities at end will compare
        while (absolutePath.endsWith(File.separator)) {
            absolutePath = absolutePath.substring(0,
                    absolutePath.length()-1);
        }
        StringBuffer commonPath = new StringBuffer();
        StringBuffer newPath = new StringBuffer();

        //begin to compare local and target path to find an overlapping path
        int i = 0;
        while ( (i < originalPath.length())
                && (i < absolutePath.length())
                && (originalPath.charAt(i) == absolutePath.charAt(i))) {
            commonPath.append(originalPath.charAt(i));
            i++;
        }
        // With no shared first character, such as paths on different drives, the other path's
        // absolute form is returned instead of a relative one.
        if (commonPath.length() == 0) {
            return absolutePath;
        }
        //Reverse to last '/' if mismatch.  If it's a perfect match
        //leave the string as-is.
        if (!commonPath.toString().endsWith(File.separator)) {
            // Cutting back to just after the last separator keeps the prefix on whole names.
            // "/a/bc" against "/a/bd" share "/a/b", which becomes "/a/". A full match without a
            // trailing separator is cut the same way, so equal paths "/a/b" give "../b".
            commonPath = new StringBuffer(commonPath.substring(0,
                    commonPath.toString().lastIndexOf(File.separator)+1));
        }
        // if foo != foo/bar but foo/bar/zot contains foo/bar
        if (commonPath.length() != absolutePath.length()) {
            int runs=0;
            // Counting starts on the last character of the common prefix, so the separator that
            // ends it is counted too. For this "/a/b/c" and other "/a/x", the common part is "/a/"
            // and one separator is found from index 2 on. That gives one "../" and then "b/c", so
            // the result is "../b/c".
            i = commonPath.length() - 1;
            while (i<absolutePath.length()) {
                if (absolutePath.charAt(i) == File.separatorChar) {
                    runs++;
                }
                i++;
            }
            for(i=runs;i>0;i--) {
                newPath.append(".." + File.separator);
            }
        }
        // if foo/bar != foo but foo/bar/zot contains foo/bar
        if (commonPath.length() != originalPath.length()){
            int j=0;
            if(!commonPath.toString().endsWith(File.separator)){
                j=1;
            }
            if (originalPath.length()>commonPath.length()){
                String joinPath =
                  originalPath.substring(commonPath.length()+j,
                  originalPath.length());
                newPath.append(joinPath);
            }
        }
        return newPath.toString();
    }

	/* Simplified version of getRelativePath returns path beginning
	 * with '../' as usual but doesn't trim the common prefix back to
	 * the last separator. If file has no common prefix with otherPath,
	 * returns absolute path of otherpath.
	 */
	public String getRelativePathSimple(String otherPath) {
	    
	    String originalPath = this.getAbsolutePath();
	    String absolutePath = new ZGFile(otherPath).getAbsolutePath();
	    
	     while (originalPath.endsWith(File.separator)) {
	         originalPath = originalPath.substring(0,
	                 originalPath.length()-1);
	     }
	     while (absolutePath.endsWith(File.separator)) {
	         absolutePath = absolutePath.substring(0,
	                 absolutePath.length()-1);
	     }
	     StringBuffer commonPath = new StringBuffer();
	     StringBuffer newPath = new StringBuffer();
	     int i = 0;
	     while ( (i < originalPath.length())
	             && (i < absolutePath.length())
	             && (originalPath.charAt(i) == absolutePath.charAt(i))) {
	         commonPath.append(originalPath.charAt(i));
	         i++;
	     }
	     if (commonPath.length() == 0) {
	         return absolutePath;
	     }
	     // Unlike getRelativePath, the prefix may end inside a name, so counting starts on its
	     // last character as it stands.
	     if (commonPath.length() != absolutePath.length()) {
	         int j = 0;
	         i = commonPath.length() - 1;
	         while (i<absolutePath.length()) {
	             if (absolutePath.charAt(i) == File.separatorChar) {
	                 j++;	                 
	             }
	             i++;
	         }
	         for(i = j; i > 0; i--) {
	             newPath.append(".." + File.separator);
	         }
	     }
	     if (commonPath.length() != originalPath.length()){
	         int j = 0;
	         // j skips the separator that follows an untrimmed common prefix. For this "/a/b/c"
	         // and other "/a/b", the common part is "/a/b", no "../" is added, and the result is
	         // "c".
	         if(!commonPath.toString().endsWith(File.separator)){
	             j = 1;
	         }
	         if (originalPath.length() > commonPath.length()){
	             newPath.append(
	               	originalPath.substring(commonPath.length() + j,
	               		originalPath.length()));
	         }
	     }
	     return newPath.toString();
	 }

    /* Return human-readable size of file
     */
    public String getReadableSize() {
        return ZGUtil.getReadableAmount(this.length());
    }

    /**
       Ensures that this file exists.  Tries to create if it doesn't
       exist, as well as intervening directories, and returns true if
       it succeeds in either assuring the file exists or in creating
       it.  Returns false if we couldn't create the file. */
    public boolean ensureExists() {
        boolean success = false;
        if (!exists()) {
            ZGFile directory = new ZGFile(getParent());
            // mkdirs also makes any missing ancestors.
            boolean dcreated = (directory.exists() ||
                directory.mkdirs());
            if (dcreated) {
                try {
                    // Opening the stream creates an empty file. An existing file is never opened,
                    // so its contents stay untouched.
                    OutputStream os = new FileOutputStream(this);
                    os.close();
                    success = true;
                } catch (IOException e) {
                    success = false;
                }
            }
        } else {
            success = true;
        }
        return success;
    }

    /**
     * Returns list as an array of ZGFile objects.  (The JDK returns String
     * arrays of file paths.)  Returns an empty array of File objects if there
     * are no children.
     */
    public ZGFile[] listChildren() {
        if (isDirectoryOrDrive()) {
            String[] fileStrings = list();
            // list() gives null for an unreadable directory. That case and an empty directory both
            // return an empty array.
            if (fileStrings == null || fileStrings.length == 0) {
                return new ZGFile[0];
            } else {
                String sep = System.getProperty("file.separator");
                ZGFile[] kids = new ZGFile[fileStrings.length];
                for (int i=0; i < fileStrings.length; i++) {
                    // Children are built from getPath(), so a relative ZGFile yields relative
                    // children.
                    kids[i] = new ZGFile(getPath() + sep + fileStrings[i]);
                }
                return kids;
            }
        } else {
            return new ZGFile[0];
        }
    }

    /**
       Returns a vector containing the full contents of this ZGFile.
       If you pass FALSE in for <b>visitSubDirs</b>,
       you will only get this file itself.  If
       you pass TRUE in for <b>visitSubDirs</b> you will get ALL
       of the files, directories, subdirs' files, etc, recursively.
    */
    public Vector getContents(boolean visitSubDirs)
      throws FileNotFoundException {
        if (this.exists()) {
            // The list starts with this file. Each directory is added before its contents, depth
            // first.
            return collectFiles(null,new ZGFile[]{this},visitSubDirs);
        } else {
            throw new FileNotFoundException("Can't return contents of " +
              "non-existent directory.");
        }
    }

    /**
       Same as getContents(), but returns absolute pathnames instead of
       ZGFiles.
    */
    public String[] getContentPaths(boolean visitSubDirs)
      throws FileNotFoundException {
        Vector cont = getContents(visitSubDirs);
        String[] contPaths = new String[cont.size()];
        for (int i = 0; i < cont.size(); i++) {
            contPaths[i] = ((ZGFile)cont.elementAt(i)).getAbsolutePath();
        }
        return contPaths;
    }

    /**
       Convenience method.  Returns TRUE if it is either a directory or an
       apparent windows drive letter, like "c:".
    */
    public boolean isDirectoryOrDrive() {
        // On Windows, an existing two-character path with ':' second counts as a drive even when
        // isDirectory reports false.
        if (super.exists()) {
            if (super.isDirectory()) {
                return true;
            } else if ((ZGUtil.WIN32) &&
              (super.getPath().length() == 2) &&
              (super.getAbsolutePath().charAt(1) == ':')) {
                // we're assuming this points to a valid drive that exists
                // if it matches the pattern c:, C:, x:, Y:, etc.
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /** Adds these files into this Vector, and if requested
        recursively adds the contents of their subdirs
        as well. */
    private Vector collectFiles(Vector list, ZGFile[] files, boolean recursive)
      throws FileNotFoundException{
        Vector sofar;
        if (list == null) {
            if (recursive) {
                sofar = (new Vector(40,25));
            } else {
                sofar = (new Vector(10,25));
            }
        } else {
            sofar = list;
        }

        ZGFile files_i = null;
        for (int i = 0; i < files.length; i++) {
            files_i = files[i];
            // missing files and "Icon\n" files are reported and skipped.
            if (files_i.exists() && !files_i.getName().equals("Icon\n")) {
                sofar.addElement(files_i);
            } else {
                System.err.println("ZGFile.rlistHelper: strange absence of: \"" +
                files_i.getName() + "\"");
                System.err.println("ZGFile.rlistHelper: probably an icon file.");
                continue;
            }

            // recurse on all dirs
            if (files_i.isDirectory()) {
                // we only recursively bother if requested.
                if (recursive) {
                    String[] kidList = files_i.list();
                    int numKids = (kidList == null) ? 0 : kidList.length;
                    if (numKids > 0) {
                        ZGFile[] kids = new ZGFile[numKids];
                        for (int j = 0; j < numKids; j++) {
                            String absPath = files_i.getAbsolutePath();
                            // Backslashes are turned into '/' only for this test, so roots such as
                            // "/" or "C:\" do not get a second separator.
                            if (absPath.replace('\\','/').endsWith("/")) {
                                kids[j] = new ZGFile(absPath + kidList[j]);
                            } else {
                                kids[j] = new ZGFile(absPath
                                                     + ZGUtil.FILE_SEPARATOR_AS_STRING
                                                     + kidList[j]);
                            }
                        }
                        collectFiles(sofar, kids, recursive);
                    }
                }
            }
        }
        return sofar;
    }

    /**
     * ZGFile overrides java.io.File.renameTo. If on Mac then if the two files
     * have the same absolute path, then a no-op is done. Otherwise
     * File.renameTo is called.  On other platforms, same behavior as File.renameTo
     */
    public boolean renameTo(File dest) {
        boolean rc = false;
        if (ZGUtil.MACOS) {
            String srcPath = this.getAbsolutePath();
            String destPath = dest.getAbsolutePath();
            // Paths are compared as strings, so a rename onto the same absolute path reports
            // success without calling File.renameTo.
            boolean same = srcPath.equals(destPath);
            if (!same) {
                // try the real rename operation
                rc = super.renameTo(dest);
            } else {
                // no-op
                rc = true;
            }
        } else {
            rc = super.renameTo(dest);
        }
        return rc;
    }

    public String toString() {
        return getAbsolutePath();
    }

    /**
     * Returns the 8.3 short form of the given path, using the native
     * method if available and a Java fallback otherwise.
     *
     * @return String the short path.
     */
    public static String getShortPath(String path) {
        String shortPath = null;
        try {
            shortPath = Win32File.getShortPath(path);
        } catch (IOException ioex) {
            System.err.println("Cannot use the native method to find the 8.3 name. Trying again.");
            shortPath = toDosPath(path, true);
        }
        return shortPath;
    }

    /**
     * Builds a DOS-style name. With a space, up to six non-space characters before the first dot
     * are kept, then "~1" and the last extension: "Program Files" becomes "PROGRA~1". Without a
     * space, only names whose dot index or length passes 8 are shortened: "LongFileName.txt"
     * becomes "LONGFI~1.TXT". Shorter names are only upper-cased. The tail is always "~1".
     */
    private static String toShortName(String data) {
        int point = data.lastIndexOf(".");
        StringBuffer result = new StringBuffer();
        if (data.indexOf(" ") != -1) {
            for (int i = 0;
                result.length() < 6
                && i < data.length()
                && data.charAt(i) != '.';
                i++) {
                if (data.charAt(i) != ' ') {
                    result.append(data.charAt(i));
                }
            }
            result.append("~1");
            if (point != -1) {
                result.append(data.substring(point));
            }
        } else if ((point == -1 && data.length() > 8)
            || (point != -1 && point > 8)) {
            for (int i = 0;
                result.length() < 6 && i < data.length();
                i++) {
                if (data.charAt(i) != ' ') {
                    result.append(data.charAt(i));
                }
            }
            result.append("~1");
            if (point != -1) {
                result.append(data.substring(point));
            }
        } else {
            result.append(data);
        }
        return result.toString().toUpperCase();
    }

    /**
     * Splits only on backslashes. A component whose second character is ':' is kept as the drive.
     * With useNative false, "C:\Program Files\App" becomes "C:\PROGRA~1\App".
     */
    public static String toDosPath(String str, boolean useNative) {
        StringBuffer result = new StringBuffer(str.length());
        StringBuffer word = new StringBuffer();
        if(useNative){
            try {
                return Win32File.getShortPath(str);
            } catch (IOException ioex) {
                System.err.println("Still cannot use the native method to find the 8.3 name. Using the Java backup.");
            }
        }
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '\\') {
                String s = word.toString();
                if (s.length() > 1 && s.charAt(1) == ':') {
                    // this is a drive name
                    result.append(s);
                } else {
                    if (s.indexOf(" ") == -1) {
                        // If the native call failed, every non-drive component is shortened. With
                        // useNative false, only components with spaces are shortened.
                        if (!useNative) {
                            result.append(s);
                        } else {
                            result.append(toShortName(s));
                        }
                    } else {
                        result.append(toShortName(s));
                    }
                }
                word = new StringBuffer();
                result.append('\\');
            } else {
                word.append(str.charAt(i));
            }
        }
        if (word.length() > 1 && word.toString().charAt(1) == ':') {
            result.append(word.toString());
        } else if (word.toString().indexOf(" ") == -1) {
            if (!useNative) {
                result.append(word.toString());
            } else {
                result.append(toShortName(word.toString()));
            }
        } else {
            result.append(toShortName(word.toString()));
        }
        return result.toString();
    }

    /**
        Returns a unique name for a new temp file in the user's
        working directory that has the given prefix and suffix.
        The file itself is not created.
     */
    public static synchronized ZGFile createTempFile(String prefix, String suffix){
        return createTempFileIn(new ZGFile(System.getProperty("user.dir")),prefix, suffix);
    }

    /** Returns a unique name for a new temp file with prefix and suffix
        in the directory provided, or in the user's home if that isn't
        an existing directory.
     */
    public static synchronized ZGFile createTempFileIn(ZGFile dir, String prefix, String suffix) {

        // Falls back to user.home when dir is missing or is neither a directory nor a drive.
        if (!dir.exists() || !dir.isDirectoryOrDrive()) {
            System.err.println("ZGFile: getUniqueTempFile: " +
                "suggested temp location " + dir + " didn't exist and/or " +
                "wasnt't a dir.  Using user's home instead.");
            dir = new ZGFile(System.getProperty("user.home"));
        }

        // make up a random filename which doesn't collide with any others
        Random r = new Random();
        String name = null;
        do {
            // Math.abs(Integer.MIN_VALUE) is still negative, so the number may carry a minus sign.
            name = prefix + Math.abs(r.nextInt()) + suffix;
        } while ((new ZGFile(dir.getAbsolutePath(),name)).exists());
        return new ZGFile(dir.getAbsolutePath(),name);
    }

    /**
        Deletes all of the contents of this directory (and its subdirs),
        then tries to delete itself.
        <p>

        Returns TRUE if me, and all it's contents (and subdirs) were
        successfully deleted.

        @see #deleteTree(ZGFile)
     */
    public static boolean deleteRecursively(ZGFile f) {
        // Once one deletion fails, the && short-circuits, so later children are not tried and the
        // directory itself is kept.
        boolean b = false, success = true;
        if (f.exists() && f.isDirectoryOrDrive()) {
            ZGFile[] cont = f.listChildren();
            for (int i = 0; i < cont.length; i++) {
                if (cont[i].isDirectory()) {
                    success = success && deleteRecursively(cont[i]);
                } else {
                    success = success && cont[i].delete();
                }
            }
            // The directory is deleted only after its children, since a non-empty directory cannot
            // be removed.
            b = success && f.delete();
        } else {
            // a non-existent file or a non-directory counts as failure.
            b = false;
        }
        return b;
    }

    /**
        Deletes all of the contents of this this object and itself.
        That is, if this is a file, deletes just itself.  Returns
        TRUE if me, and all it's contents successfully deleted, or if
        the object does not exist. */
    public static boolean deleteTree(ZGFile f) {
        boolean b = false;
        if (f.exists()) {
            if (f.isDirectoryOrDrive()) {
                b = deleteRecursively(f);
            } else {
                b = f.delete();
            }
        } else {
            // we can't fail to recursively delete a non-existent file, so
            // in this one case, we return success status.
            b = true;
        }
        return b;
    }

    /** Returns TRUE if we successfully wrote all the bytes from
        this file into <b>dest</b>.

        @param dest  the target ZGFile
        @exception java.io.FileNotFoundException
        @exception java.io.IOException      if an IO error occurs.
     */
    public boolean copyTo(ZGFile dest)
      throws IOException, FileNotFoundException {
        boolean b = false;
        try {
            b = ZGFile.copyFile(this, dest);
        } catch (FileNotFoundException fnfe) {
            throw fnfe;
        } catch (IOException ioe) {
            throw ioe;
        };
        return b;
    }

    /** Returns TRUE if we successfully wrote all the bytes from
        <b>source</b> into <b>dest</b>.

        @exception java.io.FileNotFoundException
        @exception java.io.IOException      if an IO error occurs.
     */
    public static boolean copyFile(ZGFile source, ZGFile dest)
      throws IOException, FileNotFoundException {
        boolean b = false;
        byte[] buffer = new byte[1024];
        try {
            b = copyContents(source, dest, buffer);
        } catch (FileNotFoundException fnfe) {
            throw fnfe;
        } catch (IOException ioe) {
            throw ioe;
        }
        return b;
    }

    private static boolean copyContents(ZGFile source, ZGFile dest,
                                        byte[] buffer)
      throws IOException, FileNotFoundException {
        boolean b = false;

        try {
            ForkedFileInput src = ForkedFileInput.open(source);
            ForkedFileOutput dst = ForkedFileOutput.open(dest);
            // copy each fork in turn
            for (int i = 0; i < src.getForkCount(); i++) {
                // Each fork index is copied to the same index in dest, one 1024-byte buffer at a
                // time, until read returns -1.
                int readCount = src.read(i, buffer);
                while (readCount != -1) {
                    dst.write(i, buffer, 0, readCount);
                    readCount = src.read(i, buffer);
                }
            }
            // Output is flushed and closed before the lengths are compared, so every written byte
            // is counted. Unequal lengths return false rather than throwing.
            dst.flush();
            dst.close();
            src.close();
            // test for a minimally successful operation
            b = (source.length() == dest.length());
        } catch(FileNotFoundException fnfe) {
            System.err.println("ZGFile.copy: The requested files were not found.");
            throw fnfe;
        } catch(IOException ioe) {
            System.err.println("ZGFile.copy: The requested operation failed for unknown IO reasons.");
            throw ioe;
        }
        return b;
    }

    /**
        Writes the bytes of each string of the vector, as is, at byte
        offset <b>atPoint</b> in file.
    */
    public void writeLinesAt(Vector lines, long atPoint)
      throws IOException {
        try {
            RandomAccessFile raf = new RandomAccessFile(this, "rw");
            raf.seek(atPoint);
            for (int i = 0; i < lines.size(); i++) {
                // The bytes overwrite what is at atPoint; nothing is inserted and no line
                // separators are added. getBytes() uses the platform default charset. Writing past
                // the end makes the file longer.
                raf.write( ((String)lines.elementAt(i)).getBytes() );
            }
            raf.close();
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
        Returns the byte index of the first line from atPoint on that
        matches or equals str.<br>
        Return -1 if line was not found.
    */
	public long indexOfLine(String str, long atPoint) throws IOException {
		try {
			RandomAccessFile raf = new RandomAccessFile(this.getAbsolutePath(), "r");
			{
				String readin = null;
				String cutinput = null;
				raf.seek(atPoint);
				// The offset is taken before each line is read, so the value returned is the
				// position of that line's first byte.
				long currentFilePointer = raf.getFilePointer();
				
				// RandomAccessFile.readLine turns each byte into one char, so multi-byte
				// characters do not come back as written.
				while((readin = raf.readLine()) != null)
				{
					cutinput = ZGUtil.removeLineEndings(readin);
 					// str is tried as a pattern first, then as an exact string.
 					if(PatternMatcher.matches(str, cutinput) || str.equals(cutinput))
					{
						raf.close();
						return currentFilePointer;
					}
					currentFilePointer = raf.getFilePointer();
				}
			}
			raf.close();
		} catch (IOException ioe) {
			throw ioe;
		}
		return -1;
	}

    /**
     * Returns true if the directory exists. If the directory does not exist, this method
     * tries to create and delete a temp directory in the deepest existing parent, and
     * returns "true" if that succeeded.
     */
    public static boolean canCreateDirectory(File srcFile) {

        boolean canCreate=false;
        File targetFile;
        ZGFile tmpFile;

        if(!srcFile.exists()) {//does not exist
            try{
                //find the deepest path that exists
                targetFile=srcFile;
                // Climbs parents until one exists. Any exception along the way, or while probing,
                // makes the result false.
                while(!targetFile.exists()) {
                    targetFile=new ZGFile(targetFile.getParent());
                }
                //create temp directory to check for permissions
                tmpFile=new ZGFile(targetFile + File.separator + "IATemp_" +
                Calendar.getInstance().getTimeInMillis());

                //create tmp File in targetFile:
                canCreate=tmpFile.mkdir();
                if(canCreate==true) {
                    tmpFile.delete();//delete tmpFile, or else we have junk in the deepest
                    //existing directory.
                }
            } catch(Exception e){//security exception could occur
                canCreate=false;
            }//end catch

        }//end if
        else {//exists
            canCreate=true;
        }//end else
        return canCreate;
    }//end canCreateDirectory
    /**
     *  Grabs the substring after the last occurence of the '.', or
     *  an empty string if no '.' occurs.
     */
    public static String getFileExtension(String fileName,boolean checkForInternallyGeneratedNames){
        // The last dot anywhere in the string counts, so "a.tar.gz" gives "gz" and "" means no
        // dot.
        int indexOfDot = fileName.lastIndexOf('.');
        if (indexOfDot == -1) {
            return "";
        } else {
            String ext = fileName.substring(indexOfDot+1);
            // Known extensions are matched without regard to case and returned in one fixed form,
            // for example "a.ZIP" gives "Zip". Others keep their own case.
            if(checkForInternallyGeneratedNames){
                if(ext.equalsIgnoreCase("sit")){
                    ext = "Sit";
                }else if(ext.equalsIgnoreCase("bin")){
                    ext = "Bin";
                }else if(ext.equalsIgnoreCase("zip")){
                    ext = "Zip";
                }else if(ext.equalsIgnoreCase("war")){
                    ext = "War";
                }else if(ext.equalsIgnoreCase("ear")){
                    ext = "Ear";
                }else if(ext.equalsIgnoreCase("tar")){
                    ext = "Tar";
                }else if(ext.equalsIgnoreCase("jar")){
                    ext = "Jar";
                }else if(ext.equalsIgnoreCase("compress")){
                    ext = "Compress";
                }else if(ext.equalsIgnoreCase("gzip")){
                    ext = "Gzip";
                }else if(ext.equalsIgnoreCase("txt")){
                    ext = "Txt";
                }
            }
            return ext;
        }
    }
    /**
     *  Determines if the file object points to a windows share.
     *  i.e. if the file's path matches the pattern "\\server\share".
     *  @return true if the file points to a share
     */
    public static boolean isUncPath(File file){
        if (file != null){
            String path = ZGUtil.removeTrailingSlashes(file.getPath()); //We may have someone accidentally call \\machine\share\
            return (path.startsWith("\\\\") && (path.substring(2).indexOf("\\")== -1));
        }else{
            return false;
        }
    }//end isUncPath
    public static URL toFileUrl(File file) throws MalformedURLException{
        String path = file.getAbsolutePath();

        // On Windows "C:\dir" becomes "/C:/dir". Characters are passed to URL as they are, with no
        // percent-encoding.
        if ( File.separatorChar != '/')
	        path = path.replace( File.separatorChar , '/');
      	if ( ! path.startsWith( "/" ) )
	        path = "/" + path;
      	// A directory gets a trailing '/', so relative URLs resolve inside it.
      	if ( !path.endsWith( "/" ) && file.isDirectory() )
	        path = path + "/";

        // file URL with an empty authority
      	return new URL( "file" , "" , path );
    }

}
