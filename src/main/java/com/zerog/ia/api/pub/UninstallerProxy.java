/*
 * Extends the rule proxy with the uninstall side: the data logged at install time, the frame, and
 * two progress calls. The log comes from the UninstallerAccess given at construction. Progress
 * calls go to a ProgressAccess that is set later, and are dropped while it is null.
 */
package com.zerog.ia.api.pub;

import java.awt.Frame;
import java.io.DataInput;

import unnamed.GuiAccessImpl;
import unnamed.ResourceAccessImpl;
import unnamed.SystemAccessImpl;

/**
 * What a custom code action sees of the running uninstaller: variables, resources, services,
 * the progress display, and the data it logged when it was installed.
 */
public class UninstallerProxy extends CustomCodeRuleProxy {

    private GuiAccessImpl guiAccess;
    private UninstallerAccess uninstallerAccess;
    private ProgressAccess progressAccess;

    public UninstallerProxy(ResourceAccessImpl resourceAccess, GuiAccessImpl guiAccess, SystemAccessImpl systemAccess, UninstallerAccess uninstallerAccess) {
        // The two-argument constructor gives this proxy its own new variable resolver, unlike
        // InstallerProxy, which takes one from its caller.
        super(systemAccess, resourceAccess);
        this.guiAccess = guiAccess;
        this.uninstallerAccess = uninstallerAccess;
    }

    /**
     * DataInput reads must mirror the DataOutput writes of the install step: a writeInt followed
     * by a writeUTF is read back with readInt and then readUTF.
     */
    public DataInput getLogInput() {
        return this.uninstallerAccess.getLogInput();
    }

    public Frame getFrame() {
        return this.guiAccess.getFrame();
    }

    public void setProgressAccess(ProgressAccess progressAccess) {
        this.progressAccess = progressAccess;
    }

    /**
     * The call is skipped while no progress access is set; only percentage and status text can be
     * forwarded from here.
     */
    public void setProgressPercentage(float percent) {
        if (this.progressAccess != null) {
            this.progressAccess.setProgressPercentage(percent);
        }
    }

    public void setProgressStatusText(String text) {
        if (this.progressAccess != null) {
            this.progressAccess.setProgressStatusText(text);
        }
    }
}
