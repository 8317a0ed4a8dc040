package com.zerog.ia.platform;

import com.zerog.util.ZGUtil;

import unnamed.ExecutableFile;

public class Sys {
   public static final int MACOS_TEMPORARY_FOLDER = 1952804208;
   public static final int MACOS_PREFERENCES_FOLDER = 1886545254;
   public static final int MACOS_DESKTOP_FOLDER = 1684370283;
   public static final int MACOS_WHERE_TO_EMPTY_TRASH_FOLDER = 1701671028;
   public static final int MACOS_TRASH_FOLDER = 1953657704;
   public static final int MACOS_SYSTEM_FOLDER = 1835098995;
   public static final int MACOS_PRINT_MONITOR_DOCS_FOLDER = 1886547572;
   public static final int MACOS_STARTUP_FOLDER = 1937011316;
   public static final int MACOS_SHUTDOWN_FOLDER = 1936221286;
   public static final int MACOS_APPLE_MENU_FOLDER = 1634561653;
   public static final int MACOS_CONTROL_PANEL_FOLDER = 1668575852;
   public static final int MACOS_EXTENSIONS_FOLDER = 1702392942;
   public static final int MACOS_FONTS_FOLDER = 1718578804;
   public static final String NATIVE_ARCH_IA64 = "IA64";
   public static final String NATIVE_ARCH_AMD64 = "AMD64";
   public static final String NATIVE_ARCH_INTEL = "INTEL";
   public static final String NATIVE_ARCH_UNKNOWN = "UNKNOWN";

   private static native String getSpecialFolderJNI(int folderType);

   private static native String getNativeArchitectureJNI();

   public static String getSpecialFolder(int folderType) {
      return getSpecialFolderJNI(folderType);
   }

   public static String getNativeArchitecture() {
      return getNativeArchitectureJNI();
   }

   public static native boolean isRunningWow64();

   public static String[] findFiles(String directory, String pattern, boolean recursive) throws Exception {
      String[] files = null;
      String searchDirectory;
      if (!directory.endsWith("\\")) {
         searchDirectory = directory.concat("\\");
      } else {
         searchDirectory = directory;
      }

      // the native search returns the matches separated by \u0001
      String found = find(searchDirectory, pattern, recursive);
      if (found != null) {
         files = ZGUtil.getStringArrayFromDelimitedString(found, "\u0001");
      }

      return files;
   }

   private static native String find(String directory, String pattern, boolean recursive);

   public static String[] getAllVolumes(boolean localOnly) {
      return getAllHardDrives();
   }

   private static String[] getAllLocalVolumes() {
      return null;
   }

   private static String[] getAllNetworkedVolumes() {
      return null;
   }

   public static String[] getAllHardDrives() {
      String[] drives = null;
      String driveList = getAllHardDrivesJNI();
      if (driveList != null) {
         drives = ZGUtil.getStringArrayFromDelimitedString(driveList, "\u0001");
      }

      return drives;
   }

   private static native String getAllHardDrivesJNI();

   private static native void startProcessJNI(String path, String args, String shell, boolean printCommandLine);

   public static void startProcess(ExecutableFile program, String[] argv, String shell, boolean printCommandLine) {
      char[] delimiter = new char[]{'\u0001'};
      String args = ZGUtil.getDelimitedString(argv, new String(delimiter));
      startProcessJNI(program.getAbsolutePath(), args, shell, printCommandLine);
   }

   public static void startProcess(ExecutableFile program, String[] argv, boolean printCommandLine) {
      startProcess(program, argv, "", printCommandLine);
   }
}
