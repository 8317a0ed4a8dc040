/*
 * Carries out the copy-folder action set up in the designer: it copies an existing or
 * just-installed folder tree to a destination and records each created path. installSelf works out
 * the source and the final destination, then creates the destination folders through
 * InstallerUtil.makeDirectories. It calls CopyDirectory.copyDirectory with recursion, timestamp
 * preservation and the resource flag on, and feeds each returned path to addInstalledFile and
 * maybeChmod. getLogDescription and getVisualNameSelf build display text from the same settings.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.FeatureFlags;
import unnamed.CopyOperation;
import unnamed.DebugLog;
import unnamed.TextUtil;

public class CopyFolderAction extends AbstractFileOperations implements CopyOperation
{
    public static final String TAG;
    public static final String INSTALL_TAG;
    public static final String DESCRIPTION;

    public CopyFolderAction() {
    }

    @Override
    public IAStatus installSelf() throws IOException {
        String s = this.getDestination();
        String s2 = "";
        boolean b = false;
        if (this.getUseInstalledFile()) {
            // As in CopyFileAction, the target action's path and name are joined with no
            // separator.
            s2 = this.getTargetAction().getDestinationPath() + this.getTargetAction().getDestinationName();
        }
        else {
            s2 = this.getExistingFilePath();
        }
        final File file = new File(s2);
        // Only with folder option 91 is a subfolder named after the source, or the rename,
        // appended; for source /src/data, destination /opt and no rename, the result is /opt/data.
        // With other values the source's contents go straight into the destination.
        if (this.getFolderOptions() == 91) {
            if (!this.getRenames()) {
                s = new File(s, file.getName()).getPath();
            }
            else {
                s = new File(s, this.getDestinationRename()).getPath();
            }
        }
        final File file2 = new File(s);
        // When source and destination resolve to the same absolute path, nothing is copied and the
        // action still returns 99.
        if (!file.getAbsolutePath().equals(file2.getAbsolutePath())) {
            if (file2.exists()) {
                b = true;
            }
            else if (file.exists()) {
                try {
                    InstallerUtil.makeDirectories(file2, this.getInstallComponent(), true, false, false, this.getShouldUninstall(), this.getRollbackEnabledCancel(), this.getRollbackEnabledError(), true, -1L);
                }
                catch (Exception ex) {
                    throw new IOException(ex.getMessage());
                }
            }
            DebugLog.log(CopyFolderAction.DESCRIPTION + ": source:      " + s2);
            DebugLog.log(CopyFolderAction.DESCRIPTION + ": destination: " + s);
            final Vector vector = new Vector();
            Vector directory;
            try {
                // A missing source, or one that is not a folder, surfaces here as an exception and
                // is returned as status 98.
                directory = CopyDirectory.copyDirectory(file, s, true, true, this.createTargetCheck(), true);
            }
            catch (Exception ex2) {
                final StringBuffer sb = new StringBuffer("There was a problem copying ");
                sb.append(file.getAbsolutePath());
                return new IAStatus(this, sb.toString(), 98);
            }
            // Every path reported by copyDirectory, directories and files alike, is added as an
            // installed file and passed to maybeChmod.
            final Enumeration<String> elements = directory.elements();
            while (elements.hasMoreElements()) {
                final String s3 = elements.nextElement();
                this.addInstalledFile(s3);
                this.maybeChmod(s3);
            }
        }
        return new IAStatus(this, 99);
    }

    @Override
    public String getLogDescription() {
        final StringBuffer sb = new StringBuffer();
        final String destination = this.getDestination();
        sb.append(TextUtil.pad(CopyFolderAction.TAG, 26));
        sb.append(IAResourceBundle.getValue("Installer.installLog.copyFileAction.destination"));
        // Logs the destination as configured, before any folder-option name is appended.
        sb.append(destination);
        return sb.toString();
    }

    @Override
    public String getVisualNameSelf() {
        String s = "";
        String s2;
        if (Beans.isDesignTime()) {
            s2 = CopyFolderAction.TAG;
        }
        else {
            s2 = CopyFolderAction.INSTALL_TAG;
        }
        String s3;
        if (this.getUseInstalledFile()) {
            if (this.getTargetAction() != null) {
                s3 = s2 + this.getTargetAction().getDestinationName();
                // One trailing slash or backslash is dropped from the target action's name, so
                // docs/ is shown as docs.
                if (s3.endsWith("/") || s3.endsWith("\\")) {
                    s3 = s3.substring(0, s3.length() - 1);
                }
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
        // Loads the labels and registers the class, using the alternate icon on Mac OS X.
        TAG = IAResourceBundle.getValue("Designer.Action.CopyFolderAction.copyFolder") + " ";
        INSTALL_TAG = IAResourceBundle.getValue("Designer.Action.CopyFolderAction.copyingFolder") + " ";
        DESCRIPTION = IAResourceBundle.getValue("Designer.Action.CopyFolderAction.visualName");
        String s = "com/zerog/ia/designer/images/actions/CopyFolder.png";
        if (ZGUtil.MACOSX) {
            s = "com/zerog/ia/designer/images/actions/CopyFolderX.png";
        }
        ClassInfoManager.register(CopyFolderAction.class, CopyFolderAction.DESCRIPTION, s);
    }
}
