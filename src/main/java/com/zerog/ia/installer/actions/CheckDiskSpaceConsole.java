/*
 * Console counterpart of the disk space check: it compares the free bytes under the substituted
 * $USER_INSTALL_DIR$ with the size the CheckDiskSpaceUtil computes from the install set and
 * vmSize, and reports both in mebibytes.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.util.CheckDiskSpaceUtil;
import com.zerog.util.IAResourceBundle;

public class CheckDiskSpaceConsole extends InstallConsoleAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("CheckDiskSpace.title");
    private static final double BYTES_PER_MEG = 1024.0 * 1024.0;

    private long vmSize;
    private CheckDiskSpaceUtil cdsu;

    public CheckDiskSpaceConsole(InstallSet installSet, long vmSize) {
        this.vmSize = vmSize;
        this.cdsu = new CheckDiskSpaceUtil(installSet, vmSize);
    }

    /**
     * Builds a new helper for the new install set, with the vmSize the constructor got.
     */
    public void setInstallSet(InstallSet installSet) {
        this.cdsu = new CheckDiskSpaceUtil(installSet, this.vmSize);
    }

    public CheckDiskSpaceUtil getCdsu() {
        return this.cdsu;
    }

    public String getInstallPath() {
        return InstallPiece.variableFacade.substitute("$USER_INSTALL_DIR$");
    }

    public boolean isEnoughDiskSpace() {
        long free = this.cdsu.freeDiskSpaceInBytes(this.getInstallPath(), false);
        // an unknown free space does not block the install
        return free < 0L || free >= this.cdsu.requiredDiskSpaceInBytes();
    }

    public double requiredDiskSpaceInMegs() {
        return this.cdsu.requiredDiskSpaceInBytes() / BYTES_PER_MEG;
    }

    /**
     * Always measures the install path; 2097152 free bytes read as 2.0, and an unknown (negative)
     * count comes out below zero.
     */
    public double freeDiskSpaceInMegs() {
        return this.cdsu.freeDiskSpaceInBytes(this.getInstallPath(), false) / BYTES_PER_MEG;
    }

    public String getVisualNameSelf() {
        return DESCRIPTION;
    }
}
