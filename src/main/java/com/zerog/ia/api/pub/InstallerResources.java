/*
 * Lets custom code read and change the install and shortcut directories as path strings.
 */
package com.zerog.ia.api.pub;

public interface InstallerResources {
    String getInstallDirectory();

    void setInstallDirectory(String dirPath);

    String getShortcutDirectory();

    void setShortcutDirectory(String dirPath);
}
