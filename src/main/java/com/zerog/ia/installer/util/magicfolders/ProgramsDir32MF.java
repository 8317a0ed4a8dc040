/*
 * Resolves id 973 ($PROGRAMS_DIR_32$) to the 32-bit program files directory on 64-bit Windows and
 * otherwise reuses the ProgramsDirMF lookup.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import unnamed.FolderConstants;

public class ProgramsDir32MF extends ProgramsDirMF {
    /**
     * The ProgramsDirMF constructor runs first and registers this object under 159 if that key is
     * free; these fields then overwrite its values and the object registers again under 973.
     */
    public ProgramsDir32MF() {
        this.id = 973;
        this.variableName = "$PROGRAMS_DIR_32$";
        this.shortVisualName = FolderConstants.programsDir32Name;
        this.platforms = 131072;
        this.register();
    }

    @Override
    public void resolvePath() {
        if (ZGUtil.isWin64() && !ZGUtil.getRunningPure()) {
            // Tries two registry values with different access flags, then derives the path from
            // the system drive root folder (id 157).
            this.path = getRegistryString("ProgramFilesDir (x86)", 131097);
            if (this.path == null || this.path.equals("")) {
                this.path = getRegistryString("ProgramFilesDir", 131609);
            }
            if (this.path == null || this.path.equals("")) {
                final String path = MagicFolder.get(157).getPath();
                if (!path.equals("")) {
                    // Keeps the first three characters of the drive path, so a path starting D:\
                    // gives D:\Program Files (x86); the drive path needs at least three
                    // characters.
                    this.path = path.substring(0, 3) + "Program Files (x86)";
                }
                else {
                    this.path = "C:\\Program Files (x86)";
                }
            }
        }
        else {
            super.resolvePath();
        }
    }
}
