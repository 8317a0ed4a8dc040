/*
 * Builds a combo box group of a user-input panel from its group data: one item per component,
 * selected when the component is marked as the default. Each component's variable is registered
 * against the same combo box with its plain label, leaving GUIGroupContainer to read which one is
 * chosen. updateLabelTexts swaps the item texts while keeping the selected position.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;

import java.awt.Frame;
import java.awt.Insets;
import java.util.Vector;

import unnamed.FontSettings;
import unnamed.GridPanel;
import unnamed.MirebexComboBox;

/**
 * A pop-up menu of choices; each choice's variable is 1 when it is the one selected.
 */
public class ComboBoxGroup extends GUIGroupContainer {

    private MirebexComboBox comboBox;

    public ComboBoxGroup(Frame frame, GetUserInputPanel panel, GUIGroupData groupData) {
        super(frame, panel, groupData);
    }

    @Override
    public void buildGroup(Frame frame, GUIGroupData groupData, int row) {
        comboBox = new MirebexComboBox();
        comboBox.setFont(groupData.isUseDefaultControlsFontSettings() ? FontSettings.getDefaultFont() : groupData.getControlsFont());
        if (!groupData.isUseDefaultControlsBackgroundColor()) {
            comboBox.setBackground(groupData.getControlsBackgroundColor());
        }
        comboBox.getAccessibleContext().setAccessibleName(groupData.getCaption());
        Vector v = groupData.getComponents();
        for (int i = 0; i < v.size(); i++) {
            GUIComponentData gcd = (GUIComponentData) v.elementAt(i);
            String label = BidiUtilFactory.getInstance().applyTextOrientation(gcd.getLabel(), BidiUtilFactory.getInstance().getPreferredOrientation());
            comboBox.addItem(label);
            if (gcd.getDefaultValueAsBoolean()) {
                comboBox.selectItem(label);
            }
            // The raw label is registered while the box holds the orientation-adjusted label, so
            // the two texts may differ; every component of the group shares this one combo box.
            registerComponentPair(gcd.getVariableName(), comboBox, gcd.getLabel());
        }
        BidiUtilFactory.getInstance().applyComponentOrientation(comboBox);
        // Added with horizontal weight 1 in column 0 of the row the caller passes.
        add(comboBox, 0, row, 0, 1, 0, new Insets(2, 0, 0, 0), GridPanel.constraints.WEST, 1, 0);
    }

    @Override
    public void updateLabelTexts(GUIComponentData[] gcds) {
        // The index is read before the items are cleared and restored afterwards, so the choice
        // stays at the same position; this relies on gcds listing the components in the order
        // buildGroup added them.
        int selected = comboBox.getSelectedIndex();
        comboBox.removeAllItems();
        for (int i = 0; i < gcds.length; i++) {
            comboBox.addItem(BidiUtilFactory.getInstance().applyTextOrientation(gcds[i].getLabel(), BidiUtilFactory.getInstance().getPreferredOrientation()));
        }
        comboBox.setSelectedIndex(selected);
    }
}
