/*
 * Carries out the copy-file action set up in the designer: it copies one existing or
 * just-installed file into a destination folder, optionally under a new name. installSelf resolves
 * the source and checks it, then creates the destination folders through
 * InstallerUtil.makeDirectories and applies the action's TargetCheck. It hands the copy to
 * CopyFile.copyFile, then sets the timestamp, records the file for uninstall and adjusts
 * permissions. Most failures come back as IAStatus objects that carry a message, and
 * getLogDescription and getVisualNameSelf build display text from the same source choices.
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
import unnamed.WriteResult;
import unnamed.CopyOperation;
import unnamed.InstalledFileResource;
import unnamed.DebugLog;
import unnamed.TextUtil;

public class CopyFileAction extends AbstractFileOperations implements CopyOperation
{
    /**
     * Localized labels set in the static block: TAG for design time and the log, INSTALL_TAG at
     * install time, DESCRIPTION for debug logs and registration.
     */
    public static final String TAG;
    public static final String INSTALL_TAG;
    public static final String DESCRIPTION;

    public CopyFileAction() {
    }

    @Override
    public IAStatus installSelf() throws IOException {
        final String destination = this.getDestination();
        String existingFilePath = "";
        if (this.getUseInstalledFile()) {
            // The source is the target action's destination path and name joined directly, with no
            // separator added.
            existingFilePath = this.getTargetAction().getDestinationPath() + this.getTargetAction().getDestinationName();
        }
        else {
            existingFilePath = this.getExistingFilePath();
        }
        final File file = new File(existingFilePath);
        // A missing source ends the action with status 98 and a message, not with an exception.
        if (!file.exists()) {
            final StringBuffer sb = new StringBuffer("Source ");
            sb.append(file.getAbsolutePath());
            sb.append(" does not exist.");
            return new IAStatus(this, sb.toString(), 98);
        }
        String s;
        // The copy keeps the source's file name unless renaming is enabled.
        if (this.getRenames()) {
            s = this.getDestinationRename();
        }
        else {
            s = file.getName();
        }
        final File file2 = new File(destination, s);
        // If a folder already holds the target name, the file is not copied.
        if (file2.isDirectory()) {
            return new IAStatus(this, "Tried to move file to directory of same name.", 98, file2.getAbsolutePath());
        }
        try {
            // Destination folders are created with the action's component, uninstall and rollback
            // settings; any failure becomes status 98.
            InstallerUtil.makeDirectories(new File(destination), this.getInstallComponent(), true, false, false, this.getShouldUninstall(), this.getRollbackEnabledCancel(), this.getRollbackEnabledError(), true, -1L);
        }
        catch (Exception ex) {
            System.err.println("error creating directories: " + ex);
            return new IAStatus(this, "Exception encountered creating directories for target.", 98, file2.getAbsolutePath());
        }
        DebugLog.log(CopyFileAction.DESCRIPTION + ": source:      " + existingFilePath);
        DebugLog.log(CopyFileAction.DESCRIPTION + ": destination: " + file2.getAbsolutePath());
        final long lastModified = new File(existingFilePath).lastModified();
        // A fresh TargetCheck built from the action's settings compares the target path against
        // the source modification time, which is captured before copying.
        final TargetCheck targetCheck = this.createTargetCheck();
        targetCheck.setTargetPath(file2.getAbsolutePath());
        targetCheck.setSourceTime(lastModified);
        try {
            if (targetCheck.checkPasses()) {
                // Copies with the resource flag on; CopyFile returns null only when a missing
                // source is tolerated in rollback mode, so the timestamp then goes on the intended
                // target path, and otherwise on the path actually written.
                final WriteResult copyFile = CopyFile.copyFile(new File(existingFilePath), file2, true);
                if (copyFile == null) {
                    InstallerUtil.setFileTimestamp(file2, lastModified);
                }
                else {
                    InstallerUtil.setFileTimestamp(new File(copyFile.getWrittenPath()), lastModified);
                }
            }
            else {
                // A failing check returns the TargetCheck's own status and skips the copy, the
                // uninstall record and the chmod.
                return targetCheck.toStatus();
            }
        }
        catch (Exception ex2) {
            // Any exception from the check, the copy or the timestamp step, including CopyFile's
            // RuntimeException, becomes status 98 naming the target path.
            final StringBuffer sb2 = new StringBuffer("There was a problem copying ");
            sb2.append(file2.getAbsolutePath());
            return new IAStatus(this, sb2.toString(), 98);
        }
        // The copied file is recorded as an installed resource, with the rollback settings, only
        // when uninstall is enabled.
        if (this.getShouldUninstall()) {
            this.addInstalledResource(new InstalledFileResource(this.getInstallComponent(), file2.getAbsolutePath(), true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
        }
        this.maybeChmod(file2.getAbsolutePath());
        return new IAStatus(this, 99);
    }

    @Override
    public String getLogDescription() {
        final StringBuffer sb = new StringBuffer();
        String s = "";
        if (this.getUseInstalledFile()) {
            s = this.getTargetAction().getDestinationName();
        }
        else {
            s = new File(this.getExistingFilePath()).getName();
        }
        String s2 = "";
        final File file = new File(this.getDestination());
        // The destination appears in the log only when it is an existing folder; otherwise an
        // empty string follows the label.
        if (file.isDirectory()) {
            final StringBuffer sb2 = new StringBuffer(file.getPath());
            sb2.append(File.separator);
            sb2.append(s);
            s2 = sb2.toString();
        }
        sb.append(TextUtil.pad(CopyFileAction.TAG, 26));
        sb.append(IAResourceBundle.getValue("Installer.installLog.copyFileAction.destination"));
        sb.append(s2);
        return sb.toString();
    }

    @Override
    public String getVisualNameSelf() {
        String s = "";
        String s2;
        // The prefix is TAG in the designer and INSTALL_TAG at install time; the name part falls
        // back to UNKNOWN when there is no target action and to NO_NAME for a null or empty source
        // path.
        if (Beans.isDesignTime()) {
            s2 = CopyFileAction.TAG;
        }
        else {
            s2 = CopyFileAction.INSTALL_TAG;
        }
        String s3;
        if (this.getUseInstalledFile()) {
            if (this.getTargetAction() != null) {
                s3 = s2 + this.getTargetAction().getDestinationName();
            }
            else {
                s3 = s2 + AbstractFileOperations.UNKNOWN;
            }
        }
        else if (this.getExistingFilePath() == null || "".equals(this.getExistingFilePath())) {
            s3 = s2 + AbstractFileOperations.NO_NAME;
        }
        else {
            s3 = s2 + this.getExistingFilePath();
        }
        return s3;
    }

    public static boolean canBeDisplayed() {
        // Shown in the designer only when the required feature flags are present.
        return FeatureFlags.hasFlags(AbstractFileOperations.REQUIRED_FLAGS);
    }

    public static boolean canBePreUninstallAction() {
        return true;
    }

    public static boolean canBePostUninstallAction() {
        return true;
    }

    public static boolean canBeUninstallAction() {
        return true;
    }

    static {
        TAG = IAResourceBundle.getValue("Designer.Action.CopyFileAction.copyFile") + " ";
        INSTALL_TAG = IAResourceBundle.getValue("Designer.Action.CopyFileAction.copyingFile") + " ";
        DESCRIPTION = IAResourceBundle.getValue("Designer.Action.CopyFileAction.visualName");
        ClassInfoManager.register(CopyFileAction.class, CopyFileAction.DESCRIPTION, "com/zerog/ia/designer/images/actions/CopyFile.png");
    }
}
