/*
 * Builds a list of the four maintenance operations as radio buttons and, on Next, turns the chosen
 * one into installer state. preparePanelProxy lays out the instructions and one ChoicePanel per
 * operation, with all four buttons in one ButtonGroup. getChosenAction reads that group back as a
 * 1-based action number. panelIsDisplayedProxy uses that number to enable Next. okToContinueProxy
 * uses it to set the mode controller, the maintenance variable and the installer's action lists,
 * and then has AAMgr set up its maintenance actions again. OPTIONS, choiceButtons and the
 * per-operation arrays must stay in the same order, because index i always means action i+1.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.MaintModeConfiguration;
import com.zerog.ia.installer.MaintenenceModeRuntimePanelSettings;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.ZGUtil;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import unnamed.ChoicePanel;
import unnamed.FontSettings;
import unnamed.InstallerModeController;
import unnamed.MaintenanceOptionVariable;
import unnamed.MirebexGraphicsUtil;
import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexToggle;
import unnamed.MultiLineLabel;

/**
 * The panel of MaintModeAction, the first step of a maintenance-mode uninstaller run: the four
 * operations with the texts and icons of MaintenenceModeRuntimePanelSettings, each offered as the
 * project's MaintModeConfiguration allows. Next sets the run up for the operation chosen as the
 * console options -add, -remove, -repair and -uninstall do (maintenance action 1 to 4, the
 * IA_MAINTENANCE_OPTION variable, the sequences of the uninstaller or of the installer), and the
 * manager goes on with the sequences of that operation.
 */
public class MaintModeActionPanel extends ZGInstallPanelProxy {

    /**
     * Values stored in IA_MAINTENANCE_OPTION, indexed by action number minus one, so action 3
     * stores "REPAIR".
     */
    private static final String[] OPTIONS = {"ADD", "REMOVE", "REPAIR", "UNINSTALL"};

    private MaintenenceModeRuntimePanelSettings settings = new MaintenenceModeRuntimePanelSettings();
    /**
     * Filled by preparePanelProxy, which must run before getChosenAction reads these entries.
     */
    private MirebexToggle[] choiceButtons = new MirebexToggle[4];
    private MultiLineLabel instructionsText;

    public MaintModeActionPanel(InstallPanelAction action) {
        super(action);
    }

    public void preparePanelProxy() {
        MaintModeConfiguration config = getAction().getInstaller().getMaintModeConfigs();
        // Each of these arrays is in action order (add, remove, repair, uninstall), so index i
        // describes the button for action i+1.
        boolean[] offered = {config.isAddFeaturesEnabled(), config.isRemoveFeaturesEnabled(), config.isRepairInstallsEnabled(), config.isUninstProductEnabled()};
        String[] labels = {settings.getAddLabel(), settings.getRemLabel(), settings.getRepLabel(), settings.getUninstLabel()};
        String[] descriptions = {settings.getAddDesc(), settings.getRemDesc(), settings.getRepDesc(), settings.getUninstDesc()};
        String[] images = {
                ZGUtil.makeZipArchivePath(settings.getAddImagePath(), settings.getAddImageName()),
                ZGUtil.makeZipArchivePath(settings.getRemoveImagePath(), settings.getRemImageName()),
                ZGUtil.makeZipArchivePath(settings.getRepairImagePath(), settings.getRepImageName()),
                ZGUtil.makeZipArchivePath(settings.getUninstallImagePath(), settings.getUninstImageName())};

        // Variables in the instructions are substituted once, when the panel is built, not each
        // time it is shown.
        instructionsText = new MultiLineLabel(VariableFacade.getInstance().substitute(settings.getInstructions()));
        instructionsText.setFont(FontSettings.labelFont);
        instructionsText.setForeground(FontSettings.getFontColor());
        contentPanel.add(instructionsText, 0, 0, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), GridBagConstraints.WEST, 1.0, 0.0);

        JPanel choices = new JPanel(new GridLayout(4, 1));
        choices.setOpaque(false);
        ButtonGroup group = MirebexSwingComponentFactory.createButtonGroup();
        // Tracks whether a default is already chosen, so only the first offered operation starts
        // selected.
        boolean selected = false;
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i] = MirebexSwingComponentFactory.createRadioButton(labels[i]);
            choiceButtons[i].setFont(FontSettings.getDefaultFont());
            // Operations that are not offered still get a greyed-out row, so the list always has
            // four rows in fixed positions.
            choiceButtons[i].setEnabled(offered[i]);
            group.add(choiceButtons[i]);
            // For example, with add disabled and remove enabled, remove (action 2) starts
            // selected. If nothing is offered, no button is selected and Next stays disabled.
            if (offered[i] && !selected) {
                choiceButtons[i].setSelected(true);
                selected = true;
            }
            // Each icon is loaded from its archive path and scaled to 32 by 32 pixels.
            choices.add(new ChoicePanel(choiceButtons[i], new ImageIcon(MirebexGraphicsUtil.loadImageScaled(images[i], 32, 32)), labels[i], descriptions[i]));
        }
        contentPanel.add(choices, 0, 1, 0, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
        prepared = true;
    }

    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        if (!prepared) {
            preflightPanelProxy();
        }
        return true;
    }

    public void panelIsDisplayedProxy() {
        // Next is enabled only while some button is selected, which preparePanelProxy ensures
        // whenever at least one operation is offered.
        AAMgr.getInstance().setNextButtonEnabled(getChosenAction() != 0);
    }

    // the maintenance action chosen: 1 add features, 2 remove features, 3 repair, 4 uninstall (0 none offered)
    private short getChosenAction() {
        // Returns the 1-based index of the first selected button; the ButtonGroup allows at most
        // one.
        for (int i = 0; i < choiceButtons.length; i++) {
            if (choiceButtons[i].isSelected()) {
                return (short) (i + 1);
            }
        }
        return 0;
    }

    public boolean okToContinueProxy() {
        short chosen = getChosenAction();
        // Refuses to continue when nothing is selected, which can happen only when no operation
        // was offered.
        if (chosen == 0) {
            return false;
        }
        Installer installer = getAction().getInstaller();
        // The controller is switched into maintenance and auto mode and given the action number
        // before any installer lists are changed.
        InstallerModeController.setMaintModeEnabled(true);
        InstallerModeController.setAutoMode(true);
        InstallerModeController.setMaintenanceAction(chosen);

        // The variable object is looked up before its value is replaced by the option name. The
        // lookup may return null, and then only the value is set.
        MaintenanceOptionVariable maintOption = (MaintenanceOptionVariable) VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
        VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", OPTIONS[chosen - 1]);
        if (maintOption != null) {
            maintOption.setEnabled(false);
        }

        if (chosen == 1 || chosen == 3) {
            // adding and repairing run the installer's sequences, with every install set offered
            InstallerModeController.setUninstallMode(false);
            // Repair applies the repair features first; after that, repair shares the add path,
            // which clears every do-not-install rule.
            if (chosen == 3) {
                LifeCycleManager.applyRepairFeatures(installer);
            }
            // The unfiltered enumeration may hold other install pieces; only InstallSet entries
            // lose their do-not-install rules.
            for (Enumeration sets = installer.getInstallSetsUnfiltered(); sets.hasMoreElements();) {
                InstallPiece set = (InstallPiece) sets.nextElement();
                if (set instanceof InstallSet) {
                    installer.removeDoNotInstallRules(set);
                }
            }
        } else {
            // Remove (2) and uninstall (4) both put the uninstaller's pre- and post-sequences in
            // place of the install ones; only uninstall also marks everything for removal.
            if (chosen == 4) {
                installer.setUninstallsAll(true);
            }
            installer.setPreInstallActions(installer.getPreUninstallActions());
            installer.setPostInstallActions(installer.getPostUninstallActions());
        }
        // Runs last, so AAMgr sees the mode, the variable and the swapped action lists set above.
        AAMgr.getInstance().initMaintenanceActions();
        return true;
    }

    public String getTitleProxy() {
        return getAction().getTitle();
    }

    public String getAccessibleDescriptionProxy() {
        // Null until preparePanelProxy has built the instructions label.
        return instructionsText == null ? null : instructionsText.getText();
    }
}
