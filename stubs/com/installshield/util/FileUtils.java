// A stand-in for ISMP's file utilities (InstallShield MultiPlatform, which no registry serves).
// Only deleteTempFiles, which ServiceManagerWrapper calls when the services shut down.
package com.installshield.util;

public class FileUtils {

    // Deletes the temporary files the services made and returns the paths it could not delete.
    // The stand-in services make no temporary files, so there is never anything left over.
    public static String[] deleteTempFiles() {
        return new String[0];
    }
}
