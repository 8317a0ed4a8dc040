/*
 * Lists the installer's install sets as one radio button each and records the user's pick in the
 * shared field chosenSet. preparePanelProxy reads the bundles-only and customize flags from the
 * action (forcing both on for maintenance actions 1 and 3), queues the bundles customization panel
 * after this action and remembers the installer's current set. setupUIProxy then rebuilds the
 * choices through populateInstallSets and layoutInstallSets unless both flags are on. Leaving the
 * panel in either direction hands chosenSet to the installer, enables the bundles panel only for
 * the custom set when customizing, and recomputes disk space when the set changed.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.ChooseInstallSetAction;
import com.zerog.ia.installer.actions.CustomizeBundles;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import com.zerog.util.CheckDiskSpaceUtil;
import com.zerog.util.ZGUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import unnamed.GridBagContainer;
import unnamed.ChoicePanel;
import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexGraphicsUtil;
import unnamed.InstallerColors;
import unnamed.InstallerModeController;
import javax.swing.ButtonGroup;
import unnamed.MirebexToggle;
import unnamed.MirebexProgressDialog;

public class ChooseInstallSetActionPanel extends ZGInstallPanelProxy {

  /**
   * Parallel to installSetPanels and to installSetsVector: index i of each refers to the same
   * install set.
   */
  private MirebexToggle[] installSetButtons = null;
  private ChoicePanel[] installSetPanels = null;
  private transient Vector installSetsVector;
  private transient int installSetCount;
  /**
   * Set during population and by the item listener; read by okToContinueProxy through
   * getChosenSet.
   */
  private InstallSet chosenSet;
  private InstallSet customInstallSet;
  private CustomizeBundles bundlesPanel;

  private ZGGridBagContainer installSetContainer = null;
  public ItemListener installSetListener;

  private boolean bundlesOnly = false;
  private boolean customize = false;
  private transient Installer installer;
  private BidiUtil bidiUtil;
  /**
   * Starts as the installer's chosen set at preparation and is updated on each exit, so disk space
   * is only recomputed when the choice actually differs.
   */
  private InstallSet previousInstallSet = null;

  /**
   * The bundles panel comes from the action and gets the same image settings as this panel.
   */
  public ChooseInstallSetActionPanel(InstallPanelAction action) {
    super(action);
    this.installer = action.getInstaller();
    this.bundlesPanel = ((ChooseInstallSetAction)action).getBundlesPanel();
    this.bundlesPanel.setImagePath(action.getImagePath());
    this.bundlesPanel.setImageName(action.getImageName());
    this.bundlesPanel.setImageOption(action.getImageOption());
  }

  @Override
  public void preparePanelProxy() {
    this.prepared = true;
    if (InstallerModeController.getMaintenanceAction() == 1 || InstallerModeController.getMaintenanceAction() == 3) {
      ((ChooseInstallSetAction)this.action).setBundlesOnly(true);
      ((ChooseInstallSetAction)this.action).setCustomize(true);
    }

    // Inserts the bundles panel into the install sequence directly after this action, so it
    // follows this panel whether or not it ends up enabled.
    AAMgr.getInstance().addInstallPieceAfterMe(this.action, this.bundlesPanel);
    this.bundlesOnly = ((ChooseInstallSetAction)this.action).getBundlesOnly();
    this.customize = ((ChooseInstallSetAction)this.action).getCustomize();
    this.customInstallSet = this.action.getInstaller().getCustomInstallSet();
    this.previousInstallSet = this.action.getInstaller().getChosenInstallSet();
    // When both flags are on, the bundles panel is enabled here, because setupUIProxy returns
    // early without touching it.
    if (this.bundlesOnly && this.customize) {
      this.bundlesPanel.setEnabled(true);
    }

  }

  @Override
  public boolean setupUIProxy(CustomCodePanelProxy proxy) {
    this.bundlesPanel.setTitle(((ChooseInstallSetAction)this.action).getBundlesTitle());
    // With bundles-only and customize both on, no install set buttons are built and false is
    // returned.
    if (this.bundlesOnly && this.customize) {
      return false;
    } else {
      // Covers the case where this method runs without preparePanelProxy having been called first.
      if (!this.prepared) {
        this.preflightPanelProxy();
      }

      // If no selectable set remains, customizing falls back to the bundles panel; otherwise the
      // installer shows its rules-failed dialog.
      boolean populated = this.populateInstallSets();
      if (!populated) {
        if (this.customize) {
          this.bundlesPanel.setEnabled(true);
        } else {
          this.installer.showRulesFailedDialog();
        }
      } else {
        // Both flags can't be on in this branch, so this always disables the bundles panel.
        this.bundlesPanel.setEnabled(this.bundlesOnly && this.customize);
      }

      // In this branch the first operand is always true, so the result equals populated.
      return (!this.bundlesOnly || !this.customize) && populated;
    }
  }

  private boolean populateInstallSets() {
    boolean result = true;
    // Detaches the listener from buttons of an earlier build so old buttons no longer change
    // chosenSet.
    if (this.installSetButtons != null) {
      for(int i = 0; i < this.installSetButtons.length; ++i) {
        if (this.installSetButtons[i] != null) {
          this.installSetButtons[i].removeItemListener(this.installSetListener);
          this.installSetButtons[i] = null;
        }
      }
    }

    this.contentPanel.removeAll();
    this.installSetsVector = new Vector();
    Enumeration unfilteredSets = this.installer.getInstallSetsUnfiltered();

    Enumeration sets;
    InstallSet set;
    // Do-not-install rules are removed from every unfiltered set before the filtered list is read,
    // then applied again afterwards.
    while(unfilteredSets != null && unfilteredSets.hasMoreElements()) {
      set = (InstallSet)unfilteredSets.nextElement();
      this.installer.removeDoNotInstallRules(set);
    }

    sets = this.installer.getInstallSets();
    this.installer.setDonotInstallRuleonIS();

    while(sets != null && sets.hasMoreElements()) {
      set = (InstallSet)sets.nextElement();
      // The custom set is excluded here and appended at the end only when customizing.
      if (set != this.customInstallSet) {
        this.installSetsVector.addElement(set);
      }
    }

    // An explicit set to install takes priority over the installer's default set.
    InstallSet defaultSet = this.installer.getSetToInstall();
    if (defaultSet == null) {
      defaultSet = this.installer.getDefaultInstallSet();
    }

    sets = this.installSetsVector.elements();

    while(sets.hasMoreElements()) {
      InstallSet candidate = (InstallSet)sets.nextElement();
      if (candidate.getInstallSetName().equals("zg_custominstallsetname")) {
        this.installSetsVector.removeElement(candidate);
      }
    }

    this.installSetCount = this.installSetsVector.size();
    // With no selectable sets, the default is still recorded as chosenSet so okToContinueProxy has
    // a value, and false tells setupUIProxy to fall back.
    if (this.installSetCount <= 0) {
      this.chosenSet = defaultSet;
      return false;
    } else {
      if (this.customize) {
        this.installSetsVector.addElement(this.customInstallSet);
        ++this.installSetCount;
      }

      // If the default isn't among the listed sets, the first listed set is preselected; for
      // example, a default that was filtered out yields element 0.
      if (this.installSetsVector.contains(defaultSet)) {
        this.chosenSet = defaultSet;
      } else {
        this.chosenSet = (InstallSet)this.installSetsVector.elementAt(0);
      }

      this.installSetButtons = new MirebexToggle[this.installSetCount];
      this.installSetPanels = new ChoicePanel[this.installSetCount];

      // Maps a newly selected button back to its set by matching the button text against each
      // set's visual name, taking the first match, and publishes that set's name in
      // CHOSEN_INSTALL_SET.
      this.installSetListener = new ItemListener() {
        public void itemStateChanged(ItemEvent event) {
          MirebexToggle button = (MirebexToggle)event.getItem();
          if (button.isSelected()) {
            Enumeration elements = ChooseInstallSetActionPanel.this.installSetsVector.elements();

            // Find the install set whose name is shown on the selected button
            InstallSet selected;
            for(selected = (InstallSet)elements.nextElement(); !selected.getVisualName().equals(button.getText()); selected = (InstallSet)elements.nextElement()) {
               
            }

            ChooseInstallSetActionPanel.this.chosenSet = selected;
            VariableManager.getInstance().setVariable("CHOSEN_INSTALL_SET", ChooseInstallSetActionPanel.this.chosenSet.getVisualNameSelf());
          }

        }
      };

      // In bundles-only mode the arrays are allocated but no buttons or layout are created.
      if (!this.bundlesOnly) {
        ButtonGroup buttonGroup = MirebexSwingComponentFactory.createButtonGroup();

        for(int i = 0; i < this.installSetCount; ++i) {
          InstallSet installSet = (InstallSet)this.installSetsVector.elementAt(i);
          this.installSetButtons[i] = MirebexSwingComponentFactory.createRadioButton();
          buttonGroup.add(this.installSetButtons[i]);
          this.installSetButtons[i].setText(installSet.getVisualName());
          Object image = null;
          ImageIcon icon;
          int iconSize;
          // At design time on non-Windows platforms the image path is substituted first and kept
          // at 32 pixels; otherwise 32 pixels is scaled up under high-DPI settings.
          if (Beans.isDesignTime() && !ZGUtil.WIN32) {
            String imagePath = ZGPathManager.getInstance().getSubstitutedFilePath(installSet.getImagePath());
            icon = new ImageIcon(MirebexGraphicsUtil.loadImageScaled(ZGUtil.makeZipArchivePath(imagePath, installSet.getImageName()), 32, 32));
          } else {
            iconSize = 32;
            if (ZGUtil.hasHighDPISettings() && !Beans.isDesignTime()) {
              iconSize = ZGUtil.getDPIScaleSize(iconSize);
            }

            icon = new ImageIcon(MirebexGraphicsUtil.loadImageScaled(ZGUtil.makeZipArchivePath(installSet.getImagePath(), installSet.getImageName()), iconSize, iconSize));
          }

          this.installSetPanels[i] = new ChoicePanel(this.installSetButtons[i], icon, installSet.getVisualName(), installSet.getDescription());
          // Preselection compares visual names, so exactly the button whose text matches chosenSet
          // starts selected unless names repeat.
          if (!this.installSetButtons[i].getText().equals(this.chosenSet.getVisualName())) {
            this.installSetButtons[i].setSelected(false);
          } else {
            this.installSetButtons[i].setSelected(true);
          }

          // The listener is attached after the initial setSelected call, so preselection doesn't
          // trigger it.
          this.installSetButtons[i].addItemListener(this.installSetListener);
        }

        this.layoutInstallSets();
      }

      return result;
    }
  }

  /**
   * Lays the choice panels out in a single-column grid, one row per set, inside a borderless
   * transparent scroll pane that fills the content panel.
   */
  private void layoutInstallSets() {
    int columns = 1;
    int rows = this.installSetCount;
    if (this.installSetContainer != null) {
      this.installSetContainer.removeAll();
    }

    // Leaves room for the scroll bar in left-to-right layouts
    this.installSetContainer = new ZGGridBagContainer() {
      @Override
      public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        if (ChooseInstallSetActionPanel.this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
          preferredSize.width -= 20;
        }

        return preferredSize;
      }

      @Override
      public Dimension getSize() {
        Dimension size = super.getSize();
        if (ChooseInstallSetActionPanel.this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
          size.width -= 20;
        }

        return size;
      }
    };
    this.installSetContainer.setLayout(new GridLayout(rows, columns));

    // Relies on installSetPanels holding a panel for every index below installSetCount, which
    // holds only when bundlesOnly is false.
    for(int i = 0; i < rows; ++i) {
      this.addInstallSetPanel(this.installSetContainer, i);
    }

    MirebexProgressDialog scrollPane = MirebexSwingComponentFactory.createScrollPane(5, 1);
    scrollPane.setBackground(MirebexSwingComponentFactory.backgroundColor != null ? MirebexSwingComponentFactory.backgroundColor : InstallerColors.getBackgroundColor());
    ZGUtil.makePanelTransparent(this.installSetContainer);
    ZGUtil.makePanelTransparent((JComponent)scrollPane);
    scrollPane.setViewportView(this.installSetContainer);
    scrollPane.setBorderVisible(false);
    GridBagContainer panel = this.contentPanel;
    Component component = (Component)scrollPane;
    GridBagConstraints fillConstraints = ZGInstallPanelProxy.constraints;
    Insets insets = new Insets(0, 0, 0, 0);
    GridBagConstraints anchorConstraints = ZGInstallPanelProxy.constraints;
    // Placed at grid cell 0,0 with weights 1.0 in both directions so the scroll pane takes the
    // panel's free space.
    panel.add(component, 0, 0, 1, 1, 1, insets, 10, 1.0D, 1.0D);
    this.bidiUtil = BidiUtilFactory.getInstance();
    this.bidiUtil.applyComponentOrientation(this.installSetContainer);
  }

  private void addInstallSetPanel(Container container, int index) {
    container.add("Center", this.installSetPanels[index]);
  }

  /**
   * Order matters: the set is handed to the installer and do-not-install rules are reapplied
   * before its info is copied into variables and sizes are reset.
   */
  @Override
  public boolean okToContinueProxy() {
    InstallSet chosen = this.getChosenSet();
    this.installer.setUserSelectedInstallSet(chosen);
    this.installer.setDonotInstallRuleonIS();
    this.installer.addInstallSetInfoToVariables(chosen, chosen.getShortName());
    this.installer.resetSizeRead();
    this.bundlesPanel.setEnabled(this.customize && chosen == this.installer.getCustomInstallSet());

    // Disk space is recomputed only in maintenance action 0, when a previous set exists, its name
    // differs from the new one and the bundles panel is disabled.
    if (InstallerModeController.getMaintenanceAction() == 0 && this.previousInstallSet != null && !chosen.getInstallSetName().equals(this.previousInstallSet.getInstallSetName()) && !this.bundlesPanel.isEnabled()) {
      AAMgr.getInstance().getCheckDiskSpace().setInstallSet(this.installer.getChosenInstallSet());
      CheckDiskSpaceUtil.recomputeDiskSpace(this.installer);
    }

    this.previousInstallSet = chosen;
    return true;
  }

  /**
   * Going back commits the current choice the same way as continuing.
   */
  @Override
  public boolean okToGoPreviousProxy() {
    return this.okToContinueProxy();
  }

  public InstallSet getChosenSet() {
    return this.chosenSet;
  }

  @Override
  public String getTitleProxy() {
    return ((ChooseInstallSetAction)this.action).getTitle();
  }
}
