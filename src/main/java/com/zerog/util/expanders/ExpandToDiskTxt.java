/*
 * Writes one input stream to a single file, exactly like ExpandToDisk, and also exposes a static
 * extension value. The file path goes to the optional listener before writing, and IOExceptions
 * are printed and swallowed.
 */
package com.zerog.util.expanders;

import com.zerog.util.ZGUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.TargetCheck;
import unnamed.Expander;
import unnamed.ZGFile;

public class ExpandToDiskTxt implements Expander
{
  /**
   * Public and mutable, and shared by all instances.
   */
  public static String extension = "txt";
  /**
   * Only one listener is held; addExpandListener replaces it.
   */
  private ExpandListener listener;

  public ExpandToDiskTxt()
  {

  }

  public void setTargetCheck(TargetCheck ehd)
  {

  }

  public boolean wantsToKnowAboutInstallerEnding()
  {
    return false;
  }

  public void expand(InputStream is, String dirName, String fileName, String opcode)
  {
    try
    {
      ZGFile file;
      // A null or empty fileName makes opcode the file name under dirName.
      if (fileName != null && !fileName.equals("")){
        file = new ZGFile(dirName, fileName);
      }
      else{
        file = new ZGFile(dirName, opcode);
      }

      if (null != listener)
      {
        // Logged as non-injector, overwrite and library, with the optional-install setting flag
        // true, before the file is opened.
        listener.writeFilePathToInstallerLog(
                ZGUtil.removeDoubleSlashes(file.getAbsolutePath()), false, true, true, true);
      }
      FileOutputStream writer = new FileOutputStream(file);
      int i;
      // Copies byte by byte until read returns -1.
      while ((i = is.read()) > -1) {
        writer.write(i);
      }
      writer.flush();
      writer.close();
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }

  public void addExpandListener(ExpandListener listener)
  {
    this.listener = listener;
  }

  public void cleanUp()
  {

  }
}
