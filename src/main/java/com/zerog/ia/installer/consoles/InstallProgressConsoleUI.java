/*
 * Draws a 75-mark ASCII progress bar for console installs and keeps the installer's progress
 * percentage up to date. setup registers two listeners. One, on every Action piece and on the task
 * registry, turns each piece's progress steps into that piece's share of the total estimated
 * install time. The other, on the installer, fills the bar when installation ends. Frame and marks
 * are printed only in UI mode 3, but the percentage is updated in every mode. The total estimate
 * is a static value computed on the first start event.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;

import unnamed.InstallTaskRegistry;
import unnamed.InstallerModeController;
import unnamed.ProgressAdapter;
import unnamed.ProgressStartEvent;
import unnamed.ProgressStepEvent;

public class InstallProgressConsoleUI extends ZGInstallConsole implements ZGCoreConsoleInterface {
    /**
     * Running share of the whole install, nominally 0 to 1, built from each piece's share.
     */
    private float progressFraction = 0.0f;
    /**
     * Shared by all instances; 0 means not yet computed.
     */
    private static float estimatedTotalTime = 0.0f;
    /**
     * Index of the next mark to print, starting at 1.
     */
    private int progressMarks = 1;
    private Installer installer;

    public InstallProgressConsoleUI(InstallConsoleAction action) {
        super(action);
        this.installer = action.getInstaller();
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        if (InstallerModeController.getUiMode() == 3) {
            ZGSys.out.println(" [==================|==================|==================|==================]");
            ZGSys.out.print(" [");
        }
    }

    @Override
    public boolean setup() {
        this.registerProgressListeners();
        return true;
    }

    private void addProgress(float f) {
        // When a piece estimate and the total are both 0, unitTime is 0/0, which is NaN. Skipping
        // it keeps the running fraction from becoming NaN for good.
        if (Float.isNaN(f)) {
            return;
        }
        this.progressFraction += f;
        // The percentage is truncated, so a fraction of 0.347 reports 34.
        this.action.getInstaller().setCurrentInstallerProgress((int)(this.progressFraction * 100.0f));
        this.printProgressMarks(this.progressFraction);
    }

    private void printProgressMarks(float progressFraction) {
        // 75 marks across the bar, with a divider on every 19th
        while (progressFraction <= 1.0f && progressFraction * 75.0f > this.progressMarks) {
            if (this.progressMarks % 19 == 0) {
                if (InstallerModeController.getUiMode() == 3) {
                    ZGSys.out.print("|");
                }
            } else if (InstallerModeController.getUiMode() == 3) {
                ZGSys.out.print("-");
            }
            // Uses the field, not the parameter, so finishProgress passing 1.0 does not report 100
            // here.
            this.action.getInstaller().setCurrentInstallerProgress((int)(this.progressFraction * 100.0f));
            ++this.progressMarks;
        }
    }

    private void finishProgress() {
        // At 1.0 the loop stops after mark 74; the "-" of the closing "-]" supplies the 75th.
        this.printProgressMarks(1.0f);
        if (InstallerModeController.getUiMode() == 3) {
            ZGSys.out.println("-]");
        }
        this.action.getInstaller().setCurrentInstallerProgress(100);
    }

    private void registerProgressListeners() {
        try {
            ProgressAdapter progressGuide = new ProgressAdapter(){
                // Per-piece state, reset on every start event: the piece's share of the total per
                // unit of its own progress, and the progress it has reported so far.
                public float pieceEstimate = 0.0f;
                public float unitTime = 0.0f;
                public float accumulated = 0.0f;

                @Override
                public void start(ProgressStartEvent evt) {
                    // Computes the total once, with rule evaluation switched on just around the
                    // estimate call.
                    if (InstallProgressConsoleUI.getEstimatedTotalTime() == 0.0f) {
                        InstallProgressConsoleUI.getInstaller(InstallProgressConsoleUI.this).resetEstimatedInstallTimeRead();
                        ZGUtil.shouldThisEvaluateRulesBeforeHand = true;
                        InstallProgressConsoleUI.setEstimatedTotalTime(InstallProgressConsoleUI.getInstaller(InstallProgressConsoleUI.this).getEstimatedTimeToInstall());
                        ZGUtil.shouldThisEvaluateRulesBeforeHand = false;
                    }
                    this.accumulated = 0.0f;
                    Object eventSource = evt.getSourceObject();
                    if (eventSource instanceof InstallPiece) {
                        this.pieceEstimate = ((InstallPiece)eventSource).getEstimatedTimeToInstallSelf();
                    } else if (eventSource instanceof InstallTaskRegistry) {
                        Object detail = evt.getDetail();
                        if (detail != null && detail instanceof String) {
                            this.pieceEstimate = InstallTaskRegistry.getInstance().getProgress((String)detail);
                        }
                    } else {
                        this.pieceEstimate = 0.0f;
                    }
                    // Example: a piece estimate of 30 against a total of 120 gives 0.25, so a step
                    // of 0.5 advances the bar by 0.125.
                    this.unitTime = this.pieceEstimate / InstallProgressConsoleUI.getEstimatedTotalTime();
                }

                @Override
                public void during(ProgressStepEvent evt) {
                    this.accumulated += evt.getIncrement();
                    InstallProgressConsoleUI.addProgressTo(InstallProgressConsoleUI.this, this.unitTime * evt.getIncrement());
                }

                @Override
                public void end(EndEvent event) {
                    // Adds whatever the steps left unreported. After steps summing to 0.6, end
                    // adds 0.4 times unitTime, so each piece contributes its full share.
                    InstallProgressConsoleUI.addProgressTo(InstallProgressConsoleUI.this, (1.0f - this.accumulated) * this.unitTime);
                    this.accumulated = 1.0f;
                }

            };
            this.installer.addListenerToPiecesOfType(Action.class, progressGuide);
            InstallTaskRegistry.getInstance().addListener(progressGuide);
        }
        catch (ListenerUnknownException e) {
            e.printStackTrace();
        }
        try {
            ProgressAdapter finishGuide = new ProgressAdapter(){

                @Override
                public void end(EndEvent event) {
                    // The installer's own end event fills the remaining marks and forces 100
                    // percent.
                    InstallProgressConsoleUI.finishProgressOf(InstallProgressConsoleUI.this);
                }

            };
            this.installer.addListener(finishGuide);
        }
        catch (ListenerUnknownException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle() {
        String title = "";
        // Auto-mode titles depend on maintenance actions 1 and 3; any other action gives an empty
        // title.
        if (InstallerModeController.isAutoMode()) {
            if (InstallerModeController.getMaintenanceAction() == 1) {
                title = this.getValue("InstallProgressConsole.addingStr");
            } else if (InstallerModeController.getMaintenanceAction() == 3) {
                title = this.getValue("InstallProgressConsole.repairingingStr");
            }
            return title;
        }
        title = this.getValue("InstallProgressConsole.installingStr");
        return title;
    }

    public static float getEstimatedTotalTime() {
        return estimatedTotalTime;
    }

    public static Installer getInstaller(InstallProgressConsoleUI ui) {
        return ui.installer;
    }

    public static float setEstimatedTotalTime(float f) {
        estimatedTotalTime = f;
        return estimatedTotalTime;
    }

    /**
     * These static bridges let the anonymous listeners reach the private progress methods and
     * fields.
     */
    public static void addProgressTo(InstallProgressConsoleUI ui, float f) {
        ui.addProgress(f);
    }

    public static void finishProgressOf(InstallProgressConsoleUI ui) {
        ui.finishProgress();
    }
}
