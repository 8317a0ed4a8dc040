/*
 * Shows progress as an optional billboard above a title label, an element label, two merge-module
 * labels and a 0–100 bar, and handles cancellation by the user. Subclasses supply the billboard
 * and the resource keys for the progress, cancelling and rolling-back titles. The constructor
 * calls initBillboardPanel before the subclass's constructor body and field initializers have run,
 * and records itself in a static field so other code can reach the current panel. Progress builds
 * up in percentDone through addProgress. Cancellation happens in two steps: prepareToExit only
 * raises a flag, and handleCancellation later logs the cancellation and exits the installer, once
 * only.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallPanelAction;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import unnamed.InstallFrame;
import unnamed.InstallerModeController;
import unnamed.MirebexGraphicsUtil;

public abstract class ProgressActionPanel extends ZGInstallPanelProxy {
    /**
     * Holds the panel constructed last; it is null until the first construction and is replaced by
     * each later one.
     */
    private static ProgressActionPanel instance = null;

    // shown while a merge module installs in its own process (see RmiServer)
    public static JLabel mergeModuleProcessingLabel = new JLabel("");
    /**
     * Both labels are static, so every panel instance adds the same two label objects, and a Swing
     * component belongs to only one container at a time.
     */
    public static JLabel mergeModuleProcessedElementLabel = new JLabel("");

    public JProgressBar progressBar;
    // fraction of the install done, 0 to 1
    public float percentDone = 0.0F;
    /**
     * Stored for subclasses; UninstallProgressActionPanel passes null.
     */
    protected Object vpEngine;
    private JLabel progressTitleLabel;
    private JLabel processedElementLabel;
    /**
     * Set by prepareToExit and never cleared. It stops showExitDialog from asking again.
     */
    private boolean cancellationRequested = false;
    /**
     * Makes the body of handleCancellation run at most once, however many callers reach it.
     */
    private boolean cancellationHandled = false;

    public ProgressActionPanel(InstallPanelAction action, Object vpEngine) {
        super(action);
        this.vpEngine = vpEngine;
        // The 0–100 range matches percentDone multiplied by 100 in addProgress.
        this.progressBar = new JProgressBar(0, 100);
        this.progressBar.setStringPainted(true);
        this.progressTitleLabel = new JLabel("");
        this.processedElementLabel = new JLabel("");
        // Called while this object is still being constructed, so the subclass implementation must
        // not depend on its own fields being initialised.
        this.initBillboardPanel();
        ProgressActionPanel.instance = this;
    }

    public static ProgressActionPanel getInstanceIfInstantiated() {
        return ProgressActionPanel.instance;
    }

    public abstract void initBillboardPanel();

    public abstract void repaintBillboard();

    public abstract void onInstallCancelled();

    public abstract Component getBillboardComponent();

    public abstract String getProgressTitleKey();

    public abstract String getCancellingKey();

    public abstract String getRollingBackKey();

    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        // Layout runs once. y counts rows, so without a billboard the title takes row 0 and every
        // later row moves up by one.
        if (!this.panelPrepared) {
            this.restoreProgressTitle();
            Insets none = new Insets(0, 0, 0, 0);
            int y = 0;
            Component billboard = this.getBillboardComponent();
            if (billboard != null) {
                // The vertical weight of 1.0 gives the billboard all spare height, so the labels
                // and the bar keep their preferred heights.
                this.contentPanel.add(billboard, 0, y++, 1, 1, GridBagConstraints.NONE, none, GridBagConstraints.CENTER, 1.0, 1.0);
            }
            this.contentPanel.add(this.progressTitleLabel, 0, y++, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
            this.contentPanel.add(this.processedElementLabel, 0, y++, 1, 1, GridBagConstraints.HORIZONTAL, none, GridBagConstraints.WEST, 1.0, 0.0);
            this.contentPanel.add(mergeModuleProcessingLabel, 0, y++, 1, 1, GridBagConstraints.HORIZONTAL, none, GridBagConstraints.WEST, 1.0, 0.0);
            this.contentPanel.add(mergeModuleProcessedElementLabel, 0, y++, 1, 1, GridBagConstraints.HORIZONTAL, none, GridBagConstraints.WEST, 1.0, 0.0);
            this.contentPanel.add(this.progressBar, 0, y++, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 0), GridBagConstraints.WEST, 1.0, 0.0);
            this.panelPrepared = true;
        }
        return true;
    }

    public float getPercentDone() {
        return this.percentDone;
    }

    public void addProgress(float fraction) {
        // The sum is clamped to 0..1: 0.95 plus 0.1 becomes 1.0 and the bar shows 100. The cast
        // truncates, so 0.456 shows 45.
        this.percentDone = Math.max(0.0F, Math.min(1.0F, this.percentDone + fraction));
        this.progressBar.setValue((int) (this.percentDone * 100.0F));
        this.repaintBillboard();
    }

    public void setProgressTitle(String title) {
        this.progressTitleLabel.setText(title);
    }

    public void restoreProgressTitle() {
        this.setProgressTitle(this.getValue(this.getProgressTitleKey()));
    }

    public void setProcessedElementName(String name) {
        this.processedElementLabel.setText(name);
    }

    // the install ended: the bar shows it full before the next panel comes
    public void goToNextPanel() {
        // percentDone is set as well, so any later addProgress starts from full.
        this.percentDone = 1.0F;
        this.progressBar.setValue(100);
        this.setProcessedElementName("");
    }

    public InstallFrame getInstallFrame() {
        return (InstallFrame) AAMgr.getInstance().getAAFrame();
    }

    public boolean isTaskCancellationResquested() {
        return this.cancellationRequested;
    }

    // asks the install to stop; the progress listeners call handleCancellation at the next event
    public void prepareToExit() {
        this.cancellationRequested = true;
        // The title changes to the cancelling text at once, although the install stops only when
        // handleCancellation runs.
        this.setProgressTitle(this.getValue(this.getCancellingKey()));
        this.setProcessedElementName("");
    }

    public void showExitDialog() {
        // Once cancellation has been requested, the confirmation is not shown again.
        if (this.cancellationRequested) {
            return;
        }
        int answer = JOptionPane.showConfirmDialog(MirebexGraphicsUtil.getFrameAncestor(this.contentPanel),
                this.getValue("ExitDialog.cancel"), this.getTitleProxy(), JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            // Only a Yes answer raises the cancel flag; No or closing the dialog leaves the
            // install running.
            this.prepareToExit();
        }
    }

    /**
     * Synchronized together with the flag, so when several threads report cancellation at once,
     * only the first sets the title, calls the subclass hook, logs and exits.
     */
    public synchronized void handleCancellation() {
        if (this.cancellationHandled) {
            return;
        }
        this.cancellationHandled = true;
        // The rolling-back title replaces the cancelling one only in rollback mode; otherwise the
        // cancelling text stays.
        if (InstallerModeController.isRollbackMode()) {
            this.setProgressTitle(this.getValue(this.getRollingBackKey()));
        }
        this.onInstallCancelled();
        IAStatusLog.getInstance().setInstallWasCancelled(true);
        Installer installer = this.action.getInstaller();
        // Without an installer, the cancellation is logged but no exit is made.
        if (installer != null) {
            installer.exit(1000);
        }
    }
}
