/*
 * Base for install panels written as custom code. It wraps an InstallPanelAction, creates one
 * grid-bag container with the default font, and offers lifecycle hooks that do nothing until
 * subclasses override them. initializeUIProxy keeps the context before calling setupUIProxy, and
 * preflightPanelProxy leads to preparePanelProxy. The title, the width and the frame configurator
 * are taken from the action and the container.
 */
package com.zerog.ia.api.priv;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;

import unnamed.FontSettings;

public abstract class ZGInstallPanelProxy {
    /**
     * A single static instance is shared by every panel proxy, so changes made for one layout
     * remain for the next.
     */
    public static final GridBagConstraints constraints = new GridBagConstraints();
    private static final int DEFAULT_PANEL_WIDTH = 400;

    protected InstallPanelAction action;
    /**
     * The constructor sets both fields to the same action.
     */
    protected InstallPanelAction panelAction;
    // the container the panel view shows; subclasses lay their controls out in it
    public ZGGridBagContainer contentPanel;
    protected ZGGridBagContainer panelContainer;
    /**
     * None of these flags is changed in this class; they start false.
     */
    protected boolean panelPrepared = false;
    protected boolean prepared = false;
    protected boolean uiPrepared = false;
    private CustomCodePanelProxy customCodePanelProxy;

    public ZGInstallPanelProxy(InstallPanelAction action) {
        this.action = action;
        this.panelAction = action;
        this.contentPanel = new ZGGridBagContainer();
        this.contentPanel.setFont(FontSettings.getDefaultFont());
        // getPanel returns this same container unless a subclass replaces panelContainer.
        this.panelContainer = this.contentPanel;
    }

    public InstallPanelAction getAction() {
        return this.action;
    }

    public ZGGridBagContainer getPanel() {
        return this.panelContainer;
    }

    public String getValue(String key) {
        return IAResourceBundle.getValue(key);
    }

    public boolean initializeUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        // The context is stored first, so an override of setupUIProxy can already read it through
        // getPanelContext.
        this.customCodePanelProxy = customCodePanelProxy;
        return this.setupUIProxy(customCodePanelProxy);
    }

    // true when the panel is to be shown
    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        return true;
    }

    public void preflightPanelProxy() {
        this.preparePanelProxy();
    }

    // subclasses build their controls ahead of display here
    public void preparePanelProxy() {
    }

    public void panelIsDisplayedProxy() {
    }

    public boolean okToContinueProxy() {
        return true;
    }

    public boolean okToGoPreviousProxy() {
        return true;
    }

    public String getTitleProxy() {
        return this.action.getTitle();
    }

    public String getAccessibleDescriptionProxy() {
        // This defaults to the title, so overriding getTitleProxy changes both.
        return this.getTitleProxy();
    }

    public CustomCodePanelProxy getPanelContext() {
        return this.customCodePanelProxy;
    }

    public int getPanelWidth() {
        int width = this.contentPanel.getSize().width;
        // Before layout the container's width is 0, so 400 is returned; any positive laid-out
        // width is returned as it is.
        return width > 0 ? width : DEFAULT_PANEL_WIDTH;
    }

    public InstallFrameConfigurator getFrameConfigurator() {
        Installer installer = this.action.getInstaller();
        // Null when the action has no installer.
        return installer == null ? null : installer.getInstallFrameConfigurator();
    }

    public InstallFrameConfigurator getInstallProxyForBackground() {
        return this.getFrameConfigurator();
    }
}
