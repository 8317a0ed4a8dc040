/*
 * Drives the rollback of a failed install and mirrors its progress on the install progress panel.
 * setup must be called to register an uninstall listener before executeRollback, or progress is
 * not shown. The listener turns each category progress event into a falling value on the progress
 * bar and label, and on exit resets both to zero. The falling value is kept in rollbackStarted, an
 * outer-class field shared across listener calls.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.installpanels.ProgressActionPanel;

import unnamed.InstallerModeController;
import unnamed.UninstallEvent;
import unnamed.UninstallListener;

public class InstallRollbackProgressUI {
    private int percentDone = 0;
    private int progressShown = 0;
    /**
     * Zero means rollback display has not started; the first progress event seeds it from the
     * install progress.
     */
    private float rollbackStarted = 0.0F;

    public void executeRollback(Installer installer) {
        Uninstaller.getInstance().uninstall(installer);
    }

    public boolean setup() {
        this.addUninstallListener();
        return true;
    }

    private void addUninstallListener() {
        // One listener is added per setup call, so calling setup twice would update the panel
        // twice per event.
        Uninstaller.getInstance().addUninstallListener(new UninstallListener() {
            private int categoryPercent;

            public void exceptionOccurred(UninstallEvent event) {
            }

            public void productUninstalled(UninstallEvent event) {
            }

            public void categoryStarted(UninstallEvent event) {
                this.categoryPercent = 0;
            }

            public void categoryPercentDone(UninstallEvent event) {
                // Keeps the highest percent seen in the current category; categoryStarted resets
                // it to zero.
                if (event.getPercent() > this.categoryPercent) {
                    this.categoryPercent = event.getPercent();
                }

                // The bar moves only in rollback mode, outside a merge module, and when the
                // install was not silent before the rollback.
                if (InstallerModeController.isRollbackMode() && !LifeCycleManager.isMergeModule() && !InstallerModeController.wasSilentBeforeRollback()) {
                    // Start from the install progress reached, then let the bar decay towards zero
                    if (InstallRollbackProgressUI.this.rollbackStarted == 0.0F) {
                        InstallRollbackProgressUI.this.rollbackStarted = 75.0F * ProgressActionPanel.getInstanceIfInstantiated().percentDone;
                    } else {
                        // Each later event shrinks the value by ten percent: a seed of 40 gives
                        // 36, then 32.4, then 29.16, so the bar falls steadily however rollback
                        // proceeds. If the seed is 0 it is seeded again on the next event.
                        InstallRollbackProgressUI.this.rollbackStarted *= 0.9F;
                    }

                    // The cast truncates, so 32.4 shows as 32, and the label copies the bar's
                    // value.
                    ProgressActionPanel.getInstanceIfInstantiated().progressBar.setValue((int)InstallRollbackProgressUI.this.rollbackStarted);
                    ProgressActionPanel.getInstanceIfInstantiated().getInstallFrame().getStatusPanel().getPercentLabel().setText("  " + String.valueOf(ProgressActionPanel.getInstanceIfInstantiated().progressBar.getValue()) + "%");
                }

                // Once the value falls below 3 the label reads 0% even though the bar may still
                // show 1 or 2.
                if (!InstallerModeController.wasSilentBeforeRollback() && InstallRollbackProgressUI.this.rollbackStarted < 3.0F
                        && ProgressActionPanel.getInstanceIfInstantiated() != null) {
                    ProgressActionPanel.getInstanceIfInstantiated().getInstallFrame().getStatusPanel().getPercentLabel().setText("0%");
                }

            }

            public void displayTextChanged(UninstallEvent event) {
            }

            public void uninstallerExited(UninstallEvent event) {
                // Nothing is reset when no progress panel was ever created.
                if (ProgressActionPanel.getInstanceIfInstantiated() == null) {
                    return;
                }

                ProgressActionPanel.getInstanceIfInstantiated().getInstallFrame().getStatusPanel().getPercentLabel().setText("0%");
                ProgressActionPanel.getInstanceIfInstantiated().progressBar.setValue(0);
                // Invalidating and repainting makes the zeroed bar and label show at once.
                ProgressActionPanel.getInstanceIfInstantiated().getPanel().invalidate();
                ProgressActionPanel.getInstanceIfInstantiated().getPanel().repaint();
            }
        });
    }
}
