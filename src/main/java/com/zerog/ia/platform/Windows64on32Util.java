/*
 * Runs a helper executable from the installer resource directory to ask Windows for 64-bit and
 * 32-bit folder paths. A lazily created single instance picks the helper once, at construction,
 * from the native architecture reported by Sys. Each getter runs the helper with its own flag. On
 * a zero exit code it returns standard output with '\n' stripped by ZGUtil.stripChar. Otherwise it
 * logs standard error and returns null.
 */
package com.zerog.ia.platform;

import com.zerog.util.ZGUtil;

import java.io.File;

import unnamed.DebugLog;
import unnamed.InstallerModeController;

public class Windows64on32Util {
   public static final String IA64_HELPER_EXE = "win64_32.exe";
   public static final String X64_HELPER_EXE = "win64_32_x64.exe";
   private static Windows64on32Util instance = null;
   /**
    * Uses the ZG_SUPER_INSTALLER_RESOURCE_DIR installer property when set, and otherwise falls
    * back to the path of ZGUtil's resource directory; this runs once, when getInstance first
    * constructs the instance.
    */
   private File helperExe = determineExe(new File(InstallerModeController.getInstallerProperties().getProperty("ZG_SUPER_INSTALLER_RESOURCE_DIR", ZGUtil.getResourceDirectory().getPath())));

   public static Windows64on32Util getInstance() {
      if (instance == null) {
         instance = new Windows64on32Util();
      }

      return instance;
   }

   private Windows64on32Util() {
   }

   // picks the x64 helper on AMD64 machines, the IA64 helper otherwise
   private final File determineExe(File directory) {
      File x64Exe = new File(directory, "win64_32_x64.exe");
      File ia64Exe = new File(directory, "win64_32.exe");
      return Sys.getNativeArchitecture().equals("AMD64") ? x64Exe : ia64Exe;
   }

   public String getProgramsDir64() {
      // The path is wrapped in double quotes so that a directory containing spaces stays a single
      // token on the command line.
      String value = "\"" + this.helperExe.getAbsolutePath() + "\"";
      ZGUtil.ExecResult result = ZGUtil.commandExec(value, new String[]{"-prog64"}, true);
      // A result counts only when the helper both ran and exited with 0; a nonzero exit or a
      // failed launch ends in null.
      if (result.executed && result.exitCode == 0) {
         value = result.stdout.toString();
         value = ZGUtil.stripChar(value, '\n');
         return value;
      } else {
         DebugLog.logError(result.stderr.toString());
         return null;
      }
   }

   public String getSystemDir64() {
      String value = "\"" + this.helperExe.getAbsolutePath() + "\"";
      ZGUtil.ExecResult result = ZGUtil.commandExec(value, new String[]{"-sys64"}, true);
      if (result.executed && result.exitCode == 0) {
         value = result.stdout.toString();
         value = ZGUtil.stripChar(value, '\n');
         return value;
      } else {
         DebugLog.logError(result.stderr.toString());
         return null;
      }
   }

   public String getSystemDir32() {
      String value = "\"" + this.helperExe.getAbsolutePath() + "\"";
      ZGUtil.ExecResult result = ZGUtil.commandExec(value, new String[]{"-sys32"}, true);
      if (result.executed && result.exitCode == 0) {
         value = result.stdout.toString();
         value = ZGUtil.stripChar(value, '\n');
         return value;
      } else {
         DebugLog.logError(result.stderr.toString());
         return null;
      }
   }
}
