/*
 * Holds one base folder and one sub path per platform, each defaulting to folder 159 and
 * $PRODUCT_NAME$, with the classic Mac OS sub path fixed empty. getMagicFolder picks the base for
 * the running system once and caches it in the inherited magicFolder. getMagicFolderPath copies
 * the running platform's sub path into the inherited magicFolderPath when that is null, and
 * CustomizableMF.getPath then joins the two. setMagicFolderPath spreads one sub path to every
 * platform, and setPath ignores explicit paths in restricted upgrade mode.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.RunTimeUpgradeManager;
import com.zerog.util.ZGUtil;

import java.beans.Beans;

import unnamed.FolderConstants;

public class InstallDirMF extends CustomizableMF {

    private MagicFolder solarisMagicFolder;
    private MagicFolder macMagicFolder;

    private MagicFolder macXMagicFolder;
    private MagicFolder win32MagicFolder;
    private String solarisMagicFolderPath;
    private String macMagicFolderPath;
    private String macXMagicFolderPath;
    private String win32MagicFolderPath;
    private MagicFolder os400MagicFolder;
    private String os400MagicFolderPath;

    /**
     * Static, so it hides CustomizableMF's list rather than overriding it; it returns seven
     * property names.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"solarisMagicFolder",
                "macXMagicFolder",
                "win32MagicFolder",
                "solarisMagicFolderPath",
                "macXMagicFolderPath",
                "win32MagicFolderPath",
                "os400MagicFolderPath"
        };
    }

    public InstallDirMF() {
        // Passing null leaves magicFolder empty, so the first getMagicFolder call picks the
        // platform folder.
        super(null);
        this.solarisMagicFolder = MagicFolder.get(159);
        this.macMagicFolder = MagicFolder.get(159);
        this.macXMagicFolder = MagicFolder.get(159);
        this.win32MagicFolder = MagicFolder.get(159);
        this.solarisMagicFolderPath = "$PRODUCT_NAME$";
        this.macMagicFolderPath = null;
        this.macXMagicFolderPath = "$PRODUCT_NAME$";
        this.win32MagicFolderPath = "$PRODUCT_NAME$";
        this.os400MagicFolder = MagicFolder.get(159);
        this.os400MagicFolderPath = "$PRODUCT_NAME$";
        this.id = 155;
        this.variableName = "$USER_INSTALL_DIR$";
        this.shortVisualName = FolderConstants.installDirName;
        this.platforms = 131072;
        pathExplicit = false;
        register();
    }

    // METHODS FROM IDMF
    public void setSolarisMagicFolder(MagicFolder solarisMagicFolder) {
        // A Solaris base with id 1112, the id MacOSXUserAppsMF registers under, is replaced by a
        // new UsrLocalBinMF given id 995.
        if (solarisMagicFolder != null && solarisMagicFolder.getId() == 1112) {
            solarisMagicFolder = new UsrLocalBinMF();
            solarisMagicFolder.setId(995);
        }
        this.solarisMagicFolder = solarisMagicFolder;
        // Choosing DoNotInstallMF empties the matching sub path so nothing is appended to it; the
        // Mac, Mac OS X and Win32 setters do the same.
        if (solarisMagicFolder instanceof DoNotInstallMF) {
            solarisMagicFolderPath = "";
        }
        // These setters do not clear the cached magicFolder, so getMagicFolder reads them only
        // while that cache is still null.
        pathExplicit = false;
    }

    public void setMacMagicFolder(MagicFolder macMagicFolder) {
        this.macMagicFolder = macMagicFolder;
        if (macMagicFolder instanceof DoNotInstallMF) {
            macMagicFolderPath = "";
        }
        pathExplicit = false;
    }

    public void setMacXMagicFolder(MagicFolder macXMagicFolder) {
        this.macXMagicFolder = macXMagicFolder;
        if (macXMagicFolder instanceof DoNotInstallMF) {
            macXMagicFolderPath = "";
        }
        pathExplicit = false;
    }

    public void setWin32MagicFolder(MagicFolder w32mf) {
        win32MagicFolder = w32mf;
        if (w32mf instanceof DoNotInstallMF) {
            win32MagicFolderPath = "";
        }
        pathExplicit = false;
    }

    public void setSolarisMagicFolderPath(String solarisMagicFolderPath) {
        this.solarisMagicFolderPath = solarisMagicFolderPath;
        pathExplicit = false;
    }

    /**
     * Ignored; the classic Mac OS folder path is always empty.
     */
    public void setMacMagicFolderPath(String macMagicFolderPath) {
    }

    public void setMacXMagicFolderPath(String macXMagicFolderPath) {
        this.macXMagicFolderPath = macXMagicFolderPath;
        pathExplicit = false;
    }

    public void setWin32MagicFolderPath(String win32MagicFolderPath) {
        this.win32MagicFolderPath = win32MagicFolderPath;
        pathExplicit = false;
    }

    public void setOs400MagicFolderPath(String os400MagicFolderPath) {
        this.os400MagicFolderPath = os400MagicFolderPath;
        pathExplicit = false;
    }

    public MagicFolder getSolarisMagicFolder() {
        return solarisMagicFolder;
    }

    public MagicFolder getMacMagicFolder() {
        return macMagicFolder;
    }

    public MagicFolder getMacXMagicFolder() {
        return macXMagicFolder;
    }

    public MagicFolder getWin32MagicFolder() {
        return win32MagicFolder;
    }

    public MagicFolder getOs400MagicFolder() {
        return os400MagicFolder;
    }

    public String getOs400MagicFolderPath() {
        return os400MagicFolderPath;
    }

    /**
     * A null sub path falls back to the product name from the installer's info data. The Mac OS X
     * and Win32 getters do the same, while the os400 getter returns its field as stored.
     */
    public String getSolarisMagicFolderPath() {
        if (solarisMagicFolderPath == null) {
            return getInstaller().getInstallerInfoData().getProductName();
        }
        return solarisMagicFolderPath;
    }

    public String getMacMagicFolderPath() {
        return "";
    }

    public String getMacXMagicFolderPath() {
        if (macXMagicFolderPath == null) {
            return getInstaller().getInstallerInfoData().getProductName();
        }
        return macXMagicFolderPath;
    }

    public String getWin32MagicFolderPath() {
        if (win32MagicFolderPath == null) {
            return getInstaller().getInstallerInfoData().getProductName();
        }
        return win32MagicFolderPath;
    }


    /**
     * @return the magic folder chosen for the current platform,
     *         cached after the first call
     */
    @Override
    public MagicFolder getMagicFolder() {
        // Mac OS X is tested before classic Mac OS. Systems that match none of the three, i5
        // included, take the Solaris folder.
        if (magicFolder != null) {
            return magicFolder;
        }

        if (ZGUtil.MACOSX) {
            magicFolder = getMacXMagicFolder();
        } else if (ZGUtil.MACOS) {
            magicFolder = getMacMagicFolder();
        } else if (ZGUtil.WIN32) {
            magicFolder = getWin32MagicFolder();
        } else {
            magicFolder = getSolarisMagicFolder();
        }

        return magicFolder;
    }

    public String getCurrentPlatformMagicFolderPath() {
        // Same order as getMagicFolder, but i5 gets the os400 sub path before the Solaris
        // fallback.
        if (ZGUtil.MACOSX) {
            return getMacXMagicFolderPath();
        } else if (ZGUtil.MACOS) {
            return getMacMagicFolderPath();
        } else if (ZGUtil.WIN32) {
            return getWin32MagicFolderPath();
        } else if (ZGUtil.getRunningI5()) {
            return getOs400MagicFolderPath();
        } else {
            return getSolarisMagicFolderPath();
        }
    }

    @Override
    public String getMagicFolderPath() {
        //patch up the null magicfolderpath
        if (super.getMagicFolderPath() == null) {
            if (!Beans.isDesignTime()) {
                if (ZGUtil.MACOSX) {
                    setMagicFolderPath(getMacXMagicFolderPath());
                } else if (ZGUtil.MACOS) {
                    setMagicFolderPath(getMacMagicFolderPath());
                } else if (ZGUtil.WIN32) {
                    setMagicFolderPath(getWin32MagicFolderPath());
                } else if (ZGUtil.getRunningI5()) {
                    setMagicFolderPath(getOs400MagicFolderPath());
                } else {
                    setMagicFolderPath(getSolarisMagicFolderPath());
                }
            }
        }

        return super.getMagicFolderPath();
    }

    @Override
    public void setMagicFolderPath(String magicFolderPath) {
        // Null is ignored entirely. Otherwise every platform's sub path takes the value, except
        // the classic Mac one, whose setter does nothing. The superclass call then marks the value
        // for normalization and clears pathExplicit.
        if (magicFolderPath != null) {
            setSolarisMagicFolderPath(magicFolderPath);
            setMacMagicFolderPath(magicFolderPath);
            setOs400MagicFolderPath(magicFolderPath);
            setMacXMagicFolderPath(magicFolderPath);
            setWin32MagicFolderPath(magicFolderPath);
            super.setMagicFolderPath(magicFolderPath);
        }
    }

    @Override
    public void resolvePath() {
        // Runs only at design time and restores the constructor defaults, except that the os400
        // sub path becomes empty; at run time nothing is resolved.
        if (Beans.isDesignTime()) {
            solarisMagicFolder = MagicFolder.get(159);
            macMagicFolder = MagicFolder.get(159);
            macXMagicFolder = MagicFolder.get(159);
            os400MagicFolder = MagicFolder.get(159);
            os400MagicFolderPath = "";
            win32MagicFolder = MagicFolder.get(159);
            pathExplicit = false;
            magicFolderPath = null;
            solarisMagicFolderPath = "$PRODUCT_NAME$";
            macMagicFolderPath = null;
            macXMagicFolderPath = "$PRODUCT_NAME$";
            win32MagicFolderPath = "$PRODUCT_NAME$";
            pathNeedsNormalizing = false;
        }
    }

    @Override
    public void setPath(String fullPath) {
        // The installer is read through LifeCycleManager before the mode check.
        Installer installer = LifeCycleManager.getInstaller().getInstaller();

        if (RunTimeUpgradeManager.getInstance().isRunningInUpgradeMode()) {
            // In upgrade mode an explicit path is accepted only if this folder's variable is not
            // $USER_INSTALL_DIR$, there is no installer, upgrades are disabled, or customizing the
            // install directory is allowed. Otherwise the call is silently ignored and the path
            // stays built from its parts.
            if (!this.variableName.equals("$USER_INSTALL_DIR$") || installer == null || !installer.getUpgradeSettings().getEnableUpgrade() || installer.getUpgradeSettings().getAllowCustomizationOfUserInstallDirectory()) {
                super.setPath(fullPath);
            }
        } else {
            super.setPath(fullPath);
        }
    }
}
