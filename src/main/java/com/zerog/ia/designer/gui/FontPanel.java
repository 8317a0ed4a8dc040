/*
 * Edits one font setting as a single row: a label, a "use default" check box, a read-only text
 * field that previews the chosen font and color, and a button that opens a FontChooser. The
 * constructor builds the controls, lays them out, and then applies the initial values through the
 * public setters, so null font or color arguments get fallbacks. The chosen font, the chosen color
 * and the default-color flag are shared between the setters and both listeners. Each setter
 * refreshes the preview field straight away. The check box only enables or disables the field and
 * the button.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.GridBagPanel;
import unnamed.DesignerButton;
import unnamed.DesignerCheckBox;
import unnamed.GuiFonts;
import unnamed.DesignerLabel;
import unnamed.PlainPanel;
import unnamed.DesignerTextField;

public class FontPanel extends GridBagPanel {
    private String title;
    /**
     * After construction neither chosenFont nor chosenColor is null, because their setters replace
     * null with a fallback value.
     */
    private Font chosenFont;
    private Color chosenColor;
    /**
     * This flag is separate from the check box: the check box controls whether the field and
     * button are enabled, while this flag decides whether the preview is drawn in chosenColor or
     * in black.
     */
    private boolean useDefaultColor;
    private Container parentContainer;
    private DesignerLabel fontLabel;
    private DesignerTextField fontDisplayField;
    private DesignerButton chooseButton;
    private DesignerCheckBox useDefaultCheckBox;

    /**
     * Uses these defaults: default settings on, a null font (which becomes
     * GuiFonts.SECONDARY_FONT), default color on, and a null color (which becomes black).
     */
    public FontPanel(String s, Container container) {
        this(s, true, null, true, null, container);
    }

    public FontPanel(String str, boolean flag, Font font, boolean defaultColor, Color chosenColor, Container parentContainer) {
        super();
        this.title = str;
        this.parentContainer = parentContainer;
        // The controls must exist before the setters below run, because every setter writes to
        // fontDisplayField, the check box or the button.
        this.initComponents();
        this.layoutComponents();
        this.setUseDefaultSettings(flag);
        this.setChosenFont(font);
        this.setUseDefaultColor(defaultColor);
        this.setChosenColor(chosenColor);
    }

    private void initComponents() {
        // A null title falls back to the localized generic font label.
        this.fontLabel = new DesignerLabel(this.title == null ? IAResourceBundle.getValue("Designer.FontPanel.font") : this.title);
        this.useDefaultCheckBox = new DesignerCheckBox(IAResourceBundle.getValue("Designer.FontPanel.useDefault"));
        this.fontDisplayField = new DesignerTextField(10);
        // The field is display-only; its text and font change only through setChosenFont.
        this.fontDisplayField.setEditable(false);
        this.chooseButton = new DesignerButton(IAResourceBundle.getValue("Designer.FontPanel.choose"));
        this.chooseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Seeds the chooser with the current flag, font and color. The values are copied
                // back only when executeDialog returns true, so a cancelled dialog leaves the
                // panel unchanged.
                FontChooser fontChooser = new FontChooser(FontPanel.this, FontPanel.getUseDefaultColorOf(FontPanel.this), FontPanel.getChosenFontOf(FontPanel.this), FontPanel.getChosenColorOf(FontPanel.this));
                if (fontChooser.executeDialog()) {
                    FontPanel.this.setUseDefaultColor(fontChooser.getUseDefaultColor());
                    FontPanel.this.setChosenColor(fontChooser.getChosenColor());
                    FontPanel.this.setChosenFont(fontChooser.getChosenFont());
                }
            }
        });
        this.useDefaultCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // While the check box is selected, the preview field and the Choose button are
                // disabled; clearing it enables them again.
                FontPanel.getFontDisplayFieldOf(FontPanel.this).setEnabled(!FontPanel.getUseDefaultCheckBoxOf(FontPanel.this).isSelected());
                FontPanel.updateForegroundOf(FontPanel.this);
                FontPanel.getChooseButtonOf(FontPanel.this).setEnabled(!FontPanel.getUseDefaultCheckBoxOf(FontPanel.this).isSelected());
            }
        });
    }

    private void layoutComponents() {
        this.add(fontLabel, 0, 0, 1, 1, 0, new Insets(0, 0, 0, 5), 17, 1.0, 0.0);
        this.add(useDefaultCheckBox, 1, 0, 1, 1, 0, new Insets(0, 8, 0, 5), 17, 1.0, 0.0);
        PlainPanel panel = new PlainPanel();
        panel.setLayout(new GridLayout(1, 1, 0, 0));
        // The field and its one-cell GridLayout wrapper get the same 100x24 preferred size, so the
        // wrapper holds the field at that size inside the grid.
        this.fontDisplayField.setPreferredSize(new Dimension(100, 24));
        panel.setPreferredSize(new Dimension(100, 24));
        panel.add(this.fontDisplayField);
        this.add(panel, 2, 0, 1, 1, 0, new Insets(0, 8, 0, 5), 17, 1.0, 0.0);
        this.add(this.chooseButton, 3, 0, 1, 1, 0, new Insets(0, 8, 0, 5), 17, 1.0, 0.0);
    }

    public Color getChosenColor() {
        return this.chosenColor;
    }

    /**
     * A null color is replaced by recursing once with Color.black; for example,
     * setChosenColor(null) leaves chosenColor black and repaints the preview.
     */
    public void setChosenColor(Color color) {
        if (color != null) {
            this.chosenColor = color;
            this.updateForeground();
        } else {
            this.setChosenColor(Color.black);
        }
    }

    private void updateForeground() {
        // When the default color is in use, the preview is drawn in black whatever chosenColor
        // holds; otherwise it uses chosenColor.
        if (!this.useDefaultColor) {
            this.fontDisplayField.setForeground(this.chosenColor);
        } else {
            this.fontDisplayField.setForeground(Color.black);
        }
    }

    public Font getChosenFont() {
        return this.chosenFont;
    }

    /**
     * Null recurses once with GuiFonts.SECONDARY_FONT. The preview field renders in the chosen
     * font itself as well as naming it.
     */
    public void setChosenFont(Font font) {
        if (font != null) {
            this.chosenFont = font;
            this.fontDisplayField.setFont(this.chosenFont);
            this.fontDisplayField.setText(this.formatFont(font));
        } else {
            this.setChosenFont(GuiFonts.SECONDARY_FONT);
        }
    }

    public boolean isUseDefaultColor() {
        return this.useDefaultColor;
    }

    public void setUseDefaultColor(boolean b) {
        this.useDefaultColor = b;
        this.updateForeground();
    }

    /**
     * These static accessors give the anonymous listeners in initComponents access to private
     * state; they are public, so any caller can reach it too.
     */
    public static boolean getUseDefaultColorOf(FontPanel fontPanel) {
        return fontPanel.useDefaultColor;
    }

    public static Font getChosenFontOf(FontPanel fontPanel) {
        return fontPanel.chosenFont;
    }

    public static Color getChosenColorOf(FontPanel fontPanel) {
        return fontPanel.chosenColor;
    }

    public static DesignerCheckBox getUseDefaultCheckBoxOf(FontPanel fontPanel) {
        return fontPanel.useDefaultCheckBox;
    }

    public static DesignerTextField getFontDisplayFieldOf(FontPanel fontPanel) {
        return fontPanel.fontDisplayField;
    }

    public static void updateForegroundOf(FontPanel fontPanel) {
        fontPanel.updateForeground();
    }

    public static DesignerButton getChooseButtonOf(FontPanel fontPanel) {
        return fontPanel.chooseButton;
    }

    /**
     * Style is not shown; for example, a bold 12-point "Dialog" font is displayed as "Dialog, 12".
     */
    private String formatFont(Font font) {
        return font.getFamily() + ", " + font.getSize();
    }

    /**
     * No separate field holds this setting; the check box's selection is the state.
     */
    public boolean isUseDefaultSettings() {
        return this.useDefaultCheckBox.isSelected();
    }

    /**
     * Applies the same enabling rule as the check box listener, so setting the value in code
     * leaves the controls in the same state as a user click would.
     */
    public void setUseDefaultSettings(boolean b) {
        this.useDefaultCheckBox.setSelected(b);
        this.fontDisplayField.setEnabled(!b);
        this.chooseButton.setEnabled(!b);
    }
}
