/*
 * Copies a single file from one path to another for the installer. All static copyFile overloads
 * feed the four-argument version. That version wraps both paths in PlatformFile and, when an
 * Installer is given, creates a missing parent folder through an InstallDirectory. It then streams
 * the source into the target through FileResource objects. installSelf runs that copy for the
 * stored originalFile and destinationFile paths, and the class registers a label and icon with
 * ClassInfoManager when it is loaded.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.WriteResult;
import unnamed.FileResource;
import unnamed.FileResourceFactory;
import unnamed.ResourceException;
import unnamed.InstallerModeController;
import unnamed.TextUtil;
import unnamed.PlatformFile;

public class CopyFile extends FileAction
{
    /**
     * Stored as given by the setters, or as File.getPath() when the action is built from File
     * arguments.
     */
    public String originalFile;
    public String destinationFile;

    public CopyFile(final String s, final String s2) {
        this(new File(s), new File(s2));
    }

    public CopyFile(final File file, final String s) {
        this(file, new File(s));
    }

    public CopyFile(final File file, final File file2) {
        this.originalFile = file.getPath();
        this.destinationFile = file2.getPath();
    }

    public CopyFile() {
    }

    public void setDestinationFile(final String destinationFile) {
        this.destinationFile = destinationFile;
    }

    public String getDestinationFile() {
        return this.destinationFile;
    }

    public void setOriginalFile(final String originalFile) {
        this.originalFile = originalFile;
    }

    public String getOriginalFile() {
        return this.originalFile;
    }

    @Override
    public String getLogDescription() {
        // Pads the localized label to 26 characters, then appends the destination path and name
        // with a separator between them.
        return TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.copyFile.description"), 26) + this.getDestinationPath() + File.separator + this.getDestinationName();
    }

    @Override
    public IAStatus installSelf() throws Exception {
        // Copies with no Installer, so a missing parent folder is not created here, and with the
        // resource flag off.
        copyFile(new File(this.originalFile), new File(this.destinationFile));
        return new IAStatus(this, 95);
    }

    public static void copyFile(final String s, final String s2) throws ResourceException {
        copyFile(new File(s), new File(s2));
    }

    public static void copyFile(final File file, final String s) throws ResourceException {
        copyFile(file, new File(s));
    }

    public static void copyFile(final String s, final File file) throws ResourceException {
        copyFile(new File(s), file);
    }

    public static WriteResult copyFile(final File file, final File file2) throws ResourceException {
        // These overloads pass a null Installer, so they never create the target's parent folder.
        return copyFile(file, file2, null, false);
    }

    public static WriteResult copyFile(final File file, final File file2, final boolean resourceFlag) throws ResourceException {
        return copyFile(file, file2, null, resourceFlag);
    }

    public static void copyFile(final String s, final String s2, final Installer installer) throws ResourceException {
        copyFile(new File(s), new File(s2), installer, false);
    }

    public static WriteResult copyFile(final File sourceFile, final File targetFile, final Installer installer, final boolean resourceFlag) throws ResourceException {
        File source;
        if (sourceFile instanceof PlatformFile) {
            source = sourceFile;
        }
        else {
            source = new PlatformFile(sourceFile);
        }
        File target;
        if (targetFile instanceof PlatformFile) {
            target = targetFile;
        }
        else {
            target = new PlatformFile(targetFile);
        }
        File parentDir;
        // A bare relative file name has no parent in its File form, so the parent is cut from the
        // absolute path at the last separator; for foo.txt in /work this gives /work.
        if (target.getParent() == null) {
            final String absolutePath = target.getAbsolutePath();
            final String parentPath = absolutePath.substring(0, absolutePath.lastIndexOf(ZGUtil.FILE_SEPARATOR_AS_STRING));
            parentDir = new File(parentPath);
        }
        else {
            parentDir = new File(target.getParent());
        }
        // The parent folder is created only when an Installer is given; otherwise it must already
        // exist.
        if (!parentDir.exists() && installer != null) {
            final InstallDirectory directory = InstallerUtil.createInstallDirectory(installer, parentDir);
            try {
                directory.installSelf();
            }
            catch (Exception ex) {
                // a failure to create the parent directory surfaces when the copy itself fails
            }
        }
        // Only the target resource receives the resource flag; the source resource keeps its
        // default.
        final FileResource sourceResource = FileResourceFactory.getInstance().createFileResource(source.getAbsolutePath());
        final FileResource targetResource = FileResourceFactory.getInstance().createFileResource(target.getAbsolutePath());
        targetResource.setResourceFlag(resourceFlag);
        WriteResult result = null;
        try {
            result = targetResource.writeFrom(sourceResource.getStream());
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
            if (!InstallerModeController.isRollbackMode()) {
                throw new RuntimeException();
            }
        }
        // Platform attributes are applied to the target even when the result is null in rollback
        // mode.
        PlatformFile.applyPlatformAttributes(target);
        // Callers must allow for null here; CopyFileAction falls back to the target path when it
        // gets null.
        return result;
    }

    public static boolean canBeDisplayed() {
        return false;
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return false;
    }

    public static int getUninstallSequenceNum() {
        return 2035;
    }

    static {
        // Registers this action's label and icon with ClassInfoManager when the class is loaded.
        ClassInfoManager.register(CopyFile.class, "Copy File", "com/zerog/ia/designer/images/actions/CopyFile.png");
    }
}
