/*
 * Builds the dialog that asks which task phases (pre-install, install, post-install) and whether
 * tags to import from a merge module, and whether its features go at the top level or as children.
 * The constructor creates the AlertDialog and then runs initComponents, layoutComponents and
 * addListeners in that order: layout and listeners both use widgets that exist only after
 * initComponents. Each click reaches actionPerformed, which copies that widget's state into a
 * public boolean field. Callers read these fields through the getters once the dialog is hidden.
 * After each event, OK is enabled only while at least one task checkbox is checked.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.border.TitledBorder;

import unnamed.FontSettings;
import unnamed.MirebexComponentUtil;
import unnamed.MirebexGraphicsUtil;
import unnamed.MirebexRadioButton;
import unnamed.AlertDialog;
import unnamed.MirebexCheckBox;
import unnamed.FillerComponent;
import unnamed.GridPanel;
import unnamed.MirebexMultiLineLabel;

public class DialogCustomizeMerge implements ActionListener {
  /**
   * The choice fields change only inside actionPerformed. Their initial values must match the
   * widget defaults set at the end of initComponents, or a caller who never touches a widget would
   * read a value that differs from what the dialog shows.
   */
  public boolean includesPostInstall = false;
  public boolean includesInstall = true;
  public boolean wasCancelled = false;
  /**
   * True means features are imported at the top level. False means they are imported as children.
   * It follows topLevelRadio.
   */
  public boolean isMergeFlat = true;
  public boolean includesPreInstall = false;
  public boolean includesTags = false;
  
  public AlertDialog dialog;
  public MirebexCheckBox preInstallCheckbox;
  public MirebexCheckBox installCheckbox;
  public MirebexCheckBox postInstallCheckbox;
  public MirebexCheckBox tagsCheckbox;
  public MirebexMultiLineLabel tasksPrompt;

  public MirebexMultiLineLabel featuresPrompt;
  public MirebexRadioButton topLevelRadio;
  public MirebexRadioButton childrenRadio;
  public ButtonGroup buttonGroup;
  public GridBagConstraints constraints = null;
  
  
  /**
   * The AlertDialog is created first because initComponents, layoutComponents and addListeners all
   * call methods on it.
   */
  public DialogCustomizeMerge(Frame ownerComponent) {
    dialog = AlertDialog.create(
                            ownerComponent, 
                            IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), 
                            IAResourceBundle.getValue("Designer.Customizer.DialogCustomizeMerge.iaMergeModuleImportAssistant"),
                            IAResourceBundle.getValue("Designer.Customizer.DialogCustomizeMerge.importingMergeModuleAddComponents")
                            );
    initComponents();
    layoutComponents();
    addListeners();
  }
  
  /**
   * Creates the labels, checkboxes and radio buttons, with their text taken from IAResourceBundle.
   * It then sets the initial selections, which the field initializers mirror.
   */
  private void initComponents() {
    dialog.setImage(MirebexGraphicsUtil.loadImage("com/zerog/ia/installer/images/iaIcon.png"));
    dialog.setCancelButtonVisible(true);
    
    tasksPrompt = new MirebexMultiLineLabel(
                                        IAResourceBundle.getValue("Designer.Customizer.DialogCustomizeMerge.qFromWhatTasksShouldActionsBeImported")
                                        );
    tasksPrompt.setRows(2);
    preInstallCheckbox = new MirebexCheckBox(
                                               IAResourceBundle.getValue("Designer.Customizer.DialogCustomizeMerge.preInstallTasks"));
    installCheckbox = new MirebexCheckBox(
                                            IAResourceBundle.getValue("Designer.Customizer.DialogCustomizeMerge.installTask"));
    postInstallCheckbox = new MirebexCheckBox(
                                                IAResourceBundle.getValue("Designer.Customizer.DialogCustomizeMerge.postInstallTask"));
    tagsCheckbox = new MirebexCheckBox(
                                          IAResourceBundle.getValue("Designer.Customizer.DialogCustomizeMerge.tagsImport"));
    
    featuresPrompt = new MirebexMultiLineLabel(
                                           IAResourceBundle.getValue("Designer.Customizer.DialogCustomizeMerge.qHowShouldFeaturesBeIntegrated")
                                           );
    featuresPrompt.setRows(2);
    topLevelRadio = new MirebexRadioButton(
                                          IAResourceBundle.getValue("Designer.Customizer.DialogCustomizeMerge.importFeaturesAtTopLevel"));
    childrenRadio = new MirebexRadioButton(
                                           IAResourceBundle.getValue("Designer.Customizer.DialogCustomizeMerge.importFeaturesAsChildren"));
    // The ButtonGroup makes the two radios mutually exclusive. Because of this, the state of
    // topLevelRadio alone decides isMergeFlat in actionPerformed.
    buttonGroup = new ButtonGroup();
    buttonGroup.add(topLevelRadio);
    buttonGroup.add(childrenRadio);
    // now set defaults
    tagsCheckbox.setSelected(false);
    installCheckbox.setSelected(true);
    topLevelRadio.setSelected(true);
  }
  
  /**
   * Set to true when the dialog reports a button other than 1. Nothing in this class sets it back
   * to false.
   */
  public boolean getWasCancelled() {
    return wasCancelled;
  }
  
  private void addListeners() {
    dialog.addActionListener(this);
    preInstallCheckbox.addActionListener(this);
    installCheckbox.addActionListener(this);
    postInstallCheckbox.addActionListener(this);
    topLevelRadio.addActionListener(this);
    childrenRadio.addActionListener(this);
    tagsCheckbox.addActionListener(this);
  }
  
  /**
   * Places every widget in one titled GridPanel, one widget per row, with index++ giving the row
   * numbers. The tasks prompt is row 0, the three task checkboxes are rows 1–3, the features
   * prompt is row 4, the radios are rows 5–6, tags is row 7 and the filler is row 8.
   */
  private void layoutComponents() {
    Container contentPane = dialog.getMainPanel();
    
    int index = 0;
    
    contentPane.removeAll();
    contentPane.setLayout(new BorderLayout());
    
    GridPanel checkboxPanel = 
      new GridPanel();
    checkboxPanel.setFont(FontSettings.defaultFont);
    checkboxPanel.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(),
                                                             " " + IAResourceBundle.getValue("Designer.Customizer.DialogCustomizeMerge.importSettings") + " ",
                                                             TitledBorder.LEFT,
                                                             TitledBorder.TOP,
                                                             FontSettings.buttonFont));
    
    // Prompts use a left inset of 10 and options use 30, so each group of options appears indented
    // under its question.
    checkboxPanel.add(tasksPrompt, 0, index++, 
                             GridBagConstraints.REMAINDER, 1, 
                             GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 
                             GridBagConstraints.WEST, 1.0, 0.0);
    checkboxPanel.add(preInstallCheckbox, 0, index++, 
                             GridBagConstraints.REMAINDER, 1, 
                             GridBagConstraints.HORIZONTAL, new Insets(3, 30, 0, 10), 
                             GridBagConstraints.WEST, 1.0, 0.0);
    checkboxPanel.add(installCheckbox, 0, index++, 
                             GridBagConstraints.REMAINDER, 1, 
                             GridBagConstraints.HORIZONTAL, new Insets(3, 30, 0, 10), 
                             GridBagConstraints.WEST, 1.0, 0.0);
    checkboxPanel.add(postInstallCheckbox, 0, index++, 
                             GridBagConstraints.REMAINDER, 1, 
                             GridBagConstraints.HORIZONTAL, new Insets(3, 30, 0, 10), 
                             GridBagConstraints.WEST, 1.0, 0.0);
    checkboxPanel.add(featuresPrompt, 0, index++, 
                             GridBagConstraints.REMAINDER, 1, 
                             GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 
                             GridBagConstraints.WEST, 1.0, 0.0);
    checkboxPanel.add(topLevelRadio, 0, index++, 
                             GridBagConstraints.REMAINDER, 1, 
                             GridBagConstraints.HORIZONTAL, new Insets(3, 30, 0, 10), 
                             GridBagConstraints.WEST, 1.0, 0.0);
    checkboxPanel.add(childrenRadio, 0, index++, 
                             GridBagConstraints.REMAINDER, 1, 
                             GridBagConstraints.HORIZONTAL, new Insets(3, 30, 5, 10), 
                             GridBagConstraints.WEST, 1.0, 0.0);
    checkboxPanel.add(tagsCheckbox, 0, index++, 
                             GridBagConstraints.REMAINDER, 1, 
                             GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 
                             GridBagConstraints.WEST, 1.0, 0.0);
    
    // We want all the widgets aligned...
    // So add a panel with all the room at the end...
    FillerComponent blankBox = new FillerComponent();
    // The filler spans the remaining rows and columns with weighty 1.0, so it takes all spare
    // vertical space. This keeps the rows above it packed at the top.
    checkboxPanel.add(blankBox, 0,  index++, 
                             GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 
                             GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 
                             GridBagConstraints.WEST, 1.0, 1.0);
    
    MirebexComponentUtil.applyDefaults(checkboxPanel);
    contentPane.add(checkboxPanel);
    dialog.setResizable(true);
    // Packing followed by validation gives the dialog its preferred size before the height is
    // adjusted below.
    dialog.pack();
    dialog.getContentPane().invalidate();
    dialog.invalidate();
    dialog.validate();
    dialog.doLayout();
    
    // After packing, add some extra height so that all widgets
    // are fully visible with some space all around...
    dialog.setSize(dialog.getSize().width, dialog.getSize().height + 15);
    dialog.setResizable(false);
    
  }
  
  /**
   * Routes each event by comparing the source's identity with the stored widgets. For the two
   * radios, whichever is clicked, isMergeFlat is read from topLevelRadio.
   */
  public void actionPerformed(ActionEvent e) {
    Object eventOwner = e.getSource();
    
    if (eventOwner == preInstallCheckbox) {
      setIncludesPreInstall(preInstallCheckbox.isSelected());
    } else if (eventOwner == installCheckbox) {
      setIncludesInstall(installCheckbox.isSelected());
    } else if (eventOwner == postInstallCheckbox) {
      setIncludesPostInstall(postInstallCheckbox.isSelected());
    } else if (eventOwner == topLevelRadio || eventOwner == childrenRadio) {
      setIsMergeFlat(topLevelRadio.isSelected());
    } else if (eventOwner == tagsCheckbox) {
      setIncludesTags(tagsCheckbox.isSelected());
    } else if (eventOwner == dialog) {
      // Any button value other than 1 counts as a cancel.
      if (dialog.getLastButtonPressed() != 1) {
        wasCancelled = true;
      }
    }
    
    // Recomputed after every event, including tag and radio clicks, but only the three task
    // checkboxes affect it. For example, if pre-install and post-install are unchecked, unchecking
    // install disables OK and checking it again re-enables it.
    dialog.setOkButtonEnabled(preInstallCheckbox.isSelected() || installCheckbox.isSelected() ||
                                              postInstallCheckbox.isSelected());
  }
  
  public void setVisible(boolean show) {
    dialog.setVisible(show);
  }
  
  public boolean getIsMergeFlat() {
    return isMergeFlat;
  }
  
  public void setIsMergeFlat(boolean isMergeFlat) {
    this.isMergeFlat = isMergeFlat;
  }
  
  public boolean getIncludesPreInstall() {
    return includesPreInstall;
  }
  
  public void setIncludesPreInstall(boolean b) {
    includesPreInstall = b;
  }
  
  public boolean getIncludesInstall() {
    return includesInstall;
  }
  
  public void setIncludesInstall(boolean b) {
    includesInstall = b;
  }
  
  
  public boolean getIncludesPostInstall() {
    return includesPostInstall;
  }
  
  public void setIncludesPostInstall(boolean b) {
    includesPostInstall = b;
  }
  
  public boolean getIncludesTags() {
    return includesTags;
  }
  
  public void setIncludesTags(boolean b) {
    includesTags = b;
  }
}
