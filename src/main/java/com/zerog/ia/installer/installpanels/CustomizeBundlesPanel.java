/*
 * Runs an installer wizard panel where the user picks an install set from a combo box and adjusts
 * single features in a check tree; in the uninstaller it instead shows instructions over a
 * registry-backed tree of installed features. preparePanelProxy builds and lays out the components
 * once and fills the combo. setupUIProxy then installs the tree model and listeners once, and
 * refreshes the description text and the mode-specific node states. Tree and combo listeners route
 * edits through featureTreeItemChanged and installSetItemChanged, which share selectedInstallSet,
 * the ignoreInstallSetChanges flag and the installSets vector kept in step with the combo items.
 * okToContinueProxy and okToGoPreviousProxy hand the chosen set and checked pieces to the
 * installer, and updateNextButton allows moving on only while some feature is in the required
 * checked state.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.actions.CustomizeBundles;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import com.zerog.util.CheckDiskSpaceUtil;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import unnamed.BasicScrollPane;
import unnamed.CheckboxState;
import unnamed.TreeView;
import unnamed.TreeModel;
import unnamed.TreeNode;
import unnamed.NodeView;
import unnamed.ChoiceComboBox;
import unnamed.InstallerColors;
import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexLabel;
import unnamed.FeatureSelectionCommitter;
import unnamed.FontSettings;
import unnamed.InstallPieceTreeModel;
import unnamed.RegistryFacade;
import unnamed.DebugLog;
import unnamed.InstallerModeController;
import unnamed.MultiLineLabel;
import unnamed.ScrollContainer;
import unnamed.ScrollingTextArea;
import unnamed.SwingCheckTree;
import unnamed.TreeNodeEvent;
import unnamed.TreeListener;
import unnamed.TreeScrollPane;
import unnamed.RegistryFeatureTreeModel;

public class CustomizeBundlesPanel extends ZGInstallPanelProxy
{
    /**
     * Shared variable facade used by the constructor to substitute installer variables into the
     * two resource strings.
     */
    private static final VariableFacade variableFacade;
    private final String currentInstallSetLabel;
    /**
     * Label text that ZGBundleDescriptionText.paint draws above the description area; it is
     * resolved once, at construction.
     */
    private final String descriptionLabel;
    private final Installer installer;
    /**
     * Install sets that passed their rules, appended in the same order as their names in the
     * combo, so combo index i maps to element i in updateSelectedInstallSet.
     */
    private final Vector installSets;
    private TreeView featureTree;
    /**
     * Fetched from the installer in preparePanelProxy; when its visual name is selected in the
     * combo, the panel works on this set instead of an entry of installSets.
     */
    private InstallSet customInstallSet;
    /**
     * Set chosen by the combo, or the installer's chosen set when there is no combo;
     * okToContinueProxy passes it to the installer and the disk-space check.
     */
    private InstallSet selectedInstallSet;
    private MirebexLabel installSetLabel;
    private ChoiceComboBox installSetCombo;
    private MultiLineLabel instructionsText;
    private ZGGridBagContainer installSetContainer;
    private ScrollContainer treeScrollPane;
    private ZGBundleDescriptionText descriptionText;
    /**
     * Guards the one-time work in initializeUI, so the model is created and the listeners are
     * added only once per instance, except at design time.
     */
    private boolean uiInitialized;
    /**
     * Raised while featureTreeItemChanged moves the combo itself, so installSetItemChanged does
     * not re-apply a preset set over the user's edit.
     */
    private boolean ignoreInstallSetChanges;
    /**
     * Description last shown; kept across displays so returning to the panel shows the same text
     * instead of the first node's.
     */
    private String currentDescription;
    /**
     * Bundle names read from the registry in install mode 1; tree nodes with these names are
     * locked as selected by updateNodeState.
     */
    private Vector installedBundleNames;
    private BidiUtil bidiUtil;
    /**
     * Set only by okToGoPreviousProxy so that the shared okToContinueProxy path skips the
     * disk-space recomputation; it is cleared at the end of that path.
     */
    private boolean goingBack;
    
    static {
        variableFacade = VariableFacade.getInstance();
    }
    
    /**
     * Only resolves strings and initial state; the Swing components are built later by
     * preparePanelProxy, and the installer is taken from the panel action.
     */
    public CustomizeBundlesPanel(final InstallPanelAction installPanelAction) {
        super(installPanelAction);
        this.currentInstallSetLabel = CustomizeBundlesPanel.variableFacade.substitute(IAResourceBundle.getValue("CustomizeBundlesPanel.currentISLbl"), false);
        this.descriptionLabel = CustomizeBundlesPanel.variableFacade.substitute(IAResourceBundle.getValue("CustomizeBundlesPanel.description"), false);
        this.installSets = new Vector();
        this.uiInitialized = false;
        this.ignoreInstallSetChanges = false;
        this.currentDescription = null;
        this.installedBundleNames = new Vector();
        this.goingBack = false;
        this.installer = this.getAction().getInstaller();
    }
    
    /**
     * Components must exist before layout adds them to contentPanel, and the combo is filled only
     * when createComponents made one, which happens outside the uninstaller.
     */
    @Override
    public void preparePanelProxy() {
        if (Beans.isDesignTime()) {
            super.contentPanel.removeAll();
        }
        // Returns early when the panel was already prepared or the action is disabled;
        // panelPrepared is set only after a full build, so a disabled panel builds nothing.
        if (super.panelPrepared || !this.isPanelEnabled()) {
            return;
        }
        this.customInstallSet = this.installer.getCustomInstallSet();
        this.createComponents();
        this.layoutComponents();
        if (this.installSetCombo != null) {
            this.populateInstallSetCombo();
        }
        super.panelPrepared = true;
    }
    
    /**
     * Always true at design time; otherwise the action must be a CustomizeBundles, because it is
     * cast without a check.
     */
    private boolean isPanelEnabled() {
        if (Beans.isDesignTime()) {
            return true;
        }
        return ((CustomizeBundles)super.panelAction).isEnabled();
    }
    
    /**
     * Design time clears the flag so the builder sees the setup again; at run time the rest of
     * this method runs only on the first display.
     */
    private void initializeUI() {
        if (Beans.isDesignTime()) {
            this.uiInitialized = false;
        }
        if (this.uiInitialized) {
            return;
        }
        ZGUtil.makePanelTransparent((JComponent)this.featureTree);
        ((SwingCheckTree)this.featureTree).getTree().setBackground(this.installer.getInstallFrameConfigurator().getInstallPanelBackgroundColor());
        // The model must be in place before addListeners, which registers a listener on the model
        // returned by getModel().
        this.featureTree.setModel(this.createTreeModel());
        this.addListeners();
        // Without a combo, as in the uninstaller, the set comes from the installer's chosen set
        // and no combo logic runs.
        if (this.installSetCombo == null) {
            this.selectedInstallSet = this.installer.getChosenInstallSet();
        }
        else if (this.installer.getSetToInstall() != null) {
            this.installSetCombo.selectItemByName(this.installer.getSetToInstall().getVisualName());
            this.installSetItemChanged(null);
        }
        // In install mode 1 the combo is pinned to the custom install set and disabled, so only
        // per-feature edits are possible.
        if (InstallerModeController.getInstallMode() == 1) {
            this.installSetCombo.selectItemByName(this.customInstallSet.getVisualName());
            this.installSetCombo.setEnabled(false);
        }
        this.uiInitialized = true;
    }
    
    @Override
    public boolean setupUIProxy(final CustomCodePanelProxy customCodePanelProxy) {
        if (Beans.isDesignTime()) {
            super.panelPrepared = false;
        }
        if (!this.isPanelEnabled()) {
            return false;
        }
        if (!super.panelPrepared) {
            this.preflightPanelProxy();
        }
        this.initializeUI();
        // Places the tree's parent container at a fixed rectangle of 215 by 150 at offset 30,35.
        this.featureTree.getParent().setBounds(30, 35, 215, 150);
        this.installer.resetSizeRead();
        this.installer.getSize();
        // The first display shows the description of the root's first child; an empty root gives
        // an empty string, so setText never receives null.
        if (this.currentDescription == null) {
            final TreeNode childNode = this.featureTree.getModel().getChildNode(this.featureTree.getModel().getRootNode(), 0);
            if (childNode != null) {
                this.currentDescription = childNode.getDescription();
            }
            else {
                this.currentDescription = "";
            }
        }
        this.descriptionText.setFont(FontSettings.getDefaultFont());
        this.descriptionText.setForeground(FontSettings.getFontColor());
        this.descriptionText.setText(this.currentDescription);
        // In install mode 1 the names of bundles already recorded in the registry are collected,
        // then every node is locked or unlocked by name.
        if (InstallerModeController.getInstallMode() == 1) {
            final Vector installBundles = RegistryFacade.getInstallBundles(this.installer);
            for (int i = 0; i < installBundles.size(); ++i) {
                this.installedBundleNames.add(((InstallBundle)installBundles.get(i)).getBundleName());
            }
            this.updateInstalledBundleStates();
        }
        else if (InstallerModeController.getInstallMode() == 3) {
            this.installSetCombo.setEnabled(false);
            final JTree tree = ((SwingCheckTree)this.featureTree).getTree();
            tree.setBackground(InstallerColors.getControlBackground());
            tree.setEditable(false);
        }
        return true;
    }
    
    /**
     * Exactly one of the two branches runs, so instructionsText exists only in the uninstaller and
     * installSetContainer, installSetLabel and installSetCombo only in the installer;
     * layoutComponents and featureTreeItemChanged depend on this split.
     */
    private void createComponents() {
        if (InstallerModeController.isUninstaller()) {
            final String instructions = ((CustomizeBundles)this.getAction()).getInstructions();
            (this.instructionsText = new MultiLineLabel(instructions)).setForeground(FontSettings.getFontColor());
            this.instructionsText.setFont(FontSettings.labelFont);
            this.instructionsText.setText(instructions);
        }
        else {
            this.installSetContainer = new ZGGridBagContainer();
            (this.installSetLabel = MirebexSwingComponentFactory.createLabel(this.currentInstallSetLabel)).setForeground(FontSettings.getFontColor());
            this.installSetLabel.setFont(FontSettings.labelFont);
            this.installSetCombo = MirebexSwingComponentFactory.createComboBox();
            this.installSetCombo.setFont(FontSettings.getDefaultFont());
            // Binds the label to the combo as its label target.
            this.installSetLabel.setLabelTarget(this.installSetCombo);
        }
        // Tree render mode 1 uses a TreeScrollPane that holds the tree component; featureTree is
        // only created further down, so the attachment after its creation is the one that supplies
        // the new tree.
        if (InstallerModeController.getTreeRenderMode() == 1) {
            (this.treeScrollPane = new TreeScrollPane(0)).setBackground(InstallerColors.getTextFieldBackground());
            ((JScrollPane)this.treeScrollPane).setBorder(null);
            ((JScrollPane)this.treeScrollPane).setViewportBorder(null);
            ((TreeScrollPane)this.treeScrollPane).setTreeComponent((Component)this.featureTree);
            ZGUtil.makePanelTransparent((BasicScrollPane)this.treeScrollPane);
        }
        else {
            // Other render modes use a BasicScrollPane whose viewport gets the text-field
            // background; the tree is added to it in layoutComponents.
            this.treeScrollPane = new BasicScrollPane(20, 30);
            ((BasicScrollPane)this.treeScrollPane).getViewport().setBackground(InstallerColors.getTextFieldBackground());
            ((JScrollPane)this.treeScrollPane).setBorder(null);
            ((JScrollPane)this.treeScrollPane).setViewportBorder(null);
            ZGUtil.makePanelTransparent((BasicScrollPane)this.treeScrollPane);
        }
        // Colours and transparency of the tree follow the installer frame configurator, so the
        // tree matches the surrounding panel.
        this.featureTree = MirebexSwingComponentFactory.createFeatureTree();
        ((SwingCheckTree)this.featureTree).setPanelBackground(this.installer.getInstallFrameConfigurator().getInstallPanelBackgroundColor());
        this.featureTree.setForeground(FontSettings.getFontColor());
        ((SwingCheckTree)this.featureTree).setAllowTransparency(this.installer.getInstallFrameConfigurator().getAllowTransparentInstallerFrameUI());
        this.featureTree.setFont(FontSettings.getDefaultFont());
        if (InstallerModeController.getTreeRenderMode() == 1) {
            ((TreeScrollPane)this.treeScrollPane).setTreeComponent((Component)this.featureTree);
        }
        (this.descriptionText = new ZGBundleDescriptionText(FontSettings.getDefaultFont())).setFont(FontSettings.getDefaultFont());
        this.descriptionText.setEditable(false);
        if (this.installSetLabel != null) {
            this.installSetLabel.setFont(FontSettings.labelFont);
        }
    }
    
    /**
     * Handles a tree node change: in the installer, any event other than ItemEvent.SELECTED (value
     * 1) turns the combo to the custom set and clears that set. Example: with a preset set shown,
     * unchecking a feature selects the custom set's name, makes customInstallSet the selected set,
     * removes its bundle links and runs commitCustom. The description then follows the event's
     * node.
     */
    private void featureTreeItemChanged(final ItemEvent itemEvent) {
        if (!InstallerModeController.isUninstaller()) {
            String selectedName = this.installSetCombo.getSelectedName();
            if (itemEvent.getStateChange() != 1) {
                if (selectedName != null && !selectedName.equals(this.customInstallSet.getVisualName())) {
                    // Changing a feature switches the combo to the custom set without triggering its listener.
                    this.ignoreInstallSetChanges = true;
                    this.installSetCombo.selectItemByName(this.customInstallSet.getVisualName());
                    this.ignoreInstallSetChanges = false;
                    this.updateSelectedInstallSet();
                    // The name is read again because the combo was just changed, so the next test
                    // sees the custom set's name and clears that set.
                    selectedName = this.installSetCombo.getSelectedName();
                }
                if (selectedName != null && selectedName.equals(this.customInstallSet.getVisualName())) {
                    this.clearCustomInstallSet();
                }
            }
        }
        // Only TreeNode items carry a description; for other items the previous description is
        // shown again.
        if (itemEvent.getItem() instanceof TreeNode) {
            this.currentDescription = ((TreeNode)itemEvent.getItem()).getDescription();
        }
        this.descriptionText.setText(this.currentDescription);
    }
    
    /**
     * Ignores the event argument, so callers may pass null; skipped while ignoreInstallSetChanges
     * is set, otherwise it resolves the set, pushes it into the tree and re-checks the next
     * button.
     */
    private void installSetItemChanged(final ItemEvent itemEvent) {
        if (!this.ignoreInstallSetChanges) {
            this.updateSelectedInstallSet();
            this.applySelectedInstallSet();
            this.updateNextButton();
        }
    }
    
    /**
     * The installer, outside mode 3, gets a model over its install pieces; the uninstaller and
     * mode 3 get a registry model for the uninstaller's product ID and path, told whether a check
     * means uninstall. Other methods choose their behaviour by testing which of these two model
     * types is present.
     */
    private TreeModel createTreeModel() {
        if (!InstallerModeController.isUninstaller() && InstallerModeController.getInstallMode() != 3) {
            return new InstallPieceTreeModel(this.installer);
        }
        return new RegistryFeatureTreeModel(RegistryFacade.getInstance(), Uninstaller.getInstance().getUninstallDescriptorList().getProductID(), Uninstaller.getInstance().getUninstallDescriptorList().getProductPath(), ((CustomizeBundles)this.getAction()).getCheckMeansUninstall());
    }
    
    /**
     * Stacks three rows in contentPanel: row 0 holds the instructions or the install set chooser,
     * row 1 the tree and row 2 the description; the bidi helper is fetched first because the
     * uninstaller row reads its orientation.
     */
    private void layoutComponents() {
        this.bidiUtil = BidiUtilFactory.getInstance();
        if (this.installSetContainer != null) {
            this.installSetContainer.add((Component)this.installSetLabel, 0, 0, 1, 1, 0, new Insets(0, 0, 0, 0), 10, 0.0, 0.0);
            // The combo sits in column 1 with horizontal weight 1.0, so it takes the extra width
            // while the label keeps its own width.
            this.installSetContainer.add((Component)this.installSetCombo, 1, 0, 0, 1, 2, new Insets(0, 10, 0, 0), 17, 1.0, 0.0);
        }
        ZGUtil.makePanelTransparent((JComponent)this.treeScrollPane);
        this.treeScrollPane.add((Component)this.featureTree);
        int fill = 1;
        double weightX;
        if (ZGUtil.MACOS) {
            weightX = 1.0;
        }
        else {
            weightX = 1.0;
        }
        if (InstallerModeController.isUninstaller()) {
            // Right-to-left locales pass a different anchor value for the instructions row than
            // left-to-right ones.
            if (this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
                super.contentPanel.add(this.instructionsText, 0, 0, 0, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0, 0.0);
            }
            else {
                super.contentPanel.add(this.instructionsText, 0, 0, 0, 1, 2, new Insets(0, 0, 0, 0), 13, 1.0, 0.0);
            }
        }
        else {
            super.contentPanel.add(this.installSetContainer, 0, 0, 0, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0, 0.0);
        }
        // The tree row is the only one with vertical weight 1.0, so it takes all extra height; its
        // top inset of 10 separates it from row 0.
        super.contentPanel.add((Component)this.treeScrollPane, 0, 1, 1, 1, fill, new Insets(10, 0, 0, 0), 10, weightX, 1.0);
        super.contentPanel.add(this.descriptionText, 0, 2, 1, 1, 1, new Insets(0, 0, 0, 0), 10, 1.0, 0.0);
        // Orientation is applied after the components are added, once for each component that was
        // placed.
        this.bidiUtil.applyComponentOrientation((Component)this.treeScrollPane);
        if (InstallerModeController.isUninstaller()) {
            this.bidiUtil.applyComponentOrientation(this.instructionsText);
        }
        else {
            this.bidiUtil.applyComponentOrientation((Component)this.installSetContainer);
        }
        this.bidiUtil.applyComponentOrientation(this.descriptionText);
    }
    
    /**
     * Runs once, from initializeUI, so each listener is registered a single time; the combo
     * listener is added only when a combo exists.
     */
    private void addListeners() {
        this.featureTree.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent itemEvent) {
                CustomizeBundlesPanel.this.featureTreeItemChanged(itemEvent);
            }
        });
        this.featureTree.getModel().addTreeListener(new TreeListener() {
            @Override
            public void nodeChanged(final TreeNodeEvent treeNodeEvent) {
                CustomizeBundlesPanel.this.updateNextButton();
            }
        });
        if (this.installSetCombo != null) {
            this.installSetCombo.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(final ItemEvent itemEvent) {
                    CustomizeBundlesPanel.this.installSetItemChanged(itemEvent);
                }
            });
        }
    }
    
    /**
     * Works out the state the user must leave on at least one feature: checked in the installer,
     * and in the uninstaller checked when a check means uninstall, else unchecked. Example: an
     * uninstaller where a check means keep enables Next only while some node is unchecked.
     */
    private void updateNextButton() {
        boolean checkedState = false;
        if (!InstallerModeController.isUninstaller()) {
            checkedState = true;
        }
        else if (((CustomizeBundles)this.getAction()).getCheckMeansUninstall()) {
            checkedState = true;
        }
        final boolean hasMatchingNode = this.hasNodeWithState(this.featureTree.getModel().getRootNode(), checkedState);
        // In tree render mode 2 the first child's renderer is restyled, and when no node matches,
        // its accessible text also carries the panel title and instructions.
        if (InstallerModeController.getTreeRenderMode() == 2) {
            final TreeNode child = this.featureTree.getModel().getChildNode(this.featureTree.getModel().getRootNode(), 0);
            final NodeView nodeView = (NodeView)((SwingCheckTree)this.featureTree).getNodeRenderer(child);
            nodeView.setForeground(FontSettings.getFontColor());
            nodeView.setFont(FontSettings.getDefaultFont());
            nodeView.setTextColor(FontSettings.getFontColor());
            if (!hasMatchingNode) {
                nodeView.setAccessibleText(VariableManager.getInstance().substitute(((CustomizeBundles)super.panelAction).getTitle()) + " " + ((CustomizeBundles)super.panelAction).getInstructions() + " " + child.getName() + " " + child.getDescription());
            }
            else {
                nodeView.setAccessibleText(child.getName() + " " + child.getDescription());
            }
        }
        // The next button is only usable while at least one feature is in the wanted state.
        if (AAMgr.getInstance().getAAFrame() != null && AAMgr.getInstance().getAAFrame().getNavigator() != null) {
            AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled(hasMatchingNode);
        }
    }
    
    /**
     * Depth-first search that never counts the root and returns at the first matching node, so a
     * tree with no children gives false.
     */
    private boolean hasNodeWithState(final TreeNode node, final boolean checked) {
        final TreeModel model = this.featureTree.getModel();
        // In install mode 1 a node counts only if its view exists and is selectable and its icon
        // is SELECTED or THIRD_STATE with the wanted checked state, so nodes made unselectable by
        // updateNodeState never enable Next.
        if (InstallerModeController.getInstallMode() == 1) {
            if (node != model.getRootNode()) {
                final NodeView nodeView = (NodeView)this.featureTree.getNodeView(node);
                if (nodeView != null && nodeView.isSelectable() && node.getIcon().isChecked() == checked && (node.getIcon() == CheckboxState.SELECTED || node.getIcon() == CheckboxState.THIRD_STATE)) {
                    return true;
                }
            }
        }
        else if (node != model.getRootNode() && node.getIcon().isChecked() == checked) {
            return true;
        }
        for (int childNodeCount = model.getChildNodeCount(node), i = 0; i < childNodeCount; ++i) {
            if (this.hasNodeWithState(model.getChildNode(node, i), checked)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only the install-piece model can take an install set; with the registry model this only
     * repaints.
     */
    private void applySelectedInstallSet() {
        if (this.featureTree.getModel() instanceof InstallPieceTreeModel) {
            ((InstallPieceTreeModel)this.featureTree.getModel()).applyInstallSet(this.selectedInstallSet);
        }
        this.featureTree.repaint();
    }
    
    /**
     * Lays out the content again before the next-button check so the state fits the current tree
     * each time the panel appears.
     */
    @Override
    public void panelIsDisplayedProxy() {
        super.contentPanel.doLayout();
        this.updateNextButton();
    }
    
    /**
     * Maps the combo choice to a set: the custom set's name gives customInstallSet, any other item
     * gives the installSets element at the same index, and no selection (index -1) falls back to
     * index 0. Example: the third combo item gives installSets element 2. It throws when the panel
     * has no combo.
     */
    private void updateSelectedInstallSet() {
        if (this.installSetCombo == null) {
            throw new IllegalStateException("This method should never be called if the install set combo box is not being displayed by this panel.");
        }
        final String selectedName = this.installSetCombo.getSelectedName();
        if (selectedName != null && selectedName.equals(this.customInstallSet.getVisualName())) {
            this.selectedInstallSet = this.customInstallSet;
        }
        else {
            int selectedIndex = this.installSetCombo.getSelectedIndex();
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            this.selectedInstallSet = (InstallSet)this.installSets.elementAt(selectedIndex);
        }
    }
    
    /**
     * Each installer set first has its do-not-install rules removed, then is kept only if
     * checkRules passes; kept sets go to installSets and the combo in the same order, which keeps
     * the index mapping used by updateSelectedInstallSet.
     */
    private void populateInstallSetCombo() {
        if (this.installSetCombo == null) {
            throw new IllegalStateException("This method should never be called if the install set combo box is not being displayed by this panel.");
        }
        this.installSetCombo.removeAllItems();
        final Enumeration elements = this.installer.installSets.elements();
        while (elements.hasMoreElements()) {
            final InstallSet set = (InstallSet)elements.nextElement();
            this.installer.removeDoNotInstallRules(set);
            if (set.checkRules()) {
                this.installSets.addElement(set);
                this.installSetCombo.addItem(set.getVisualName());
            }
        }
    }
    
    /**
     * Full commit of the tree selection against the selected install set.
     */
    public void commitFeatureSelection() {
        this.commitFeatureSelection(true);
    }
    
    /**
     * Does nothing until the tree and its model exist. With the piece model a full commit uses
     * commit, otherwise commitCustom; with the registry model the selection is stored on the
     * Uninstaller instance; any other model is only logged.
     */
    public void commitFeatureSelection(final boolean fullCommit) {
        if (this.featureTree == null || this.featureTree.getModel() == null) {
            return;
        }
        if (this.featureTree.getModel() instanceof InstallPieceTreeModel) {
            final FeatureSelectionCommitter committer = new FeatureSelectionCommitter((InstallPieceTreeModel)this.featureTree.getModel());
            if (fullCommit) {
                committer.commit(this.selectedInstallSet);
            }
            else {
                committer.commitCustom(this.selectedInstallSet);
            }
        }
        else if (this.featureTree.getModel() instanceof RegistryFeatureTreeModel) {
            ((RegistryFeatureTreeModel)this.featureTree.getModel()).setUninstallSelection(Uninstaller.getInstance());
        }
        else {
            DebugLog.logError("invalid model: " + this.featureTree.getModel().getClass().getName());
        }
    }
    
    /**
     * Unlinks every bundle from the custom set in both directions, child and parent, then runs the
     * partial commit against the selected set.
     */
    private void clearCustomInstallSet() {
        final Enumeration installBundles = this.customInstallSet.getInstallBundles();
        while (installBundles.hasMoreElements()) {
            final InstallBundle installBundle = (InstallBundle)installBundles.nextElement();
            this.customInstallSet.removeInstallChild(installBundle);
            installBundle.removeInstallParent(this.customInstallSet);
        }
        this.commitFeatureSelection(false);
    }
    
    /**
     * Runs in a fixed order: record the user's set, clear the custom set if it is chosen
     * (installer only), make the set the one to install, publish the set's variables and reset the
     * size. Disk space is recomputed only on a forward move in install mode 0. It always returns
     * true.
     */
    @Override
    public boolean okToContinueProxy() {
        super.panelAction.getInstaller().setUserSelectedInstallSet(this.selectedInstallSet);
        if (!InstallerModeController.isUninstaller()) {
            final String selectedName = this.installSetCombo.getSelectedName();
            if (selectedName != null && selectedName.equals(this.customInstallSet.getVisualName())) {
                this.clearCustomInstallSet();
            }
        }
        this.installer.setSetToInstall(this.selectedInstallSet);
        this.storeInstallSetVariables(this.selectedInstallSet);
        this.installer.resetSizeRead();
        if (!this.goingBack && InstallerModeController.getInstallMode() == 0) {
            AAMgr.getInstance().getCheckDiskSpace().setInstallSet(this.selectedInstallSet);
            CheckDiskSpaceUtil.recomputeDiskSpace(this.installer);
        }
        this.goingBack = false;
        return true;
    }
    
    /**
     * Commits the same state as moving forward, so the choices survive going back, while goingBack
     * makes okToContinueProxy skip the disk-space work; that method also clears the flag.
     */
    @Override
    public boolean okToGoPreviousProxy() {
        this.goingBack = true;
        this.okToContinueProxy();
        return true;
    }
    
    /**
     * In the installer, a set whose name matches the localized custom name, ignoring case, is
     * published under CUSTOMIZED_SET, any other under its short name, together with the checked
     * pieces; the uninstaller instead publishes the registry model's uninstall list.
     */
    private void storeInstallSetVariables(final InstallSet set) {
        if (!InstallerModeController.isUninstaller()) {
            final String shortName = set.getInstallSetName().equalsIgnoreCase(IAResourceBundle.getValue("CustomizeBundlesPanel.custom.visualName")) ? "CUSTOMIZED_SET" : set.getShortName();
            if (this.getSelectedBundles() != null) {
                this.installer.addInstallSetInfoToVariables(set, shortName, this.getSelectedBundles().elements());
            }
        }
        else {
            ((RegistryFeatureTreeModel)this.featureTree.getModel()).publishUninstallList();
        }
    }
    
    /**
     * Checked pieces of the install-piece model; null with the registry model, so callers test for
     * null.
     */
    public Vector getSelectedBundles() {
        if (this.featureTree.getModel() instanceof InstallPieceTreeModel) {
            return ((InstallPieceTreeModel)this.featureTree.getModel()).getCheckedPieces();
        }
        return null;
    }
    
    @Override
    public String getTitleProxy() {
        // The title is substituted on each call, so it reflects current variable values.
        return VariableManager.getInstance().substitute(((CustomizeBundles)super.panelAction).getTitle());
    }
    
    @Override
    public String getAccessibleDescriptionProxy() {
        return ((CustomizeBundles)super.panelAction).getInstructions();
    }
    
    // Locks the nodes of bundles that are already installed and unlocks the rest.
    private void updateInstalledBundleStates() {
        // Does nothing without a model; updateNodeState casts the model to InstallPieceTreeModel.
        final TreeModel model = this.featureTree.getModel();
        if (model != null) {
            this.updateNodeStates(model, model.getRootNode());
        }
    }
    
    /**
     * Walks every node below the parent, depth first, updating each node before descending into
     * its children.
     */
    private void updateNodeStates(final TreeModel model, final TreeNode parent) {
        for (int childNodeCount = model.getChildNodeCount(parent), i = 0; i < childNodeCount; ++i) {
            final TreeNode child = model.getChildNode(parent, i);
            this.updateNodeState(child);
            if (!model.isLeaf(child)) {
                this.updateNodeStates(model, child);
            }
        }
    }
    
    /**
     * A bundle from a project other than the installer's default one, where no component child has
     * children with true rules, is made unselectable and skips the installed-name logic. An
     * installed name is locked and shown as SELECTED. Any other node is enabled and refreshed.
     * nodeChanged fires only when the checked state differs from the target, and it reaches model
     * listeners such as updateNextButton.
     */
    private void updateNodeState(final TreeNode node) {
        final NodeView nodeView = (NodeView)this.featureTree.getNodeView(node);
        final InstallPiece piece = ((InstallPieceTreeModel)this.featureTree.getModel()).getPiece(node);
        if (piece instanceof InstallBundle && piece.getProject() != piece.getInstaller().getDefaultProject()) {
            boolean hasActiveComponent = false;
            final Vector allInstallChildren = piece.getAllInstallChildren();
            for (int i = 0; i < allInstallChildren.size(); ++i) {
                if (allInstallChildren.get(i) instanceof InstallComponent && ((InstallComponent)allInstallChildren.get(i)).hasInstallChildrenWithTrueRules()) {
                    hasActiveComponent = true;
                    break;
                }
            }
            if (!hasActiveComponent) {
                nodeView.setSelectable(false);
                return;
            }
        }
        if (this.installedBundleNames.contains(node.getName())) {
            nodeView.setSelectable(false);
            if (node.getIcon().isChecked()) {
                this.featureTree.getModel().nodeChanged(node);
            }
            nodeView.setIcon(CheckboxState.SELECTED);
        }
        else {
            nodeView.setEnabled(true);
            nodeView.refreshState();
            if (!node.getIcon().isChecked()) {
                this.featureTree.getModel().nodeChanged(node);
            }
        }
    }
    
    /**
     * Static accessors let the inner class reach private state; this setter returns its argument
     * so it can be used inline.
     */
    public static BidiUtil setBidiUtil(final CustomizeBundlesPanel customizeBundlesPanel, final BidiUtil bidiUtil) {
        customizeBundlesPanel.bidiUtil = bidiUtil;
        return bidiUtil;
    }
    
    public static BidiUtil getBidiUtil(final CustomizeBundlesPanel customizeBundlesPanel) {
        return customizeBundlesPanel.bidiUtil;
    }
    
    /**
     * Each of these four accessors returns the same getFrameConfigurator() result; paint chooses
     * between them by platform.
     */
    public static InstallFrameConfigurator getMacFrameConfigurator(final CustomizeBundlesPanel customizeBundlesPanel) {
        return customizeBundlesPanel.getFrameConfigurator();
    }
    
    public static InstallFrameConfigurator getMacBackgroundConfigurator(final CustomizeBundlesPanel customizeBundlesPanel) {
        return customizeBundlesPanel.getFrameConfigurator();
    }
    
    public static InstallFrameConfigurator getDefaultFrameConfigurator(final CustomizeBundlesPanel customizeBundlesPanel) {
        return customizeBundlesPanel.getFrameConfigurator();
    }
    
    public static InstallFrameConfigurator getDefaultBackgroundConfigurator(final CustomizeBundlesPanel customizeBundlesPanel) {
        return customizeBundlesPanel.getFrameConfigurator();
    }
    
    public static String getDescriptionLabel(final CustomizeBundlesPanel customizeBundlesPanel) {
        return customizeBundlesPanel.descriptionLabel;
    }
    
    /**
     * These notify methods forward to the private handlers, so outside code can trigger the same
     * reactions as the listeners.
     */
    public static void notifyFeatureTreeItemChanged(final CustomizeBundlesPanel customizeBundlesPanel, final ItemEvent itemEvent) {
        customizeBundlesPanel.featureTreeItemChanged(itemEvent);
    }
    
    public static void notifyNodeChanged(final CustomizeBundlesPanel customizeBundlesPanel) {
        customizeBundlesPanel.updateNextButton();
    }
    
    public static void notifyInstallSetChanged(final CustomizeBundlesPanel customizeBundlesPanel, final ItemEvent itemEvent) {
        customizeBundlesPanel.installSetItemChanged(itemEvent);
    }
    
    /**
     * Description area: a scrolling text area placed below a label that paint draws itself, with a
     * fixed height whatever the text length.
     */
    private class ZGBundleDescriptionText extends ZGGridBagContainer
    {
        private final ScrollingTextArea textArea;
        private final Font labelFont;
        /**
         * Height of the given font, used both for the top inset that makes room for the label and
         * for the label's baseline.
         */
        private final int lineHeight;
        
        public ZGBundleDescriptionText(final Font font) {
            super();
            this.textArea = new ScrollingTextArea();
            this.labelFont = font;
            this.lineHeight = this.getFontMetrics(font).getHeight();
            this.textArea.setFont(FontSettings.noteFont);
            this.textArea.setForeground(FontSettings.getFontColor());
            // Gives the outer panel a fresh bidi helper already here, in createComponents, because
            // the orientation test below and setText depend on it before layoutComponents runs.
            setBidiUtil(CustomizeBundlesPanel.this, BidiUtilFactory.getInstance());
            if (!getBidiUtil(CustomizeBundlesPanel.this).getPreferredOrientation().isLeftToRight()) {
                // Right-to-left orientation aligns the text area to the right with alignmentX 1.0.
                this.textArea.setAlignmentX(1.0f);
            }
            ZGUtil.makePanelTransparent(this.textArea);
            this.textArea.setViewportBorder(null);
            this.textArea.setBorder(null);
            // The top inset leaves room for the label drawn in paint().
            this.add(this.textArea, 0, 0, 0, 0, 1, new Insets(this.lineHeight + 4, 0, 4, 0), 18, 1.0, 1.0);
        }
        
        public void setText(final String s) {
            ZGUtil.makePanelTransparent(this.textArea);
            // Text passes through the bidi helper so right-to-left text is ordered for display.
            this.textArea.setText(getBidiUtil(CustomizeBundlesPanel.this).applyTextOrientation(s));
        }
        
        public void setEditable(final boolean editable) {
            this.textArea.setEditable(editable);
        }
        
        /**
         * Every size query keeps the superclass width but fixes the height at contentTopOffset +
         * 10; with an offset of 40 the pane is 50 pixels tall.
         */
        @Override
        public Dimension getSize() {
            final Dimension size = super.getSize();
            return new Dimension(size.width, FontSettings.contentTopOffset + 10);
        }
        
        @Override
        public Dimension getMaximumSize() {
            final Dimension maximumSize = super.getMaximumSize();
            return new Dimension(maximumSize.width, FontSettings.contentTopOffset + 10);
        }
        
        @Override
        public Dimension getMinimumSize() {
            final Dimension minimumSize = super.getMinimumSize();
            return new Dimension(minimumSize.width, FontSettings.contentTopOffset + 10);
        }
        
        @Override
        public Dimension getPreferredSize() {
            final Dimension preferredSize = super.getPreferredSize();
            return new Dimension(preferredSize.width, FontSettings.contentTopOffset + 10);
        }
        
        /**
         * Each paint first stretches the pane to its parent's width, paints the children, then
         * draws the label in the font colour. Example: right to left, width 300, label 80 wide,
         * offset 2 gives x = 222, with the baseline at lineHeight − 2.
         */
        @Override
        public void paint(final Graphics graphics) {
            graphics.setFont(FontSettings.getDefaultFont());
            this.setSize(this.getParent().getSize().width, this.getSize().height);
            super.paint(graphics);
            if (ZGUtil.MACOSX || InstallerModeController.getLookAndFeel() == 2) {
                final Color background = (CustomizeBundlesPanel.getMacFrameConfigurator(CustomizeBundlesPanel.this) != null) ? getMacBackgroundConfigurator(CustomizeBundlesPanel.this).getInstallPanelBackgroundColor() : InstallerColors.getDefaultBackground();
                graphics.setColor(InstallerColors.getPanelBackground().darker().darker());
                graphics.setColor(background);
            }
            else {
                final Color shadow = InstallerColors.getPanelBackground().darker();
                final Color highlight = InstallerColors.getPanelBackground().brighter();
                final Color background = (CustomizeBundlesPanel.getDefaultFrameConfigurator(CustomizeBundlesPanel.this) != null) ? getDefaultBackgroundConfigurator(CustomizeBundlesPanel.this).getInstallPanelBackgroundColor() : InstallerColors.getDefaultBackground();
                graphics.setColor(shadow);
            }
            graphics.setColor(FontSettings.getFontColor());
            int offset = 0;
            // Mac OS X and Windows shift the label by 2 pixels, right on the x axis and up on the
            // y axis; other platforms use 0.
            if (ZGUtil.MACOSX || ZGUtil.WIN32) {
                offset = 2;
            }
            if (!getBidiUtil(CustomizeBundlesPanel.this).getPreferredOrientation().isLeftToRight()) {
                graphics.drawString(CustomizeBundlesPanel.getDescriptionLabel(CustomizeBundlesPanel.this), this.getSize().width - graphics.getFontMetrics().stringWidth(CustomizeBundlesPanel.getDescriptionLabel(CustomizeBundlesPanel.this)) + offset, this.lineHeight - offset);
            }
            else {
                graphics.drawString(CustomizeBundlesPanel.getDescriptionLabel(CustomizeBundlesPanel.this), offset, this.lineHeight - offset);
            }
        }
    }
}
