/*
 * Defines the user shortcuts folder, $USER_SHORTCUTS$. It keeps a separate target folder and
 * subpath for Solaris, classic Mac OS, Mac OS X and Windows, plus an OS/400 path. The setters only
 * store these per-platform choices. getMagicFolder and getMagicFolderPath pick the entry for the
 * running platform on their first call and keep it in the inherited magicFolder and path fields.
 * Because getMagicFolder caches its pick, a folder setter called after that first call does not
 * change the folder it returns. At design time, resolvePath puts every per-platform value back to
 * its constructor default.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import java.beans.Beans;

import unnamed.FolderConstants;

public class ShortcutsMF extends CustomizableMF {
    /**
     * Target folders, one per platform. The Solaris entry also serves any platform that is neither
     * Mac nor Windows, as getMagicFolder shows.
     */
    private MagicFolder solarisMagicFolder;
    private MagicFolder macMagicFolder;
    private MagicFolder win32MagicFolder;
    /**
     * Subpaths under each platform's folder. Choosing DoNotInstallMF for a platform empties the
     * matching one.
     */
    private String solarisMagicFolderPath;
    private String macMagicFolderPath;
    private String win32MagicFolderPath;
    private MagicFolder macXMagicFolder;
    private String macXMagicFolderPath;
    private String os400MagicFolderPath;

    /**
     * The nine names listed here match the per-platform fields below, one for one.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"solarisMagicFolder", "macMagicFolder", "macXMagicFolder", "win32MagicFolder", "solarisMagicFolderPath", "macMagicFolderPath", "macXMagicFolderPath", "win32MagicFolderPath", "os400MagicFolderPath"};
    }

    public ShortcutsMF() {
        super(null);
        // The Solaris default is the folder with id 994, the id UserHomeMF registers under. Both
        // Mac entries start from id 16.
        this.solarisMagicFolder = MagicFolder.get(994);
        this.macMagicFolder = MagicFolder.get(16);
        this.macXMagicFolder = MagicFolder.get(16);
        this.win32MagicFolder = MagicFolder.get(2);
        this.solarisMagicFolderPath = "";
        this.macMagicFolderPath = "";
        this.macXMagicFolderPath = "";
        // Windows defaults to a subfolder named by the $PRODUCT_NAME$ variable; every other
        // subpath starts empty.
        this.win32MagicFolderPath = "$PRODUCT_NAME$";
        this.os400MagicFolderPath = "";
        this.id = 158;
        this.variableName = "$USER_SHORTCUTS$";
        this.shortVisualName = FolderConstants.userShortcutsName;
        this.platforms = 131072;
        this.pathExplicit = false;
        this.register();
    }

    /**
     * Each folder setter clears pathExplicit. Picking DoNotInstallMF also empties that platform's
     * subpath, so a skipped folder carries no leftover path.
     */
    public void setSolarisMagicFolder(MagicFolder mf) {
        this.solarisMagicFolder = mf;
        if (mf instanceof DoNotInstallMF) {
            this.solarisMagicFolderPath = "";
        }

        this.pathExplicit = false;
    }

    public void setMacMagicFolder(MagicFolder mf) {
        this.macMagicFolder = mf;
        if (mf instanceof DoNotInstallMF) {
            this.macMagicFolderPath = "";
        }

        this.pathExplicit = false;
    }

    public void setMacXMagicFolder(MagicFolder mf) {
        this.macXMagicFolder = mf;
        if (mf instanceof DoNotInstallMF) {
            this.macXMagicFolderPath = "";
        }

        this.pathExplicit = false;
    }

    public void setOs2MagicFolder(MagicFolder mf) {
    }

    public void setWin32MagicFolder(MagicFolder mf) {
        this.win32MagicFolder = mf;
        if (mf instanceof DoNotInstallMF) {
            this.win32MagicFolderPath = "";
        }

        this.pathExplicit = false;
    }

    /**
     * Path setters store the value as given, null included, and clear pathExplicit.
     */
    public void setSolarisMagicFolderPath(String path) {
        this.solarisMagicFolderPath = path;
        this.pathExplicit = false;
    }

    public void setMacMagicFolderPath(String path) {
        this.macMagicFolderPath = path;
        this.pathExplicit = false;
    }

    public void setMacXMagicFolderPath(String path) {
        this.macXMagicFolderPath = path;
        this.pathExplicit = false;
    }

    public void setOs2MagicFolderPath(String path) {
    }

    public void setWin32MagicFolderPath(String path) {
        this.win32MagicFolderPath = path;
        this.pathExplicit = false;
    }

    public void setOs400MagicFolderPath(String path) {
        this.os400MagicFolderPath = path;
        this.pathExplicit = false;
    }

    public MagicFolder getSolarisMagicFolder() {
        return this.solarisMagicFolder;
    }

    public MagicFolder getMacMagicFolder() {
        return this.macMagicFolder;
    }

    public MagicFolder getMacXMagicFolder() {
        return this.macXMagicFolder;
    }

    public MagicFolder getWin32MagicFolder() {
        return this.win32MagicFolder;
    }

    public String getOs400MagicFolderPath() {
        return this.os400MagicFolderPath;
    }

    public String getSolarisMagicFolderPath() {
        return this.solarisMagicFolderPath;
    }

    public String getMacMagicFolderPath() {
        // When the chosen folder is DoNotInstallMF and pathExplicit is false, the stored subpath
        // is overwritten with an empty string, not just hidden. Calling getMagicFolder here also
        // fixes the cached folder if none was chosen yet.
        if (this.getMagicFolder() instanceof DoNotInstallMF && !this.pathExplicit) {
            this.macMagicFolderPath = "";
        }

        return this.macMagicFolderPath;
    }

    public String getMacXMagicFolderPath() {
        if (this.getMagicFolder() instanceof DoNotInstallMF && !this.pathExplicit) {
            this.macXMagicFolderPath = "";
        }

        return this.macXMagicFolderPath;
    }

    public String getWin32MagicFolderPath() {
        // A null subpath falls back to the product name from the installer's info data, so
        // getInstaller must return an installer in that case.
        return this.win32MagicFolderPath == null ? this.getInstaller().getInstallerInfoData().getProductName() : this.win32MagicFolderPath;
    }

    // Picks the folder configured for the current platform on first use
    @Override
    public MagicFolder getMagicFolder() {
        // Once this is set, later per-platform setters no longer change the result.
        if (this.magicFolder != null) {
            return this.magicFolder;
        } else {
            // Mac OS X is tested before classic Mac OS; every platform that matches none of the
            // three flags gets the Solaris folder.
            if (ZGUtil.MACOSX) {
                this.magicFolder = this.getMacXMagicFolder();
            } else if (ZGUtil.MACOS) {
                this.magicFolder = this.getMacMagicFolder();
            } else if (ZGUtil.WIN32) {
                this.magicFolder = this.getWin32MagicFolder();
            } else {
                this.magicFolder = this.getSolarisMagicFolder();
            }

            return this.magicFolder;
        }
    }

    @Override
    public String getMagicFolderPath() {
        // The inherited path is filled only while it is still null, from the running platform's
        // subpath getter. For example, on Windows with defaults it becomes $PRODUCT_NAME$.
        if (super.getMagicFolderPath() == null) {
            if (ZGUtil.MACOSX) {
                this.setMagicFolderPath(this.getMacXMagicFolderPath());
            } else if (ZGUtil.MACOS) {
                this.setMagicFolderPath(this.getMacMagicFolderPath());
            } else if (ZGUtil.WIN32) {
                this.setMagicFolderPath(this.getWin32MagicFolderPath());
            } else {
                this.setMagicFolderPath(this.getSolarisMagicFolderPath());
            }
        }

        return super.getMagicFolderPath();
    }

    @Override
    public void resolvePath() {
        // Values are reset only inside a design tool; at run time the folder and path come lazily
        // from the getters above. The reset restores the constructor defaults and also clears
        // magicFolderPath and pathNeedsNormalizing, while the cached magicFolder is left as it is.
        if (Beans.isDesignTime()) {
            this.solarisMagicFolder = MagicFolder.get(994);
            this.macMagicFolder = MagicFolder.get(16);
            this.os400MagicFolderPath = "";
            this.win32MagicFolder = MagicFolder.get(2);
            this.pathExplicit = false;
            this.magicFolderPath = null;
            this.solarisMagicFolderPath = "";
            this.macMagicFolderPath = "";
            this.win32MagicFolderPath = "$PRODUCT_NAME$";
            this.pathNeedsNormalizing = false;
            this.macXMagicFolder = MagicFolder.get(16);
            this.macXMagicFolderPath = "";
        }

    }
}
