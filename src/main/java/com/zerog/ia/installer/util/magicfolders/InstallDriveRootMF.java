/*
 * Derives the root of the drive that holds the install directory from folder 155, the id
 * InstallDirMF sets, on the first getPath call and stores it in path; resolvePath does nothing.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import unnamed.FolderConstants;

public class InstallDriveRootMF extends MagicFolder {
    public InstallDriveRootMF() {
        super();
        this.id = 156;
        this.variableName = "$INSTALL_DRIVE_ROOT$";
        this.shortVisualName = FolderConstants.installDriveRootName;
        this.platforms = 131072;
        register();
    }

    @Override
    public void resolvePath() {
        return;
    }

    @Override
    public String getPath() {
        String result_path = "";

        int offset = 0;

        if (path.equals("")) {
            String sep = System.getProperty("file.separator");
            String installDir = MagicFolder.get(155).getPath();

            if (ZGUtil.MACOS) {
                // Classic Mac OS keeps the text before the second separator, so with separator /
                // the path /Vol/Apps gives /Vol.
                if (installDir.length() > 1) {
                    offset = installDir.indexOf(sep, 1);
                }
                if (offset > 0) {
                    result_path = installDir.substring(0, offset);
                }
            } else if (ZGUtil.WIN32) {
                // Windows keeps the text before the first separator plus that separator, so
                // C:\Apps\Prod gives C:\. Unix gives just the separator and other systems an empty
                // string; an empty result is computed again on the next call.
                offset = installDir.indexOf(sep);
                if (offset > 0) {
                    result_path = installDir.substring(0, offset) + sep;
                }
            } else if (ZGUtil.SOLARIS || ZGUtil.UNIX) {
                result_path = sep;
            }
        } else {
            result_path = path;
        }

        path = result_path;
        return ZGUtil.removeDoubleSlashes(path);
    }
}
