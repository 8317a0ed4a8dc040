/*
 * Moves one file during installation, taking the source either from another action's installed
 * destination or from a fixed existing path, and placing it in the destination directory under its
 * own name or a rename. installSelf resolves the source, creates missing target directories,
 * consults a TargetCheck, then does a forced rename through MirebexTargetFile and restores the
 * source timestamp. When uninstall is enabled, it records the new file as an installed resource.
 * getVisualNameSelf and getLogDescription build the designer label and the install-log line from
 * the same source and destination settings.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;

import unnamed.FeatureFlags;
import unnamed.TargetCheck;
import unnamed.FileMoveOperation;
import unnamed.MirebexTargetFile;
import unnamed.MirebexTargetFileFactory;
import unnamed.InstalledFileResource;
import unnamed.DebugLog;
import unnamed.TextUtil;

public class MoveFileAction extends AbstractFileOperations implements FileMoveOperation {

    /**
     * Both labels end in a space so a file name can be appended directly; TAG is used at design
     * time and in the log, INSTALL_TAG while the installer runs.
     */
    public static final String TAG = IAResourceBundle.getValue("Designer.Action.MoveFileAction.moveFile") + " ";
    public static final String INSTALL_TAG = IAResourceBundle.getValue("Designer.Action.MoveFileAction.movingFile") + " ";
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.MoveFileAction.visualName");

    static {
        // Runs once when the class loads, registering the display name and icon under which the
        // action is listed.
        ClassInfoManager.register(MoveFileAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/MoveFile.png");
    }


    /**
     * The file name comes from the target action's destination name or from the last element of
     * the existing path. It is joined to the destination only when the destination is an existing
     * directory: destination /opt/app and file a.txt give /opt/app/a.txt. A non-directory
     * destination leaves the path part empty.
     */
    public String getLogDescription() {
        StringBuffer buffer = new StringBuffer();
        String s = "";
        String s1;
        if (getUseInstalledFile()) {
            s1 = getTargetAction().getDestinationName();
        } else {
            s1 = (new File(getExistingFilePath())).getName();
        }
        String s2 = "";
        File file = new File(getDestination());
        if (file.isDirectory()) {
            StringBuffer stringbuffer = new StringBuffer(file.getPath());
            stringbuffer.append(File.separator);
            stringbuffer.append(s1);
            s2 = stringbuffer.toString();
        }
        // TAG is passed through TextUtil.pad with a width of 26 so the destination label that
        // follows lines up across log entries.
        buffer.append(TextUtil.pad(TAG, 26));
        buffer.append(IAResourceBundle.getValue("Installer.installLog.copyFileAction.destination"));
        buffer.append(s2);
        return buffer.toString();
    }

    public String getVisualNameSelf() {
        String s = "";
        String s1;
        if (Beans.isDesignTime())
            s = TAG;
        else
            s = INSTALL_TAG;
        // An installed-file source with no target action shows UNKNOWN, and an empty or null
        // existing path shows NO_NAME, so the label never appends null.
        if (getUseInstalledFile()) {
            if (getTargetAction() != null)
                s1 = s + getTargetAction().getDestinationName();
            else
                s1 = s + AbstractFileOperations.UNKNOWN;
        } else if (getExistingFilePath() != null && !"".equals(getExistingFilePath()))
            s1 = s + getExistingFilePath();
        else
            s1 = s + AbstractFileOperations.NO_NAME;
        return s1;
    }

    public IAStatus installSelf()
            throws IOException {
        String targetPath = getDestination();
        String newFileName = "";
        String source = "";
        // The target action's destination path and name are concatenated as-is, so the path part
        // must already end with a separator to name the file.
        if (getUseInstalledFile()) {
            source = getTargetAction().getDestinationPath() + getTargetAction().getDestinationName();
        } else {
            source = getExistingFilePath();
        }
        File sourceFile = new File(source);
        // A missing source skips all directory creation and returns status 98 with the absolute
        // source path in the message.
        if (sourceFile.exists()) {
            // With renaming on, the file takes getDestinationRename(); otherwise it keeps the
            // source file's name.
            if (getRenames())
                newFileName = getDestinationRename();
            else
                newFileName = sourceFile.getName();
            File targetFile = new File(targetPath, newFileName);
            File dirFile = new File(targetPath);
            // Missing target directories are created with the action's uninstall and rollback
            // settings, so they can be removed with the file; any failure ends the action with
            // status 98.
            if (!dirFile.exists()) {
                try {
                    InstallerUtil.makeDirectories(dirFile, getInstallComponent(), true, false, false, getShouldUninstall(), getRollbackEnabledCancel(), getRollbackEnabledError(), true, -1L);
                } catch (Exception exception) {
                    System.err.println(DESCRIPTION + ": exception creating target directories");
                    return new IAStatus(this, "Exception encountered creating directories for target.", 98, targetFile.getAbsolutePath());
                }
            }
            // An existing directory with the chosen file name would block the move, so that case
            // fails before anything is touched.
            if (targetFile.isDirectory())
                return new IAStatus(this, "Tried to move file to directory of same name.", 98, targetFile.getAbsolutePath());
            DebugLog.log(DESCRIPTION + ": source:      " + source);
            DebugLog.log(DESCRIPTION + ": destination: " + targetFile.getAbsolutePath());
            // The timestamp is read before the rename, because afterwards the source path no
            // longer names a file and File.lastModified would return 0.
            long sourceTime = (new File(source)).lastModified();
            TargetCheck targetCheck = createTargetCheck();
            targetCheck.setTargetPath(targetFile.getAbsolutePath());
            targetCheck.setSourceTime(sourceTime);
            try {
                // The TargetCheck gets the target path and source time; if it does not pass, its
                // own status is returned and the source stays in place.
                if (!targetCheck.checkPasses())
                    return targetCheck.toStatus();

                MirebexTargetFile tac = MirebexTargetFileFactory.getInstance().getFile(sourceFile.getAbsolutePath());
                // Forced mode is set before renameTo so the move can proceed when a file already
                // exists at the target.
                tac.setForced(true);
                String erp = tac.renameTo(targetFile.getAbsolutePath()).getPath();
                // The source's modification time is applied to the path that renameTo reports, so
                // the moved file keeps its original timestamp.
                InstallerUtil.setFileTimestamp(new File(erp), sourceTime);
            } catch (Exception exception) {
                StringBuffer logmsg = new StringBuffer("There was a problem moving ");
                logmsg.append(targetFile.getAbsolutePath());
                return new IAStatus(this, logmsg.toString(), 98);
            }
            // Only with uninstall enabled is the target recorded, with the component and rollback
            // flags, so uninstall or rollback can remove it.
            if (getShouldUninstall())
                addInstalledResource(new InstalledFileResource(getInstallComponent(), targetFile.getAbsolutePath(), true, getRollbackEnabledCancel(), getRollbackEnabledError()));
            maybeChmod(targetFile.getAbsolutePath());
            return new IAStatus(this, 99);
        } else {
            StringBuffer alsoLogMessageB = new StringBuffer("Source file ");
            alsoLogMessageB.append(sourceFile.getAbsolutePath());
            alsoLogMessageB.append(" does not exist.");
            return new IAStatus(this, alsoLogMessageB.toString(), 98);
        }
    }

    /**
     * The action is offered only when the feature flags in REQUIRED_FLAGS are all present.
     */
    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(AbstractFileOperations.REQUIRED_FLAGS);
    }

}
