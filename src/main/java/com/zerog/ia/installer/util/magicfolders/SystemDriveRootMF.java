/*
 * Derives $SYSTEM_DRIVE_ROOT$ from the path of the system folder, id 254, the id SystemMF
 * registers. On Mac it takes the leading path segment, and on Windows the drive prefix plus a
 * separator. On Solaris and Unix, or in pure mode away from Mac and Windows, it uses the bare
 * separator. getPath resolves lazily while path is empty.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import unnamed.FolderConstants;

public class SystemDriveRootMF extends MagicFolder {
    public SystemDriveRootMF() {
        this.id = 157;
        this.variableName = "$SYSTEM_DRIVE_ROOT$";
        this.shortVisualName = FolderConstants.systemDriveRootName;
        this.platforms = 131072;
        this.register();
    }

    // Derives the drive root from the system folder's path
    @Override
    public void resolvePath() {
        String fileSeparator = System.getProperty("file.separator");
        String systemRoot = MagicFolder.get(254).getPath();
        // When the system folder has no path, nothing is set here.
        if (systemRoot != null) {
            if (ZGUtil.getRunningPure() && !ZGUtil.MACOS && !ZGUtil.WIN32) {
                this.path = fileSeparator;
            } else {
                int ssi;
                if (ZGUtil.MACOS) {
                    ssi = 0;
                    if (systemRoot.length() > 2) {
                        // The search starts at index 2. For example, 'Disk:System' with separator
                        // ':' is cut at 4, giving 'Disk'.
                        ssi = systemRoot.indexOf(fileSeparator, 2);
                    }

                    this.path = systemRoot.substring(0, ssi);
                } else if (ZGUtil.WIN32) {
                    // In pure Windows mode, a root shorter than three characters is replaced by
                    // user.home.
                    if ((systemRoot == null || systemRoot.length() < 3) && ZGUtil.getRunningPure()) {
                        systemRoot = System.getProperty("user.home");
                    }

                    // Keeps the text before the first separator and adds the separator back, so
                    // 'C:\Windows\system32' gives 'C:\'. A separator at index 0, or none at all,
                    // leaves path as it was.
                    ssi = systemRoot.indexOf(fileSeparator);
                    if (ssi > 0) {
                        this.path = systemRoot.substring(0, ssi) + fileSeparator;
                    }
                } else if (ZGUtil.SOLARIS || ZGUtil.UNIX) {
                    this.path = fileSeparator;
                }
            }

        }
    }

    @Override
    public String getPath() {
        String absoluteString = "";
        // Resolves on demand when path is empty, then collapses doubled slashes through ZGUtil.
        if (this.path.equals("") || this.path.equals("")) {
            this.resolvePath();
        }

        return ZGUtil.removeDoubleSlashes(this.path);
    }
}
