/*
 * Shows a single wait message while an action that has no panel of its own runs. A caller passes
 * in the action with setAction. When the wizard shows the View, panelIsDisplayedProxy takes that
 * action, runs it on a new thread and then advances the wizard on the event thread. The nested
 * View forwards each wizard callback to this proxy.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Action;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import com.zerog.util.IAResourceBundle;

import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import unnamed.ProxiedInstallPanel;

/**
 * The "please wait" panel of the install wizard: it shows while an action without a panel of its
 * own runs, runs that action once the panel is displayed, and then moves the wizard on.
 */
public class GenericInstallPanel extends ZGInstallPanelProxy {

    /**
     * Set by setAction and cleared as soon as the panel is displayed, so each action set here runs
     * at most once.
     */
    private Action action;
    private JLabel messageLabel;

    public GenericInstallPanel() {
        super(null);
        View view = new View(this);
        // The same View serves as both the content panel and the panel container.
        this.contentPanel = view;
        this.panelContainer = view;
        // This label's text is also returned as the accessible description.
        this.messageLabel = new JLabel(IAResourceBundle.getValue("Designer.Customizer.Exec.showIndeterminateDialogLabel"));
        view.add(this.messageLabel, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), GridBagConstraints.CENTER, 1.0, 1.0);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public View getPanel() {
        // The cast relies on panelContainer still holding the View set in the constructor.
        return (View) this.panelContainer;
    }

    public String getTitleProxy() {
        return IAResourceBundle.getValue("GenericInstallPanel.title");
    }

    public String getAccessibleDescriptionProxy() {
        return this.messageLabel.getText();
    }

    // runs the action off the event thread, then asks the wizard for the next piece
    public void panelIsDisplayedProxy() {
        final Action toRun = this.action;
        // The field is cleared before the thread starts, so showing the panel again does not run
        // the same action twice; with no action set, nothing runs and the wizard is not advanced.
        this.action = null;
        if (toRun == null) {
            return;
        }
        Thread runner = new Thread(new Runnable() {
            public void run() {
                try {
                    AAMgr.getInstance().executeAction(toRun);
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            notifyNext();
                        }
                    });
                }
            }
        }, "GenericInstallPanel");
        runner.start();
    }

    private static void notifyNext() {
        Button source = AAMgr.secretNextEventNotificationSource;
        // With no notification button, the next install piece is run directly.
        if (source == null) {
            AAMgr.getInstance().runNextInstallPiece();
            return;
        }
        // Builds a "next" event and calls every listener of the button in order, as a click on it
        // would.
        ActionEvent event = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "next");
        ActionListener[] listeners = source.getActionListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].actionPerformed(event);
        }
    }

    /**
     * The panel as the wizard's deck shows it.
     */
    public static class View extends ZGGridBagContainer implements ProxiedInstallPanel {

        private GenericInstallPanel proxy;

        public View(GenericInstallPanel proxy) {
            this.proxy = proxy;
            // This name is the one Component.getName returns for the panel.
            this.setName("GenericInstallPanel");
        }

        public ZGInstallPanelProxy getProxy() {
            return this.proxy;
        }

        public boolean setupUI(CustomCodePanelProxy customCodePanelProxy) {
            // Each callback of View hands the call to the proxy and returns its result unchanged.
            return this.proxy.setupUIProxy(customCodePanelProxy);
        }

        public void panelIsDisplayed() {
            this.proxy.panelIsDisplayedProxy();
        }

        public boolean okToContinue() {
            return this.proxy.okToContinueProxy();
        }

        public boolean okToGoPrevious() {
            return this.proxy.okToGoPreviousProxy();
        }

        public String getTitle() {
            return this.proxy.getTitleProxy();
        }

        public String getAccessibleDescription() {
            return this.proxy.getAccessibleDescriptionProxy();
        }
    }
}
