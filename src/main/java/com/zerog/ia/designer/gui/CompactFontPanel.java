/*
 * Lets the user pick a font and its color, or keep defaults, using a row of a label, a "use
 * default" check box, a read-only sample field and a "..." button. Two flags are kept apart. The
 * check box enables or disables the sample and button. The useDefaultFont field, set from the font
 * dialog, decides whether updateSampleDisplay shows the chosen font and color or the default font
 * in black. Changes from the check box, or a confirmed font dialog, refresh the sample and are
 * re-sent to listeners with this panel as the source.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.designer.util.InstallPanelsDialog;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.InstallFrameCustomSettingsPanel;
import unnamed.FontSettings;
import unnamed.ColorUtil;
import unnamed.DesignerButton;
import unnamed.DesignerCheckBox;
import unnamed.GridBagPanel;
import unnamed.DesignerLabel;
import unnamed.DesignerTextField;

public class CompactFontPanel extends GridBagPanel implements ActionListener {
  private DesignerLabel label;
  private DesignerCheckBox useDefaultCheckBox;
  private DesignerTextField sampleField;
  private DesignerButton chooseButton;
  private String title;
  private Font font;
  /**
   * Set only through setUseDefaultFont; storing it does not redraw the sample.
   */
  private boolean useDefaultFont;
  private Color color;
  private Container parentContainer;
  private Vector actionListeners = new Vector();
  /**
   * Optional panel that is refreshed after the font dialog closes, but only while
   * InstallPanelsDialog reports that it is open.
   */
  private InstallFrameCustomSettingsPanel installFrameCustomSettingsPanel;
  private Font defaultFont = FontSettings.fallbackFont;

  public CompactFontPanel(String title, Container container) {
    this(title, true, null, true, null, container);
  }

  /**
   * The order of these calls matters: setChosenColor runs updateSampleDisplay, which reads font
   * and useDefaultFont, so both must be set first.
   */
  public CompactFontPanel(String title, boolean useDefaultSettings, Font font, boolean useDefaultFont, Color color, Container container) {
    this.title = title;
    this.parentContainer = container;
    initComponents();
    layoutComponents();
    setUseDefaultSettings(useDefaultSettings);
    setChosenFont(font);
    setUseDefaultFont(useDefaultFont);
    setChosenColor(color);
    addListeners();
  }
  /**
   * @return  Returns the defaultFont.
   */
  public Font getDefaultFont() {
    return defaultFont;
  }
  /**
   * @param defaultFont The defaultFont to set.
   */
  public void setDefaultFont(Font defaultFont) {
    this.defaultFont = defaultFont;
  }

  private void initComponents() {
    label = new DesignerLabel(title == null ? IAResourceBundle.getValue("Designer.FontPanel.font") : title);
    useDefaultCheckBox = new DesignerCheckBox(IAResourceBundle.getValue("Designer.ColorPanel.useDefault"));
    // Overrides setColors so that, whenever it is called, the sample text keeps the chosen color.
    sampleField = new DesignerTextField(15) {
      @Override
      public void setColors(boolean foreground) {
        //setting color for the sample
        this.setForeground(getChosenColor());
      }
    };
    sampleField.setSize(15, 15);
    sampleField.setMaximumSize(new Dimension(15, 15));
    sampleField.setEditable(false);
    chooseButton = new DesignerButton("...");
    chooseButton.setMargin(new Insets(2, 2, 2, 2));
  }

  private void layoutComponents() {
    add(label, 0, 0, 1, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
    add(useDefaultCheckBox, 1, 0, 1, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 0.0, 0.0);
    add(sampleField, 2, 0, 1, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 0.0, 0.0);
    add(chooseButton, 3, 0, 1, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);
  }

  public Color getChosenColor() {
    return color;
  }

  public void setChosenColor(Color color) {
    if (color != null) {
      this.color = color;
      updateSampleDisplay();
    } else {
      // A null color is replaced by black through this same setter, so the sample is still
      // refreshed.
      setChosenColor(Color.black);
    }
  }

  private void updateSampleDisplay() {
    if (!isUseDefaultFont()) {
      // White text would vanish on a white field, so the background is switched to a contrasting
      // color first.
      if (color.equals(Color.WHITE)) {
        sampleField.setBackground(ColorUtil.getContrastingColor(color));
      }
      sampleField.setForeground(color);
      // The sample is always drawn at size 12, while its text gives the real size; for example, a
      // 20-point Dialog font shows "Dialog, 20" in 12-point type.
      sampleField.setFont(new Font(font.getName(), font.getStyle(), 12));
      sampleField.setText(fontToString(font));
    } else {
      sampleField.setForeground(Color.black);
      sampleField.setText(FontSettings.fallbackFont.getName() + " , " + this.getDefaultFont().getSize());
    }
  }

  public Font getChosenFont() {
    return font;
  }

  public void setChosenFont(Font chosenFont) {
    if (chosenFont != null) {
      this.font = chosenFont;
      sampleField.setFont(new Font(chosenFont.getName(), chosenFont.getStyle(), 12));
      sampleField.setText(fontToString(chosenFont));
    } else {
      // A null font falls back to the default font, which starts as FontSettings.fallbackFont
      // unless setDefaultFont has replaced it.
      setChosenFont(this.getDefaultFont());
    }
  }

  public boolean isUseDefaultFont() {
    return useDefaultFont;
  }

  public void setUseDefaultFont(boolean useDefaultFont) {
    this.useDefaultFont = useDefaultFont;
  }

  private String fontToString(Font font) {
    String name = font.getName();
    int size = font.getSize();
    return name + ", " + size;
  }

  public boolean isUseDefaultSettings() {
    return useDefaultCheckBox.isSelected();
  }

  public void setUseDefaultSettings(boolean useDefaultSettings) {
    useDefaultCheckBox.setSelected(useDefaultSettings);
    sampleField.setEnabled(!useDefaultSettings);
    sampleField.setEnabled(!useDefaultSettings);
    // While the defaults are in use, the sample and the button are disabled.
    chooseButton.setEnabled(!useDefaultSettings);
  }

  @Override
  public void setEnabled(boolean enabled) {
    label.setEnabled(enabled);
    useDefaultCheckBox.setEnabled(enabled);
    // Same rule as setUseDefaultSettings, combined with the panel-wide enabled state.
    sampleField.setEnabled(enabled && !useDefaultCheckBox.isSelected());
    chooseButton.setEnabled(enabled && !useDefaultCheckBox.isSelected());
  }


  public void setCustomFontSettings() {
	  sampleField.setText(this.getChosenFont().toString() + "," + this.getChosenFont().getSize());
	  sampleField.setForeground(this.getChosenColor());
  }
  
  public void setDefaultFontSettings() {
	  this.setChosenColor(Color.black);
	  this.setChosenFont(this.getDefaultFont());
  }
  
  
  public void addActionListener(ActionListener actionListener) {
    actionListeners.add(actionListener);
  }

  private void addListeners() {
    useDefaultCheckBox.addActionListener(this);
    chooseButton.addActionListener(this);
  }

  public void actionPerformed(ActionEvent actionEvent) {
    if (actionEvent.getSource() == this.useDefaultCheckBox) {
      // Updates the enabled state of the sample and button from the new check box value.
      setUseDefaultSettings(useDefaultCheckBox.isSelected());
      if (useDefaultCheckBox.isSelected()) {
    	  //Sending the default font values when default checkbox is selected
    	  setDefaultFontSettings();
      } else {
    	  //Showing the custom values when not default.
    	  setCustomFontSettings();
      }
      // After either branch, the sample is rebuilt from the current color, font and default-font
      // flag, and then listeners are told of the change.
      updateSampleDisplay();
      fireActionEvent(actionEvent);
    } else if (actionEvent.getSource() == chooseButton) {
      // The dialog needs a starting font, so a missing font is replaced by the fallback font
      // first.
      if (font == null) {
        font = FontSettings.fallbackFont;
      }
      FontChooserImporter fontChooser = new FontChooserImporter(this, useDefaultFont, font, color);
      if (fontChooser.executeDialog()) {
        // The dialog's getUseDefaultColor result becomes useDefaultFont; it is applied before the
        // color and font, so the final updateSampleDisplay sees all three new values.
        setUseDefaultFont(fontChooser.getUseDefaultColor());
        setChosenColor(fontChooser.getChosenColor());
        setChosenFont(fontChooser.getChosenFont());
        updateSampleDisplay();
        fireActionEvent(actionEvent);
      }
      // Runs whether or not the dialog was confirmed.
      if (InstallPanelsDialog.dialogOpen && this.installFrameCustomSettingsPanel != null)
        installFrameCustomSettingsPanel.refresh();
    }
  }

  private void fireActionEvent(ActionEvent aev) {
    // Re-sends the event with this panel as the source, keeping the original id and command; null
    // entries are skipped.
    ActionEvent al = new ActionEvent(this, aev.getID(), aev.getActionCommand());
    Enumeration e = actionListeners.elements();
    while (e.hasMoreElements()) {
      ActionListener actionListener = (ActionListener) e.nextElement();
      if (actionListener != null) {
        actionListener.actionPerformed(al);
      }
    }
  }

  public void setInstallFrameCustomSettingsPanel(InstallFrameCustomSettingsPanel installFrameCustomSettingsPanel) {
    this.installFrameCustomSettingsPanel = installFrameCustomSettingsPanel;
  }

}
