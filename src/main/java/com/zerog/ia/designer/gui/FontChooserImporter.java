/*
 * Builds a font-picking panel shown in a dialog: family, style and size lists each paired with an
 * input field, a color panel, a live sample field, and buttons to confirm, cancel or import a
 * TrueType file. Families are the five logical Java fonts followed by the base names of .ttf files
 * in the runtimefonts resource directory; any other family is loaded from that directory by file
 * name. List selections rebuild chosenFont through valueChanged, field entries go through
 * actionPerformed, and both end in updateExample. executeDialog shows the dialog and returns
 * whether OK was pressed.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import unnamed.FontSettings;
import unnamed.MirebexGraphicsUtil;
import unnamed.TextActionEvent;
import unnamed.TextActionListener;
import unnamed.MirebexButton;
import unnamed.StandardDialog;
import unnamed.GridBagPanel;
import unnamed.GridPanel;
import unnamed.TextLabel;
import unnamed.SelectionList;
import unnamed.InputField;
import unnamed.ZGFile;

public class FontChooserImporter extends GridBagPanel implements ListSelectionListener, ActionListener {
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
    private MirebexButton okButton;
    private MirebexButton cancelButton;
    private MirebexButton importFontButton;
    public static DefaultListModel<String> fontListModel = new DefaultListModel<String>();
    private Container parentContainer;
    private String dialogTitle;
    private StandardDialog dialog;
    /**
     * Set to true only by the OK button and to false by Cancel or a cancelled import;
     * executeDialog returns it once the dialog stops showing.
     */
    private boolean confirmed = false;
    /**
     * Current font result; syncSelections and the handlers read its name, style and size, so the
     * constructor needs a non-null default font.
     */
    private Font chosenFont;
    private static final String resourceDirectory = ZGUtil.getResourceDirectory().getAbsolutePath();
    public static final String IA_FONT_DIR = resourceDirectory + File.separator + "runtimefonts" + File.separator;
    /**
     * Families in this list are built directly with new Font by name; every other family name is
     * treated as a .ttf file in IA_FONT_DIR.
     */
    public static final String[] defaultUnicodeCommonFonts = {"Dialog", "DialogInput", "Monospaced", "Serif", "SansSerif"};

    public FontChooserImporter(Container container, String dialogTitle) {
        // Defaults are SansSerif, plain (style 0), size 12, with the color panel set to use its
        // default color.
        this(container, dialogTitle, true, new Font("SansSerif", 0, 12), (Color)null);
    }

    public FontChooserImporter(Container container, boolean useDefaultColor, Font defaultFont, Color defaultColor) {
        // A null title makes executeDialog fall back to the resource-bundle title.
        this(container, (String)null, useDefaultColor, defaultFont, defaultColor);
    }

    public FontChooserImporter(Container container, String dialogTitle, boolean useDefaultColor, Font defaultFont, Color defaultColor) {
        this.parentContainer = container;
        this.dialogTitle = dialogTitle;
        this.createComponents();
        this.layoutComponents();
        this.setChosenFont(defaultFont);
        this.setUseDefaultColor(useDefaultColor);
        this.setChosenColor(defaultColor);
        // Runs after setChosenFont because it reads chosenFont to pick the list rows and fill the
        // fields.
        this.syncSelections();
        this.updateExample();
        // Listeners are added last, so the selections made during setup do not call valueChanged
        // or the field handlers.
        this.registerListeners();
    }

    private void createComponents() {
        this.familyLabel = new TextLabel(IAResourceBundle.getValue("Designer.FontChooser.family"));
        this.familyField = new InputField();
        // The family list is read from disk once here; imports made later are appended to the list
        // by the import button.
        this.familyList = new SelectionList(getDefaultFontNames());
        this.styleLabel = new TextLabel(IAResourceBundle.getValue("Designer.FontChooser.style"));
        this.styleField = new InputField();
        this.styleList = new SelectionList(this.getStyleNames());
        this.sizeLabel = new TextLabel(IAResourceBundle.getValue("Designer.FontChooser.size"));
        this.sizeField = new InputField();
        this.sizeField.setNumeric(true);
        this.sizeList = new SelectionList(getSizes());
        this.colorPanel = new ColorPanel("", this.parentContainer);
        this.exampleField = new InputField("AaBbYyZz");
        // Alignment 0 is SwingConstants.CENTER, which centers the sample text.
        this.exampleField.setHorizontalAlignment(0);
        this.exampleField.setPreferredSize(new Dimension(355, 64));
        this.exampleField.setEditable(false);
        this.okButton = new MirebexButton(IAResourceBundle.getValue("Designer.FontChooser.ok"));
        this.cancelButton = new MirebexButton(IAResourceBundle.getValue("Designer.FontChooser.cancel"));
        this.importFontButton = new MirebexButton(IAResourceBundle.getValue("Designer.FontChooser.importfont"));
    }

    private void registerListeners() {
        this.familyField.addActionListener(this);
        this.familyList.addListSelectionListener(this);
        this.styleField.addActionListener(this);
        this.styleList.addListSelectionListener(this);
        this.sizeField.addActionListener(this);
        // Applies a size typed into the size field, falling back to defaults on bad input
        this.sizeField.addTextActionListener(new TextActionListener() {
            public void textActionPerformed(TextActionEvent event) {
                Object font = null;
                // Only reacts to text events coming from this panel's own size field.
                if (event.getSource() == getSizeField(FontChooserImporter.this)) {
                    try {
                        // Syncs the size list first: a typed value that appears in getSizes is
                        // selected there, and any other value clears the list selection.
                        selectSizeFor(FontChooserImporter.this, getSizeField(FontChooserImporter.this).getText());
                        // Example: an empty field gives chosenFont's name and style at size 12,
                        // "18" gives size 18, and "abc" makes new Integer throw
                        // NumberFormatException, which is caught below and also falls back to size
                        // 12.
                        if (getSizeField(FontChooserImporter.this).getText().equals("")) {
                            font = new Font(getChosenFontOf(FontChooserImporter.this).getName(), getChosenFontOf(FontChooserImporter.this).getStyle(), 12);
                        } else {
                            font = new Font(getChosenFontOf(FontChooserImporter.this).getName(), getChosenFontOf(FontChooserImporter.this).getStyle(), (new Integer(getSizeField(FontChooserImporter.this).getText())).intValue());
                        }

                        if (font != null) {
                            setChosenFontOf(FontChooserImporter.this, (Font)font);
                            FontChooserImporter.this.updateExample();
                        }
                    } catch (NumberFormatException e) {
                        System.err.println("Invalid value in Size field. Provide an integer value. Using Defaults value for size: 12");
                        font = new Font(getChosenFontOf(FontChooserImporter.this).getName(), getChosenFontOf(FontChooserImporter.this).getStyle(), 12);
                        if (font != null) {
                            setChosenFontOf(FontChooserImporter.this, (Font)font);
                            FontChooserImporter.this.updateExample();
                        }
                    } catch (Exception e) {
                        System.err.println("Unknown error. Using Defaults: SansSerif, Plain, 12");
                        font = new Font("SansSerif", 0, 12);
                        if (font != null) {
                            setChosenFontOf(FontChooserImporter.this, (Font)font);
                            FontChooserImporter.this.updateExample();
                        }
                    }

                }
            }
        });
        this.sizeList.addListSelectionListener(this);
        this.colorPanel.addActionListener(this);
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        this.importFontButton.addActionListener(this);
    }

    public static String[] getDefaultFontNames() {
        String[] importedFonts = getDirFileList(IA_FONT_DIR);
        // Example: with Arial.ttf and Foo.TTF in the font directory the result has 7 entries, the
        // five logical fonts first and then the two base names.
        String[] names = new String[defaultUnicodeCommonFonts.length + importedFonts.length];
        int index = 0;
        for(index = 0; index < defaultUnicodeCommonFonts.length; ++index) {
            names[index] = defaultUnicodeCommonFonts[index];
        }

        // The index carries on from where the first loop stopped (5), so imported names follow the
        // logical ones.
        for(int i = 0; i < importedFonts.length; ++i) {
            names[index] = importedFonts[i];
            ++index;
        }

        return names;
    }

    private String[] getStyleNames() {
        // The order matters: position i matches Font style i through listIndexToStyle (plain,
        // bold, italic, bold italic).
        String[] styles = new String[]{IAResourceBundle.getValue("Designer.FontChooser.Styles.plain"), IAResourceBundle.getValue("Designer.FontChooser.Styles.bold"), IAResourceBundle.getValue("Designer.FontChooser.Styles.italic"), IAResourceBundle.getValue("Designer.FontChooser.Styles.boldItalic")};
        return styles;
    }

    public static String[] getSizes() {
        // Values are parsed with new Integer by getSelectedSize, so each entry must stay a plain
        // integer string.
        String[] sizes = new String[]{"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};
        return sizes;
    }

    private void layoutComponents() {
        GridBagPanel fontPanel = new GridBagPanel();
        fontPanel.add(this.familyLabel, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 18, 3.0D, 0.1D);
        // The family and style fields are read-only, so the size field is the only one a user can
        // type into.
        this.familyField.setEditable(false);
        fontPanel.add(this.familyField, 0, 1, 1, 1, 2, new Insets(0, 0, 0, 0), 18, 3.0D, 0.1D);
        fontPanel.add(this.familyList, 0, 2, 1, 1, 2, new Insets(0, 0, 0, 0), 18, 3.0D, 10.0D);
        fontPanel.add(this.styleLabel, 1, 0, 1, 1, 2, new Insets(0, 5, 0, 0), 18, 2.0D, 0.1D);
        this.styleField.setEditable(false);
        fontPanel.add(this.styleField, 1, 1, 1, 1, 2, new Insets(0, 5, 0, 0), 18, 2.0D, 0.1D);
        fontPanel.add(this.styleList, 1, 2, 1, 1, 2, new Insets(0, 5, 0, 0), 18, 2.0D, 10.0D);
        fontPanel.add(this.sizeLabel, 2, 0, 1, 1, 2, new Insets(0, 5, 0, 0), 18, 1.0D, 0.1D);
        fontPanel.add(this.sizeField, 2, 1, 1, 1, 2, new Insets(0, 5, 0, 0), 18, 1.0D, 0.1D);
        fontPanel.add(this.sizeList, 2, 2, 1, 1, 2, new Insets(0, 5, 0, 0), 18, 1.0D, 10.0D);
        this.add(fontPanel, 0, 0, 1, 1, 1, new Insets(10, 10, 0, 10), 18, 13.0D, 1.0D);
        GridPanel colorBox = new GridPanel();
        colorBox.add(this.colorPanel, 0, 0, 1, 1, 0, new Insets(0, 10, 10, 10), 17, 1.0D, 1.0D);
        colorBox.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(), IAResourceBundle.getValue("Designer.FontChooser.color"), 1, 2, FontSettings.buttonFont));
        this.add(colorBox, 0, 1, 1, 1, 2, new Insets(0, 10, 0, 10), 18, 13.0D, 1.0D);
        GridPanel exampleBox = new GridPanel();
        exampleBox.add(this.exampleField, 0, 0, 1, 1, 1, new Insets(0, 0, 0, 0), 10, 1.0D, 1.0D);
        exampleBox.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(), IAResourceBundle.getValue("Designer.FontChooser.example"), 1, 2, FontSettings.buttonFont));
        this.add(exampleBox, 0, 2, 1, 1, 2, new Insets(0, 10, 0, 10), 18, 13.0D, 1.0D);
        GridBagPanel buttonPanel = new GridBagPanel();
        // The button row uses a one-row, four-column GridLayout, filled in the order Cancel,
        // spacer label, Import, OK.
        buttonPanel.setLayout(new GridLayout(1, 4, 2, 2));
        buttonPanel.add(this.cancelButton, 0, 1, 1, 1, 0, new Insets(0, 10, 0, 10), 18, 0.0D, 0.0D);
        buttonPanel.add(new TextLabel("   "), 1, 1, 1, 1, 0, new Insets(0, 10, 0, 10), 18, 0.0D, 0.0D);
        buttonPanel.add(this.importFontButton, 2, 1, 1, 1, 0, new Insets(0, 10, 0, 10), 18, 0.0D, 0.0D);
        buttonPanel.add(this.okButton, 3, 1, 1, 1, 0, new Insets(0, 10, 0, 10), 18, 0.0D, 0.0D);
        this.add(buttonPanel, 0, 3, 0, 0, 2, new Insets(10, 10, 5, 10), 18, 1.0D, 0.0D);
    }

    public boolean executeDialog() {
        // A new dialog is created on each call, with this panel as its content pane; a null title
        // uses the resource-bundle title.
        this.dialog = new StandardDialog(MirebexGraphicsUtil.getFrameAncestor(this.parentContainer), this.dialogTitle == null ? IAResourceBundle.getValue("Designer.FontChooser.title") : this.dialogTitle, true);
        this.dialog.setContentPane(this);
        this.dialog.setSize(500, 400);
        this.dialog.setResizable(false);
        // Operation 2 is DISPOSE_ON_CLOSE, so closing the window leaves confirmed at whatever
        // value it last had.
        this.dialog.setDefaultCloseOperation(2);
        this.dialog.setVisible(true);
        // Read after setVisible(true) returns, which is when OK hides the dialog or Cancel
        // disposes it.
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

    private void setChosenColor(Color color) {
        this.colorPanel.setColor(color);
    }

    private void setUseDefaultColor(boolean useDefault) {
        this.colorPanel.setUseDefault(useDefault);
    }

    private void setChosenFont(Font font) {
        this.chosenFont = font;
    }

    private void syncSelections() {
        // An unknown family selects the first list entry, because findItemIndexIgnoreCase returns
        // 0 when nothing matches.
        this.selectFamily(this.chosenFont.getName());
        this.styleList.setSelectedIndex(this.styleToListIndex(this.chosenFont.getStyle()));
        // Example: size 12 selects "12" in the list, while size 13 is not listed, so the list
        // selection is cleared and updateFieldsFromSelection writes "13" into the size field.
        this.selectSize((new Integer(this.chosenFont.getSize())).toString());
        this.updateFieldsFromSelection();
    }

    private void updateFieldsFromSelection() {
        if (this.familyList.getSelectedIndex() >= 0) {
            this.familyField.setText((String)this.familyList.getSelectedValue());
        } else {
            this.familyField.setText("");
        }

        if (this.styleList.getSelectedIndex() >= 0) {
            this.styleField.setText((String)this.styleList.getSelectedValue());
        } else {
            this.styleField.setText("");
        }

        // When no size is selected, a non-empty size field is left alone, so a typed size that is
        // not in the list is kept.
        if (this.sizeList.getSelectedIndex() >= 0) {
            this.sizeField.setText((String)this.sizeList.getSelectedValue());
        } else if (this.sizeField.getText().equals("")) {
            this.sizeField.setText((new Integer(this.chosenFont.getSize())).toString());
        }

    }

    private void selectFamily(String family) {
        int index = findItemIndexIgnoreCase(family, this.familyList.getItems());
        this.familyList.setSelectedIndex(index);
    }

    private void selectSize(String size) {
        // Exact, case-insensitive match only; when nothing matches, the selection is cleared
        // rather than moved.
        int index = findItemIndex(size, this.sizeList.getItems(), false);
        if (index == -1) {
            this.sizeList.clearSelection();
        } else {
            this.sizeList.setSelectedIndex(index);
        }

    }

    private void selectStyle(String style) {
        // Prefix matching lets a partial entry select the first style name that starts with it; an
        // empty entry therefore matches the first style.
        int index = findItemIndex(style, this.styleList.getItems(), true);
        this.styleList.setSelectedIndex(index);
    }

    public void updateExample() {
        // Imported families are reloaded from their file for the sample at the size field's value
        // (12 when empty); logical families reuse chosenFont directly.
        if (!isDefaultFontSelected(this.chosenFont.getName())) {
            String fileName = this.familyList.getSelectedValue().toString().trim() + ".ttf";
            Float fontSize;
            if (this.sizeField.getText().equals("")) {
                fontSize = new Float(Integer.toString(12));
            } else {
                fontSize = new Float(this.sizeField.getText().toString());
            }

            this.exampleField.setFont(this.loadFont(IA_FONT_DIR + File.separator + fileName, this.getSelectedStyle(), fontSize));
        } else {
            this.exampleField.setFont(this.chosenFont);
        }

        // With the default color in use, both the sample foreground and the stored color are
        // forced to black.
        if (!this.colorPanel.isUseDefault()) {
            this.exampleField.setForeground(this.colorPanel.getColor());
            this.setChosenColor(this.colorPanel.getColor());
        } else {
            this.setChosenColor(Color.black);
            this.exampleField.setForeground(Color.black);
        }

    }

    /**
     * Fires for any of the three lists and rebuilds chosenFont from their current selections, then
     * refreshes the fields and the sample.
     */
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        if (!isDefaultFontSelected(this.getSelectedFamily())) {
            Float fontSize;
            if (this.sizeField.getText().equals("")) {
                fontSize = new Float(Integer.toString(12));
            } else {
                fontSize = new Float(this.sizeField.getText().toString());
            }

            // For an imported family the font comes from its .ttf file, sized from the size field
            // rather than from the size list.
            this.setChosenFont(this.loadFont(IA_FONT_DIR + File.separator + this.familyList.getSelectedValue().toString().trim() + ".ttf", this.getSelectedStyle(), fontSize));
        } else {
            // For a logical family, a missing size selection falls back to chosenFont's size
            // through getSelectedSize.
            this.setChosenFont(new Font(this.getSelectedFamily(), this.getSelectedStyle(), this.getSelectedSize()));
        }

        this.updateFieldsFromSelection();
        this.updateExample();
    }

    private String getSelectedFamily() {
        if (this.familyList.getSelectedValue() != null) {
            // For an imported family the file is loaded and the font's own name is returned; a
            // missing or unreadable file yields the fallback font's name.
            if (!isDefaultFontSelected(this.familyList.getSelectedValue().toString())) {
                Float fontSize;
                if (this.sizeField.getText().equals("")) {
                    fontSize = new Float(Integer.toString(12));
                } else {
                    fontSize = new Float(this.sizeField.getText().toString());
                }

                Font font = this.loadFont(IA_FONT_DIR + File.separator + this.familyList.getSelectedValue().toString().trim() + ".ttf", this.getSelectedStyle(), fontSize);
                return font.getName();
            } else {
                return (String)this.familyList.getSelectedValue();
            }
        } else {
            // With no family selected, the current font's name is kept.
            return this.chosenFont.getName();
        }
    }

    private int getSelectedSize() {
        int size = 0;

        try {
            // With no size selected the value is null, new Integer throws, and the catch returns
            // chosenFont's size.
            return (new Integer((String)this.sizeList.getSelectedValue())).intValue();
        } catch (Exception e) {
            return this.chosenFont.getSize();
        }
    }

    private int getSelectedStyle() {
        int style = listIndexToStyle(this.styleList.getSelectedIndex());
        // No style selected gives index -1, which maps to -1, so chosenFont's style is kept.
        return style == -1 ? this.chosenFont.getStyle() : style;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Dispatches on the source: Enter in one of the three input fields, one of the three
        // buttons, or the color panel.
        if (actionEvent.getSource() instanceof InputField) {
            Font font = null;
            if (actionEvent.getSource() == this.familyField) {
                this.selectFamily(this.familyField.getText());
                font = new Font((String)this.familyList.getSelectedValue(), this.chosenFont.getStyle(), this.chosenFont.getSize());
            } else if (actionEvent.getSource() == this.styleField) {
                this.selectStyle(this.styleField.getText());
                font = new Font(this.chosenFont.getName(), listIndexToStyle(this.styleList.getSelectedIndex()), this.chosenFont.getSize());
            } else if (actionEvent.getSource() == this.sizeField) {
                this.selectSize(this.sizeField.getText());

                // A non-integer size is ignored here: font stays null and neither chosenFont nor
                // the sample changes.
                try {
                    font = new Font(this.chosenFont.getName(), this.chosenFont.getStyle(), (new Integer(this.sizeField.getText())).intValue());
                } catch (Exception e) {
                }
            }

            if (font != null) {
                this.setChosenFont(font);
                this.updateExample();
            }
        } else if (actionEvent.getSource() instanceof MirebexButton) {
            if (actionEvent.getSource() == this.okButton) {
                this.confirmed = true;
                this.dialog.setVisible(false);
            } else if (actionEvent.getSource() == this.importFontButton) {
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle(IAResourceBundle.getValue("Designer.FontChooser.ImportFont.title"));
                chooser.setAcceptAllFileFilterUsed(false);
                chooser.addChoosableFileFilter(new FileFilter() {
                    public String getDescription() {
                        return "true type font (*.ttf)";
                    }

                    public boolean accept(File file) {
                        if (file.isDirectory()) {
                            return true;
                        } else {
                            String name = file.getName().toLowerCase();
                            return name.endsWith(".ttf");
                        }
                    }
                });
                int result = chooser.showOpenDialog(this);
                // 0 is JFileChooser.APPROVE_OPTION, meaning a file was chosen.
                if (result == 0) {
                    chooser.getSelectedFile().getName();
                    String sourcePath = chooser.getSelectedFile().getAbsoluteFile().getAbsolutePath();
                    File fontDir = new File(IA_FONT_DIR);

                    try {
                        fontDir.setWritable(true);
                        ZGFile sourceFile = new ZGFile(sourcePath);
                        // The file is loaded first only to read the font's internal name, which
                        // becomes both the stored file name and the new family entry.
                        Font importedFont = this.loadFont(sourceFile.getAbsolutePath().trim(), 0, 12.0F);
                        // Storing the copy as <font name>.ttf lets later lookups, which build the
                        // path from the selected family name, find it again.
                        ZGFile.copyFile(sourceFile, new ZGFile(IA_FONT_DIR + File.separator + importedFont.getName().trim() + ".ttf"));
                        this.familyList.addItem(new String(importedFont.getName().trim()));
                    } catch (Exception e) {
                        // On any failure the error is printed and the family list is left
                        // unchanged.
                        e.printStackTrace();
                    }
                }

                // 1 is JFileChooser.CANCEL_OPTION.
                if (result == 1) {
                    this.confirmed = false;
                }
            } else if (actionEvent.getSource() == this.cancelButton) {
                this.confirmed = false;
                this.dialog.dispose();
            }
        } else if (actionEvent.getSource() == this.colorPanel) {
            // Re-applies the panel's own state and redraws the sample in the chosen color, or in
            // black when the default is used.
            this.setUseDefaultColor(this.colorPanel.isUseDefault());
            this.setChosenColor(this.colorPanel.getColor());
            this.updateExample();
        }

    }

    public static String[] getDirFileList(String dirPath) {
        ArrayList fontNames = new ArrayList();
        File dir = new File(dirPath);

        // listFiles returns null for a missing or unreadable directory, which yields an empty
        // array instead of failing.
        File[] files = dir.listFiles();
        if (files != null) {
            File[] entries = files;
            int count = files.length;

            for(int i = 0; i < count; ++i) {
                File file = entries[i];
                if (file.isFile()) {
                    String name = file.getName();
                    if (name.toLowerCase().endsWith(".ttf")) {
                        // The cut is at the last dot, so "Foo.Bar.ttf" lists as "Foo.Bar";
                        // matching on the extension ignores case.
                        fontNames.add(name.substring(0, name.lastIndexOf(".")));
                    }
                }
            }
        }

        String[] result = (String[])fontNames.toArray(new String[fontNames.size()]);
        return result;
    }

    private int listIndexToStyle(int index) {
        // Maps list rows 0 to 3 onto Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC (0 to 3); any other
        // index, including -1 for no selection, gives -1.
        byte style = 0;
        switch(index) {
            case 0:
                style = 0;
                break;
            case 1:
                style = 1;
                break;
            case 2:
                style = 2;
                break;
            case 3:
                style = 3;
                break;
            default:
                style = -1;
        }

        return style;
    }

    private int styleToListIndex(int style) {
        // Inverse of listIndexToStyle; a style outside 0 to 3 gives -1.
        byte index = 0;
        switch(style) {
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
            case 3:
                index = 3;
                break;
            default:
                index = -1;
        }

        return index;
    }

    /**
     * Returns the first matching index, or -1 when none match. With matchPrefix an item also
     * matches if it starts with the text; otherwise only a case-insensitive exact match counts.
     */
    private int findItemIndex(String text, Object[] items, boolean matchPrefix) {
        int found = -1;
        String lowerText = text.toLowerCase();

        for(int i = 0; i < items.length; ++i) {
            String item = ((String)items[i]).toLowerCase();
            if (matchPrefix && item.startsWith(lowerText) || item.equalsIgnoreCase(lowerText)) {
                found = i;
                break;
            }
        }

        return found;
    }

    private int findItemIndexIgnoreCase(String text, Object[] items) {
        // Unlike findItemIndex, a miss returns 0 rather than -1, so a selection is always made;
        // both sides are trimmed before the case-insensitive compare.
        int found = 0;

        for(int i = 0; i < items.length; ++i) {
            if (text.trim().equalsIgnoreCase(items[i].toString().trim())) {
                found = i;
                break;
            }
        }

        return found;
    }

    /**
     * Case-insensitive membership test against the five logical font names; true means the family
     * is built by name rather than loaded from a file.
     */
    public static boolean isDefaultFontSelected(String fontName) {
        boolean isDefault = false;
        String[] fonts = defaultUnicodeCommonFonts;
        int count = fonts.length;

        for(int i = 0; i < count; ++i) {
            String font = fonts[i];
            if (fontName.equalsIgnoreCase(font)) {
                isDefault = true;
                break;
            }
        }

        return isDefault;
    }

    // Loads a TrueType font file, falling back to the default font if it is missing or unreadable
    private Font loadFont(String path, int style, float size) {
        File fontFile = new File(path);
        Object unusedValue = null;
        Object font = null;
        if (fontFile.exists()) {
            try {
                // Format 0 is Font.TRUETYPE_FONT; createFont gives a size-1 font, so deriveFont is
                // needed to apply the style and size.
                Font created = Font.createFont(0, fontFile);
                // The style comes from getSelectedStyle, so the style list, or chosenFont when
                // nothing is selected, decides it.
                created = created.deriveFont(this.getSelectedStyle(), size);
                font = created;
            } catch (FontFormatException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A bad font file falls back to FontSettings.fallbackFont just like a missing one, so
            // callers always get a font back.
            if (font == null) {
                font = FontSettings.fallbackFont;
            }
        } else {
            font = FontSettings.fallbackFont;
        }

        return (Font)font;
    }

    /**
     * These static accessors let the anonymous size-field listener reach this instance's private
     * size field, selection method and chosen font.
     */
    static InputField getSizeField(FontChooserImporter importer) {
        return importer.sizeField;
    }

    static void selectSizeFor(FontChooserImporter importer, String size) {
        importer.selectSize(size);
    }

    static Font getChosenFontOf(FontChooserImporter importer) {
        return importer.chosenFont;
    }

    static void setChosenFontOf(FontChooserImporter importer, Font font) {
        importer.setChosenFont(font);
    }
}
