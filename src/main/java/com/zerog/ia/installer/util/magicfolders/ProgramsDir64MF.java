/*
 * Resolves id 974 ($PROGRAMS_DIR_64$). When ZGUtil.isWin64() is false but Sys.isRunningWow64() is
 * true, it asks Windows64on32Util for the 64-bit programs directory; in every other case it uses
 * the ProgramsDirMF lookup.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.platform.Sys;
import com.zerog.ia.platform.Windows64on32Util;
import com.zerog.util.ZGUtil;

import unnamed.FolderConstants;

public class ProgramsDir64MF extends ProgramsDirMF {
    /**
     * As in ProgramsDir32MF, the inherited constructor first registers this object under 159 if
     * that key is free, and then it registers under 974.
     */
    public ProgramsDir64MF() {
        this.id = 974;
        this.variableName = "$PROGRAMS_DIR_64$";
        this.shortVisualName = FolderConstants.programsDir64Name;
        this.platforms = 131072;
        this.register();
    }

    @Override
    public void resolvePath() {
        if (ZGUtil.WIN32 && !ZGUtil.isWin64() && !ZGUtil.getRunningPure()) {
            if (Sys.isRunningWow64()) {
                final String programsDir64 = Windows64on32Util.getInstance().getProgramsDir64();
                // A null answer falls back to the inherited lookup rather than leaving the path
                // unset.
                if (programsDir64 != null) {
                    this.path = programsDir64;
                }
                else {
                    super.resolvePath();
                }
            }
            else {
                super.resolvePath();
            }
        }
        else {
            super.resolvePath();
        }
    }
}
