/*
 * Extracts zip streams whose entries carry an extra field holding permission, MD5 and timestamp
 * data. extractZipStream walks the entries and wraps each one in a ChecksumInputStream given that
 * MD5. It hands the wrapped stream to the inherited extractEntry, then reports any permission
 * string with the extracted file's absolute path to the PermissionedEntryListener. getEntryTime
 * reads the timestamp from the same extra field. setExpandListener must be called before
 * extraction when entries carry permissions.
 */
package com.zerog.util.expanders;

import com.zerog.ia.installer.actions.PatternMatchingZipper;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.ChecksumInputStream;
import unnamed.DebugLog;
import unnamed.PermissionedEntryListener;
import unnamed.ZGFile;

public class ExpandToDiskPMZ extends ExpandToDiskZip
{
  /**
   * Same object as the inherited expand listener, kept with its narrower type so
   * handlePermissionedEntry can be called.
   */
  public PermissionedEntryListener listener;

  public void setExpandListener(PermissionedEntryListener permissionedEntryChecker)
  {
    this.listener = permissionedEntryChecker;
    // Also registered as the inherited ExpandListener, which requires a PermissionedEntryListener
    // to be one.
    super.addExpandListener(permissionedEntryChecker);
  }

  @Override
  public void extractZipStream(InputStream is, String dirName,
                                  boolean overwriteExisting,
                                  String zipEntryPrefix,
                                  boolean usePermissions,
                                  boolean verboseMode)
          throws IOException
  {
    // The options are stored on the instance, so they persist until the next call.
    this.overwriteExisting = overwriteExisting;
    this.preservePermissions = usePermissions;
    this.verboseMode = verboseMode;
    ZipEntry ze;
    ZipInputStream myRespectableStream;
    myRespectableStream = new ZipInputStream(is);
    while ((ze = myRespectableStream.getNextEntry()) != null)
    {
      // Each entry has its own try, so a failure on one entry is printed and the loop moves on to
      // the next.
      try
      {
        Hashtable ht = PatternMatchingZipper.decodeExtraField(ze);
        String perm = (String) ht.get(PatternMatchingZipper.kPermissionKey);
        String MD5sum = (String) ht.get(PatternMatchingZipper.kMD5);
        if (MD5sum != null)
        {
          DebugLog.logInfo("Speedfolder extracting entry (MD5: " + MD5sum + " - Size: "+ze.getSize()+" - Entry Name: " + ze.getName() + ")");
        }
        else
        {
          DebugLog.logInfo("Speedfolder extracting entry (Size: "+ ze.getSize() + " - Entry Name: " + ze.getName() + ")");
        }
        ChecksumInputStream MD5InputStream = null;
        // The outer stream's entry name is carried over only when the caller passed a
        // ChecksumInputStream; otherwise it is null.
        String entryName = (is instanceof ChecksumInputStream) ?
                ((ChecksumInputStream) is).getEntryName() : null;
        MD5InputStream = new ChecksumInputStream(entryName, ze, MD5sum,
                myRespectableStream, ze.getSize(), true);

        extractEntry(MD5InputStream, ze, dirName, zipEntryPrefix);

        // A missing or empty permission string skips the listener.
        if ((perm != null) && (perm.length() > 0))
        {
          // Resolve the extracted file's path, without the entry prefix
          String filename = ze.getName();
          filename = filename.replace('/', File.separatorChar);
          String innardsOfFilename = filename;
          // The prefix is compared after '/' becomes File.separatorChar, so it must use the
          // platform separator. With prefix "pkg", entry "pkg/bin/tool" and dirName "/opt/x",
          // innards is "/bin/tool" and the path becomes "/opt/x/bin/tool", because no separator is
          // inserted between the two parts.
          if (zipEntryPrefix!=null && !""
                  .equals(zipEntryPrefix)
                  && filename.startsWith(zipEntryPrefix))
          {
            innardsOfFilename = filename
                    .substring(zipEntryPrefix.length());
          }
          filename = ZGUtil.removeDoubleSlashes(
                  dirName + innardsOfFilename);
          ZGFile f = new ZGFile(
                  ZGUtil.removeTrailingSlashes(filename));
          // The listener must be set by this point. A null listener throws inside the try, and
          // only a stack trace is printed for that entry.
          listener.handlePermissionedEntry(f.getAbsolutePath(), perm, true);
        }

      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    myRespectableStream.close();
  }
  
  @Override
  public long getEntryTime(ZipEntry ze) throws IOException
  {
     // The time comes from the hex string stored under kZipTimeKey in the extra field, not from
     // the entry header.
     Hashtable ht = PatternMatchingZipper.decodeExtraField(ze);
     String timestamph = (String) ht.get(PatternMatchingZipper.kZipTimeKey);

     return InstallerUtil.parseHexLong(timestamph);
  }

}
