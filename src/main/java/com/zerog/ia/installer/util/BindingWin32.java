/*
 * Holds the icon references of a binding (a large icon, a small icon, a Mac OS X icon and an ICO
 * file, each stored as a directory plus a file name) and copies the referenced files into the
 * build output. Setters store each directory through pathManager.createPathBasedOnAccessPath. The
 * plain getters return it through restorePath, and the Raw getters return the stored form
 * unchanged. zipTo passes raw paths through getSubstitutedFilePath to locate the files on disk.
 * The large and small icon paths and names fall back to each other when one of them is null.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.Hashtable;

import unnamed.FileBuildEntry;
import unnamed.BuildErrorReporter;
import unnamed.FileHandle;
import unnamed.ProjectPaths;

public class BindingWin32 extends AbstractScriptObject implements Serializable {
    /**
     * Static and transient, so the shared path manager is not part of the serialized state and is
     * not listed among the serializable properties.
     */
    private static transient ZGPathManager pathManager = ZGPathManager.getInstance();
    public String largeIconPath;
    public String largeIconName;
    public String smallIconPath;
    public String smallIconName;
    public String macOSXIconPath;
    public String macOSXIconName;
    public String ICOPath;
    public String ICOName;
    public String tempICOFile;

    /**
     * Names the nine public fields that make up the serialized state; pathManager is left out.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"smallIconName", "largeIconName", "smallIconPath", "largeIconPath", "macOSXIconPath", "macOSXIconName", "ICOPath", "ICOName", "tempICOFile"};
    }

    public BindingWin32() {
        this(null, null, null, null, null, null, null, null);
    }

    public BindingWin32(String largeIconPath, String largeIconName, String smallIconPath, String smallIconName, String macOSXIconPath, String macOSXIconName, String ICOPath, String ICOName) {
        this.largeIconPath = largeIconPath;
        this.largeIconName = largeIconName;
        this.smallIconPath = smallIconPath;
        this.smallIconName = smallIconName;
        this.macOSXIconPath = macOSXIconPath;
        this.macOSXIconName = macOSXIconName;
        this.ICOPath = ICOPath;
        this.ICOName = ICOName;
    }

    public void zipTo(ZGBuildOutputStream zGBuildOutputStream, Hashtable hashtable) {
        zipTo(zGBuildOutputStream, hashtable, false);
    }

    /**
     * Adds up to four files, one for each icon whose name field is set. Each icon has its own try
     * block, so a failure goes to BuildErrorReporter and the remaining icons are still added. The
     * flag is passed unchanged to every addFile call. Only the ICO file is checked for existence
     * before it is added.
     */
    public void zipTo(ZGBuildOutputStream zGBuildOutputStream, Hashtable hashtable, boolean bl) {
        // Tested on the raw ICOName field; no fallback applies to the ICO entry.
        if (this.ICOName != null) {
            String string = pathManager.getSubstitutedFilePath(this.getRawICOPath());
            try {
                FileHandle file = new unnamed.PlatformFile(string + File.separator + this.ICOName);
                // A missing file becomes a FileNotFoundException whose message names the restored
                // path plus the file name. It is caught just below and reported as a resource
                // error rather than thrown on.
                if (!file.exists()) {
                    IAStatement iAStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.File.doesnot.exist"));
                    iAStatement.setVariable("#fileName#", this.getICOPath() + this.ICOName);
                    throw new FileNotFoundException(iAStatement.toString());
                }
                int n = 8;
                String string3 = string + File.separator + this.ICOName;
                // The archive path here is built from the substituted directory, while the three
                // icon entries below build theirs from the restored path.
                zGBuildOutputStream.addFile(new FileBuildEntry(ZGUtil.makeZipArchivePath(string, this.getICOName()), n, -1L, string3), bl);
            }
            catch (FileNotFoundException fileNotFoundException) {
                BuildErrorReporter.getInstance().addResourceError("BindingWin32", this.getICOName(), this.getICOPath(), fileNotFoundException.getMessage());
            }
            catch (Exception exception) {
                exception.printStackTrace();
                BuildErrorReporter.getInstance().addResourceError("BindingWin32", this.getICOName(), this.getICOPath(), exception.getMessage());
            }
        }
        // Tested on the raw field, so a null large name is skipped here even though
        // getLargeIconName would fall back to the small name. The directory comes from
        // getRawLargeIconPath, which may be the small icon's directory.
        if (this.largeIconName != null) {
            String string = pathManager.getSubstitutedFilePath(this.getRawLargeIconPath());
            try {
                int n = 8;
                String string5 = string + File.separator + this.largeIconName;
                zGBuildOutputStream.addFile(new FileBuildEntry(ZGUtil.makeZipArchivePath(this.getLargeIconPath(), this.getLargeIconName()), n, -1L, string5), bl);
            }
            catch (Exception exception) {
                exception.printStackTrace();
                BuildErrorReporter.getInstance().addResourceError("BindingWin32", this.getLargeIconName(), this.getLargeIconPath(), exception.getMessage());
            }
        }
        if (this.smallIconName != null) {
            String string = pathManager.getSubstitutedFilePath(this.getRawSmallIconPath());
            try {
                int n = 8;
                String string7 = string + File.separator + this.smallIconName;
                zGBuildOutputStream.addFile(new FileBuildEntry(ZGUtil.makeZipArchivePath(this.getSmallIconPath(), this.getSmallIconName()), n, -1L, string7), bl);
            }
            catch (Exception exception) {
                exception.printStackTrace();
                BuildErrorReporter.getInstance().addResourceError("BindingWin32", this.getSmallIconName(), pathManager.getSubstitutedFilePath(this.getSmallIconPath()), exception.getMessage());
            }
        }
        if (this.macOSXIconName != null) {
            String string = pathManager.getSubstitutedFilePath(this.getRawMacOSXIconPath());
            try {
                int n = 8;
                String string9 = string + File.separator + this.macOSXIconName;
                zGBuildOutputStream.addFile(new FileBuildEntry(ZGUtil.makeZipArchivePath(this.getMacOSXIconPath(), this.getMacOSXIconName()), n, -1L, string9), bl);
            }
            catch (Exception exception) {
                exception.printStackTrace();
                BuildErrorReporter.getInstance().addResourceError("BindingWin32", this.getMacOSXIconName(), pathManager.getSubstitutedFilePath(this.getMacOSXIconPath()), exception.getMessage());
            }
        }
    }

    /**
     * Accepts and discards its argument. setExtension, setLargeIconAbsolute, setSmallIconAbsolute,
     * setDescription and setInstaller also change no state.
     */
    public void setApplication(InstallFile installFile) {
    }

    public void setExtension(String string) {
    }

    public String getLargeIconPath() {
        // With no large path but a small one, the small icon's directory is returned, so a binding
        // with only a small icon reports the same directory for both sizes.
        if (this.largeIconPath == null && this.smallIconPath != null) {
            return pathManager.restorePath(this.smallIconPath);
        }
        return pathManager.restorePath(this.largeIconPath);
    }

    public String getRawLargeIconPath() {
        if (this.largeIconPath == null && this.smallIconPath != null) {
            return this.smallIconPath;
        }
        return this.largeIconPath;
    }

    public void setLargeIconPath(String string) {
        this.largeIconPath = pathManager.createPathBasedOnAccessPath(string);
    }

    /**
     * Returns the small name when only that one is set; getSmallIconName mirrors this the other
     * way round.
     */
    public String getLargeIconName() {
        if (this.largeIconName == null && this.smallIconName != null) {
            return this.smallIconName;
        }
        return this.largeIconName;
    }

    public void setLargeIconName(String string) {
        this.largeIconName = string;
    }

    public String getMacOSXIconPath() {
        return pathManager.restorePath(this.macOSXIconPath);
    }

    public String getRawMacOSXIconPath() {
        return this.macOSXIconPath;
    }

    public void setMacOSXIconPath(String string) {
        this.macOSXIconPath = pathManager.createPathBasedOnAccessPath(string);
    }

    public String getMacOSXIconName() {
        return this.macOSXIconName;
    }

    public void setMacOSXIconName(String string) {
        this.macOSXIconName = string;
    }

    public void setLargeIconAbsolute(boolean bl) {
    }

    public String getSmallIconPath() {
        if (this.smallIconPath == null && this.largeIconPath != null) {
            return pathManager.restorePath(this.largeIconPath);
        }
        return pathManager.restorePath(this.smallIconPath);
    }

    public String getRawSmallIconPath() {
        if (this.smallIconPath == null && this.largeIconPath != null) {
            return this.largeIconPath;
        }
        return this.smallIconPath;
    }

    public void setSmallIconPath(String string) {
        this.smallIconPath = pathManager.createPathBasedOnAccessPath(string);
    }

    public String getSmallIconName() {
        if (this.smallIconName == null && this.largeIconName != null) {
            return this.largeIconName;
        }
        return this.smallIconName;
    }

    public void setSmallIconName(String string) {
        this.smallIconName = string;
    }

    public void setSmallIconAbsolute(boolean bl) {
    }

    public void setDescription(String string) {
    }

    public void setInstaller(Installer installer) {
    }

    public String getRawICOPath() {
        return this.ICOPath;
    }

    public String getICOPath() {
        return pathManager.restorePath(this.ICOPath);
    }

    public void setICOPath(String string) {
        this.ICOPath = pathManager.createPathBasedOnAccessPath(string);
    }

    public String getICOName() {
        return this.ICOName;
    }

    public void setICOName(String string) {
        this.ICOName = string;
    }

    public String getTempICOFile() {
        return this.tempICOFile;
    }

    /**
     * Stores the value, then at design time only may replace it with an archive path recomputed
     * from the ICO path and name. Neither branch runs outside design time or when the ICO path is
     * null.
     */
    public void setTempICOFile(String string) {
        this.tempICOFile = string;
        if (Beans.isDesignTime() && this.getICOPath() != null && this.getICOPath().startsWith("$IA_PROJECT_DIR$")) {
            String string2 = ZGUtil.makeZipArchivePath(pathManager.getSubstitutedFilePath(this.getICOPath()), this.getICOName());
            // The recomputed path is used only when it differs from the argument and its project
            // directory marker was fully resolved. The argument must be non-null here because it
            // is trimmed.
            if (!string.trim().equals(string2) && !string2.contains("$IA_PROJECT_DIR$")) {
                this.tempICOFile = string2;
            }
        }
        if (Beans.isDesignTime() && this.getICOPath() != null && this.getICOPath().startsWith("$IA_MERGE_RESOURCES$")) {
            // The argument must contain a "/". The part before the last "/" becomes a subdirectory
            // of the merge resources path, which rewrites ICOPath and then yields the new
            // temporary file path. For example, "icons/app.ico" keeps "icons".
            String string3 = string.substring(0, string.lastIndexOf("/"));
            this.setICOPath(ProjectPaths.getMergeResourcesPath() + File.separator + string3);
            this.tempICOFile = ZGUtil.makeZipArchivePath(pathManager.getSubstitutedFilePath(this.getICOPath()), this.getICOName());
        }
    }
}
