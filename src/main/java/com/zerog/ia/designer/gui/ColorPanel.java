/*
 * Lets the user pick a color or keep a default, using a row of a label, a "use default" check box,
 * a read-only sample field and a "..." button. The check box decides two things: whether the
 * sample shows the chosen color or a fixed black-and-gray look, and whether the button is enabled.
 * When the check box changes, or the color dialog is confirmed, the change is re-sent to listeners
 * registered with addActionListener, with this panel as the source.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JColorChooser;

import unnamed.DesignerButton;
import unnamed.DesignerCheckBox;
import unnamed.GridBagPanel;
import unnamed.DesignerLabel;
import unnamed.DesignerTextField;

public class ColorPanel extends GridBagPanel implements ActionListener {
  private DesignerLabel label;
  private DesignerCheckBox useDefaultCheckBox;
  private DesignerTextField colorExample;
  private DesignerButton chooseButton;
  private String title;
  private Color color = Color.black;
  /**
   * Listeners registered through addActionListener; fireActionEvent calls them in the order they
   * were added.
   */
  private Vector actionListeners = new Vector();
  /**
   * Owner window for the color dialog that the choose button opens.
   */
  private Container parentContainer;

  public ColorPanel(String title, Container container) {
    this(title, true, null, container);
  }

  /**
   * The components are built before setUseDefault and setColor run, because both setters read and
   * update the check box, button and sample.
   */
  public ColorPanel(String title, boolean useDefaultColor, Color color, Container container) {
    this.title = title;
    this.parentContainer = container;
    initComponents();
    layoutComponents();
    setUseDefault(useDefaultColor);
    // The two-argument constructor passes a null color; updateExample ignores the color while the
    // default is in use.
    setColor(color);
    addListeners();
  }

  private void initComponents() {
    label = new DesignerLabel(title == null ? IAResourceBundle.getValue("Designer.ColorPanel.color") : title);
    useDefaultCheckBox = new DesignerCheckBox(IAResourceBundle.getValue("Designer.ColorPanel.useDefault"));
    colorExample = new DesignerTextField(6);
    colorExample.setText(IAResourceBundle.getValue("Designer.ColorPanel.example"));
    colorExample.setEditable(false);
    chooseButton = new DesignerButton("...");
    chooseButton.setMargin(new Insets(2, 2, 2, 2));
  }

  private void layoutComponents() {
    add(label, 0, 0, 1, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
    add(useDefaultCheckBox, 1, 0, 1, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 0.0, 0.0);
    add(colorExample, 2, 0, 1, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 0.0, 0.0);
    add(chooseButton, 3, 0, 1, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);
  }

  private void addListeners() {
    // Enables the button only while the default is off, and refreshes the sample; the panel itself
    // is added next so the change also reaches listeners.
    useDefaultCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chooseButton.setEnabled(!useDefaultCheckBox.isSelected());
        updateExample();
      }
    });
    useDefaultCheckBox.addActionListener(this);
    chooseButton.addActionListener(this);
  }

  public void setColor(Color color) {
    this.color = color;
    updateExample();
  }

  // Shows the chosen color, or a neutral look while the default is used.
  private void updateExample() {
    if (!isUseDefault()) {
      colorExample.setBackground(this.color);
      // The sample text is drawn in a darker shade of the chosen color, so it stays readable on a
      // background of that color.
      colorExample.setForeground(colorExample.getBackground().darker());
    } else {
      colorExample.setBackground(Color.black);
      colorExample.setForeground(Color.gray);
    }
  }

  public Color getColor() {
    return color;
  }

  public void setUseDefault(boolean useDefault) {
    useDefaultCheckBox.setSelected(useDefault);
    // Reads the value back from the check box rather than the parameter, so the button always
    // agrees with the box.
    chooseButton.setEnabled(!useDefaultCheckBox.isSelected());
    updateExample();
  }

  public boolean isUseDefault() {
    return useDefaultCheckBox.isSelected();
  }

  public void addActionListener(ActionListener listener) {
    actionListeners.add(listener);
  }

  /**
   * Forwards changes of the check box and lets the user pick a new color
   * when the choose button is invoked.
   */
  public void actionPerformed(ActionEvent actionEvent) {
    if (actionEvent.getSource() == useDefaultCheckBox) {
      fireActionEvent(actionEvent);
    } else if (actionEvent.getSource() == chooseButton) {
      // showDialog returns null when the user cancels, so a cancel keeps the old color and
      // notifies no one.
      Color newColor = JColorChooser.showDialog(parentContainer, IAResourceBundle.getValue("Designer.ColorPanel.chooseColor"), getColor());
      if (newColor != null) {
        setColor(newColor);
        fireActionEvent(actionEvent);
      }
    }
  }

  private void fireActionEvent(ActionEvent aev) {
    // Re-sends the event with this panel as the source, keeping the original id and command; null
    // entries in the list are skipped.
    ActionEvent al = new ActionEvent(this, aev.getID(), aev.getActionCommand());
    Enumeration e = actionListeners.elements();
    while (e.hasMoreElements()) {
      ActionListener actionListener = (ActionListener) e.nextElement();
      if (actionListener != null) {
        actionListener.actionPerformed(al);
      }
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    label.setEnabled(enabled);
    useDefaultCheckBox.setEnabled(enabled);
    // The sample and button stay disabled while the default is in use, even when the whole panel
    // is enabled.
    colorExample.setEnabled(enabled && !useDefaultCheckBox.isSelected());
    chooseButton.setEnabled(enabled && !useDefaultCheckBox.isSelected());
  }
}
