package com.zerog.ia.api.pub;

import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;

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
public class InstallerProxy {

    private Installer installer;
    private ResourceAccessImpl resourceAccess;
    private GuiAccessImpl guiAccess;
    private SystemAccessImpl systemAccess;
    private VariableResolverImpl variableAccess;
    private InstallerAccessImpl installerAccess;
    private ProgressAccess progressAccess;
    private ByteArrayOutputStream logBytes = new ByteArrayOutputStream();
    private DataOutputStream logOutput = new DataOutputStream(this.logBytes);

    public InstallerProxy(Installer installer) {
        this(installer, new ResourceAccessImpl(), new GuiAccessImpl(), new SystemAccessImpl(), new VariableResolverImpl(), new InstallerAccessImpl(installer));
    }

    public InstallerProxy(Installer installer, ResourceAccessImpl resourceAccess, GuiAccessImpl guiAccess, SystemAccessImpl systemAccess, VariableResolverImpl variableAccess, InstallerAccessImpl installerAccess) {
        this.installer = installer;
        this.resourceAccess = resourceAccess;
        this.guiAccess = guiAccess;
        this.systemAccess = systemAccess;
        this.variableAccess = variableAccess;
        this.installerAccess = installerAccess;
    }

    public String substitute(String text) {
        return this.variableAccess.substitute(text);
    }

    public Object getVariable(String name) {
        return this.variableAccess.getVariable(name);
    }

    public Object setVariable(String name, Object value) {
        return this.variableAccess.setVariable(name, value);
    }

    public String getValue(String key) {
        return IAResourceBundle.getValue(key);
    }

    public URL getResource(String resourceName) {
        return this.resourceAccess.getResource(resourceName);
    }

    public File getTempDirectory() throws IOException {
        return this.resourceAccess.getTempDirectory();
    }

    public File saveURLContentToFile(URL url) throws IOException {
        return this.resourceAccess.saveURLContentToFile(url);
    }

    public Object getService(Class serviceClass) {
        return this.systemAccess.getService(serviceClass);
    }

    public InstallerResources getInstallerResources() {
        return this.installerAccess.getInstallerResources();
    }

    public Frame getFrame() {
        return this.guiAccess.getFrame();
    }

    public void setProgressAccess(ProgressAccess progressAccess) {
        this.progressAccess = progressAccess;
    }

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
            this.logOutput.flush();
        } catch (IOException e) {
        }
        return Base64.getEncoder().encodeToString(this.logBytes.toByteArray());
    }
}
