/*
 * Checks a path that may contain installer variables against up to four conditions in a fixed
 * order: existence, file versus folder, readable and writable, and on Windows whether the file is
 * locked. Every enabled check must pass, and the first one that fails returns false at once. Most
 * conditions pair a check switch with an expected value, and checksInUseNotNotInUse picks whether
 * a locked or an unlocked file passes.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.win32.WindowsFileServicesWrapper;

import java.beans.Beans;
import java.io.File;
import java.util.Hashtable;

import unnamed.FeatureFlags;
import unnamed.DebugLog;

public class FileFolderPathChk extends Rule {
    public static final String GENERIC_RULE_DISP_STRING = "CFFA";
    private String path;
    private boolean checkIsFileFolder;
    private boolean isFile;
    private boolean checkExists;
    private boolean exists;
    private boolean checkReadWrite;
    private boolean isReadable;
    private boolean isWriteable;
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Rule.FileFolderPathChk.visualName");
    private boolean checkInUse;
    private boolean checksInUseNotNotInUse;

    public static String[] getSerializableProperties() {
        return new String[]{"path", "checkIsFileFolder", "isFile", "checkExists", "exists", "checkReadWrite", "isReadable", "isWriteable", "checksInUseNotNotInUse", "checkInUse", "ruleId", "expressionID"};
    }

    /**
     * By default the rule checks that the path exists and is a file, with the read/write and
     * in-use checks off; each new instance gets a freshly generated rule id.
     */
    public FileFolderPathChk() {
        this.path = "";
        this.checkIsFileFolder = true;
        this.isFile = true;
        this.checkExists = true;
        this.exists = true;
        this.checkReadWrite = false;
        this.isReadable = true;
        this.isWriteable = true;
        this.checkInUse = false;
        this.checksInUseNotNotInUse = false;
        this.generateAndSetRuleId();
    }

    @Override
    public String getVisualNameSelf() {
        return DESCRIPTION;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Variables are substituted on every read, so the check uses the path as it stands at
     * evaluation time.
     */
    public String getPath() {
        return this.variableFacade.substitute(this.path);
    }

    public void setCheckIsFileFolder(boolean checkIsFileFolder) {
        this.checkIsFileFolder = checkIsFileFolder;
    }

    public boolean getCheckIsFileFolder() {
        return this.checkIsFileFolder;
    }

    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }

    public boolean getIsFile() {
        return this.isFile;
    }

    public void setCheckExists(boolean checkExists) {
        this.checkExists = checkExists;
    }

    public boolean getCheckExists() {
        return this.checkExists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public boolean getExists() {
        return this.exists;
    }

    public void setCheckReadWrite(boolean checkReadWrite) {
        this.checkReadWrite = checkReadWrite;
    }

    public boolean getCheckReadWrite() {
        return this.checkReadWrite;
    }

    public void setIsReadable(boolean isReadable) {
        this.isReadable = isReadable;
    }

    public boolean getIsReadable() {
        return this.isReadable;
    }

    public void setIsWriteable(boolean isWriteable) {
        this.isWriteable = isWriteable;
    }

    public boolean getIsWriteable() {
        return this.isWriteable;
    }

    /**
     * A null or blank path passes, and so does any check at design time.
     */
    @Override
    public boolean checkSelf(Hashtable hashtable) {
        if (!Beans.isDesignTime()) {
            boolean result = true;
            String filePath = this.getPath();
            if (filePath == null || filePath.trim().equals("")) {
                return true;
            }
            File file = new File(filePath);
            boolean fileExists = file.exists();
            boolean directory = ZGUtil.isDirectory(file);
            if (this.checkExists) {
                result = this.exists ? fileExists : !fileExists;
                if (!result) {
                    return false;
                }
                // The file-or-folder test runs only when the path is expected to exist and does;
                // e.g. exists=false on a missing path passes and skips it.
                if (this.exists && fileExists && this.checkIsFileFolder) {
                    result = this.isFile ? !directory : directory;
                }
            }
            if (!result) {
                return false;
            }
            if (this.checkReadWrite) {
                if (this.isReadable) {
                    // A missing path counts as unreadable, so exists=false combined with
                    // isReadable fails the rule.
                    result = fileExists ? file.canRead() : false;
                }
                if (!result) {
                    return false;
                }
                if (this.isWriteable) {
                    // For a missing path, writability is decided by InstallerUtil.canWriteToPath
                    // on the path instead of File.canWrite.
                    result = !fileExists ? InstallerUtil.canWriteToPath(filePath) : file.canWrite();
                }
            }
            if (!result) {
                return false;
            }
            // On other platforms this step is skipped and the earlier result stands.
            if (this.getCheckInUse() && ZGUtil.WIN32) {
                boolean locked = WindowsFileServicesWrapper.isLockedForOpen(file.getAbsolutePath());
                DebugLog.log("File In Use: rule check: isLockedForOpen: returning: " + locked);
                // When true, only a locked file passes; when false, only an unlocked one passes.
                result = this.checksInUseNotNotInUse ? locked : !locked;
            }
            return result;
        }
        return true;
    }

    /**
     * Shown only when FeatureFlags reports flagBit34; hasInstallPermissions uses the same test.
     */
    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(FeatureFlags.flagBit34);
    }

    @Override
    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(FeatureFlags.flagBit34);
    }

    /**
     * Any install piece can carry this rule.
     */
    public static boolean isCompatibleWith(InstallPiece piece) {
        return true;
    }

    public void setCheckInUse(boolean checkInUse) {
        this.checkInUse = checkInUse;
    }

    public boolean getCheckInUse() {
        return this.checkInUse;
    }

    public void setChecksInUseNotNotInUse(boolean checksInUseNotNotInUse) {
        this.checksInUseNotNotInUse = checksInUseNotNotInUse;
    }

    public boolean getChecksInUseNotNotInUse() {
        return this.checksInUseNotNotInUse;
    }

    @Override
    public String getGenericDisplayString() {
        return "CFFA";
    }

    static {
        // DESCRIPTION is set by its field initializer, which comes before this block in textual
        // order, so registration gets the loaded name.
        ClassInfoManager.register(FileFolderPathChk.class, DESCRIPTION, null);
    }
}
