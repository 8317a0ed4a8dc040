/*
 * Lets the user pick a font family, style, size and a color, with a live sample, on a panel shown
 * inside a dialog. The constructor builds the widgets, lays them out, seeds the chosen font and
 * color, selects the matching list entries and renders the sample before it attaches any listener.
 * A change to any list rebuilds the chosen font from all three lists through valueChanged.
 * Pressing a text field's action changes only that field's attribute through actionPerformed.
 * executeDialog reports whether OK was pressed, and callers then read the result through the
 * getters.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.FontSettings;
import unnamed.MirebexGraphicsUtil;
import unnamed.DesignerButton;
import unnamed.PlainPanel;
import unnamed.DesignerDialog;
import unnamed.GridBagPanel;
import unnamed.TextLabel;
import unnamed.SelectionList;
import unnamed.InputField;

/**
 * The panel is its own listener for every list, field, the color panel and both buttons, and
 * actionPerformed tells them apart by event source.
 */
public class FontChooser extends GridBagPanel implements ListSelectionListener, ActionListener {
    private TextLabel familyLabel;
    private InputField familyField;
    private SelectionList familyList;
    private TextLabel styleLabel;
    private InputField styleField;
    private SelectionList styleList;
    private TextLabel sizeLabel;
    private InputField sizeField;
    private SelectionList sizeList;
    private ColorPanel colorPanel;
    private InputField exampleField;
    private DesignerButton okButton;
    private DesignerButton cancelButton;
    private Container parent;
    private String title;
    /**
     * Created by executeDialog; the OK and Cancel handlers hide it.
     */
    private DesignerDialog dialog;
    /**
     * Set to true only by the OK button and never cleared here.
     */
    private boolean confirmed = false;
    /**
     * Current result, and also the fallback for any attribute whose list has no selection.
     */
    private Font chosenFont;

    public FontChooser(Container parent, String title) {
        // Uses the default color setting, the button font and no explicit color.
        this(parent, title, true, FontSettings.buttonFont, (Color)null);
    }

    public FontChooser(Container parent, boolean useDefault, Font font, Color color) {
        this(parent, (String)null, useDefault, font, color);
    }

    public FontChooser(Container parent, String title, boolean useDefault, Font font, Color color) {
        this.parent = parent;
        this.title = title;
        this.createComponents();
        this.layoutComponents();
        // Must run before syncSelections and updateExample, which both read chosenFont; a null
        // font would fail at getFamily during syncing.
        this.setChosenFont(font);
        this.applyUseDefault(useDefault);
        this.applyColor(color);
        this.syncSelections();
        this.updateExample();
        // Attached last, so the selections made during setup reach no handler of this panel.
        this.addListeners();
    }

    private void createComponents() {
        this.familyLabel = new TextLabel(IAResourceBundle.getValue("Designer.FontChooser.family"));
        this.familyField = new InputField();
        // The early stop in findPrefixIndex assumes these names come in ascending order.
        this.familyList = new SelectionList(this.getFontFamilies());
        this.styleLabel = new TextLabel(IAResourceBundle.getValue("Designer.FontChooser.style"));
        this.styleField = new InputField();
        this.styleList = new SelectionList(this.getStyleNames());
        this.sizeLabel = new TextLabel(IAResourceBundle.getValue("Designer.FontChooser.size"));
        this.sizeField = new InputField();
        this.sizeList = new SelectionList(this.getSizeNames());
        this.colorPanel = new ColorPanel("", this.parent);
        this.exampleField = new InputField("AaBbYyZz");
        this.exampleField.setHorizontalAlignment(0);
        this.exampleField.setPreferredSize(new Dimension(355, 64));
        this.exampleField.setEditable(false);
        this.okButton = new DesignerButton(IAResourceBundle.getValue("Designer.FontChooser.ok"));
        this.cancelButton = new DesignerButton(IAResourceBundle.getValue("Designer.FontChooser.cancel"));
    }

    private void addListeners() {
        this.familyField.addActionListener(this);
        this.familyList.addSelectionListener(this);
        this.styleField.addActionListener(this);
        this.styleList.addSelectionListener(this);
        this.sizeField.addActionListener(this);
        this.sizeList.addSelectionListener(this);
        this.colorPanel.addActionListener(this);
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
    }

    private String[] getFontFamilies() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }

    private String[] getStyleNames() {
        // Position matters: index 0 to 3 maps straight to Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC
        // through indexToStyle and styleToIndex.
        String[] names = new String[4];
        names[0] = IAResourceBundle.getValue("Designer.FontChooser.Styles.plain");
        names[1] = IAResourceBundle.getValue("Designer.FontChooser.Styles.bold");
        names[2] = IAResourceBundle.getValue("Designer.FontChooser.Styles.italic");
        names[3] = IAResourceBundle.getValue("Designer.FontChooser.Styles.boldItalic");
        return names;
    }

    private String[] getSizeNames() {
        // A size outside this list, such as 13, leaves the size list unselected while the size
        // field still shows the number.
        return new String[]{"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};
    }

    private void layoutComponents() {
        GridBagPanel fontPanel = new GridBagPanel();
        fontPanel.add(this.familyLabel, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 18, 3.0D, 0.1D);
        fontPanel.add(this.familyField, 0, 1, 1, 1, 2, new Insets(0, 0, 0, 0), 18, 3.0D, 0.1D);
        fontPanel.add(this.familyList, 0, 2, 1, 1, 2, new Insets(0, 0, 0, 0), 18, 3.0D, 10.0D);
        fontPanel.add(this.styleLabel, 1, 0, 1, 1, 2, new Insets(0, 5, 0, 0), 18, 2.0D, 0.1D);
        fontPanel.add(this.styleField, 1, 1, 1, 1, 2, new Insets(0, 5, 0, 0), 18, 2.0D, 0.1D);
        fontPanel.add(this.styleList, 1, 2, 1, 1, 2, new Insets(0, 5, 0, 0), 18, 2.0D, 10.0D);
        fontPanel.add(this.sizeLabel, 2, 0, 1, 1, 2, new Insets(0, 5, 0, 0), 18, 1.0D, 0.1D);
        this.sizeField.setEditable(false);
        fontPanel.add(this.sizeField, 2, 1, 1, 1, 2, new Insets(0, 5, 0, 0), 18, 1.0D, 0.1D);
        fontPanel.add(this.sizeList, 2, 2, 1, 1, 2, new Insets(0, 5, 0, 0), 18, 1.0D, 10.0D);
        this.add(fontPanel, 0, 0, 1, 1, 1, new Insets(10, 10, 0, 10), 18, 13.0D, 1.0D);
        GridBagPanel colorBox = new GridBagPanel();
        colorBox.add(this.colorPanel, 0, 0, 1, 1, 0, new Insets(0, 10, 10, 10), 17, 1.0D, 1.0D);
        colorBox.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(), IAResourceBundle.getValue("Designer.FontChooser.color"), 1, 2, FontSettings.buttonFont));
        this.add(colorBox, 0, 1, 1, 1, 2, new Insets(0, 10, 0, 10), 18, 13.0D, 1.0D);
        GridBagPanel exampleBox = new GridBagPanel();
        exampleBox.add(this.exampleField, 0, 0, 1, 1, 1, new Insets(0, 0, 0, 0), 10, 1.0D, 1.0D);
        exampleBox.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(), IAResourceBundle.getValue("Designer.FontChooser.example"), 1, 2, FontSettings.buttonFont));
        this.add(this.exampleField, 0, 2, 1, 0, 1, new Insets(0, 10, 10, 10), 18, 13.0D, 10.0D);
        PlainPanel buttonBar = new PlainPanel();
        // Two rows, one column and a 10 pixel vertical gap stack OK above Cancel.
        buttonBar.setLayout(new GridLayout(2, 1, 0, 10));
        buttonBar.add(this.okButton);
        buttonBar.add(this.cancelButton);
        this.add(buttonBar, 1, 0, 1, 1, 0, new Insets(10, 0, 10, 10), 11, 1.0D, 1.0D);
    }

    public boolean executeDialog() {
        // A null title falls back to the bundle's default title, and the dialog's owner is the
        // frame found above the parent.
        this.dialog = new DesignerDialog(MirebexGraphicsUtil.getFrameAncestor(this.parent), this.title == null ? IAResourceBundle.getValue("Designer.FontChooser.title") : this.title, true);
        this.dialog.setContentPane(this);
        this.dialog.setSize(500, 400);
        this.dialog.setResizable(false);
        this.dialog.setVisible(true);
        // Reading confirmed here gives the user's answer only because setVisible returns once the
        // dialog is hidden by OK or Cancel.
        return this.confirmed;
    }

    public Color getChosenColor() {
        return this.colorPanel.getColor();
    }

    public boolean getUseDefaultColor() {
        return this.colorPanel.isUseDefault();
    }

    public Font getChosenFont() {
        return this.chosenFont;
    }

    private void applyColor(Color color) {
        this.colorPanel.setColor(color);
    }

    private void applyUseDefault(boolean useDefault) {
        this.colorPanel.setUseDefault(useDefault);
    }

    private void setChosenFont(Font font) {
        this.chosenFont = font;
    }

    private void syncSelections() {
        // findPrefixIndex never returns -1, so some family is always selected, even when the exact
        // family isn't installed.
        this.selectFamily(this.chosenFont.getFamily());
        this.styleList.selectIndex(this.styleToIndex(this.chosenFont.getStyle()));
        // For a 13 point font the text "13" has no exact match, so selectSize clears the size list
        // instead of leaving an older size selected.
        this.selectSize((new Integer(this.chosenFont.getSize())).toString());
        this.updateFieldsFromSelection();
    }

    private void updateFieldsFromSelection() {
        if (this.familyList.getSelectionIndex() >= 0) {
            this.familyField.setText((String)this.familyList.getSelectionValue());
        } else {
            this.familyField.setText("");
        }

        if (this.styleList.getSelectionIndex() >= 0) {
            this.styleField.setText((String)this.styleList.getSelectionValue());
        } else {
            this.styleField.setText("");
        }

        // The list selection wins; with none, the field keeps whatever it holds and is filled from
        // chosenFont only when empty, so a 13 point font shows "13".
        if (this.sizeList.getSelectionIndex() >= 0) {
            this.sizeField.setText((String)this.sizeList.getSelectionValue());
        } else if (this.sizeField.getText().equals("")) {
            this.sizeField.setText((new Integer(this.chosenFont.getSize())).toString());
        }

    }

    private void selectFamily(String family) {
        // The fallback to index 0 or the nearest earlier entry means a partial or unknown name
        // still selects a real family.
        int index = this.findPrefixIndex(family, this.familyList.getListItems());
        this.familyList.selectIndex(index);
    }

    private void selectSize(String size) {
        // Exact match only, with case ignored, so "12" matches but "1" does not.
        int index = this.findIndex(size, this.sizeList.getListItems(), false);
        if (index == -1) {
            this.sizeList.deselectAll();
        } else {
            this.sizeList.selectIndex(index);
        }

    }

    private void selectStyle(String style) {
        // Prefix match allowed, so a leading fragment picks the first style name that starts with
        // it; -1 when nothing matches.
        int index = this.findIndex(style, this.styleList.getListItems(), true);
        this.styleList.selectIndex(index);
    }

    public void updateExample() {
        this.exampleField.setFont(this.chosenFont);
        // With the default color setting the sample is black whatever color the color panel holds.
        if (!this.colorPanel.isUseDefault()) {
            this.exampleField.setForeground(this.colorPanel.getColor());
        } else {
            this.exampleField.setForeground(Color.black);
        }

    }

    public void valueChanged(ListSelectionEvent event) {
        // Any list change rebuilds the whole font; each getter below falls back to chosenFont's
        // value when its list has nothing selected.
        this.setChosenFont(new Font(this.getSelectedFamily(), this.getSelectedStyle(), this.getSelectedSize()));
        this.updateFieldsFromSelection();
        this.updateExample();
    }

    private String getSelectedFamily() {
        return this.familyList.getSelectionValue() != null ? (String)this.familyList.getSelectionValue() : this.chosenFont.getFamily();
    }

    private int getSelectedSize() {
        int size = 0;

        try {
            // A missing selection casts to null and the Integer constructor throws, so the catch
            // keeps the current size; for example a deselected size list after "13" keeps 13.
            size = (new Integer((String)this.sizeList.getSelectionValue())).intValue();
        } catch (Exception e) {
            size = this.chosenFont.getSize();
        }

        return size;
    }

    private int getSelectedStyle() {
        // An unselected list gives index -1, which indexToStyle passes through as -1, so the
        // current style is kept.
        int style = this.indexToStyle(this.styleList.getSelectionIndex());
        if (style == -1) {
            style = this.chosenFont.getStyle();
        }

        return style;
    }

    public void actionPerformed(ActionEvent event) {
        // Each field changes just its own attribute and takes the other two from chosenFont.
        if (event.getSource() instanceof InputField) {
            Font font = null;
            if (event.getSource() == this.familyField) {
                this.selectFamily(this.familyField.getText());
                // The family comes from the list entry selectFamily chose, not from the typed
                // text, so a fragment resolves to a real installed name.
                font = new Font((String)this.familyList.getSelectionValue(), this.chosenFont.getStyle(), this.chosenFont.getSize());
            } else if (event.getSource() == this.styleField) {
                this.selectStyle(this.styleField.getText());
                font = new Font(this.chosenFont.getFamily(), this.indexToStyle(this.styleList.getSelectionIndex()), this.chosenFont.getSize());
            } else if (event.getSource() == this.sizeField) {
                this.selectSize(this.sizeField.getText());

                try {
                    // Non-numeric text throws here and leaves font null, so the chosen font and
                    // the sample stay as they were.
                    font = new Font(this.chosenFont.getFamily(), this.chosenFont.getStyle(), (new Integer(this.sizeField.getText())).intValue());
                } catch (Exception e) {
                }
            }

            if (font != null) {
                this.setChosenFont(font);
                this.updateExample();
            }
        } else if (event.getSource() instanceof DesignerButton) {
            // Both buttons hide the dialog, but only OK marks it confirmed, so Cancel leaves the
            // flag false when nothing set it before.
            if (event.getSource() == this.okButton) {
                this.confirmed = true;
            }

            this.dialog.setVisible(false);
        } else if (event.getSource() == this.colorPanel) {
            // Pushes the color panel's own state back into it, then redraws the sample with the
            // new color or the default black.
            this.applyUseDefault(this.colorPanel.isUseDefault());
            this.applyColor(this.colorPanel.getColor());
            this.updateExample();
        }

    }

    /**
     * Identity for 0 to 3 because the style list order matches the Font style constants; any other
     * index, including -1 for no selection, yields -1 as a no-style marker.
     */
    private int indexToStyle(int index) {
        switch (index) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Inverse of indexToStyle; a style outside 0 to 3 gives -1.
     */
    private int styleToIndex(int style) {
        switch (style) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Returns the first matching index or -1; text must be non-null and every item must be a
     * String.
     */
    private int findIndex(String text, Object[] items, boolean allowPrefix) {
        int found = -1;
        String lowerText = text.toLowerCase();

        for(int i = 0; i < items.length; ++i) {
            String item = ((String)items[i]).toLowerCase();
            // && binds tighter than ||, so a prefix match counts only when allowPrefix is set,
            // while an exact match always counts.
            if (allowPrefix && item.startsWith(lowerText) || item.equalsIgnoreCase(lowerText)) {
                found = i;
                break;
            }
        }

        return found;
    }

    // Returns the first item starting with the text, or else the last item sorting before it.
    private int findPrefixIndex(String text, Object[] items) {
        // Starting at 0 means an empty list or text that sorts before every item still yields
        // index 0. With items Arial, Courier, Dialog and text "Cz", Arial and Courier sort before
        // it and are recorded in turn, Dialog sorts after and stops the loop, so 1 is returned;
        // text past every item returns the last index.
        int found = 0;
        String lowerText = text.toLowerCase();

        for(int i = 0; i < items.length; ++i) {
            String item = ((String)items[i]).toLowerCase();
            if (item.startsWith(lowerText)) {
                found = i;
                break;
            }

            // Once an item sorts after the text, no later item of a sorted list can start with it,
            // so the loop stops and keeps the previous index.
            if (item.compareToIgnoreCase(lowerText) > 0) {
                break;
            }

            found = i;
        }

        return found;
    }
}
