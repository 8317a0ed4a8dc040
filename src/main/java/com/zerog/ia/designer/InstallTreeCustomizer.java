/*
 * Provides the shared base for designer task panels built around an install tree: an upper area,
 * and a lower properties area the user can collapse or expand. It keeps the tree selection in step
 * with the actions, rules and tags containers, and carries out cut, copy, paste, duplicate and
 * clear on tree pieces and on their rules. Clipboard state lives on designerHost: a piece
 * clipboard and a rules clipboard, plus the rule ID, rule expression and one-rule flag that a rule
 * copy records and a rule paste reads back. Every edit ends in postActionTreeCleanup, which
 * reloads the model, reselects a node and pushes it to the sub-containers. buildPopupMenu must run
 * before the tree's popup listener fires.
 */
package com.zerog.ia.designer;

import com.zerog.ia.designer.customizers.TActions;
import com.zerog.ia.designer.customizers.TUninstaller;
import com.zerog.ia.designer.customizers.TagsContainer;
import com.zerog.ia.designer.gui.DialogAddRules;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.dim.DIMReference;
import com.zerog.ia.installer.hosts.DBHost;
import com.zerog.ia.installer.hosts.InstallHost;
import com.zerog.ia.installer.hosts.JEEHost;
import com.zerog.ia.installer.hosts.OSHost;
import com.zerog.ia.installer.uninstall.UninstallHost;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import unnamed.RulesContainer;
import unnamed.TTPanel;
import unnamed.InstallTreeModel;
import unnamed.MagicFolderMenu;
import unnamed.InstallTree;
import unnamed.FeatureFlags;
import unnamed.FontSettings;
import unnamed.PanelRefresher;
import unnamed.MirebexGraphicsUtil;
import unnamed.DesignerColors;
import unnamed.DesignerButton;
import unnamed.GridBagPanel;
import unnamed.TitleLabel;

/**
 * Subclasses supply both layout areas, tree insertion and removal, listeners and button
 * enablement. upperContainerLayout and lowerContainerLayout are called in createUI and again on
 * every properties toggle, so they must return components that can be added to this panel more
 * than once.
 */
abstract public class InstallTreeCustomizer extends TaskCustomizer {
  /**
   * Set by the subclass before any selection change; setObjectOnSubContainers calls it without a
   * null test, unlike the rules and tags containers.
   */
  public AbstractActionsContainer actionsContainer;
  public TTPanel ttPanel;
  public TagsContainer tagsContainer;
  /**
   * May be null, in which case setObjectOnSubContainers skips it; the selected-rule cut, copy and
   * clear operations read the selected rule from it.
   */
  public RulesContainer rulesContainer;
  /**
   * Reloaded on every edit and queried for its row count and the path to a node in
   * postActionTreeCleanup.
   */
  public InstallTreeModel treeModel;
  /**
   * Title label shown in the side panel; a new one is created on each expand or collapse.
   */
  private TitleLabel propertiesPanel;
  private DesignerButton toggleButton;
  private ImageIcon collapseIcon;
  private ImageIcon restoreIcon;
  /**
   * Tracks which layout is showing, so both toggle listeners can choose between
   * expandPropertiesPanel and collapsePropertiesPanel.
   */
  private boolean expanded = false;
  
  /**
   * Holds the title label and the toggle button in the same grid cell, the label anchored west and
   * the button east.
   */
  private GridBagPanel sidePanel;

  /**
   * Stays null until buildPopupMenu runs; showContextMenu checks it before showing anything.
   */
  private JPopupMenu popupMenu = null;
  private JMenuItem addActionItem = null;
  /**
   * Created only when this customizer is a TActions, so it is null-checked wherever it is used.
   */
  private JMenuItem addFilesItem = null;
  private JMenuItem cutActionItem = null;
  private JMenuItem copyActionItem = null;
  private JMenuItem pasteActionItem = null;
  private JMenuItem duplicateActionItem = null;
  private JMenuItem clearActionItem = null;
  private JMenu cutRuleMenu = null;
  private JMenuItem cutRuleAllItem = null;
  private JMenuItem cutRuleSelectedItem = null;
  private JMenu copyRuleMenu = null;
  private JMenuItem copyRuleAllItem = null;
  private JMenuItem copyRuleSelectedItem = null;
  private JMenu pasteRuleMenu = null;
  private JMenuItem pasteRuleAppendItem = null;
  private JMenuItem pasteRuleReplaceItem = null;
  private JMenu clearRuleMenu = null;
  private JMenuItem clearRuleAllItem = null;
  private JMenuItem clearRuleSelectedItem = null;
  /**
   * Created only for TActions, like addFilesItem; showContextMenu null-checks it.
   */
  private MagicFolderMenu magicFolderItem = null;

  /**
   * One listener shared by every menu item; it dispatches on the event source.
   */
  private ActionListener menuListener = null;

  /**
   * The toggle button starts with the collapse image; the two icons are loaded as separate fields
   * so each toggle can swap them.
   */
  public InstallTreeCustomizer(ZGTaskButton associatedTaskButton, DesignerHost designerHost) {
    super(associatedTaskButton, designerHost);
    toggleButton = new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/collapseIcon.png")));
    collapseIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/collapseIcon.png"));
    restoreIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/restoreIcon.png"));
    sidePanel = new GridBagPanel();
  }

  /**
   * Returns the piece to select once the removal is done; cutActionPerformed passes false so the
   * removed piece can still be pasted, while the one-argument overload passes true.
   */
  abstract public InstallPiece removeItemFromTree(InstallPiece actionToBeRemoved, boolean deletePiece);

  abstract public void addItemToTree(InstallPiece installPiece);

  /**
   * Called again on every toggle, and expandPropertiesPanel clears the component returned by
   * lowerContainerLayout.
   */
  abstract public JComponent upperContainerLayout();

  abstract public JComponent lowerContainerLayout();

  /**
   * Runs in createUI and again after every expand or collapse rebuilds the layout.
   */
  abstract public void addListeners();

  /**
   * Receives the same object given to the sub-containers, which is null when nothing is selected.
   */
  abstract public void enableButtons(Object object);

  /**
   * Builds the layout in a fixed order: toggle setup, upper area in row 0, side panel in row 1,
   * lower area in row 2, then listeners, popup menu, tree listener and a final refresh.
   */
  @Override
  public void createUI() {
    setForeground(DesignerColors.getTextColor());
    setBackground(Dashboard.designerColorTwo);
    setFont(FontSettings.regularFont);
    
    // Must run before the side panel is filled, because it creates propertiesPanel; without it the
    // add below would receive null.
    initPropertiesToggle();
    
    add(upperContainerLayout(), 0, 0, 1, 1, 1, new Insets(2, 4, 0, 3), GridBagConstraints.CENTER, 1.0, 1.0);
    
    // Both components use cell 0,0 of the side panel, and their opposite anchors keep the title on
    // the left and the button on the right.
    sidePanel.add(propertiesPanel, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), GridBagConstraints.WEST, 1.0, 1.0);
    sidePanel.add(toggleButton, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 1.0, 1.0);

    // The two branches differ only in the insets and in the final numeric argument given for the
    // side panel and the lower area.
    if(ZGUtil.WIN32 || ZGUtil.MACOS || ZGUtil.MACOSX) {
     add(sidePanel,0, 1, 1, 1, 1, new Insets(0, 4, 0, 3), GridBagConstraints.CENTER, 0, 0);
     add(lowerContainerLayout(), 0, 2, 1, 1, 2, new Insets(0, 4, 0, 3), GridBagConstraints.WEST, 1.0, 0.0);
    } else {
    	add(sidePanel,0, 1, 1, 1, 1, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 0, 0);
    	add(lowerContainerLayout(), 0, 2, 1, 1, 2, new Insets(3, 3, 0, 0), GridBagConstraints.WEST, 1.0, 0.5);
    }
    addListeners();
    
    // The popup must exist before the tree listener is attached, since showContextMenu only prints
    // an error if popupMenu is still null.
    buildPopupMenu();
    addTreeMouseListener();
  
    // update the task panel using the contents of this customizer
     PanelRefresher.refresh(this);

  }

  public RulesContainer getRulesContainer() {
    return rulesContainer;
  }

  public TTPanel getTTPanel() {
    return ttPanel;
  }

  /**
   * Delegates to ttPanel, so ttPanel must be set before any tree operation runs.
   */
  @Override
  public InstallTree getTree() {
    return ttPanel.getTree();
  }

  /**
   * After adding or removing a task ensure that the tree structure gets reset and reloaded.
   * @param taskSelectAfter an item to select after its removal or addition
   */
  public void postActionTreeCleanup(InstallPiece taskSelectAfter) {
    // With no explicit target, the current selection is captured before the reload; if the model
    // has no rows the target stays null and the selection is cleared instead.
    if (taskSelectAfter == null) {
      if (treeModel.getRowCount() > 0) {
        taskSelectAfter = (InstallPiece)getTree().getSelectedNode();
      } else {
        taskSelectAfter = null;
      }
    }
    // Rebuilds the tree from the model, so any earlier selection is not relied on afterwards.
    treeModel.reload();
    if (taskSelectAfter != null) {
      // The node is selected, the tree refreshed, its path made visible, then selected again so
      // the selection holds after the refresh and expansion.
      getTree().selectNode(taskSelectAfter);
      ttPanel.refreshTree();
      getTree().makeVisible(treeModel.getPathTo(taskSelectAfter));
      getTree().selectNode(taskSelectAfter);
    } else {
      getTree().clearTreeSelection();
    }
    // Runs in every case, so the containers and buttons get null when nothing is left to select.
    setObjectOnSubContainers(taskSelectAfter);
  }

  /**
   * Pushes the selection to the actions container, then to the rules and tags containers when
   * present, and finally lets the subclass enable its buttons.
   */
  public void setObjectOnSubContainers(Object taskSelectAfter) {
    actionsContainer.setObject(taskSelectAfter);
    if (rulesContainer != null) {
      rulesContainer.setObject(taskSelectAfter);
    }
    if (tagsContainer != null) {
      tagsContainer.setObject(taskSelectAfter);
    }
    enableButtons(taskSelectAfter);
  }

  /**
   * Convenience overload used by clear: it removes the piece and deletes it.
   */
  public InstallPiece removeItemFromTree(InstallPiece taskToBeRemoved) {
    return removeItemFromTree(taskToBeRemoved, true);
  }

  /**
   * Returns what the actions container stored, cast to InstallPiece; callers select and insert
   * that result rather than their argument.
   */
  public InstallPiece addActionToActionsContainer(InstallPiece action) {
    return (InstallPiece)actionsContainer.addActionToContainer(action);
  }

  @Override
  public void copyRulePerformed() {
    copyOrCutRule(false);
  }

  @Override
  public void cutRulePerformed() {
    copyOrCutRule(true);
  }

  /**
   * Shared by single-rule copy and cut: it needs a real selected task and a selected rule in the
   * rules container, and it puts a one-element vector on the rules clipboard.
   */
  private void copyOrCutRule(boolean cutOperation) {
    InstallPiece selectedTask = (InstallPiece)getTree().getSelectedNode();
    // Ghost directories are skipped here and in the other tree operations, as the existing
    // comments say, because they are not shown in the UI.
    if ((selectedTask == null) || (selectedTask instanceof GhostDirectory)) {
      return;
    }

    Rule selectedRule = getRulesContainer().getSelectedRule();
    if (selectedRule == null) {
      return;
    }
    //Set the rule ID and the appropriate boolean for the rule expression
    if (selectedRule.getRuleId() != null) {
      // Marks the clipboard as holding one rule, so pasteRules later writes that rule's ID into
      // the target's expression instead of a joined expression.
      super.designerHost.setRuleId(selectedRule.getRuleId());
      super.designerHost.setOneRuleSelected(true);
    }
    Rule clipboardRule;
    // A cut moves the original rule after releasing its reference IDs, while a copy places the
    // result of getCopy on the clipboard and leaves the task untouched.
    if (cutOperation) {
      clipboardRule = selectedRule;
      releaseReferencesRecursively(clipboardRule);
    } else {
      clipboardRule = (Rule)selectedRule.getCopy();
    }
    // Detaches the clipboard rule from its container so it can be attached to a new task on paste.
    clipboardRule.setContainer(null);
    Vector clip = new Vector();
    clip.addElement(clipboardRule);
    super.designerHost.putRuleClipboard(clip);
    // On cut, the rule is removed from the task only after it is on the clipboard, and the task's
    // expression is rebuilt by ZGUtil with the removed rule's ID.
    if (cutOperation) {
      selectedTask.removeRule(selectedRule);
      selectedTask.setRuleExpression(ZGUtil.reconstructRuleExpression(selectedTask.getRuleExpression(), selectedRule.getRuleId()));
    }
    postActionTreeCleanup(selectedTask);
  }

  @Override
  public void copyAllRulesPerformed() {
    copyOrCutAllRules(false);
  }

  @Override
  public void cutAllRulesPerformed() {
    copyOrCutAllRules(true);
  }

  /**
   * Copies or cuts every rule of the selected task into one clipboard vector and records the
   * task's whole expression on designerHost with the one-rule flag cleared.
   */
  private void copyOrCutAllRules(boolean cutOperation) {
    InstallPiece selectedTask = (InstallPiece)getTree().getSelectedNode();
    if ((selectedTask == null) || (selectedTask instanceof GhostDirectory)) {
      return;
    }

    if (selectedTask.getRuleExpression() != null) {
      super.designerHost.setRuleExpression(selectedTask.getRuleExpression());
      super.designerHost.setOneRuleSelected(false);
    }
    Enumeration allRules = selectedTask.getRules();
    Vector clip = new Vector();
    while (allRules.hasMoreElements()) {
      Rule r;
      if (cutOperation) {
        r = (Rule)allRules.nextElement();
        releaseReferencesRecursively(r);
      } else {
        // On copy each element is copied through InstallPiece.getCopy and the result cast back to
        // Rule; on cut the original rules move after their references are released.
        r = (Rule)((InstallPiece)allRules.nextElement()).getCopy();
      }
      r.setContainer(null);
      clip.addElement(r);
    }
    // A cut empties the task's rules and sets its expression to an empty string, so no dangling
    // IDs remain in it.
    if (cutOperation) {
      selectedTask.removeAllRules();
      selectedTask.setRuleExpression("");
    }

    super.designerHost.putRuleClipboard(clip);
    postActionTreeCleanup(selectedTask);
  }

  @Override
  public void pasteRulesReplacePerformed() {
    pasteRules(true);
  }

  @Override
  public void pasteRulesAppendPerformed() {
    pasteRules(false);
  }

  /**
   * Attaches each rules-clipboard entry that DialogAddRules allows on the selected task, gives it
   * an ID that does not repeat the first clashing one, then sets the task's expression from the
   * host's one-rule flag: the single ID or a fresh join of the pasted IDs.
   */
  private void pasteRules(boolean replace) {
    Vector rulesClipboard = super.designerHost.getRulesClipboard();
    InstallPiece selectedTask = (InstallPiece)getTree().getSelectedNode();

    //Check the user is allowed to attach a rule to target node
    if ((rulesClipboard == null) || (selectedTask == null) || (selectedTask instanceof GhostDirectory)) {
      return;
    }

    Enumeration allRules = rulesClipboard.elements();
    boolean warnUser = false;
    int badRuleCount = 0;

    // Replace removes the existing rules before any compatibility check, so incompatible clipboard
    // rules leave the task with only the compatible ones.
    if (replace) {
      selectedTask.removeAllRules();
    }

    Vector rulesAddedViaExpression = new Vector();
    while (allRules.hasMoreElements()) {
      Object o = allRules.nextElement();
      Rule rule = (Rule)o;
      //Check each rule in turn for compatibility with the selected task
      Class theRule = rule.getClass();
      // Compatibility is decided per rule class against the target task; incompatible rules are
      // counted and reported rather than attached.
      boolean canAttach = DialogAddRules.canAttach(theRule, selectedTask);
      if (canAttach) {
        //Each rule must have something in ruleId otherwise we would be blindly appending ""
		    if (rule.getRuleId() == null || "".equals(rule.getRuleId())) {
		    	rule.generateAndSetRuleId();
		    }
        // Scans the task's current rules for a case-insensitive ID match; on the first match a new
        // ID is generated and the scan stops without checking the new ID again.
        Enumeration rules = selectedTask.getRules();
        Enumeration checkRules = null;
        //check that the rule about to be added is unique
        while (rules != null) {
          InstallPiece ip;
          if (rules.hasMoreElements()) {
            ip = (InstallPiece)rules.nextElement();

            if (((Rule)ip).getRuleId().equalsIgnoreCase(rule.getRuleId())) {
              rule.generateAndSetRuleId();
              break;
            }
          } else {
            break;
          }
        }
        // In one-rule mode the host's rule ID follows the pasted rule, including any regenerated
        // ID; otherwise the rule is collected for the joined expression.
        if (super.designerHost.isOneRuleSelected()) {
          super.designerHost.setRuleId(rule.getRuleId());
        } else {
          rulesAddedViaExpression.add(rule);
        }
        //Attach rule to the current task
        selectedTask.addRule(rule);
      } else {
        // Logged to standard error and counted; the count feeds the warning dialog after the loop.
        System.err.println("is not compatible:" + selectedTask + " with rule" + rule);
        warnUser = true;
        badRuleCount++;
      }
    }

    //Re-declared the rulesID for the rule expression - if necessary
    if (rulesAddedViaExpression.size() > 0) {
      // Joins the collected IDs with " && ": for IDs a, b, c the first value is a, the loop adds "
      // && b" at i=1, and the final block adds " && c", giving "a && b && c"; a single ID gives
      // just that ID.
      String theID = ((Rule)rulesAddedViaExpression.get(0)).getRuleId();
      StringBuilder mangledRules = new StringBuilder(theID);
      for (int i = 1; i < rulesAddedViaExpression.size() - 1; i++) {
        mangledRules.append(" && ");
        mangledRules.append(((Rule)rulesAddedViaExpression.get(i)).getRuleId());
      }
      if (rulesAddedViaExpression.size() - 1 > 0) {
        mangledRules.append(" && ");
        mangledRules.append(((Rule)rulesAddedViaExpression.get(rulesAddedViaExpression.size() - 1)).getRuleId());
      }
      super.designerHost.setRuleExpression(mangledRules.toString());
    }

    // Empty-string defaults keep the expression building below from working with null host values.
    if (super.designerHost.getRuleId() == null) {
      super.designerHost.setRuleId("");
    }

    if (super.designerHost.getRuleExpression() == null) {
      super.designerHost.setRuleExpression("");
    }

    /**
     * Set the rule expression for the selected task.
     */

    if (replace) {
      if (super.designerHost.isOneRuleSelected()) {
        selectedTask.setRuleExpression(super.designerHost.getRuleId());
      } else {
        selectedTask.setRuleExpression(super.designerHost.getRuleExpression());
      }
    } else {
      if ("".equals(selectedTask.getRuleExpression())) {
        if (super.designerHost.isOneRuleSelected()) {
          selectedTask.setRuleExpression(super.designerHost.getRuleId());
        } else {
          selectedTask.setRuleExpression(super.designerHost.getRuleExpression());
        }
      } else {
        if (super.designerHost.isOneRuleSelected()) {
          selectedTask.setRuleExpression(selectedTask.getRuleExpression() + " && " + super.designerHost.getRuleId());
        } else {
          selectedTask.setRuleExpression(selectedTask.getRuleExpression() + " && " + super.designerHost.getRuleExpression());
        }
      }
    }

    // The dialog is given the number of rules that were attached: five clipboard rules with two
    // incompatible report three.
    if (warnUser) {
      super.designerHost.showRuleWarnDialog(rulesClipboard.size() - badRuleCount);
    }
    postActionTreeCleanup(selectedTask);
  }

  @Override
  public void pasteActionPerformed() {
    InstallPiece action = super.designerHost.getClipboard();
    addPastedAction(action);
  }

  /**
   * Adds the pasted piece to the actions container, inserts the returned piece into the tree and
   * selects it; a null clipboard does nothing.
   */
  public void addPastedAction(InstallPiece action) {
    if (action == null) {
      return;
    }

    InstallPiece selectedTask = null;
    InstallPiece ip = addActionToActionsContainer(action);
    addItemToTree(ip);
    postActionTreeCleanup(ip);
  }

  @Override
  public void copyActionPerformed() {
    // Stores the result of getCopy on the clipboard, so the selected piece stays where it is; the
    // cleanup only refreshes and reselects it.
    InstallPiece selectedTask = (InstallPiece)getTree().getSelectedNode();

    //Don't copy you can't see in the UI
    if ((selectedTask == null) || (selectedTask instanceof GhostDirectory)) {
      return;
    }

    super.designerHost.putClipboard(selectedTask.getCopy());
    postActionTreeCleanup(selectedTask);
  }

  @Override
  public void cutActionPerformed() {
    InstallPiece selectedTask = (InstallPiece)getTree().getSelectedNode();
    if ((selectedTask == null) || (selectedTask instanceof GhostDirectory)) {
      return;
    }
    // References are released down the whole subtree before the piece is put on the clipboard, and
    // removal passes false so the piece is not deleted and can be pasted later.
    releaseReferencesRecursively(selectedTask);
    super.designerHost.putClipboard(selectedTask);
    // The piece returned by the removal becomes the new selection.
    postActionTreeCleanup(removeItemFromTree(selectedTask, false));
  }

  /**
   * Depth-first over visual children: each piece releases its reference ID and then recurses; a
   * null children enumeration marks a leaf.
   */
  public void releaseReferencesRecursively(InstallPiece ip) {
    ip.releaseReferenceID();
    Enumeration chillins = ip.getVisualChildren();
    if (chillins != null) {
      while (chillins.hasMoreElements()) {
        releaseReferencesRecursively((InstallPiece)chillins.nextElement());
      }
    }
  }

  @Override
  public void clearActionPerformed() {
    InstallPiece selectedTask = null;
    selectedTask = (InstallPiece)getTree().getSelectedNode();

    //Don't clear actions you can't see in the UI
    if ((selectedTask == null) || (selectedTask instanceof GhostDirectory)) {
      return;
    }
    // Removes and deletes the piece through the one-argument overload, then selects whatever the
    // subclass returns.
    postActionTreeCleanup(removeItemFromTree(selectedTask));
  }

  @Override
  public void clearRulesAllPerformed() {
    // Releases the references of every rule on the selected task, empties its expression and
    // removes all its rules; a null rules enumeration skips the release loop.
    InstallPiece selectedTask = (InstallPiece)getTree().getSelectedNode();
    //Don't clear rules you can't see in the UI
    if ((selectedTask == null) || (selectedTask instanceof GhostDirectory)) {
      return;
    }

    Enumeration allRules = selectedTask.getRules();
    if (allRules != null) {
      while (allRules.hasMoreElements()) {
        InstallPiece ip = (InstallPiece)allRules.nextElement();
        releaseReferencesRecursively(ip);
      }
    }

    selectedTask.setRuleExpression("");
    selectedTask.removeAllRules();

    postActionTreeCleanup(selectedTask);
  }

  @Override
  public void clearRulePerformed() {
    // Needs both a real selected task and a rule selected in the rules container.
    InstallPiece selectedTask = (InstallPiece)getTree().getSelectedNode();
    if ((selectedTask == null) || (selectedTask instanceof GhostDirectory)) {
      return;
    }

    //Get the selectedrule from the rules panel
    Rule selectedRule = getRulesContainer().getSelectedRule();
    if (selectedRule == null) {
      return;
    }
    releaseReferencesRecursively(selectedRule);

    String ruleID = selectedRule.getRuleId();
    // Every occurrence of the rule's ID text in the task's expression is replaced with an empty
    // string before the rule itself is removed.
    selectedTask.setRuleExpression(ZGUtil.replaceAll(selectedTask.getRuleExpression(), ruleID, ""));

    selectedTask.removeRule(selectedRule);
    postActionTreeCleanup(selectedTask);
  }

  /**
   * The popup shows for the tree's current selection, not for the node under the pointer, so
   * onAnObject is simply whether anything is selected.
   */
  public void addTreeMouseListener() {
    MouseListener treeListener = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Press is forwarded to release because Swing reports the popup trigger on press on some
        // platforms and on release on others.
        mouseReleased(e);
      }

      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          Object otherNode = getTree().getSelectedNode();
          showContextMenu(otherNode != null, (InstallPiece)otherNode, e.getX(), e.getY());
        }
      }
    };
    getTree().addMouseListener(treeListener);
  }

  //Dummy super-class methods
  @Override
  public void addPropertyChangeListener(PropertyChangeListener l){
  }
  @Override
  public void removePropertyChangeListener(PropertyChangeListener l){
  }

  /**
   * Sets every menu item's enabled state from the selected piece and the two clipboards, then
   * shows the menu at the event point. When onAnObject is false o is null, so onAnObject or an
   * o-null test comes before each isReadOnly call.
   */
  public void showContextMenu(boolean onAnObject, InstallPiece o, int x, int y) {
    if (popupMenu == null) {
      System.err.println("InstallTreeCustomizer: popup menu is null!");
      System.err.println("    make sure to call buildPopupMenu() prior to adding the right-click listener");
      return;
    }

    // Adding is allowed with no selection or on a writable piece.
    boolean addActionEnabled = (o == null) || !o.isReadOnly();
    // Cut and copy also need feature flag bit 29; cut excludes OSHost, while copy below excludes
    // every InstallHost.
    boolean cutActionEnabled = (FeatureFlags.hasFlags(FeatureFlags.flagBit29))
             && (onAnObject) 
             && !o.isReadOnly() 
             && !(o instanceof InstallUninstaller)
             && !(o instanceof GhostDirectory) 
             && !(o instanceof DIMReference) 
             && !(o instanceof OSHost);
    
    boolean copyActionEnabled = (FeatureFlags.hasFlags(FeatureFlags.flagBit29))
             && (onAnObject) 
             && !o.isReadOnly() 
             && !(o instanceof InstallUninstaller) 
             && !(o instanceof GhostDirectory) 
             && !(o instanceof DIMReference) 
             && !(o instanceof InstallHost);

    // Paste needs a piece on the clipboard that pasteableInstallPiece accepts, and a writable
    // target or no target, but never a DIMReference.
    boolean pasteActionEnabled = (super.designerHost.peekAtClipboard() != null)
        && ((o == null) || !o.isReadOnly())
        && !(o instanceof DIMReference)
        && pasteableInstallPiece(super.designerHost.peekAtClipboard());

    // Duplicate builds on the cut test, so it is off whenever cut is off, and additionally needs
    // the selected piece to be pasteable.
    boolean duplicateActionEnabled = cutActionEnabled && pasteableInstallPiece(o) && !o.isReadOnly();
    boolean clearActionEnabled = 
      onAnObject
      && !(o instanceof GhostDirectory) 
      && !(o instanceof DIMReference) 
      && !o.isReadOnly()
      && !(o instanceof OSHost);

    //Rules enablement tests
    Enumeration allRules = (o != null) ? o.getRules() : null;
    // Rule copy, cut and clear share one test: a writable selected piece with at least one rule.
    boolean copyRuleEnabled = (onAnObject) && (allRules != null) 
                              && allRules.hasMoreElements() && !o.isReadOnly();

    boolean cutRuleEnabled = copyRuleEnabled;
    boolean clearRuleEnabled = copyRuleEnabled;

    // Rule paste needs a non-empty rules clipboard and a writable selected piece.
    boolean pasteRuleEnabled = (onAnObject)
           && (super.designerHost.peekAtRulesClipboard() != null)
           && (super.designerHost.peekAtRulesClipboard().size() > 0)
           && !o.isReadOnly();
    
    // Adding files is disabled on JEE and database hosts.
    if (addFilesItem != null) {
      addFilesItem.setEnabled(!(o instanceof JEEHost || o instanceof DBHost));
    }
    addActionItem.setEnabled(addActionEnabled);
    cutActionItem.setEnabled(cutActionEnabled);
    copyActionItem.setEnabled(copyActionEnabled);
    pasteActionItem.setEnabled(pasteActionEnabled);
    duplicateActionItem.setEnabled(duplicateActionEnabled);
    clearActionItem.setEnabled(clearActionEnabled);

    cutRuleMenu.setEnabled(cutRuleEnabled);
    cutRuleAllItem.setEnabled(cutRuleEnabled);
    cutRuleSelectedItem.setEnabled(cutRuleEnabled);
    copyRuleMenu.setEnabled(copyRuleEnabled);
    copyRuleAllItem.setEnabled(copyRuleEnabled);
    copyRuleSelectedItem.setEnabled(copyRuleEnabled);
    pasteRuleMenu.setEnabled(pasteRuleEnabled);
    pasteRuleAppendItem.setEnabled(pasteRuleEnabled);
    pasteRuleReplaceItem.setEnabled(pasteRuleEnabled);
    clearRuleMenu.setEnabled(clearRuleEnabled);
    clearRuleAllItem.setEnabled(clearRuleEnabled);
    clearRuleSelectedItem.setEnabled(clearRuleEnabled);

    // Moving to a magic folder is offered only on a selected piece that is not a ghost directory,
    // a DIMReference or any InstallHost.
    if (magicFolderItem != null) {
      magicFolderItem.setEnabled(onAnObject && !(o instanceof GhostDirectory) && !(o instanceof DIMReference) && !(o instanceof InstallHost));
    }

    popupMenu.show(getTree(), x, y);
  }

  /**
   * Creates the menu and replaces every item field, so it runs in createUI and again after each
   * toggle; addFilesItem and the magic-folder submenu are built only for TActions.
   */
  public void buildPopupMenu() {
    menuListener = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        //ActionsTab Options
        if (source.equals(addActionItem)) {
          addAction();
        }
        else if (source.equals(cutActionItem)) {
          cutActionPerformed();
        }
        else if (source.equals(copyActionItem)) {
          copyActionPerformed();
        }
        else if (source.equals(pasteActionItem)) {
          pasteActionPerformed();
        }
        else if (source.equals(duplicateActionItem)) {
          // Duplicates by copying the selected piece, adding the copy to the actions container,
          // letting the subclass place the copy in the tree beside the original, then selecting
          // the container's returned piece.
          InstallPiece selectedTask = (InstallPiece)getTree().getSelectedNode();
          InstallPiece dupItem = (InstallPiece)selectedTask.getCopy();
          InstallPiece actionToSelect= addActionToActionsContainer(dupItem);
          addDuplicateNodeToTree(selectedTask, dupItem);
          postActionTreeCleanup(actionToSelect);
        }
        else if (source.equals(clearActionItem)) {
          clearActionPerformed();
        }
        //RulesPanel Options
        else if (source.equals(cutRuleAllItem)) {
          cutAllRulesPerformed();
        }
        else if (source.equals(cutRuleSelectedItem)) {
          cutRulePerformed();
        }
        else if (source.equals(copyRuleAllItem)) {
          copyAllRulesPerformed();
        }
        else if (source.equals(copyRuleSelectedItem)) {
          copyRulePerformed();
        }
        else if (source.equals(pasteRuleAppendItem)) {
          pasteRulesAppendPerformed();
        }
        else if (source.equals(pasteRuleReplaceItem)) {
          pasteRulesReplacePerformed();
        }
        else if (source.equals(clearRuleAllItem)) {
          clearRulesAllPerformed();
        }
        else if (source.equals(clearRuleSelectedItem)) {
          clearRulePerformed();
        }
        else if (source.equals(magicFolderItem)) {
          // A TUninstaller is created without a task button, its selected uninstaller is given the
          // folder ID last picked from the submenu, and its action button handler is run.
          TUninstaller t = new TUninstaller(null, designerHost);
          InstallUninstaller iu = (InstallUninstaller) t.selectedUninstaller;
          int id = magicFolderItem.getLastSelectedFolderID();
          iu.setMagicFolderID(id);
          t.actionButtonPressed();
        } else if ((InstallTreeCustomizer.this instanceof TActions) && (source.equals(addFilesItem))) {
          ((TActions)InstallTreeCustomizer.this).actionButton.getNewActionTask().actionButtonPressed();
        }
      }
    };

    popupMenu = new JPopupMenu("popup");
    popupMenu.setLightWeightPopupEnabled(true);
    popupMenu.setFont(FontSettings.defaultFont);
    addActionItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.addAction"));
    addActionItem.addActionListener(menuListener);
    addActionItem.setFont(FontSettings.defaultFont);
    popupMenu.add(addActionItem);
    // The add-files item exists only for TActions, and its click runs the new-action task of that
    // customizer's action button.
    if (InstallTreeCustomizer.this instanceof TActions) {
      addFilesItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.addFiles"));
      addFilesItem.addActionListener(menuListener);
      addFilesItem.setFont(FontSettings.defaultFont);
      popupMenu.add(addFilesItem);
    }
    popupMenu.addSeparator();
    cutActionItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.cutAction"));
    cutActionItem.addActionListener(menuListener);
    cutActionItem.setFont(FontSettings.defaultFont);
    popupMenu.add(cutActionItem);
    copyActionItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.copyAction"));
    copyActionItem.addActionListener(menuListener);
    copyActionItem.setFont(FontSettings.defaultFont);
    popupMenu.add(copyActionItem);
    pasteActionItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.pasteAction"));
    pasteActionItem.addActionListener(menuListener);
    pasteActionItem.setFont(FontSettings.defaultFont);
    popupMenu.add(pasteActionItem);
    popupMenu.addSeparator();

    duplicateActionItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.duplicateAction"));
    duplicateActionItem.addActionListener(menuListener);
    duplicateActionItem.setFont(FontSettings.defaultFont);
    popupMenu.add(duplicateActionItem);

    clearActionItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.clearAction"));
    clearActionItem.addActionListener(menuListener);
    clearActionItem.setFont(FontSettings.defaultFont);
    popupMenu.add(clearActionItem);

    popupMenu.addSeparator();

    // Each rule submenu holds an "all" item and a "selected" item, both sharing the submenu's
    // enabled state.
    cutRuleMenu = new JMenu(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.cutRule"));
    cutRuleMenu.setFont(FontSettings.defaultFont);
    popupMenu.add(cutRuleMenu);

    cutRuleAllItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.all"));
    cutRuleAllItem.addActionListener(menuListener);
    cutRuleAllItem.setFont(FontSettings.defaultFont);
    cutRuleMenu.add(cutRuleAllItem);

    cutRuleSelectedItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.selected"));
    cutRuleSelectedItem.addActionListener(menuListener);
    cutRuleSelectedItem.setFont(FontSettings.defaultFont);
    cutRuleMenu.add(cutRuleSelectedItem);

    copyRuleMenu = new JMenu(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.copyRule"));
    copyRuleMenu.setFont(FontSettings.defaultFont);
    popupMenu.add(copyRuleMenu);

    copyRuleAllItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.all"));
    copyRuleAllItem.addActionListener(menuListener);
    copyRuleAllItem.setFont(FontSettings.defaultFont);
    copyRuleMenu.add(copyRuleAllItem);

    copyRuleSelectedItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.selected"));
    copyRuleSelectedItem.addActionListener(menuListener);
    copyRuleSelectedItem.setFont(FontSettings.defaultFont);
    copyRuleMenu.add(copyRuleSelectedItem);

    pasteRuleMenu = new JMenu(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.pasteRule"));
    pasteRuleMenu.setFont(FontSettings.defaultFont);
    popupMenu.add(pasteRuleMenu);

    pasteRuleAppendItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.append"));
    pasteRuleAppendItem.addActionListener(menuListener);
    pasteRuleAppendItem.setFont(FontSettings.defaultFont);
    pasteRuleMenu.add(pasteRuleAppendItem);

    pasteRuleReplaceItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.replace"));
    pasteRuleReplaceItem.addActionListener(menuListener);
    pasteRuleReplaceItem.setFont(FontSettings.defaultFont);
    pasteRuleMenu.add(pasteRuleReplaceItem);

    clearRuleMenu = new JMenu(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.clearRule"));
    clearRuleMenu.setFont(FontSettings.defaultFont);
    popupMenu.add(clearRuleMenu);

    clearRuleAllItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.all"));
    clearRuleAllItem.addActionListener(menuListener);
    clearRuleAllItem.setFont(FontSettings.defaultFont);
    clearRuleMenu.add(clearRuleAllItem);

    clearRuleSelectedItem = new JMenuItem(IAResourceBundle.getValue("Designer.Customizer.selected"));
    clearRuleSelectedItem.addActionListener(menuListener);
    clearRuleSelectedItem.setFont(FontSettings.defaultFont);
    clearRuleMenu.add(clearRuleSelectedItem);

    if (InstallTreeCustomizer.this instanceof TActions) {
      popupMenu.addSeparator();
      magicFolderItem = new MagicFolderMenu(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.moveToMagicFolder"));
      magicFolderItem.setFont(FontSettings.defaultFont);
      magicFolderItem.populate(139023);
      magicFolderItem.addActionListener(menuListener);
      popupMenu.add(magicFolderItem);
    }
  }

  /**
   * Called only by the duplicate menu action, with the original piece and its copy.
   */
  abstract public void addDuplicateNodeToTree(InstallPiece selectedTask, InstallPiece dupItem);

  /**
   * Walks visual parents from the node until an InstallHost is found; a host node returns itself,
   * and a chain with no host returns null.
   */
  public InstallHost getHostOfNode(Object node) {
    if (node == null) {
      return null;
    }

    InstallPiece ip = (InstallPiece)node;
    //Walk up the visual parents until a host is found
    while ((ip != null) && !(ip instanceof InstallHost)) {
      ip = ip.getVisualParent();
    }

    if (ip == null) {
    	return null;
    } else {
    	return (InstallHost)ip;
    }
  }

  /**
   * Walks visual parents until an UninstallHost is reached, so the node must be one or sit beneath
   * one.
   */
  public UninstallHost getUninstallHostOfNode(Object node) {
    if (node == null) {
      return null;
    }

    InstallPiece ip = (InstallPiece)node;
    while (!(ip instanceof UninstallHost)) {
      ip = ip.getVisualParent();
    }
    return (UninstallHost)ip;
  }

  /**
   * Delegates to the actions container, which handles how a new action is requested.
   */
  public void addAction() {
    actionsContainer.requestActionAdding();
  }
  
  /**
   * Rebuilds the whole panel with the restore icon: the upper area and side panel are re-added,
   * and the lower area is emptied and re-added in the expanded form.
   */
  private void expandPropertiesPanel() {
		removeAll();
		revalidate();
		sidePanel.removeAll();
        InstallPiece selectedTask = (InstallPiece)getTree().getSelectedNode();
        toggleButton.setFocusable(false);
		propertiesPanel = new TitleLabel(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.propertiesCustomizer"));
		propertiesPanel.setFont(FontSettings.boldFont);
		toggleButton.setIcon(restoreIcon);
		toggleButton.setToolTipText("Expand");
		toggleButton.setFocusPainted(false);
		toggleButton.setContentAreaFilled(false);
		toggleButton.setFocusable(true);

		MouseListener mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					if (isExpanded()) {
						collapsePropertiesPanel();
					} else {
						expandPropertiesPanel();
					}
				}
			}
		};
		toggleButton.addMouseListener(mouseListener);
		
		this.add(upperContainerLayout(),0, 0, 1, 1, 1, new Insets(2, 4, 0, 3), GridBagConstraints.CENTER, 1.0, 1.0);
		sidePanel.add(propertiesPanel, 0, 0, 1, 1, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0,1.0);
		sidePanel.add(toggleButton, 0, 0, 1, 1, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 1.0, 1.0);
		// After this add the side panel's parent is this customizer, so the instanceof tests below
		// check this customizer's own type.
		this.add(sidePanel, 0, 1, 0, 0, 1,new Insets(0, 4, 0, 3), GridBagConstraints.SOUTH, 1.0, 0.0);
		lowerContainerLayout().removeAll();
		this.add(lowerContainerLayout(), 0, 0, 0, 0, 0, new Insets(0, 4, 0,3), GridBagConstraints.SOUTH, 0, 0);
		if (sidePanel.getParent() instanceof TActions)
			((TActions)sidePanel.getParent()).setupTaskFully();
		if (sidePanel.getParent() instanceof TUninstaller)
			((TUninstaller)sidePanel.getParent()).setupTaskFully();
        // Pushes the selection captured before the rebuild back into the sub-containers.
        setObjectOnSubContainers(selectedTask);
        addListeners();
        // Listeners and the popup menu are set up again because the layout was rebuilt from
        // scratch.
        buildPopupMenu();
        addTreeMouseListener();
		PanelRefresher.refresh(this);
		expanded = true;
	}
  
  /**
   * Restores the standard layout with the collapse icon; the upper area, side panel and lower area
   * return to rows 0, 1 and 2.
   */
  private void collapsePropertiesPanel() {
		removeAll();
		revalidate();
		sidePanel.removeAll();
        InstallPiece selectedTask = (InstallPiece)getTree().getSelectedNode();
        toggleButton.setFocusable(false);
		propertiesPanel = new TitleLabel("Properties Customizer");
		propertiesPanel.setFont(FontSettings.boldFont);
		toggleButton.setIcon(collapseIcon);
		toggleButton.setToolTipText("Collapse");
		toggleButton.setFocusPainted(false);
		toggleButton.setContentAreaFilled(false);
		
		this.add(upperContainerLayout(), 0, 0, 1, 1, 1, new Insets(2, 4, 0, 3), GridBagConstraints.CENTER, 2.0, 1.0);
		sidePanel.add(propertiesPanel, 0, 0, 1, 1, GridBagConstraints.NONE,new Insets(0, 10, 0, 10), GridBagConstraints.WEST, 1.0, 1.0);
		sidePanel.add(toggleButton, 0, 0, 1, 1, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 1.0, 1.0);
		this.add(sidePanel, 0, 1, 1, 1, 1,new Insets(0, 4, 0, 3), GridBagConstraints.CENTER, 0, 0);
		this.add(lowerContainerLayout(), 0, 2, 1, 1, 2, new Insets(0, 4, 0, 3), GridBagConstraints.WEST, 0, 0);
		// As in expand, the side panel's parent is this customizer, so setupTaskFully runs only
		// when this is a TActions or TUninstaller.
		if (sidePanel.getParent() instanceof TActions)
			((TActions)sidePanel.getParent()).setupTaskFully();
		if (sidePanel.getParent() instanceof TUninstaller)
			((TUninstaller)sidePanel.getParent()).setupTaskFully();
        addListeners();
        buildPopupMenu();
        addTreeMouseListener();
		PanelRefresher.refresh(this);
		expanded = false;
	}
  
  /**
   * Creates the title label and wires the toggle button once: a normal click goes through the
   * action listener, a right click through the mouse listener, and both switch layouts based on
   * the expanded flag.
   */
  private void initPropertiesToggle() {
		propertiesPanel = new TitleLabel("Properties Customizer");
		propertiesPanel.setFont(FontSettings.boldFont);
		toggleButton.setFocusPainted(false);
		toggleButton.setContentAreaFilled(false);
		toggleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isExpanded()) {
					collapsePropertiesPanel();
				} else {
					expandPropertiesPanel();
				}
			}
		});

		MouseListener mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					if (isExpanded()) {
						collapsePropertiesPanel();
					} else {
						expandPropertiesPanel();
					}
				}
			}
		};
		toggleButton.addMouseListener(mouseListener);
	}
  
  /**
   * Read by every toggle listener; set at the end of expand and collapse, after the rebuild has
   * finished.
   */
  private boolean isExpanded() {
		return expanded;
	}

}
