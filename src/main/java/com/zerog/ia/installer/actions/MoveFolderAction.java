/*
 * Moves a folder during installation by copying its tree to the destination and then deleting the
 * source tree. The source is either another action's installed destination or a fixed existing
 * path. With folder options 91 the folder lands inside the destination under its own name or a
 * rename; otherwise the copy goes to the destination path as given. Each copied path is recorded
 * as an installed file and passed to maybeChmod.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.FeatureFlags;
import unnamed.TargetCheck;
import unnamed.FileMoveOperation;
import unnamed.FileOperations;
import unnamed.DebugLog;
import unnamed.TextUtil;

public class MoveFolderAction extends AbstractFileOperations implements FileMoveOperation {

    public static final String TAG = IAResourceBundle.getValue("Designer.Action.MoveFolderAction.moveFolder") + " ";
    public static final String INSTALL_TAG = IAResourceBundle.getValue("Designer.Action.MoveFolderAction.movingFolder") + " ";
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.MoveFolderAction.visualName");

    static {
        // On Mac OS X a separate icon is registered in place of the default one.
        String s = "com/zerog/ia/designer/images/actions/MoveFolder.png";
        if (ZGUtil.MACOSX)
            s = "com/zerog/ia/designer/images/actions/MoveFolderX.png";
        ClassInfoManager.register(MoveFolderAction.class, DESCRIPTION, s);
    }



    /**
     * The log shows the configured destination, not the child path installSelf builds when folder
     * options are 91.
     */
    public String getLogDescription() {
        StringBuffer localstringbuffer = new StringBuffer();
        String path = getDestination();
        localstringbuffer.append(TextUtil.pad(TAG, 26));
        localstringbuffer.append(IAResourceBundle.getValue("Installer.installLog.copyFileAction.destination"));
        localstringbuffer.append(path);
        return localstringbuffer.toString();
    }

    public String getVisualNameSelf() {
        String s = "";
        String s1;
        if (Beans.isDesignTime())
            s = TAG;
        else
            s = INSTALL_TAG;
        if (getUseInstalledFile()) {
            if (getTargetAction() != null) {
                s1 = s + getTargetAction().getDestinationName();
                // One trailing slash or backslash is dropped from the name, so a target named lib/
                // shows as lib; only a single character is removed.
                if (s1.endsWith("\\") || s1.endsWith("/")) {
                    s1 = s1.substring(0, s1.length() - 1);
                }
            } else {
                s1 = s + AbstractFileOperations.UNKNOWN;
            }
        } else if (getExistingFilePath() != null && !"".equals(getExistingFilePath()))
            s1 = s + getExistingFilePath();
        else
            s1 = s + AbstractFileOperations.NO_NAME;
        return s1;
    }

    public IAStatus installSelf()
            throws IOException {
        Vector vector = new Vector();
        int i = 0;
        String s2 = "";
        String s3 = "";
        String path = getDestination();
        // As in a file move, the target action's path and name are joined without adding a
        // separator.
        if (getUseInstalledFile()) {
            s3 = getTargetAction().getDestinationPath() + getTargetAction().getDestinationName();
        } else {
            s3 = getExistingFilePath();
        }
        File folder = new File(s3);
        // For folder options 91 the destination becomes a child of the configured destination. For
        // example, destination /opt with source folder data gives /opt/data, or /opt/newname when
        // renaming is on.
        if (getFolderOptions() == 91) {
            if (!getRenames())
                s2 = (new File(path, folder.getName())).getPath();
            else
                s2 = (new File(path, getDestinationRename())).getPath();
            path = s2;
        }
        File file1 = new File(path);
        if (file1.exists())
            i = 1;
        if (folder.exists()) {
            // A source that exists but is a plain file is rejected with status 98 before any
            // copying.
            if (!folder.isDirectory()) {
                StringBuffer xbuffer = new StringBuffer("Source ");
                xbuffer.append(folder.getAbsolutePath());
                xbuffer.append(" is not a directory.");
                return new IAStatus(this, xbuffer.toString(), 98);
            } else {
                DebugLog.log(DESCRIPTION + ": source:      " + s3);
                DebugLog.log(DESCRIPTION + ": destination: " + path);
                // When source and destination resolve to the same absolute path, the action
                // reports success without copying. Removing the source afterwards would delete the
                // only copy.
                if (folder.getAbsolutePath().equals(file1.getAbsolutePath())) {
                    return new IAStatus(this, 99);
                }
                Vector vector1 = new Vector();
                try {
                    // copy the folder to the destination, then remove the source
                    vector1 = CopyDirectory.copyDirectory(folder, path, true, true, createTargetCheck(), true);
                    FileOperations.getInstance().forDirectory(folder.getAbsolutePath()).removeAll();

                } catch (Exception exception) {
                    exception.printStackTrace();
                    StringBuffer xbuffer = new StringBuffer("There was a problem copying ");
                    xbuffer.append(path);
                    return new IAStatus(this, xbuffer.toString(), 98);
                }
                for (Enumeration enumeration = vector1.elements(); enumeration != null && enumeration.hasMoreElements(); ) {
                    vector.addElement(enumeration.nextElement());
                }
                // Each path returned by the copy is registered as an installed file and given
                // maybeChmod; an empty result registers nothing.
                for (Enumeration enumeration1 = vector1.elements(); enumeration1.hasMoreElements(); ) {
                    String s8 = (String) enumeration1.nextElement();
                    addInstalledFile(s8);
                    maybeChmod(s8);
                }
                return new IAStatus(this, 99);
            }
        } else {
            StringBuffer alsoLogMessageB = new StringBuffer("Source ");
            alsoLogMessageB.append(folder.getAbsolutePath());
            alsoLogMessageB.append(" does not exist.");
            return new IAStatus(this, alsoLogMessageB.toString(), 98);
        }
    }

    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(AbstractFileOperations.REQUIRED_FLAGS);
    }

    /**
     * Reports target-check kind 1, the same kind passed to the TargetCheck built below.
     */
    public int getTargetCheckKind() {
        return 1;
    }

    /**
     * A new TargetCheck is created on each call and handed to CopyDirectory, which receives no
     * target path or source time from this class.
     */
    public TargetCheck createTargetCheck() {
        return new TargetCheck("", 1);
    }


}
