/*
 * Builds a group that holds one file chooser for a user-input panel, using only the first
 * component data of the group. The base constructor calls buildGroup after any caption row,
 * passing the next free row. buildGroup adds an optional label with a mnemonic, then a chooser
 * seeded with the component's default path, both in an inner grid panel. It registers the
 * chooser's message area with the owning panel under the component's variable name. It also adds
 * Bidi-script mnemonics of the label and both chooser buttons to the shared mnemonic list.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.util.ZGUtil;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;

import unnamed.InstallerColors;
import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexConfigurableControl;
import unnamed.MirebexFileChooser;
import unnamed.FontSettings;
import unnamed.GridPanel;
import unnamed.MirebexLabel;
import unnamed.InstallerModeController;

public class FileChooserGroup extends GUIGroupContainer {


    /**
     * Assigned inside buildGroup while the superclass constructor is still running. Because the
     * field has no initializer, that value survives the rest of construction. It stays null when
     * the component has no label text.
     */
    private MirebexLabel label;

    public FileChooserGroup(Frame frame, GetUserInputPanel panel, GUIGroupData groupData) {
        super(frame, panel, groupData);
    }

    /**
     * groupOffsetRow is 0 when the base class added no caption and 1 when a caption took row 0.
     */
    @Override
    public void buildGroup(Frame frame, GUIGroupData groupData, int groupOffsetRow) {

        GridPanel fileChooserPanel = MirebexSwingComponentFactory.createGridBagPanel();
        fileChooserPanel.setBackground(MirebexSwingComponentFactory.defaultColor == null ? InstallerColors.getDefaultBackground() : MirebexSwingComponentFactory.defaultColor);
        ZGUtil.makePanelTransparent((JComponent) fileChooserPanel);

        int col;
        int row;

        // Only element 0 is read, so an empty component vector throws here.
        GUIComponentData data = (GUIComponentData)groupData.getComponents().elementAt(0);
        MnemonicString ms = null;
        col = 0;
        row = 0;

        // A null or whitespace-only label skips this block, so col stays 0 and ms stays null.
        if (hasText(data.getLabel())) {
            int indent;
            ms = new MnemonicString(data.getLabel()); //store the mnemonic
            label = MirebexSwingComponentFactory.createLabel(BidiUtilFactory.getInstance().applyTextOrientation(ms.toString())); //removes any mnemonic
            // The label goes into the mnemonic list only when all three hold: the locale is Bidi,
            // a mnemonic was marked, and the stripped text is a Bidi string.
            if( BidiUtilFactory.getInstance().isBidiLocale() && ms.isMnemonicSpecified()){
                if( BidiUtilFactory.getInstance().isBiDiString(ms.toString())){
                     addObjectToMnemonicList(label);
                }
            }
            label.setFont(FontSettings.panelLabelFont);
            // Left indent: labels beside give 2 in UI mode 2 and 0 otherwise; labels above give 5.
            if (groupData.getLabelsBeside())
            {
                if (InstallerModeController.getUiMode() == 2)
                {
                    indent = 2;
                }
                else
                {
                    indent = 0;
                }
            }
            else
            {
                indent = 5;
            }
            // In right-to-left orientation the label anchors NORTHEAST with a fixed right inset of
            // 5, and the computed indent is not used.
            if (BidiUtilFactory.getInstance().getPreferredOrientation().isLeftToRight())
            {
                fileChooserPanel.add((Component)label, col, row, 1, 1, 0,
                        new Insets(4, indent, 0, 2),
                        GridPanel.constraints.NORTHWEST, 0, 0);
            }
            else
            {
                fileChooserPanel.add((Component)label, col, row, 1, 1, 0,
                        new Insets(4, 2, 0, 5),
                        GridPanel.constraints.NORTHEAST, 0, 0);
            }
            // Moving col to 1 places the control to the label's right when labels are beside, and
            // tells controlIndent that a label exists.
            col++;
        }

        // Apply the label font and color, custom or default
        if (label!=null) {
            // This replaces the font set just above whenever the group asks for a custom label
            // font.
            if (!groupData.isUseDefaultLabelsFontSettings())
            {
                label.setFont(groupData.getLabelsFont());
            } else {
                label.setFont(FontSettings.panelLabelFont);
            }
            // The custom color applies only when both default flags are false; either flag true
            // falls back to the theme color.
            if (groupData.isUseDefaultLabelsFontSettings()||groupData.isUseDefaultLabelsFontColor()) {
                label.setForeground(FontSettings.getFontColor());
            } else {
                label.setForeground(groupData.getLabelsFontColor());
            }
        }

        String defaultPath = data.getDefaultValueAsPath(groupData);
        MirebexFileChooser fileChooserControl = createControl(defaultPath);

        //set the font for the control
        if (!groupData.isUseDefaultControlsFontSettings()) {
            fileChooserControl.setLabelFont(groupData.getControlsFont());
        } else {
            fileChooserControl.setLabelFont(FontSettings.getDefaultFont());

        }

        if (groupData.isUseDefaultControlsFontSettings()||groupData.isUseDefaultControlsFontColor()) {
            fileChooserControl.setLabelBackground(FontSettings.getFontColor());
        } else {
            fileChooserControl.setLabelBackground(groupData.getControlsFontColor());
        }
        if (!groupData.isUseDefaultControlsBackgroundColor()) {
            fileChooserControl.setLabelForeground(groupData.getControlsBackgroundColor());
        }

        // ms is non-null exactly when a label was built. Targeting the message area makes the
        // label's mnemonic move focus there. The accessible name becomes caption, a space, then
        // the label text.
        if (ms!=null)
        {
            label.setLabelTarget(fileChooserControl.getMessageArea());
            fileChooserControl.getAccessibleContext().setAccessibleName(groupData.getCaption() + " " + label.getText());

            label.setDisplayedMnemonic(ms.getMnemonicChar());
        }
        else
        {
            fileChooserControl.getAccessibleContext().setAccessibleName(groupData.getCaption());
        }

        // Extra setup from the data runs only for chooser implementations that also implement
        // MirebexConfigurableControl.
        if (fileChooserControl instanceof MirebexConfigurableControl) {
            ((MirebexConfigurableControl)fileChooserControl).initFromData(data,groupData);
        }

        // Example: a label present with labels above gives col 1 and not beside, so 5. With no
        // label in UI mode 2 the result is 2, and otherwise 0.
        int controlIndent = (col != 0) && !groupData.getLabelsBeside() ? 5: ((InstallerModeController.getUiMode() == 2) ? 2:0);
        // With labels beside, the control sits on row 0 next to the label. Otherwise it goes to
        // column 0, row 1, under the label.
        fileChooserPanel.add((Component) fileChooserControl,
                groupData.getLabelsBeside() ? col: 0,
                groupData.getLabelsBeside() ? row : 1,
                0, 1,
                GridPanel.constraints.HORIZONTAL,
                new Insets(2, controlIndent, 0, 0),
                GridPanel.constraints.SOUTHWEST,
                1, 0);

        // Get the mnemonic and check if it is a in a Bidi String
        MnemonicString ms1 = new MnemonicString( fileChooserControl.getPrimaryButton().getLabel());
        // Both button labels get the same three-part Bidi mnemonic test as the group label.
        MnemonicString ms2 = new MnemonicString( fileChooserControl.getSecondaryButton().getLabel());

        if( BidiUtilFactory.getInstance().isBidiLocale() && ms1.isMnemonicSpecified()){
              if( BidiUtilFactory.getInstance().isBiDiString(ms1.toString())){
                  addObjectToMnemonicList( fileChooserControl.getPrimaryButton());
             }
       }
        if( BidiUtilFactory.getInstance().isBidiLocale() && ms2.isMnemonicSpecified()){
              if( BidiUtilFactory.getInstance().isBiDiString(ms2.toString())){
                  addObjectToMnemonicList( fileChooserControl.getSecondaryButton());
             }
        }

        // The inner panel goes into this container at column 0 on the row handed in by the base
        // constructor.
        add((Component)fileChooserPanel, 0, groupOffsetRow, 0, 1, 2, new Insets(0, 0, 0, 0) ,
                GridPanel.constraints.WEST, 1, 0);

        // The owning panel reads the chosen path from this message area under the component's
        // variable name.
        registerComponent(data.getVariableName(),
                fileChooserControl.getMessageArea());

        // Apply component orientation
        BidiUtilFactory.getInstance().applyComponentOrientation((Component)fileChooserPanel);
        // Orientation is applied once all children are added, so it reaches the label and chooser
        // too.
        BidiUtilFactory.getInstance().applyComponentOrientation((Component) fileChooserControl.getMessageArea());
    }

    /**
     * Public factory hook; a subclass can override it to return a different chooser built from the
     * same default path.
     */
    public MirebexFileChooser createControl(String defaultPath) {
        return MirebexSwingComponentFactory.createFileChooser(defaultPath);
    }

    /**
     * Refreshes only the label text from the first entry's label, with the mnemonic marker
     * stripped. The displayed mnemonic and text orientation set in buildGroup are left unchanged.
     */
    @Override
    public void updateLabelTexts(GUIComponentData []guiComponents) {
        // No label was built in buildGroup, so there is nothing to refresh.
        if (label == null) {
            return;
        }
        // Try to parse and handle mnemonic keys
        MnemonicString ms = new MnemonicString(guiComponents[0].getLabel());

        // Set the label.
        label.setText(ms.toString());
    }

}
