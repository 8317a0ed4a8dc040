/*
 * Runs the uninstall on a background thread the first time the panel is shown and reflects
 * Uninstaller events on the inherited bar and element label. The thread adds the panel as a
 * listener before uninstalling and always removes it afterwards. It then passes control to the
 * Swing event thread, where the bar is filled and AAMgr is told that progress is complete. The
 * billboard and cancellation hooks do nothing. The bar is set directly rather than through
 * addProgress, so percentDone changes only in goToNextPanel.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.actions.InstallPanelAction;

import java.awt.Component;

import javax.swing.SwingUtilities;

import unnamed.UninstallEvent;
import unnamed.UninstallListener;

/**
 * The progress of the GUI uninstall: the uninstall runs while the panel shows, the bar follows the
 * uninstall's categories, and the post-uninstall panels come when it is done.
 */
public class UninstallProgressActionPanel extends ProgressActionPanel implements UninstallListener {

    /**
     * Stops a second showing of the panel from starting a second uninstall.
     */
    private boolean uninstallStarted = false;

    public UninstallProgressActionPanel(InstallPanelAction action) {
        super(action, null);
    }

    public void panelIsDisplayedProxy() {
        if (uninstallStarted) {
            return;
        }
        uninstallStarted = true;
        // The uninstall runs off the event thread so that the panel can keep repainting while it
        // works.
        new Thread("Uninstall") {
            public void run() {
                Uninstaller.getInstance().addUninstallListener(UninstallProgressActionPanel.this);
                try {
                    Uninstaller.getInstance().uninstall(getAction().getInstaller());
                } finally {
                    Uninstaller.getInstance().removeUninstallListener(UninstallProgressActionPanel.this);
                    // Because this is in finally, the wizard moves on after both success and an
                    // exception, and invokeLater keeps the panel changes on the event thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            goToNextPanel();
                            AAMgr.getInstance().installProgressComplete();
                        }
                    });
                }
            }
        }.start();
    }

    public void categoryStarted(UninstallEvent event) {
        setProcessedElementName("");
    }

    public void categoryPercentDone(UninstallEvent event) {
        // The bar never goes back and is capped at 100. At 40, an event of 25 leaves 40, and an
        // event of 130 gives 100.
        progressBar.setValue(Math.max(progressBar.getValue(), Math.min(100, event.getPercentDone())));
    }

    public void displayTextChanged(UninstallEvent event) {
        setProcessedElementName(event.getText());
    }

    public void productUninstalled(UninstallEvent event) {
        // Fills the bar when the product is reported as uninstalled, whatever the category
        // percentages were.
        progressBar.setValue(100);
    }

    public void exceptionOccurred(UninstallEvent event) {
        // The exception's text is only shown in the element label; the uninstall thread decides
        // whether to go on.
        setProcessedElementName(event.getText());
    }

    public void uninstallerExited(UninstallEvent event) {
    }

    public void initBillboardPanel() {
    }

    public void repaintBillboard() {
    }

    public void onInstallCancelled() {
    }

    public Component getBillboardComponent() {
        // Without a billboard, setupUIProxy puts the title label in row 0.
        return null;
    }

    public String getProgressTitleKey() {
        // Resource keys for the progress, cancelling and rolling-back titles that the base class
        // looks up.
        return "UnInstallerFrame.removingLabelStr1";
    }

    public String getCancellingKey() {
        return "InstallProgressUI.cancellingString";
    }

    public String getRollingBackKey() {
        return "InstallProgressUI.rollingBackString";
    }
}
