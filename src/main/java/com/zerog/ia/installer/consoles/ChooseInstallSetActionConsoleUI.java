/*
 * Builds the install set choice from the installer's sets and records the user's pick in the
 * installer. setup hides the screen in maintenance actions 1 and 3 by turning on bundles-only
 * customizing and enabling the bundles console. executeConsoleAction filters the sets by their
 * rules and prompts. It then updates the installer's selection, its do-not-install rules, its
 * variables and its size. After that it enables the bundles console only for the custom set, and
 * recomputes disk space only when the choice has changed. previousInstallSet stays in place
 * between runs of the screen, such as when the user goes back.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ConsoleBasedAAMgr;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.ChooseInstallSetActionConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.util.CheckDiskSpaceUtil;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.InstallerModeController;

/*
 * Lists the install sets whose rules pass (and "customize" when allowed), and installs the one
 * chosen; choosing the custom set enables the feature selection step that follows.
 */
public class ChooseInstallSetActionConsoleUI extends ZGInstallConsole {
    /**
     * Takes the installer's current set on the first run and each choice after that. It is
     * compared with the new choice so disk space is recomputed only when the choice changes.
     */
    private InstallSet previousInstallSet = null;

    public ChooseInstallSetActionConsoleUI(InstallConsoleAction action) {
        super(action);
    }

    private ChooseInstallSetActionConsole getChooser() {
        return (ChooseInstallSetActionConsole) this.consoleAction;
    }

    public boolean setup() {
        ChooseInstallSetActionConsole chooser = this.getChooser();
        if (InstallerModeController.getMaintenanceAction() == 1 || InstallerModeController.getMaintenanceAction() == 3) {
            chooser.setBundlesOnly(true);
            chooser.setCustomize(true);
        }
        chooser.getBundlesConsole();
        // When both flags are set, whether forced above or configured, this screen is skipped by
        // returning false and the feature selection step is enabled in its place.
        if (chooser.getBundlesOnly() && chooser.getCustomize()) {
            chooser.getBundlesConsole().setEnabled(true);
            return false;
        }
        return true;
    }

    public void executeConsoleAction() throws PreviousRequestException {
        ChooseInstallSetActionConsole chooser = this.getChooser();
        Installer installer = chooser.getInstaller();
        ConsoleUtils consoleUtils = (ConsoleUtils) InstallConsole.cccp.getService(ConsoleUtils.class);

        Vector sets = new Vector();
        // A null enumeration counts as no sets.
        for (Enumeration e = installer.getInstallSetsUnfiltered(); e != null && e.hasMoreElements();) {
            InstallSet set = (InstallSet) e.nextElement();
            // the do-not-install rule that keeps the sets not chosen (yet) from installing is not theirs
            installer.removeDoNotInstallRules(set);
            // The custom set is left out here and added last, and only when customizing is
            // allowed.
            if (set != installer.getCustomInstallSet() && set.checkRules()) {
                sets.addElement(set);
            }
        }
        // Applied again after the loop removed the rules so that each set's own rules could be
        // checked.
        installer.setDonotInstallRuleonIS();
        if (chooser.getCustomize()) {
            sets.addElement(installer.getCustomInstallSet());
        }
        // When no set passes its rules, the rules-failed dialog is shown and nothing is selected.
        if (sets.size() == 0) {
            installer.showRulesFailedDialog();
            return;
        }

        String[] names = new String[sets.size()];
        // The default is the position of the installer's current set in the list, or 0 (the first
        // entry) when that set is not listed.
        int defaultIndex = 0;
        for (int i = 0; i < sets.size(); i++) {
            InstallSet set = (InstallSet) sets.elementAt(i);
            names[i] = set.getVisualName();
            if (set == installer.getSetToInstall()) {
                defaultIndex = i;
            }
        }
        // Set only on the first run, so going back to this screen does not overwrite what was
        // chosen last time.
        if (this.previousInstallSet == null) {
            this.previousInstallSet = installer.getSetToInstall();
        }

        int index = consoleUtils.createChoiceListAndGetValue(chooser.getPrompt(), names, defaultIndex);
        IASys.out.println();
        // The index returned comes from names, which was built in the same order as sets, so it
        // picks the matching set.
        InstallSet chosen = (InstallSet) sets.elementAt(index);

        installer.setUserSelectedInstallSet(chosen);
        // This runs after setUserSelectedInstallSet so the do-not-install rules follow the new
        // choice. The variables and the size read are then updated for the same set.
        installer.setDonotInstallRuleonIS();
        installer.addInstallSetInfoToVariables(chosen, chosen.getShortName());
        installer.resetSizeRead();
        // For example, picking a set other than the custom one gives false, which disables the
        // bundles console so the feature selection step does not run.
        boolean customizing = chooser.getCustomize() && chosen == installer.getCustomInstallSet();
        chooser.getBundlesConsole().setEnabled(customizing);

        // Recomputes only in maintenance action 0, when the choice differs from the last one, and
        // when the feature selection step does not follow.
        if (InstallerModeController.getMaintenanceAction() == 0 && chosen != this.previousInstallSet && !customizing) {
            if (ConsoleBasedAAMgr.getInstance() != null && ConsoleBasedAAMgr.getInstance().getCheckDiskSpace() != null) {
                ConsoleBasedAAMgr.getInstance().getCheckDiskSpace().setInstallSet(chosen);
            }
            CheckDiskSpaceUtil.recomputeDiskSpace(installer);
        }
        // Stored even when no recompute ran, so the next run compares with this choice.
        this.previousInstallSet = chosen;
    }

    public String getTitle() {
        return this.getChooser().getTitle();
    }
}
