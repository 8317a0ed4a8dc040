/*
 * Shows a non-modal warning that an older project is being opened. The dialog offers Continue and
 * Exit Without Saving. A static flag controls whether showMe builds and shows a fresh dialog at
 * all. Hiding through this class's setVisible(false) clears the flag and disposes the window. Exit
 * first hides the dialog that way, then asks a DesignerFrame parent to quit.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.Installer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.DesignerFrame;
import unnamed.MirebexGraphicsUtil;
import unnamed.MirebexButton;
import unnamed.GridPanel;

public class DialogIACompatability implements ActionListener {
  /**
   * Shared by all instances. It is set through setShowMe and cleared whenever setVisible(false) is
   * called on an instance.
   */
  private static boolean showDialog = false;
  /**
   * Read once when the class loads, so the title keeps that version text for the life of the
   * process.
   */
  private static final String installerVersion = Installer.getVersionString();
  private static final String title =
    "Converting older InstallAnywhere Project Files to " +
    installerVersion;
  private static final String[] messageLines = {
    "You are opening an older project.  Some features",
    "may be incompatible with this new version.",
    "Please see the user manual for more information."};
  private static final GridBagConstraints constraints = null;
  
  private JDialog dialog;
  private MirebexButton continueButton;
  private MirebexButton exitButton;
  private GridPanel contentPanel;
  private JLabel[] messageLabels;
  private JPanel buttonPanel;
  private Container contentPane;
  private Frame parentFrame;
  
  /**
   * Private, so showMe is the only way to create an instance.
   */
  private DialogIACompatability(Frame owner) {
    if (dialog != null &&
        dialog.isVisible()) {
      dialog.toFront();
    } else {
      // The final false makes the dialog non-modal, so showMe returns as soon as the dialog is
      // shown.
      dialog = new JDialog(owner, title, false);
      
      parentFrame = owner;
      contentPane = dialog.getContentPane();
      
      initComponents();
      layoutComponents();
      addListeners();
      
      // Packing after layout sizes the window to fit the message labels and the button row, and it
      // is then centred on the owner.
      dialog.pack();
      MirebexGraphicsUtil.centerOnParent(dialog);
    }
  }
  
  private void initComponents() {
    contentPanel = new GridPanel();
    buttonPanel = new JPanel();
    
    continueButton = new MirebexButton("Continue");
    exitButton = new MirebexButton("Exit Without Saving");
    
    messageLabels = new JLabel[messageLines.length];
    for (int ii=0; ii<messageLabels.length; ii++) {
      messageLabels[ii] = new JLabel(messageLines[ii]);
    }
  }
  
  private void layoutComponents() {
    int ii;
    
    for (ii=0; ii<messageLabels.length; ii++) {
      // Only the first message line gets a top inset of 10, so the remaining lines sit directly
      // beneath it.
      int topBorderWidth = ii == 0 ? 10 : 0;
      contentPanel.add(
                              messageLabels[ii],
                              0,
                              ii,
                              1,
                              1,
                              GridBagConstraints.NONE,
                              new Insets(topBorderWidth, 10, 0, 10),
                              GridBagConstraints.WEST,
                              1.0,
                              0.0);
    }
    
    // A one-by-two GridLayout with a 10-pixel horizontal gap gives both buttons the same width.
    buttonPanel.setLayout(new GridLayout(1, 2, 10, 0));
    buttonPanel.add(continueButton);
    buttonPanel.add(exitButton);
    // The button row goes in the row after the last label. With three message lines, ii is 3 here.
    contentPanel.add(
                            buttonPanel,
                            0,
                            ii,
                            1,
                            1,
                            GridBagConstraints.NONE,
                            new Insets(20, 10, 10, 10),
                            GridBagConstraints.CENTER,
                            0.0,
                            0.0);
    
    contentPane.add(contentPanel);
  }
  
  private void addListeners() {
    continueButton.addActionListener(this);
    exitButton.addActionListener(this);
  }
  
  public void actionPerformed(ActionEvent e) {
    Component source = (Component)e.getSource();
    
    if (source == continueButton) {
      // Hides and disposes the JDialog directly rather than through this class's setVisible, so
      // showDialog keeps its value on this path.
      dialog.setVisible(false);
      dialog.dispose();
    } else if (source == exitButton) {
      exitDesigner();
    }
  }
  
  public static boolean getShowMe() {
    return showDialog;
  }
  
  public static void setShowMe(boolean v) {
    showDialog = v;
  }
  
  /**
   * Does nothing unless the flag was set through setShowMe(true).
   */
  public static void showMe(Frame parent) {
    if (getShowMe()) {
      DialogIACompatability dialog = new DialogIACompatability(parent);
      dialog.setVisible(true);
    }
  }
  
  /**
   * Hiding first also clears showDialog and disposes the window before the designer is asked to
   * quit.
   */
  private void exitDesigner() {
    setVisible(false);
    
    if (parentFrame != null && parentFrame instanceof DesignerFrame) {
      ((DesignerFrame)parentFrame).quit();
    } else if (parentFrame != null && parentFrame instanceof DesignerFrame) {
      ((DesignerFrame)parentFrame).exit(false);
    } else {
      // Reached when the parent is null or is not a DesignerFrame. In that case the dialog is
      // already hidden and only this message is printed.
      System.err.println("*** DialogIACompatability: CANNOT EXIT DESIGNER, parent = " +
                         parentFrame);
    }
  }
  
  /**
   * Hiding also resets the shared flag and disposes the window, so the next showMe call shows
   * nothing until setShowMe(true) is called again.
   */
  public void setVisible(boolean visible) {
    dialog.setVisible(visible);
    
    if (!visible) {
      showDialog = false;
      dialog.dispose();
    }
  }
}
