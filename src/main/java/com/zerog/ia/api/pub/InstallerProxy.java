/*
 * Extends the rule proxy with what only the install step has: the installer's frame and resources,
 * URL downloads, the progress display and an in-memory log. The progress display is absent until
 * setProgressAccess is called, so progress updates made earlier are dropped. The action writes
 * binary data through getLogOutput. getLogOutputAsString turns everything written so far into
 * Base64 text for storage.
 */
package com.zerog.ia.api.pub;

import com.zerog.ia.installer.Installer;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Base64;

import unnamed.GuiAccessImpl;
import unnamed.InstallerAccessImpl;
import unnamed.ResourceAccessImpl;
import unnamed.SystemAccessImpl;
import unnamed.VariableResolverImpl;

/**
 * What a custom code action sees of the running installer: its variables, resources, services,
 * the progress display, and a log whose data the action gets back at uninstall time.
 */
public class InstallerProxy extends CustomCodeRuleProxy {

    private Installer installer;
    private GuiAccessImpl guiAccess;
    private InstallerAccessImpl installerAccess;
    private ProgressAccess progressAccess;
    /**
     * Holds the log in memory; logOutput writes into it, and getLogOutputAsString reads it whole.
     */
    private ByteArrayOutputStream logBytes = new ByteArrayOutputStream();
    private DataOutputStream logOutput = new DataOutputStream(this.logBytes);

    public InstallerProxy(Installer installer) {
        // Builds a new default access object of each kind, and the installer access wraps the same
        // installer this proxy holds.
        this(installer, new ResourceAccessImpl(), new GuiAccessImpl(), new SystemAccessImpl(), new VariableResolverImpl(), new InstallerAccessImpl(installer));
    }

    public InstallerProxy(Installer installer, ResourceAccessImpl resourceAccess, GuiAccessImpl guiAccess, SystemAccessImpl systemAccess, VariableResolverImpl variableAccess, InstallerAccessImpl installerAccess) {
        // The caller's resolver is used here, so variables resolve the way the caller set up
        // instead of through a new resolver.
        super(systemAccess, resourceAccess, variableAccess);
        this.installer = installer;
        this.guiAccess = guiAccess;
        this.installerAccess = installerAccess;
    }

    public File saveURLContentToFile(URL url) throws IOException {
        return this.resourceAccess.saveURLContentToFile(url);
    }

    public InstallerResources getInstallerResources() {
        return this.installerAccess.getInstallerResources();
    }

    public Frame getFrame() {
        return this.guiAccess.getFrame();
    }

    /**
     * Passing null turns progress updates off again, because each setter below checks for null.
     */
    public void setProgressAccess(ProgressAccess progressAccess) {
        this.progressAccess = progressAccess;
    }

    /**
     * The call is silently skipped while no progress access is set, so custom code needs no check
     * of its own.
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

    public void setProgressTitle(String title) {
        if (this.progressAccess != null) {
            this.progressAccess.setProgressTitle(title);
        }
    }

    public void setProgressDescription(String description) {
        if (this.progressAccess != null) {
            this.progressAccess.setProgressDescription(description);
        }
    }

    // data written here is handed back to the action's uninstall() by UninstallerProxy.getLogInput()
    public DataOutput getLogOutput() {
        return this.logOutput;
    }

    public String getLogOutputAsString() {
        try {
            // Flushing first ensures that bytes the stream may still hold reach the byte buffer. A
            // failed flush is ignored, and whatever the buffer holds is encoded.
            this.logOutput.flush();
        } catch (IOException e) {
        }
        // The buffer is not cleared, so each call encodes the whole log so far. For example, after
        // writeInt(1) the buffer holds 00 00 00 01, which encodes as "AAAAAQ==".
        return Base64.getEncoder().encodeToString(this.logBytes.toByteArray());
    }
}
