package com.zerog.ia.installer.util;

import com.zerog.util.ObjectKeeper;
import com.zerog.util.ZGUtil;

import java.util.Vector;

import unnamed.PlatformFile;

/**
 * This class handles defering file type assignment to batch up the resolution.
 */
public class MacFileTyper {

  /**
   * Get the one instance of this class.
   * @return One instance.
   */
  public static MacFileTyper getInstance() {
    // The instance is created on first call and registered with ObjectKeeper.
    if (instance == null) {
      instance = new MacFileTyper();
      ObjectKeeper.addObject(instance);
    }
    return instance;
  }

  /**
   * Add a file to the list of files to resolve the types on.
   * @param file The file whose path is added to the list.
   */
  public void addFile(PlatformFile file) {
    if (file != null) {
      if (file != null) {
        // Skips .lax files, compared case-insensitively.
        if (!file.getName().toLowerCase().endsWith(".lax")) {
          fileList.addElement(file.getAbsolutePath());
        }
      }
    }
  }


  /**
   * For the files in the file list, resolve the MacOS file type.
   */
  public void resolveTypes() {
    resolveTypes(fileList);
  }

  /**
   * Resolve a list of files.
   * @param fileList The list of files to resolve.
   */
  private void resolveTypes(final Vector fileList) {
    final char[] specialChar = {1};
    final String fsep = new String(specialChar);
    final String argsSeperatedByDelim = ZGUtil.getDelimitedString(fileList, fsep);
    resolveTypesJNI(argsSeperatedByDelim);
  }

  /**
   * Perform the JNI call and resolve the types of the files whose names
   * are in filenames, seperated by the character 1.
   * @param filenames The concatenated file names of files.
   */
  private static native void resolveTypesJNI(final String filenames);

  /**
   * Constructor method.
   */
  private MacFileTyper() {}

  /**
   * The one instance of this class.
   */
  private static MacFileTyper instance;
  
  /**
   * Initial capacity is 100, growing by 50.
   */
  private Vector fileList = new Vector(100, 50);
}
