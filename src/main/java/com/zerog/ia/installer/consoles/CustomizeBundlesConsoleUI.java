/*
 * Shows the installer's features as a numbered checkbox tree on the console, lets the user toggle
 * entries, and then applies the result to the chosen install set or to the uninstaller. The tree
 * model is picked from the installer mode: an add-features registry model in auto mode with
 * maintenance action 1, a registry feature model in uninstall mode or auto mode with maintenance
 * action 3, and an install-piece model otherwise. executeConsoleAction builds the view lazily,
 * prompts, toggles the picked nodes, and then rebuilds the custom install set. It then publishes
 * the selection as variables, commits it where the mode calls for it, and can recompute disk
 * space. The same view and model are reused by later commitFeatureSelection calls.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ConsoleBasedAAMgr;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.CustomizeBundlesConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.gui.AddFeaturesTreeModel;
import com.zerog.ia.installer.util.gui.FeatureSelectionCommitterForAddFeatures;
import com.zerog.registry.UUID;
import com.zerog.util.CheckDiskSpaceUtil;
import com.zerog.util.IAResourceBundle;

import java.util.Vector;

import unnamed.CheckBoxTreeConsoleView;
import unnamed.MirebexConsoleUtils;
import unnamed.FeatureSelectionCommitter;
import unnamed.InstallPieceTreeModel;
import unnamed.RegistryFeatureTreeModel;
import unnamed.RegistryFacade;
import unnamed.InstallerModeController;
import unnamed.CheckBoxTreeModelAdapter;
import unnamed.TreeNode;

public class CustomizeBundlesConsoleUI extends ZGInstallConsole {
    /**
     * Shared by every instance and used to expand variable references in the resource texts.
     */
    private static final VariableFacade variableFacade = VariableFacade.getInstance();
    public ConsoleUtils consoleUtils = (ConsoleUtils)InstallConsole.cccp.getService(ConsoleUtils.class);
    public InstallerResources installerResources = (InstallerResources)InstallConsole.cccp.getService(InstallerResources.class);
    /**
     * The instruction and header texts are resolved and substituted once, when the instance is
     * built, so later variable changes do not reach them.
     */
    private final String instructionsText = variableFacade.substitute(IAResourceBundle.getValue("CustomizeBundlesConsole.instructions"), false);
    private final String lineMessageText = variableFacade.substitute(IAResourceBundle.getValue("CustomizeBundlesConsole.line.message"), false);
    /**
     * Stays null in this class; the model actually in use is the one held by selectionView.
     */
    private CheckBoxTreeModelAdapter selectionModel = null;
    /**
     * Null until createUI runs, so every method that reads it relies on createUI having been
     * called first.
     */
    private CheckBoxTreeConsoleView selectionView = null;
    private boolean uiCreated = false;
    /**
     * Written by each level of checkParentChain's recursion, so the value the outermost call
     * returns is whatever the deepest call left here.
     */
    private boolean missingFeature = false;

    public CustomizeBundlesConsoleUI(InstallConsoleAction action) {
        super(action);
    }

    @Override
    public boolean setup() {
        // The console is shown only when its action is enabled.
        return ((CustomizeBundlesConsole)super.consoleAction).isEnabled();
    }

    public void createUI() {
        // Building the model reads the chosen install set and registry data at this moment, so the
        // view reflects the state when it was first created.
        this.selectionView = new CheckBoxTreeConsoleView(this.createSelectionModel());
        this.uiCreated = true;
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        boolean enabled = ((CustomizeBundlesConsole)this.getAction()).isEnabled();
        if (!enabled)
            return;
        if (!this.uiCreated) {
            this.createUI();
        }
        this.consoleUtils.wprintln(this.lineMessageText);
        IASys.out.println();
        String customInstructions = ((CustomizeBundlesConsole)this.getAction()).getInstructions();
        // In uninstall mode the action's own instructions are used; otherwise the localized
        // default text is used.
        String instructions = InstallerModeController.isUninstallMode() ? customInstructions : this.instructionsText;
        String addInstructions = variableFacade.substitute(IAResourceBundle.getValue("CustomizeBundlesConsole.add.instructions"), false);
        if (InstallerModeController.isAutoMode() && InstallerModeController.getMaintenanceAction() == 1) {
            instructions = addInstructions;
        }
        Vector displayLines = this.selectionView.getDisplayLines();
        Vector nodeNames = this.selectionView.getNodeNames();
        // Returns the picked line indexes, or null, which every later loop and check treats as
        // nothing picked.
        int[] selection = ((MirebexConsoleUtils)this.consoleUtils).promptForMultipleChoices(instructions, displayLines, (int[])null, nodeNames);
        // In auto mode with maintenance action 1, picking as many entries as there are display
        // lines counts as a non-partial selection, so the installer prints an error and exits with
        // code 6005.
        if (InstallerModeController.isAutoMode() && InstallerModeController.getMaintenanceAction() == 1 && selection != null && !this.isPartialSelection(selection, displayLines)) {
            String title = IAResourceBundle.getValue("Installer.addFeat.Console.error.message.title");
            String message = IAResourceBundle.getValue("Installer.addFeat.Console.error.message.message");
            this.showErrorAndExit(title, message, 6005);
        }
        String featureUninstall = VariableManager.getInstance().getValueOfVariable("FEATURE_UNINSTALL");
        boolean hasFeatureUninstall = featureUninstall != null;
        // With more than one pick and FEATURE_UNINSTALL set, under maintenance action 2 or a value
        // of SELECTED ignoring case, only picks with no picked ancestor are toggled. For example,
        // picking a parent at index 0 and its child at index 2 toggles only the parent, so the
        // child is not toggled a second time.
        if (selection != null && selection.length > 1 && hasFeatureUninstall && (InstallerModeController.getMaintenanceAction() == 2 || featureUninstall.equalsIgnoreCase("SELECTED"))) {
            Vector selectedNodes = new Vector();
            int i;
            // All picked nodes are gathered first, so the ancestor check below sees the whole
            // selection whatever order the indexes came in.
            for(i = 0; selection != null && i < selection.length; ++i) {
                selectedNodes.add(this.selectionView.getNode(selection[i]));
            }
            for(i = 0; selection != null && i < selection.length; ++i) {
                boolean noSelectedAncestor = this.checkParentChain(this.selectionView.getNode(selection[i]), selectedNodes);
                if (noSelectedAncestor) {
                    this.selectionView.selectNode(selection[i], false);
                }
            }
        } else {
            for(int i = 0; selection != null && i < selection.length; ++i) {
                this.selectionView.selectNode(selection[i], false);
            }
        }
        // Both branches rebuild the custom install set from the tree, in auto mode with
        // maintenance action 1 and whenever the installer is not in uninstall mode.
        if (InstallerModeController.isAutoMode() && InstallerModeController.getMaintenanceAction() == 1) {
            this.resetCustomInstallSet();
        } else if (!InstallerModeController.isUninstallMode()) {
            this.resetCustomInstallSet();
        }
        this.addInstallSetInfo(this.getAction().getInstaller().getChosenInstallSet());
        // In uninstall mode the selection is handed to the uninstaller here, unless maintenance
        // action is 1.
        if (InstallerModeController.isUninstallMode() && InstallerModeController.getMaintenanceAction() != 1) {
            this.commitFeatureSelection();
        }
        // Only with maintenance action 0 and a real selection is disk space checked again, against
        // the chosen install set.
        if (InstallerModeController.getMaintenanceAction() == 0 && selection != null) {
            Installer installer = super.consoleAction.getInstaller();
            ConsoleBasedAAMgr.getInstance().getCheckDiskSpace().setInstallSet(installer.getChosenInstallSet());
            CheckDiskSpaceUtil.recomputeDiskSpace(installer);
        }
    }

    // Returns true when no ancestor of the node is among the selected nodes.
    private boolean checkParentChain(TreeNode node, Vector selectedNodes) {
        // The walk goes up through getParentNode and stops at the first selected ancestor, or at a
        // node whose own parent is null.
        TreeNode parent = this.selectionView.getParentNode(node);
        if (parent == null) {
            this.missingFeature = true;
        }
        if (selectedNodes.contains(parent)) {
            this.missingFeature = false;
            return this.missingFeature;
        } else {
            this.missingFeature = true;
            if (this.selectionView.getParentNode(parent) != null) {
                // The recursive result is not used directly; the shared missingFeature field
                // carries it back to this level.
                this.checkParentChain(parent, selectedNodes);
            }
            return this.missingFeature;
        }
    }

    private void showErrorAndExit(String title, String message, int exitCode) throws PreviousRequestException {
        // The same framed message goes to standard error and to the console, so it is seen in logs
        // as well as by the user.
        System.err.println();
        System.err.println("=======================================================");
        System.err.println();
        System.err.println(title);
        System.err.println();
        System.err.println(message);
        System.err.println();
        System.err.println("=======================================================");
        System.err.println();
        this.consoleUtils.wprintln("");
        this.consoleUtils.wprintln("=======================================================");
        this.consoleUtils.wprintln("");
        this.consoleUtils.wprintln(title);
        this.consoleUtils.wprintln("");
        this.consoleUtils.wprintln(message);
        this.consoleUtils.wprintln("");
        this.consoleUtils.wprintln("=======================================================");
        this.consoleUtils.wprintln("");
        this.consoleUtils.enterToContinue(IAResourceBundle.getValue("Installer.Console.pressEnterToExit"));
        // Ends the JVM after the user presses Enter, so no code after a call to this method runs.
        System.exit(exitCode);
    }

    private boolean isPartialSelection(int[] selection, Vector displayLines) {
        // True when the number of picks differs from the number of display lines, for example 2
        // picks out of 5 lines.
        return selection.length == displayLines.size() ? false : true;
    }

    @Override
    public String getTitle() {
        return ((CustomizeBundlesConsole)super.consoleAction).getTitle();
    }

    private CheckBoxTreeModelAdapter createSelectionModel() {
        // The order of these checks matters: auto mode with maintenance action 1 wins even in
        // uninstall mode.
        if (InstallerModeController.isAutoMode() && InstallerModeController.getMaintenanceAction() == 1) {
            AddFeaturesTreeModel model = new AddFeaturesTreeModel(this.getAction().getInstaller(), RegistryFacade.getInstance(), Uninstaller.getInstance().getUninstallDescriptorList().getProductID(), Uninstaller.getInstance().getUninstallDescriptorList().getProductPath());
            model.updateFromInstallSet(this.getAction().getInstaller().getChosenInstallSet());
            return model;
        } else {
            // Install-piece model for normal installs; uninstall mode or auto mode with
            // maintenance action 3 falls through to the registry model.
            if (!InstallerModeController.isUninstallMode() && (!InstallerModeController.isAutoMode() || InstallerModeController.getMaintenanceAction() != 3)) {
                InstallPieceTreeModel installModel = new InstallPieceTreeModel(this.getAction().getInstaller());
                installModel.applyInstallSet(this.getAction().getInstaller().getChosenInstallSet());
                return installModel;
            } else {
                RegistryFacade registry = RegistryFacade.getInstance();
                UUID productID = Uninstaller.getInstance().getUninstallDescriptorList().getProductID();
                String productPath = Uninstaller.getInstance().getUninstallDescriptorList().getProductPath();
                // Passed to the registry model as the meaning of a checked box in the tree.
                boolean checkMeansUninstall = ((CustomizeBundlesConsole)this.getAction()).getCheckMeansUninstall();
                return new RegistryFeatureTreeModel(registry, productID, productPath, checkMeansUninstall);
            }
        }
    }

    public void commitFeatureSelection() {
        this.commitFeatureSelection(true);
    }

    /**
     * applyRules chooses between commitSelection and commitSelectionWithoutRules on the committer.
     * The model casts below assume the mode has not changed since createSelectionModel picked the
     * model type.
     */
    public void commitFeatureSelection(boolean applyRules) {
        if (!this.uiCreated) { // a silent install commits without having shown the console
            this.createUI();
        }
        if (InstallerModeController.isAutoMode() && InstallerModeController.getMaintenanceAction() == 1) {
            FeatureSelectionCommitterForAddFeatures addCommitter = new FeatureSelectionCommitterForAddFeatures((AddFeaturesTreeModel)this.selectionView.getModel());
            if (applyRules) {
                addCommitter.commitSelection(this.getAction().getInstaller().getChosenInstallSet());
            } else {
                addCommitter.commitSelectionWithoutRules(this.getAction().getInstaller().getChosenInstallSet());
            }
            // Resets the installer's size read after the install set changes.
            this.getAction().getInstaller().resetSizeRead();
        } else if (!InstallerModeController.isAutoMode() || InstallerModeController.getMaintenanceAction() != 3) {
            if (!InstallerModeController.isUninstallMode()) {
                FeatureSelectionCommitter committer = new FeatureSelectionCommitter((InstallPieceTreeModel)this.selectionView.getModel());
                if (applyRules) {
                    committer.commitSelection(this.getAction().getInstaller().getChosenInstallSet());
                } else {
                    committer.commitSelectionWithoutRules(this.getAction().getInstaller().getChosenInstallSet());
                }
                this.getAction().getInstaller().resetSizeRead();
            } else {
                ((RegistryFeatureTreeModel)this.selectionView.getModel()).setUninstallSelection(Uninstaller.getInstance());
            }
        }
    }

    private void addInstallSetInfo(InstallSet installSet) {
        if (this.selectionView.getModel() instanceof InstallPieceTreeModel) {
            // A set whose name matches the localized custom visual name, ignoring case, is
            // published as CUSTOMIZED_SET; any other set uses its short name.
            String setName = installSet.getInstallSetName().equalsIgnoreCase(IAResourceBundle.getValue("CustomizeBundlesPanel.custom.visualName")) ? "CUSTOMIZED_SET" : installSet.getShortName();
            // Publishes the set name and the checked pieces as installer variables.
            this.getAction().getInstaller().addInstallSetInfoToVariables(installSet, setName, ((InstallPieceTreeModel)this.selectionView.getModel()).getCheckedPieces().elements());
        } else if (this.selectionView.getModel() instanceof RegistryFeatureTreeModel) {
            ((RegistryFeatureTreeModel)this.selectionView.getModel()).publishUninstallList();
        } else if (this.selectionView.getModel() instanceof AddFeaturesTreeModel) {
            String setName = installSet.getInstallSetName().equalsIgnoreCase(IAResourceBundle.getValue("CustomizeBundlesPanel.custom.visualName")) ? "CUSTOMIZED_SET" : installSet.getShortName();
            this.getAction().getInstaller().addInstallSetInfoToVariables(installSet, setName, ((AddFeaturesTreeModel)this.selectionView.getModel()).getSelectedBundles().elements());
        }
    }

    public Vector getSelectedBundles() {
        if (this.selectionView.getModel() instanceof InstallPieceTreeModel) {
            return ((InstallPieceTreeModel)this.selectionView.getModel()).getCheckedPieces();
        } else {
            // Only the install-piece model exposes checked bundles; the other models give null.
            return null;
        }
    }

    private void resetCustomInstallSet() {
        InstallSet customSet = this.getAction().getInstaller().getCustomInstallSet();
        // The custom set is emptied before committing, so it ends up holding only what is checked
        // in the tree; the commit skips rules here.
        customSet.removeAllFeatures();
        this.commitFeatureSelection(false);
    }
}
