/*
 * Checks whether the drive holding the substituted $USER_INSTALL_DIR$ has room for what a
 * CheckDiskSpaceUtil computes from the install set and vmSize, and reports both figures in
 * mebibytes for the panel. pollDiskSpace starts at most one live background daemon thread. That
 * thread re-checks once a second and, once space suffices, switches the CheckDiskSpacePanel behind
 * the proxy to its enough card, unless that panel has finished.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.installpanels.CheckDiskSpacePanel;
import com.zerog.util.CheckDiskSpaceUtil;
import com.zerog.util.IAResourceBundle;

public class CheckDiskSpace extends InstallPanelAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("CheckDiskSpace.title");
    private static final double BYTES_PER_MEG = 1024.0 * 1024.0;
    private static final long POLL_INTERVAL = 1000L;

    private long vmSize;
    private CheckDiskSpaceUtil cdsu;
    private transient Thread poller;

    public CheckDiskSpace(InstallSet installSet, long vmSize) {
        this.vmSize = vmSize;
        this.cdsu = new CheckDiskSpaceUtil(installSet, vmSize);
    }

    /**
     * Replaces the helper rather than updating it, and keeps the vmSize given to the constructor.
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

    /**
     * Divides by 1048576, so 524288000 required bytes read as 500.0.
     */
    public double requiredDiskSpaceInMegs() {
        return this.cdsu.requiredDiskSpaceInBytes() / BYTES_PER_MEG;
    }

    /**
     * Takes any path, unlike the console version; an unknown (negative) byte count comes out as a
     * small negative number.
     */
    public double freeDiskSpaceInMegs(String path) {
        return this.cdsu.freeDiskSpaceInBytes(path, false) / BYTES_PER_MEG;
    }

    // checks the free space every second while the panel shows; shows the "enough" card once there is
    public synchronized void pollDiskSpace() {
        // The method is synchronized, so two callers cannot both start a poller while one is
        // alive; a finished thread is replaced.
        if (this.poller != null && this.poller.isAlive()) {
            return;
        }
        this.poller = new Thread(new Runnable() {
            public void run() {
                ZGInstallPanelProxy proxy = CheckDiskSpace.this.getInstallPanelProxy();
                // Without a CheckDiskSpacePanel behind the proxy, the loop still waits for enough
                // space but has nothing to show and no done flag to stop it.
                CheckDiskSpacePanel panel = (proxy instanceof CheckDiskSpacePanel) ? (CheckDiskSpacePanel) proxy : null;
                while (!CheckDiskSpace.this.isEnoughDiskSpace()) {
                    if (panel != null && panel.isDone()) {
                        return;
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL);
                    } catch (InterruptedException e) {
                        // An interrupt ends the poll without showing the enough card.
                        return;
                    }
                }
                if (panel != null && !panel.isDone()) {
                    panel.displayEnoughScreen();
                }
            }
        }, "CheckDiskSpacePoller");
        // Daemon, so a poller still waiting does not keep the JVM running.
        this.poller.setDaemon(true);
        this.poller.start();
    }

    public String getVisualNameSelf() {
        return DESCRIPTION;
    }
}
