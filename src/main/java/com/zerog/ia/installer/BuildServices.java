/*
 * Services that build code uses while packaging an installer. They add files to the installer's
 * resources, the uninstaller's resources or the common files, and report progress or fatal errors
 * for an install piece. They also check whether the build was cancelled and give access to the
 * build settings, the default build configuration and the temporary directory.
 */
package com.zerog.ia.installer;

import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;

import java.io.File;

import com.zerog.util.TemporaryDirectory;

public interface BuildServices {
    void addResourceFile(File file);

    void addResourceFile(File file, String destination);

    void addUninstallerResourceFile(File file);

    void addUninstallerResourceFile(File file, String destination);

    void addCommonFile(File file);

    void updateStatus(InstallPiece piece, String status);

    void updateStatus(InstallPiece piece, String status, String detail);

    void notifyFatalError(InstallPiece piece, String message, String detail);

    void notifyFatalError(InstallPiece piece, String message);

    void notifyFatalError(InstallPiece piece, String message, Exception exception);

    boolean isBuildCancelled();

    BuildSettings getBuildSettings();

    BuildConfiguration getDefaultBuildConfiguration();

    TemporaryDirectory getBuildTempDirectory();
}
