/*
 * Gives a file action what it needs to install: a resource found by entry name, the timestamp
 * behavior and value, Unix and macOS permission strings, and a way to register the action under a
 * destination folder.
 */
package com.zerog.ia.installer.context;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.io.IOException;

public interface FileActionContext {
    FileActionResource getFileActionResource(String entryName) throws IOException;

    int getFileModificationTimestampBehavior();

    long getFileModificationTimestamp();

    String getUnixPermissions();

    String getMacOSXPermissions();

    void addFileActionToDestinationFolder(FileAction action, MagicFolder folder);
}
