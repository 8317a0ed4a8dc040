/*
 * Computes the disk space an install set needs and the free space at a target path, caching each
 * with -1 meaning unknown, and converts bytes into larger units for display. Each checker joins a
 * shared list when it is built, so recomputeDiskSpace can clear every cached requirement and point
 * checkers at the installer's current set.
 */
package com.zerog.util;

import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.Volume;
import unnamed.VolumeManager;

public class CheckDiskSpaceUtil
{
    public static final int UNIT_BYTES = 0;
    public static final int UNIT_KB = 1;
    public static final int UNIT_MB = 2;
    public static final int UNIT_GB = 3;

    private static final String[] UNIT_NAMES = {"Bytes", "KB", "MB", "GB"};

    private static final Vector instances = new Vector();

    private InstallSet installSet;
    private long vmSize;
    private long requiredBytes = -1L;
    private long lastFreeBytes = -1L;
    private int displayUnit = UNIT_BYTES;

    public CheckDiskSpaceUtil(InstallSet installSet, long vmSize) {
        this.installSet = installSet;
        this.vmSize = vmSize;
        synchronized (CheckDiskSpaceUtil.instances) {
            CheckDiskSpaceUtil.instances.addElement(this);
        }
    }

    // The sizes of the chosen set changed (other set, features added or removed): every
    // checker of this installer computes its required space again on next use.
    public static void recomputeDiskSpace(Installer installer) {
        if (installer == null) {
            return;
        }
        InstallSet set = installer.getSetToInstall();
        if (set != null) {
            set.resetSizeRead();
        }
        synchronized (CheckDiskSpaceUtil.instances) {
            for (Enumeration e = CheckDiskSpaceUtil.instances.elements(); e.hasMoreElements();) {
                CheckDiskSpaceUtil cdsu = (CheckDiskSpaceUtil) e.nextElement();
                // A checker takes the current set only when it had none or its set belongs to this
                // installer; the others keep their set but still lose their cached size on the
                // next line.
                if (set != null && (cdsu.installSet == null || cdsu.installSet.getInstaller() == installer)) {
                    cdsu.installSet = set;
                }
                cdsu.requiredBytes = -1L;
            }
        }
    }

    public long requiredDiskSpaceInBytes() {
        if (this.requiredBytes < 0L) {
            long size = 0L;
            if (this.installSet != null) {
                size = this.installSet.resetAndGetSize();
            }
            // A negative vmSize counts as zero, so a 50,000,000-byte set with vmSize -1 needs
            // 50,000,000 bytes; with no set only vmSize counts, and the total is cached until
            // recomputeDiskSpace runs.
            this.requiredBytes = size + Math.max(0L, this.vmSize);
        }
        return this.requiredBytes;
    }

    // Free bytes on the volume of path (the nearest existing ancestor); -1 when unknown.
    public long freeDiskSpaceInBytes(String path, boolean useLastValue) {
        if (useLastValue && this.lastFreeBytes >= 0L) {
            return this.lastFreeBytes;
        }
        File dir = path == null ? null : new File(path).getAbsoluteFile();
        // Relative paths resolve against the working directory, then the loop walks up to the
        // nearest existing ancestor, so "/opt/app/new" with only /opt present measures /opt.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir != null) {
            Volume volume = VolumeManager.getInstance().getVolume(dir); // df's entry on Unix
            long free = volume != null ? volume.getFreeSpace() : dir.getUsableSpace();
            // File space queries report 0 when they cannot tell, so a zero is accepted only if the
            // directory shows a nonzero total; otherwise the last value is returned, which is -1
            // if none was ever set.
            if (free > 0L || dir.getTotalSpace() > 0L) {
                this.lastFreeBytes = free;
                return free;
            }
        }
        return this.lastFreeBytes;
    }

    public void setLastFreeBytes(long bytes) {
        this.lastFreeBytes = bytes;
    }

    public double getDiskSpaceInOtherUnits(int unit, double bytes) {
        // Out-of-range units fall back to bytes, and the chosen unit is stored so
        // getDiskSpaceDisplayUnit names it; negative values such as -1 come back unconverted.
        if (unit < UNIT_BYTES || unit > UNIT_GB) {
            unit = UNIT_BYTES;
        }
        this.displayUnit = unit;
        if (bytes < 0.0) {
            return bytes;
        }
        // Divides by 1024 once per unit step, so 3,221,225,472 bytes in UNIT_GB gives 3.0.
        return bytes / Math.pow(1024.0, unit);
    }

    public String getDiskSpaceDisplayUnit() {
        return UNIT_NAMES[this.displayUnit];
    }
}
