/*
 * Carries out installer file operations on an IBM i integrated file system through the IBM Toolbox
 * for Java classes such as IFSFile, IFSFileOutputStream and CommandCall, working through an
 * i5OSService that a constructor supplies or that is created lazily from a factory. Most methods
 * that take a path first run it through normalizePathToi5, then open a fresh IFSFile on the
 * geti5() connection object, so no per-path state is kept between calls. Many operations act only
 * when isInstallRemote() is true and otherwise return a default such as 0, an empty array or
 * nothing. The instance operations delete, putStream, renameTo and getStream act on myDefaultFile,
 * which a constructor builds from the path also given to the superclass. Text-file helpers share
 * readAsciiLines and writeAsciiFile: an update reads the whole file into a Vector, patches it and
 * rewrites it.
 */
package com.zerog.ia.installer.fileservices;

import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.FileAttributes;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSRandomAccessFile;
import com.ibm.as400.access.IFSTextFileInputStream;
import com.ibm.as400.access.IFSTextFileOutputStream;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.Permission;
import com.installshield.util.LocalizedStringResolver;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.ia.installer.iseries.service.i5OSServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import unnamed.ResultOutputStream;
import unnamed.FileOperationResult;
import unnamed.AbstractFileFolder;
import unnamed.FileLocation;
import unnamed.FileOperationException;
import unnamed.DebugLog;

/**
 * File folder whose operations resolve paths on the IBM i system rather than through java.io,
 * apart from a few local checks in deleteFile and moveFile.
 */
public class I5FileFolder extends AbstractFileFolder
{
  private static final String copyright = "(C) Copyright Example Inc. 2000.";
  public static final String SEPARATOR = "/";
  private static final char SEPARATOR_CHAR = '/';
  /**
   * Transient, so default serialization leaves it out; after deserialization it is null and
   * getI5Service builds a new one from the factory.
   */
  private transient i5OSService i5;
  /**
   * IFS object for the path given to a constructor; it stays null for the service-only constructor
   * or when construction throws, and the instance operations then fail.
   */
  private IFSFile myDefaultFile;
  /**
   * Set only by the two-argument constructor; the other constructors leave it at 0. moveFile uses
   * the CCSID-taking output stream whenever this is not -1, and getStream passes it to
   * retrieveTextInStream.
   */
  private int ccsid;
  /**
   * Read once when the class loads; any value of the system property, even an empty one, turns on
   * the tracing to standard output.
   */
  private static final boolean NOISY = System.getProperty("debug.I5FileService") != null;

  /**
   * Returns the service, creating it on first use from i5OSServiceFactory; reflection-style
   * failures from the factory reach the caller as the declared checked exceptions.
   */
  private i5OSService getI5Service() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
  if (i5 == null)
    i5 = i5OSServiceFactory.newInstance();
  return i5;
  }

  /**
   * Binds both the service and the file, and reads the file's CCSID; any failure is printed and
   * swallowed, leaving myDefaultFile or ccsid unset.
   */
  public I5FileFolder(i5OSService anI5Service, String aFile)
  {
	super(aFile);
	try{
		 i5 = anI5Service;
		 this.myDefaultFile = new IFSFile(i5.geti5(),i5.createIFSFile(aFile));
		 ccsid = i5.getCCSID(myDefaultFile);
	}catch(Exception e){
		e.printStackTrace();
	}
  }	
  
  /**
   * No path is bound, so only the methods that take a path argument can be used on this instance.
   */
  public I5FileFolder(i5OSService anI5Service)
  {
	super(null);
	i5 = anI5Service;
  }
  /**
   * Takes the service from the factory; ccsid is not read here and stays 0.
   */
  public I5FileFolder(String aFile)
  {
	super(aFile);
	try {
	 this.myDefaultFile = new IFSFile(getI5Service().geti5(),aFile);
	}
	catch (Exception e) {
		e.printStackTrace();
	}
  }

  /**
   * Returns 0 on success and reports every failure as IOException. In a remote install, a path
   * that exists locally is deleted locally, and any other path is deleted on the IFS; otherwise
   * java.io.File deletes the normalized path.
   */
  public int deleteFile(String file) throws IOException
  {
    if (NOISY) System.out.println("in deleteFile("+file+")"); 
    try {
      // If this is a remote install, then delete the file
      if (getI5Service().isInstallRemote())
      {
		  // The local check uses the raw path, before normalization.
		  if(new File(file).exists()){
			  if (NOISY) {
				 System.out.println("    Deleting file on local machine:");
			     System.out.println("    file = "+file);
			  }
			  if(!new File(file).delete()){
				  throw new IOException("could not delete file "+file);
			  }
		  }else{
			  // Reached only when the path is missing locally, so the same argument is then
			  // treated as an IFS path.
			  IFSFile anIFSFile = new IFSFile(getI5Service().geti5(), getI5Service().normalizePathToi5(file));
			  if(anIFSFile.delete()){
				  return 0;
			 }else{
				  throw new IOException("could not delete file "+getI5Service().normalizePathToi5(file));
			 }
		 }
      }else{    	  
      if(!new File(getI5Service().normalizePathToi5(file)).delete()){
        throw new IOException("could not delete file "+getI5Service().normalizePathToi5(file));
      }
      }

      return 0;
    } catch(IOException e) {
      // IOExceptions pass through unchanged; anything else is reduced to its localized message.
      throw e;

    } catch(Exception e) {
      throw new IOException(e.getLocalizedMessage());
    }
  }

  /**
   * Shorthand for a recursive delete that does not allow subdirectories.
   */
  public int deleteDirectory(String directory) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException, Exception
  {
	directory = getI5Service().normalizePathToi5(directory);  
    if (NOISY) System.out.println("in deleteDirectory("+directory+")"); 	  
    return deleteDirectory(directory, true, false);
  }

  /**
   * Returns 0, including when the path is not a directory, in which case nothing is deleted. With
   * recursively false, a non-empty directory fails; with onlyDeleteSubdirs false, any subdirectory
   * makes the call fail before anything is deleted, so recursion into subdirectories only happens
   * when onlyDeleteSubdirs is true. IOExceptions leave wrapped in a plain Exception.
   */
  public int deleteDirectory(String directory, boolean recursively, boolean onlyDeleteSubdirs) throws Exception
  {
	try{
		directory = getI5Service().normalizePathToi5(directory);
    if (NOISY) System.out.println("in deleteDirectory("+directory+", "+recursively+", "+onlyDeleteSubdirs+")"); 	  	
    IFSFile dir = new IFSFile(getI5Service().geti5(),getI5Service().normalizePathToi5(directory));

    // A directory with no parent is treated as the root and refused.
    if (dir.isDirectory() && dir.getParent() == null)
      throw new IOException("deleteDirectory cannot be used to delete the root directory");

    if (dir.isDirectory())
    {
      String[] names = dir.list();
      // Checked before anything is deleted, so the refusal leaves the tree untouched.
      if (!recursively && names.length > 0)
        throw new IOException("directory "+directory+" is not empty"); 
          
      if (!onlyDeleteSubdirs) {
      for (int i=0; i<names.length; i++)
      {
        IFSFile file1 = new IFSFile(getI5Service().geti5(),dir,names[i]);
        if (file1.isDirectory())
           throw new IOException("directory "+directory+" contains subdirectories");
      }
      }
      // Files go through deleteFile, which picks local or remote deletion by itself;
      // subdirectories recurse with the same flags.
      for (int i=0; i<names.length; i++) {
        IFSFile file1 = new IFSFile(getI5Service().geti5(),dir,names[i]);
        if (NOISY) System.out.println("Looking at " + file1.getAbsolutePath());
        if (file1.isFile()) {
          deleteFile(file1.getAbsolutePath());
        }
        else if (file1.isDirectory())
        {
          deleteDirectory(file1.getAbsolutePath(), recursively, onlyDeleteSubdirs);
        }
      }

      // The directory is removed only after its entries, so it is empty by then.
      if(!dir.delete()){
		 throw new IOException("could not delete directory "+directory);
	  }
    }
    return 0;
	}catch(IOException iox){
		throw new Exception(iox);
	}
  }

  /**
   * Creates the directory and any missing parents through makeI5Dirs, but only in a remote
   * install. Every exception inside is swallowed, so callers learn of no failure; a local install
   * does nothing.
   */
  public void createDirectory(String dir) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException {
	  if (NOISY) System.out.println("in createDirectory("+dir+")"); 
	  dir = getI5Service().normalizePathToi5(dir);
	try{
		 // If this is a remote install, then create the directory
		 if (getI5Service().isInstallRemote())
		 {
			IFSFile ifsDirCreated = new IFSFile(getI5Service().geti5(),dir);
			getI5Service().makeI5Dirs(ifsDirCreated);
		 }
	   }
	   catch (Exception e) {
		 }
	  return;
  }

  /**
   * In a remote install, runs ln -s through QSYS/QSH on the target system; failures come back as
   * IOException with the localized message.
   */
  public void createSymbolicLink(String linkPath, String targetPath, boolean dir) throws IOException
  {
	  if (NOISY) System.out.println("in createSymbolLink("+linkPath+", "+targetPath+", "+dir+")");
    try {
		// If this is a remote install, then create the sym link
		if (getI5Service().isInstallRemote())
	    {
			String aLinkPath = getI5Service().normalizePathToi5(linkPath);
			String aTargetPath = getI5Service().normalizePathToi5(targetPath);
		 	CommandCall command = new CommandCall(getI5Service().geti5());
		    // Quoting is applied twice: shell quoting turns ' into '\'' inside single quotes, then
		    // quoteCLString doubles every ' for the CL string. For target /x/a'b and link /y/l the
		    // shell text is ln -s '/x/a'\''b' '/y/l', and the CL command becomes QSYS/QSH CMD('ln
		    // -s ''/x/a''\''''b'' ''/y/l''').
		    String shellCommand = "ln -s '" + aTargetPath.replace("'", "'\\''") + "' '" + aLinkPath.replace("'", "'\\''") + "'";
		    String commandString = "QSYS/QSH CMD('" + quoteCLString(shellCommand) + "')" ;
		    command.run(commandString);
		    System.out.println("in createSymbolLink("+linkPath+", "+aLinkPath+", "+dir+") remotely");
		    
		}
    } catch(Exception e) {
      throw new IOException(e.getLocalizedMessage());
    }
  }

  /**
   * Applies created and then lastModified, both through setFileModified, so the lastModified value
   * is the one left on the file.
   */
  public void setFileTimes(String file, long created, long lastAccessed, long lastModified) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException{
	  file=getI5Service().normalizePathToi5(file);  
	try{
      setFileCreated(file, created);
      setFileModified(file, lastModified);
	 } catch(IOException e) {
      throw e;
    }
  }

  public void setFileCreated(String file, long value) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	  setFileModified(getI5Service().normalizePathToi5(file), value); // The creation time is applied as the modification time.
  }

  /**
   * The value is passed straight to IFSFile.setLastModified as milliseconds since the epoch; any
   * failure becomes an IOException.
   */
  public void setFileModified(String file, long value) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	file = getI5Service().normalizePathToi5(file);  
	try{
	  IFSFile ifsFileToSet = new IFSFile(getI5Service().geti5(),file);
	  ifsFileToSet.setLastModified(value);
    } catch(Exception e) {
      throw new IOException(e.getLocalizedMessage());
    }
  }

  /**
   * Normalization happens outside the try block, so its exceptions propagate as declared; failures
   * of the existence check become IOException.
   */
  public boolean fileExists(String filename) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
  filename=getI5Service().normalizePathToi5(filename);  
  try{
  IFSFile fileAS400 = new IFSFile(getI5Service().geti5(),filename);
  boolean result =fileAS400.exists();
  if (NOISY) System.out.println("In //AS400FileServiceImpl.fileExists("+filename+") returning "+result);
  return result;
  }catch(Exception e){
	  throw new IOException(e.getLocalizedMessage()); 
	 }
  }

  /**
   * Any failure after normalization is printed and read as false, so an unreachable system looks
   * the same as a path that is not a directory.
   */
  public boolean isDirectory(String directory) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	  if (NOISY) System.out.println("in isDirectory("+directory+")"); 
    directory=getI5Service().normalizePathToi5(directory);  
  try{
   IFSFile filex = new IFSFile(getI5Service().geti5(),directory);
   return filex.isDirectory();
  }catch(Exception e){
	e.printStackTrace();
	return false;
  }
  }

  /**
   * Any failure of the IFS query is read as not writable.
   */
  public boolean isDirectoryWritable(String directory) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
    directory = getI5Service().normalizePathToi5(directory);  
    try {
      return new IFSFile(getI5Service().geti5(), directory).canWrite();
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Paths that FileLocation marks as ignored are reported as ignored and left alone. The status
   * changes to FAILED only when an exception is thrown; both branches delete myDefaultFile the
   * same way.
   */
  @Override
  public  FileOperationResult delete() throws FileOperationException
  {
	  
    FileOperationResult result = new FileOperationResult(null,getPath());
    if (FileLocation.isIgnored(getPath())) {
      result.setIgnored(true);
      return result;
    }

    try
    {
    if (isLocal()) {	
     myDefaultFile.delete();
	}
	else{
		myDefaultFile.delete();
	}
	
    } 
    catch (Exception e) { 
		DebugLog.log(e.toString());
		result.setStatus(FileOperationResult.STATUS_FAILED);
    }
      return result;
  }

  /**
   * Returns false for a missing path and for any failure. An existing "/" and any existing
   * directory count as readable without checking permissions; other files use IFSFile.canRead.
   */
  public boolean canRead(String filePath) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	if (NOISY) System.out.println("in canRead("+filePath+")"); 
	boolean canRead = false;
    filePath = getI5Service().normalizePathToi5(filePath);
    try
    {
    
      IFSFile f = new IFSFile(getI5Service().geti5(),filePath);
      if (!f.exists()) {
        return false;
      }
      
      try
      {
		  // The literal root path is compared after normalization.
		  if (filePath.equals("/")) {
				 canRead = true;
			 }else{
				 if (f.exists() && f.isDirectory()) {
					 return true;
				 }
				 canRead = f.canRead();
			}
			if (NOISY) System.out.println("Exists, and returning "+canRead); 
			return canRead;
      }
      catch (Exception e) {}

      return false;
    }
    catch (Exception e) {
      if (NOISY){
       System.out.println(e.getLocalizedMessage());
       e.printStackTrace(); 
	   } 
      return false;
    }
  }

  
  /**
   * When not local, copies the stream into myDefaultFile in 1024-byte chunks and closes both
   * streams; the returned result keeps its default status. When local, copyStream writes through
   * getOutputStream and the result is taken from that stream as a ResultOutputStream. Any failure
   * becomes a FileOperationException for the write operation.
   */
  @Override
  public FileOperationResult putStream(InputStream iStream,boolean append) throws FileOperationException
  {
    FileOperationResult result = new FileOperationResult(null,getPath());

    if (!isLocal()) {
      try {
		IFSFileOutputStream fos = new IFSFileOutputStream(this.myDefaultFile);
		byte[] tempBuffer = new byte[1024];
		int size = 0;
		System.err.println("Remote install - temporary outputfile: " + this.myDefaultFile.getAbsolutePath());
		size = iStream.read(tempBuffer);
		// The loop ends on the first read returning 0 or -1.
		while (size > 0) {
			fos.write(tempBuffer, 0, size);
			size = iStream.read(tempBuffer);
		}
		iStream.close();
		fos.close();
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new FileOperationException(e.getMessage(), "write", e, getPath());
      }
    }
    else {
      OutputStream os = null;

      try {
        os = getOutputStream();
        copyStream(iStream, os, append);
        result = ((ResultOutputStream)os).getResult();

      } catch (Exception e) {
        e.printStackTrace();
        throw new FileOperationException(e.getMessage(), "write", e, getPath());
      }
    }
    return result;
  }

  /**
   * fileType 0 keeps files, 1 keeps directories, 2 keeps every entry, and any other value gives an
   * empty array. Entries are bare names, not full paths. Any failure leaves the empty array,
   * because entries is only replaced after the loop completes.
   */
  public String[] getDirectoryList(String dirname, int fileType) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	if (NOISY) System.out.println("in getDirectoryList("+dirname+", "+fileType+")"); 
	
    String[] entries = new String[0];
    dirname=getI5Service().normalizePathToi5(dirname);
    try
    {
      IFSFile fileAS400 = new IFSFile(getI5Service().geti5(),dirname);
      Vector list = new Vector();
      if (fileAS400.exists() && fileAS400.isDirectory()) {
        String[] fileNames = fileAS400.list();
        for (int i=0; i<fileNames.length; i++)
        {
          // The child is resolved to an absolute path first, and a second IFSFile is built on it
          // to test its type.
          String entryname = new IFSFile(getI5Service().geti5(),dirname,(String)fileNames[i]).getAbsolutePath();
           
          IFSFile f = new IFSFile(getI5Service().geti5(),entryname);
          switch (fileType) {
          case 0:
            if (f.isFile())
              list.addElement(fileNames[i]);
            break;
          case 1:
            if (f.isDirectory())
              list.addElement(fileNames[i]);
            break;
          case 2:
            list.addElement(fileNames[i]);
            break;
          }
        }
      }
      int size = list.size();
      entries = new String[size];
      for (int i=0; i<size; i++) {
        entries[i] = (String)list.elementAt(i);
        if (NOISY) System.out.println("Found " + entries[i]);
      }
    }
    catch (Exception e) {
      if (NOISY) System.out.println(e.getLocalizedMessage());
    }

    return entries;
  }

  /**
   * Returns the parent path of the normalized file, or null for a path with no parent or on any
   * failure; createDirectoryReturnNew relies on the null to stop walking upward.
   */
  public String getParent(String file)
  {
  if (NOISY) System.out.println("in getParent("+file+")"); 
  try{
      file = getI5Service().normalizePathToi5(file);
      IFSFile fileIFS = new IFSFile(getI5Service().geti5(),getI5Service().createIFSFile(file));     
   return fileIFS.getParent();
 }catch(Exception e){
 if (NOISY)
 {System.out.println(e.getLocalizedMessage());
  e.printStackTrace();
 }
 return null;
 }
  }

  /**
   * Acts only in a remote install and always returns 0 when it completes. A source that exists
   * locally is only traced, not moved. Otherwise the remote file is copied to the destination and
   * the source is then deleted; a failed delete is only traced, so the copy remains.
   */
  public int moveFile(String source, String destination, boolean overwriteTarget) throws IOException 
  {
	  try{
	  if (NOISY) System.out.println("in moveFile("+source+","+destination+","+overwriteTarget+")"); 
    // If this is a remote install, then move the directory
    if (getI5Service().isInstallRemote())
    {
		if(new File(source).exists()){
			 if (NOISY) {
			     System.out.println("    Moving files on local machine:");
			     System.out.println("        source = "+source);
			     System.out.println("        destination = "+destination);
		 }
		}else{
        String sourceString = getI5Service().normalizePathToi5(source);
        String destinationString = getI5Service().normalizePathToi5(destination);
         
		if ( NOISY) {
			
			System.out.println("    Moving files on remote machine:");
       		System.out.println("        source = "+sourceString);	
        	System.out.println("        destination = "+destinationString);	
	    }
		IFSFile sourceFile = new IFSFile(getI5Service().geti5(),sourceString);
		
		// An existing destination with overwriteTarget false fails with the destination path as
		// the message.
		if(new IFSFile(getI5Service().geti5(),destinationString).exists() && !overwriteTarget){
			// The destination exists and must not be overwritten
			throw new IOException(destinationString);
		}
		// The parent is everything before the last slash: "/a/b/c.txt" gives "/a/b", while
		// "/c.txt" gives "" and no directory is created. A path with no slash makes substring
		// throw, which ends up as an IOException.
		String parentPath = destinationString.substring(0, destinationString.lastIndexOf("/"));
		if(!parentPath.equals("")){
			createDirectory(parentPath);
		}	
		// The source is opened through the service with the SHARE_ALL option and read as a plain
		// IFS input stream.
		InputStream os = (IFSFileInputStream) getI5Service().retrieveTextInStream(getI5Service().geti5(),sourceString, IFSFileInputStream.SHARE_ALL);
        OutputStream os1 = null;
        if(ccsid != -1){
        	os1 = new IFSFileOutputStream(getI5Service().geti5(),destinationString,ccsid);
		}else{
        	os1 = new IFSFileOutputStream(getI5Service().geti5(),destinationString);
		}   
		// Copies in 10240-byte chunks until read returns 0 or -1.
		byte[] tempBuffer = new byte[10240];
		int size = 0;
		size = os.read(tempBuffer);
		while (size > 0) {
			os1.write(tempBuffer, 0, size);
			size = os.read(tempBuffer);
		}
		os.close();
		os1.close();
		if(!sourceFile.delete()){
			if (NOISY) System.out.println("Couldn't delete "+sourceFile.getAbsolutePath());
		}	
	 }
      }
	  }catch(Exception e){
		throw new IOException(e.getLocalizedMessage()); 
	}
    return 0;
  }

  /**
   * Maps a fixed set of names to directories: "install" gives an empty string, "timestamp" gives
   * the current epoch milliseconds, and any name outside the set throws IOException.
   */
  public String getNamedDirectory(String namedDirectory) throws IOException
  {
    String result = "";

    try {
      if (namedDirectory.equals("home")) {
        result = getHomeDirectory();
      }
      else if (namedDirectory.equals("install")) {
        result = "";
      }
      else if (namedDirectory.equals("lib")) {
        result = getLibraryDirectory();
      }
      else if (namedDirectory.equals("log")) {
        result = getLogFileDirectory();
      }
      else if (namedDirectory.equals("temp")) {
        result = getTempDirectory();
      }
      else if (namedDirectory.equals("timestamp")) {
        result = createTimeStamp();
      } else {
        throw new IOException("The directory name is not supported. ");
      }
    }
    catch (IOException e) {
      throw e;
    }
    return result;
  }

  /**
   * Exposes a single partition with an empty name.
   */
  public String[] getPartitionNames() throws IOException
  {
	if (NOISY) System.out.println("in getPartitionNames:"); 
    return new String[] { "" };
  }

  /**
   * The pathname is only traced; free space is always measured on the IFS root, in bytes.
   */
  public long getPartitionFreeSpace(String pathname) throws IOException
  {
	if (NOISY) System.out.println("in getPartitionFreeSpace("+pathname+")"); 
    long space = 0L;
    try
    {
      IFSFile aRootFile = new IFSFile(getI5Service().geti5(),"/");
      space = aRootFile.getFreeSpace();
    }
    catch (Exception e) {
      throw new IOException(e.getLocalizedMessage());
    }

    return space;
  }

  /**
   * Delegates to the one-argument form, so the result is the root's free space in bytes.
   */
  public long getPartitionFreeSpace(String pathname, long blocksize)
    throws IOException
  {
    return getPartitionFreeSpace(pathname);
  }

  /**
   * Thin wrappers over the Toolbox FileAttributes CCSID accessors; their exceptions pass through
   * unchanged.
   */
  public void setFileAttributesCCSID(int CCSID, FileAttributes fileAttributes) throws IOException, AS400SecurityException, InterruptedException, ObjectDoesNotExistException, ErrorCompletingRequestException
{
	fileAttributes.setCcsid(CCSID);
}
public int getFileAttributesCCSID(FileAttributes fileAttributes) throws IOException, AS400SecurityException, InterruptedException, ObjectDoesNotExistException, ErrorCompletingRequestException
{
	return fileAttributes.getCcsid();
}

  public void setFileExecutable(String file) throws IOException
  {
	  if (NOISY) System.out.println("in setFileExecutable");
	  return;
  }

  /**
   * Builds a CL RUNJVA command string and does not run it; a remote install is refused. For file
   * com.x.Main and args {"a", "it's"} the result is RUNJVA com.x.Main PARM('a' 'it''s'); with no
   * args there is no PARM clause.
   */
  public String getJavaCommand(String file, String[] args, String jvmArgs) throws IOException
  {
    String content = "";
    try {
      if (getI5Service().isInstallRemote()) {
        throw new IOException("OPERATION_NOT_SUPPORTED");
      }
      String params = "";
      if (args != null) {
        for (int i = 0; i < args.length; i++) {
          // Each argument is CL-quoted and wrapped in apostrophes, with a leading space that trim
          // removes before the PARM clause is built.
          params = params + " '" + quoteCLString(args[i]) + "'";
        }
      }
      content = "RUNJVA " + file;
      if (params.length() > 0) {
        content = content + " PARM(" + params.trim() + ")";
      }

    }
    catch (Exception e)
    {
      throw new IOException(e.getLocalizedMessage());
    }

    return content;
  }

  /**
   * Reads the owner through a Toolbox Permission object; any failure gives an empty string.
   */
  public String getFileOwner(String pathname) throws IOException
  {
    try
    {
		String normalizePathUpstream = getI5Service().normalizePathToi5(pathname);
		  Permission access = new Permission(getI5Service().geti5(),normalizePathUpstream);
      		  return access.getOwner();
    }
    catch (Exception e) {
      if (NOISY) System.out.println(e.getLocalizedMessage());
    }
    return "";
  }

  /**
   * Changes the owner with the CL command CHGOWN. The owner must be non-empty and contain only
   * ASCII letters, digits, $, #, @ or _, since it goes into NEWOWN unquoted; "QSECOFR" passes, "a
   * b" throws. The path is quoted with quoteCLString.
   */
  public void setFileOwner(String pathname, String owner)
    throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException, Exception
  {
	pathname = getI5Service().normalizePathToi5(pathname);  
	  if (NOISY) System.out.println("in setFileOwner of "+pathname+" to "+owner);
    if (owner == null || owner.length() == 0) {
      throw new IOException("invalid owner name");
    }
    for (int i = 0; i < owner.length(); i++) {
      char ch = owner.charAt(i);
      if (!((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')
            || ch == '$' || ch == '#' || ch == '@' || ch == '_')) {
        throw new IOException("invalid owner name: " + owner);
      }
    }
    i5OSService serviceObj = getI5Service();
    serviceObj.runCLCommand(serviceObj.geti5(), "CHGOWN OBJ('"+quoteCLString(pathname)+"') NEWOWN("+owner+")",null);
  }

  /**
   * Doubles each apostrophe so the value can sit inside a quoted CL string; it's becomes it''s.
   */
  private static String quoteCLString(String value)
  {
    return value.replace("'", "''");
  }

  /**
   * Reads the primary group through a Permission object; any failure gives an empty string.
   */
  public String getFileOwnerGroup(String pathname) throws IOException
  {
    try
    {
       String normalizePathUpstream = getI5Service().normalizePathToi5(pathname);
		  Permission access = new Permission(getI5Service().geti5(),normalizePathUpstream);
      		  return access.getPrimaryGroup();
    }
    catch (Exception e) {
      if (NOISY) System.out.println(e.getLocalizedMessage());
    }

    return "";
  }

  public void setFileOwnerGroup(String pathname, String group) throws IOException
  {
  }

  public boolean supportsLongFileNames(String filename) throws IOException
  {
    return true;
  }

  public boolean isPartitionWritable(String partitionName) throws IOException
  {
    return true;
  }

  /**
   * Remote installs only; otherwise it returns 0. The long length is narrowed to int, so sizes
   * above 2147483647 bytes do not come back intact.
   */
  public int getFileSize(String filename) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
    filename = getI5Service().normalizePathToi5(filename);
    if (NOISY) System.out.println("in getFileSize("+filename+")"); 
    int size = 0;
    try {
      if (getI5Service().isInstallRemote()) {
         IFSFile fileAS400 = new IFSFile(getI5Service().geti5(),filename);
        size = (int)fileAS400.length();
      }
    }
    catch (Exception e)
    {
      throw new IOException(e.getLocalizedMessage());
    }
    return size;
  }

  /**
   * In a remote install, overwrites bytes in place starting at startOffset; the file is opened
   * read-write, so its length grows only if the write runs past the end.
   */
  public void updateBinaryFile(String filename, byte[] content, int startOffset) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	filename = getI5Service().normalizePathToi5(filename);

    if (NOISY) System.out.println("in updateBinaryFile");
    try
    {
      if (getI5Service().isInstallRemote()) {
        IFSRandomAccessFile osFileAS400 = new IFSRandomAccessFile(getI5Service().geti5(),getI5Service().normalizePathToi5(filename), "rw");
        osFileAS400.seek(startOffset);
        osFileAS400.write(content);
        osFileAS400.close();
      }
    }
    catch (Exception e) {
      throw new IOException(e.getLocalizedMessage());
    }
  }

  /**
   * Remote installs only; otherwise it returns 0. Reads up to length bytes after skipping offset
   * bytes and copies them into content from index 0. It returns 0 if fewer than offset bytes could
   * be skipped, and -1 passed through from read at end of file.
   */
  public int readBinaryFile(String filename, byte[] content, int offset, int length) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	 filename = getI5Service().normalizePathToi5(filename);
    if (NOISY) System.out.println("in readBinaryFile");
    try {
      if (getI5Service().isInstallRemote())
      {
        int numberOfBytesRead = 0;

        if (content == null) {
          throw new IOException("Buffer cannot be null");
        }

        if (content.length < length) {
          throw new IOException("Buffer is smaller than size indicated.");
        }


        IFSRandomAccessFile fiAS400 = new IFSRandomAccessFile(getI5Service().geti5(),getI5Service().normalizePathToi5(filename), "r");


        if (fiAS400.skipBytes(offset) >= offset) {
          byte[] data = new byte[length];
          numberOfBytesRead = fiAS400.read(data);
          for (int i=0; i<numberOfBytesRead; i++) {
            content[i] = (byte)data[i];
          }
        }
        fiAS400.close();
        return numberOfBytesRead;
      }
    }
    catch (Exception e) {
      throw new IOException(e.getLocalizedMessage());
    }
    return 0;
  }

  public void updateAsciiFile(String filename, String[] content, int linenum) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	  filename = getI5Service().normalizePathToi5(filename);
    if (NOISY) System.out.println("in updateAsciiFile");
    try {
      if (getI5Service().isInstallRemote())
      {
		String filePathToReadLines = getI5Service().normalizePathToi5(filename);
        Vector lines = readAsciiLines(filePathToReadLines);
        int count = linenum;
        for (int i=0; i<content.length; i++) {
          if (count < lines.size())
            lines.setElementAt(content[i], count);
          else
            lines.addElement(content[i]);
          count++;
        }
        String[] newcontent = new String[lines.size()];
        lines.copyInto(newcontent);
       // Lines read back keep their "\n", so writeAsciiFile leaves them as they are, while new
       // lines without a terminator get "\r\n".
       createAsciiFile(filePathToReadLines, newcontent);
      }
    }
    catch (Exception e)
    {
      throw new IOException(e.getLocalizedMessage());
    }
  }

    /**
     * Remote installs only; replaces the file's contents, since append is false.
     */
    public void createAsciiFile(String filename, String[] content) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	  filename = getI5Service().normalizePathToi5(filename);  
    if (NOISY) System.out.println("in createAsciiFile");
    try {
      if (getI5Service().isInstallRemote())
      {
		  writeAsciiFile(filename, content, false);
      }
    }
    catch (Exception e)
    {
      throw new IOException(e.getLocalizedMessage());
    }
  }

    /**
     * Remote installs only; replaces the file's bytes, since append is false.
     */
    public void createBinaryFile(String filename, byte[] content) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	  filename = getI5Service().normalizePathToi5(filename);  
    if (NOISY) System.out.println("in createBinaryFile");
    try {
      if (getI5Service().isInstallRemote())
      {
		  writeBinaryFile(filename, content, false);
      }
    }
    catch (Exception e)
    {
      throw new IOException(e.getLocalizedMessage());
    }
  }

  /**
   * On success the result carries the destination path; on failure it carries the source path.
   * When deleteIFS cannot remove the destination, a FileOperationException from getStream marks
   * the result IN_USE and skips the rename. Otherwise myDefaultFile is renamed, and a false return
   * or any exception gives FAILED.
   */
  @Override
  public FileOperationResult renameTo(String destination) throws FileOperationException, FileNotFoundException
  {
    FileOperationResult result = new FileOperationResult(null,destination);

    try
    {
      // Constructed only so that its constructor runs on the destination; any exception it throws
      // ends in FAILED.
      new FileLocation(destination);
      IFSFile iFile = new IFSFile(getI5Service().geti5(),destination);
            
      // An existing destination is only reported on standard error; the delete below decides what
      // happens next.
      if(getI5Service().testIFSPathExists(iFile.getAbsolutePath())) {
      	System.err.println("rename:destination file existed.");
      }
      
      boolean inUse = false;
      if(!getI5Service().deleteIFS(iFile)) {
        InputStream is = null;

        try {
        // A stream that cannot be opened marks the file as in use
        is = getStream();
        }
        catch (FileOperationException ex) {
      
         result.setPath(getPath());
        result.setStatus(FileOperationResult.STATUS_IN_USE);
        inUse = true;
        }
		
        }
      if (!inUse && !myDefaultFile.renameTo(iFile)) {
        result.setPath(getPath());
        result.setStatus(FileOperationResult.STATUS_FAILED);
      }
    }
    catch (Exception e) {
      DebugLog.log(new IOException(e.getLocalizedMessage()).toString());
      result.setStatus(FileOperationResult.STATUS_FAILED);
    }

    return result;
  }
  /**
   * Remote installs only; adds the lines to the end of the file.
   */
  public void appendToAsciiFile(String filename, String[] content) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	  filename = getI5Service().normalizePathToi5(filename);  
    if (NOISY) System.out.println("in appendToAsciiFile");
    try {
      if (getI5Service().isInstallRemote())
      {
		  writeAsciiFile(filename, content, true);
      }
    }
    catch (Exception e)
    {
      throw new IOException(e.getLocalizedMessage());
    }
  }

  /**
   * Remote installs only; adds the bytes to the end of the file.
   */
  public void appendBinaryFile(String filename, byte[] content) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	  filename = getI5Service().normalizePathToi5(filename);  
    if (NOISY) System.out.println("in appendBinaryFile");
    try {
      if (getI5Service().isInstallRemote())
      {
		  writeBinaryFile(filename, content, true);
      }
    }
    catch (Exception e)
    {
      throw new IOException(e.getLocalizedMessage());
    }
  }

  /**
   * Opens the bound file through the service using the stored ccsid. Any failure, including the
   * cast, is swallowed and null is returned.
   */
  @Override
  public InputStream getStream() throws FileOperationException, FileNotFoundException
  {
    InputStream is = null;

    try
    {
	  is = (FileInputStream) getI5Service().retrieveTextInStream(getI5Service().geti5(), this.myDefaultFile.getAbsolutePath(), ccsid);
    }
    catch (Exception e) {
        new IOException(e.getLocalizedMessage());
    }

    return is;
  }

  /**
   * In a local install it returns one empty string. Otherwise it returns every line, each still
   * ending with its "\n" except possibly the last.
   */
  public String[] readAsciiFile(String filename) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	  filename = getI5Service().normalizePathToi5(filename);  
      if (NOISY) System.out.println("in readAsciiFile (one parm)"); 
    String[] content = null;
    try {
      if (!getI5Service().isInstallRemote())
        return new String[] { "" };
      Vector lines = readAsciiLines(filename);
      content = new String[lines.size()];
      lines.copyInto(content);
      if (NOISY) {
      for(int jj = 0; jj < content.length; jj++) {
         System.out.println("Line " + jj + "=" + content[jj]);
      }
      }
    }
    catch (Exception e) {
      throw new IOException(e.getLocalizedMessage());
    }
    return content;
  }

  public int readAsciiFile(String filename, String[] content, int linenum, int nlines) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	filename = getI5Service().normalizePathToi5(filename);  
	if(NOISY) System.out.println("in readAsciiFile (lotsa parms)");   
    int count = 0;
    try {
      if (!getI5Service().isInstallRemote()) {
        return 0;
      }
      if (content == null) {
        throw new IOException("Buffer cannot be null");
      }

      if (content.length < nlines) {
        throw new IOException("Buffer is smaller than size indicated.");
      }
      Vector lines = readAsciiLines(getI5Service().normalizePathToi5(filename));
     
      Vector l1 = new Vector();
      for (int i=linenum; i<(linenum+nlines); i++)
        if (i < lines.size()) {
          l1.addElement(lines.elementAt(i));
          count++;
        }
      l1.copyInto(content);
    }
    catch (Exception e) {
      throw new IOException(e.getLocalizedMessage());
    }
    return count;
  }

  /**
   * Counts lines as readAsciiLines splits them, so a final unterminated fragment counts as a line;
   * a local install gives 0.
   */
  public int getAsciiFileLineCount(String filename) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	  filename = getI5Service().normalizePathToi5(filename);  
    if (NOISY) System.out.println("in getAsciiLineCount");  
    int count = 0;
    try {
      if (!getI5Service().isInstallRemote()) {
        return 0;
      }
      count = readAsciiLines(getI5Service().normalizePathToi5(filename)).size();
    } catch (Exception e) {
      throw new IOException(e.getLocalizedMessage());
    }

    return count;
  }

  /**
   * Creates the parent directories, then writes each line, adding a terminator where one is
   * missing: "abc" becomes "abc\r\n", "abc\r" becomes "abc\r\n", and "abc\n" is left alone.
   */
  private void writeAsciiFile(String filename, String[] content, boolean append) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	  filename = getI5Service().normalizePathToi5(filename);  
    if (NOISY) System.out.println("in writeAsciiFile (private)");
    try {
      int length = content.length;
      // Create the containing directories on the target system.
      createDirectory(new IFSFile(getI5Service().geti5(),getI5Service().normalizePathToi5(filename)).getParent());
      // append decides between replacing the file and adding to its end.
      IFSTextFileOutputStream os = new IFSTextFileOutputStream(getI5Service().geti5(),getI5Service().normalizePathToi5(filename), -4, append);
       
      for (int i=0; i<length; i++) {
		  String line = content[i];
		  System.out.println("content[i]"+content[i]);
		  if (!line.endsWith("\n")) {
			  if (!line.endsWith("\r")) {
				  line = line + "\r\n";
			  } else {
				  line = line + "\n";
			  }
		  }		  
		  os.write(line);
      }
      os.flush();
      os.close();
    }
    catch (Exception e) {
      throw new IOException(e.getLocalizedMessage());
    }
  }

  private void writeBinaryFile(String filename, byte[] content, boolean append)
    throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	  filename = getI5Service().normalizePathToi5(filename);  
    if (NOISY) System.out.println("in writeBinaryFile (private)"); 
    try
    {
      // Create the containing directories on the target system.
		createDirectory(new IFSFile(getI5Service().geti5(),getI5Service().normalizePathToi5(filename)).getParent());
		// Same parent creation as the text writer; the bytes are written in one call, with append
		// choosing replace or add.
		IFSFileOutputStream os = new IFSFileOutputStream(getI5Service().geti5(),getI5Service().normalizePathToi5(filename), -4, append);
		os.write(content);
		os.close();
    }
    catch (Exception e) {
      throw new IOException(e.getLocalizedMessage());
    }
  }

  /**
   * Reads one character at a time and splits after each "\n", keeping the terminator on every
   * element. "a\nb" gives ["a\n", "b"], "a\n" gives ["a\n"], and an empty file gives an empty
   * Vector.
   */
  private Vector readAsciiLines(String filename)
    throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
	  filename = getI5Service().normalizePathToi5(filename);  
    if (NOISY) System.out.println("in readAsciiLines (private) with "+filename);  
    try
    {
	   filename = getI5Service().normalizePathToi5(filename);
      Vector list = new Vector();
      IFSTextFileInputStream is = new IFSTextFileInputStream(getI5Service().geti5(),filename);
      String thisLine = "";

      String c = is.read(1);
      // The text stream returns an empty string when no more characters are available, which ends
      // the loop.
      while (!c.equals("")) {
        thisLine = thisLine + c;
        if (c.equals("\n")) {
          list.addElement(thisLine);
          thisLine = "";
        }
        c = is.read(1);
      }
      if(thisLine != "") {
      list.addElement(thisLine);
    }

    
    is.close();
    list.trimToSize();
     if (NOISY) System.out.println("Leaving readAsciiLines");
      return list;
    }
    catch (Exception e) {
      throw new IOException(e.getLocalizedMessage());
    }
  }

  /**
   * Current time as decimal epoch milliseconds.
   */
  public String createTimeStamp()
  {
    Date d = new Date();
    return ""+d.getTime();
  }

  public String getLibraryDirectory()
    throws IOException
  {
	String rootDir = "/";
    return rootDir;
  }

  /**
   * Opens the instance's path as given to the superclass, without normalizePathToi5.
   */
  @Override
  public OutputStream getOutputStream() throws FileNotFoundException, IOException
  {
    OutputStream os = null;

    try
    {
      os = new IFSFileOutputStream(getI5Service().geti5(),getPath());
    }
    catch (Exception e) {
      throw new IOException(e.getLocalizedMessage());
    }
    return os;
  }

  /**
   * Always "/InstallLogs".
   */
  public String getLogFileDirectory()
  {
    String rootDir = "/";
    rootDir = rootDir + "InstallLogs";
    return rootDir;
  }

  /**
   * Always returns "/"; the only possible exceptions come from querying the service for the
   * install mode.
   */
  public String getStandardInstallDirectory() throws IOException, Exception
  {
  if (NOISY) System.out.println("in getStandardInstallDirectory");  
    IFSFile iFile = null;
    try
    {
      if (getI5Service().isInstallRemote()) {
         iFile = new IFSFile(getI5Service().geti5(),"/");
      }
    }
     catch (Exception e) { throw e; }
     return "/";
    }

  /**
   * Fixed temporary directory, independent of the install mode.
   */
  public String getTempDirectory()
    throws IOException
  {
    
    return "/tmp/InstallShield";
  }

  public String getHomeDirectory()
  {
  	  if (NOISY) System.out.println("in getHomeDirectory"); 
    String homeDir = "/";
    return homeDir;
  }

  /**
   * Checks the normalized name for any of : * ? ' ~ > < and a double quote. The localized error
   * message quotes the name as passed in, not the normalized one.
   */
  public void validateFileName(String name) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
  if (NOISY) System.out.println("Validating file name: " + name);
  String normalizedFileName = getI5Service().normalizePathToi5(name);

  if (
        (normalizedFileName.indexOf(":") != -1)  ||
        (normalizedFileName.indexOf("*") != -1)  ||
        (normalizedFileName.indexOf("?") != -1)  ||
        (normalizedFileName.indexOf("'") != -1)  ||
        (normalizedFileName.indexOf("~") != -1)  ||
        (normalizedFileName.indexOf(">") != -1)  ||
        (normalizedFileName.indexOf("<") != -1)  ||
        (normalizedFileName.indexOf("\"") != -1)
      )

    {
     throw new IOException(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources",
          "FileServiceImpl.invalidFileOrDirectory",
          new String[] {name}));
    }
  }
  /**
   * Returns the directories that were missing, deepest first, then creates the whole chain with
   * makeI5Dirs. With /a existing and name /a/b/c, the result is ["/a/b/c", "/a/b"]. Any failure
   * gives a localized could-not-create IOException.
   */
  public String[] createDirectoryReturnNew(String name) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException, Exception
  {
    name = getI5Service().normalizePathToi5(name);
    Vector v = new Vector();
    try
    {
      String left = name;
      IFSFile ifsFile = new IFSFile(getI5Service().geti5(),getI5Service().createIFSFile(left));
      // Collect every missing directory from the requested path up to the first existing ancestor
      while (left != null)
      {
      if (getI5Service().testIFSWithTempPathExists(ifsFile.getAbsolutePath()))
      {
             break;
      }

      v.addElement(left);
      // getParent normalizes each step and returns null at the top, which ends the walk.
      left = getParent(left);
      ifsFile = new IFSFile(getI5Service().geti5(),left);      
      }
      String filePath;
      filePath=name;
      IFSFile ifsDirCreated = new IFSFile(getI5Service().geti5(),filePath);
      getI5Service().makeI5Dirs(ifsDirCreated);  
    }
    catch (Exception e) {
      throw new IOException(LocalizedStringResolver.resolve("error","Files.couldNotCreateDir",new String[] {name}));
    }

    String[] createdDirs = new String[v.size()];
    v.copyInto(createdDirs);

    return createdDirs;
  }

  /**
   * The name separator and the path-list separator are both "/" on this file system.
   */
  public String getSeparator()
    throws IOException
  {
    return SEPARATOR;
  }

  public char getSeparatorChar()
    throws IOException
  {
    return SEPARATOR_CHAR;
  }

  public String getPathSeparator()
    throws IOException
  {
    return SEPARATOR;
  }

  public char getPathSeparatorChar()
    throws IOException
  {
    return SEPARATOR_CHAR;
  }

  /**
   * A path counts as absolute when its normalized form starts with "/".
   */
  public boolean isAbsolute(String pathname)
    throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
    return (normalizeFileName(pathname)).indexOf(getSeparator()) == 0;
  }

  /**
   * Any failure of the IFS query is reported with the localized file-does-not-exist message for
   * the original pathname.
   */
  public boolean isFile(String pathname)
    throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException , Exception
  {
	String normalizedPathname = getI5Service().normalizePathToi5(pathname); 
    try
    {
      IFSFile aFile = new IFSFile(getI5Service().geti5(),normalizedPathname);
      return aFile.isFile();
    }
    catch (Exception e)
    {
      throw new IOException(LocalizedStringResolver.resolve("error","Files.fileNotExist",
                                                            new String[] { pathname }));
    }
  }

  /**
   * Normalizes and then swaps every "/" for the requested character; with '\\', "/a/b" becomes
   * "\a\b". A null pathname throws NullPointerException before the service is touched.
   */
  public String normalizeFileName(String pathname, char separatorChar)
    throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
    if (pathname == null) {
      throw new NullPointerException("fileName");
    }

    pathname = getI5Service().normalizePathToi5(pathname);
    // Return the normalized path
    return pathname.replace(SEPARATOR_CHAR, separatorChar);
  }

  /**
   * Same null check and normalization, with "/" kept as the separator.
   */
  public String normalizeFileName(String pathname) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException
  {
    if (pathname == null) {
      throw new NullPointerException("fileName");
    }

    pathname = getI5Service().normalizePathToi5(pathname);
    // Return the normalized path
    return pathname;
  }

}
