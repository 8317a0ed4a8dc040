/*
 * Declares platform hooks for running a command line, starting an executable with arguments and a
 * shell, and reporting the temporary directory path.
 */
package com.zerog.ia.platform;

import unnamed.ExecutableFile;

public interface PlatformServices {
   boolean execCommandLine(String[] command, boolean showStdout, String directory, boolean asSuperUser, boolean printCommand);

   void startProcess(ExecutableFile program, String[] argv, String shell, boolean printCommandLine);

   String getTemporaryDirectoryPath();
}
