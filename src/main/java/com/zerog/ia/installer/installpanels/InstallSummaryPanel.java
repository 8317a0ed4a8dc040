/*
 * Shows a DisplayScrollingMessage's prompt in bold above a scroll pane holding the action's text
 * component. The label and pane are built once in preparePanelProxy; each setup reads the prompt
 * and the text component again from the action and puts the component in the pane. The action must
 * be a DisplayScrollingMessage, or the casts throw ClassCastException.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.DisplayScrollingMessage;
import com.zerog.ia.installer.actions.InstallPanelAction;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JScrollPane;

import unnamed.FontSettings;
import unnamed.MirebexLabel;
import unnamed.MirebexSwingComponentFactory;

/**
 * The pre-install summary: its prompt above the summary text (product, folders, install set,
 * features, disk space), which scrolls.
 */
public class InstallSummaryPanel extends ZGInstallPanelProxy {

    private MirebexLabel promptLabel;
    private JScrollPane scrollPane;

    public InstallSummaryPanel(InstallPanelAction action) {
        super(action);
    }

    public void preparePanelProxy() {
        // Made with empty text; setupUIProxy sets the prompt each time.
        promptLabel = MirebexSwingComponentFactory.createLabel("");
        promptLabel.setFont(FontSettings.titleBoldFont);
        scrollPane = new JScrollPane();
        contentPanel.add(promptLabel, 0, 0, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.WEST, 1.0, 0.0);
        // The pane fills both ways with weight 1,1, so it takes all the height left under the
        // prompt, whose vertical weight is 0.
        contentPanel.add(scrollPane, 0, 1, 0, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
        prepared = true;
    }

    // the summary is made again each time, the choices before it may have changed
    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        if (!prepared) {
            preflightPanelProxy();
        }
        DisplayScrollingMessage summary = (DisplayScrollingMessage) getAction();
        promptLabel.setText(summary.getStepPrompt());
        // Replaces the pane's view rather than adding to it, so only the latest text component is
        // shown.
        scrollPane.setViewportView(summary.getTextComponent());
        return true;
    }

    public String getTitleProxy() {
        return ((DisplayScrollingMessage) getAction()).getStepTitle();
    }
}
