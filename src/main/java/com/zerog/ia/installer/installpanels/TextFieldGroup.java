/*
 * Lays out one label and one text field for each component-data entry of a GUIGroupData, starting
 * at the given grid row. The pairs go either side by side in two columns or stacked in one. Each
 * field starts with the entry's default value and is registered under the entry's variable name.
 * Each label is linked to its field and shows the mnemonic taken from its text. labels keeps the
 * labels in definition order for updateLabelTexts.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ia.installer.util.MnemonicString;

import java.awt.Frame;
import java.awt.Insets;
import java.util.Vector;

import unnamed.FontSettings;
import unnamed.GridPanel;
import unnamed.MirebexLabel;
import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexTextField;

/**
 * Text fields, each with its label beside or above it; each field's text goes in its variable.
 */
public class TextFieldGroup extends GUIGroupContainer {

    /**
     * Labels in the order of groupData.getComponents(); it is filled in buildGroup, which must run
     * before updateLabelTexts.
     */
    private Vector labels;

    public TextFieldGroup(Frame frame, GetUserInputPanel panel, GUIGroupData groupData) {
        super(frame, panel, groupData);
    }

    @Override
    public void buildGroup(Frame frame, GUIGroupData groupData, int row) {
        labels = new Vector();
        boolean beside = groupData.getLabelsBeside();
        Vector v = groupData.getComponents();
        for (int i = 0; i < v.size(); i++) {
            GUIComponentData gcd = (GUIComponentData) v.elementAt(i);
            MnemonicString ms = new MnemonicString(gcd.getLabel());
            MirebexLabel label = MirebexSwingComponentFactory.createLabel(BidiUtilFactory.getInstance().applyTextOrientation(ms.toString()));
            // The labels' default font is the panel label font, not the controls' default font
            // used for the fields.
            label.setFont(groupData.isUseDefaultLabelsFontSettings() ? FontSettings.panelLabelFont : groupData.getLabelsFont());
            label.setForeground(groupData.isUseDefaultLabelsFontSettings() || groupData.isUseDefaultLabelsFontColor()
                    ? FontSettings.getFontColor() : groupData.getLabelsFontColor());
            MirebexTextField field = new MirebexTextField(gcd.getDefaultValue());
            field.setFont(groupData.isUseDefaultControlsFontSettings() ? FontSettings.getDefaultFont() : groupData.getControlsFont());
            // The field's background is set only when a custom colour is configured; otherwise the
            // field keeps its look-and-feel colour.
            if (!groupData.isUseDefaultControlsBackgroundColor()) {
                field.setBackground(groupData.getControlsBackgroundColor());
            }
            // For accessibility, the group caption and the label text name the field, for example
            // "Account Name" for caption "Account" and label "Name".
            field.getAccessibleContext().setAccessibleName(groupData.getCaption() + " " + ms.toString());
            label.setLabelTarget(field);
            label.setDisplayedMnemonic(ms.getMnemonicChar());
            BidiUtilFactory.getInstance().applyComponentOrientation(field);
            // Side by side, a label and its field share a row, so row goes up once per entry;
            // stacked, they take two rows. Starting at row 3 with two entries, side by side uses
            // rows 3–4 and stacked uses rows 3–6.
            if (beside) {
                add(label, 0, row, 1, 1, 0, new Insets(4, 0, 0, 5), GridPanel.constraints.WEST, 0, 0);
                // Only the field has a horizontal weight, so it takes the spare width while the
                // label keeps its preferred size.
                add(field, 1, row++, 0, 1, 2, new Insets(4, 0, 0, 0), GridPanel.constraints.WEST, 1, 0);
            } else {
                add(label, 0, row++, 0, 1, 0, new Insets(4, 0, 0, 0), GridPanel.constraints.WEST, 1, 0);
                add(field, 0, row++, 0, 1, 2, new Insets(2, 0, 0, 0), GridPanel.constraints.WEST, 1, 0);
            }
            labels.addElement(label);
            registerComponent(gcd.getVariableName(), field);
        }
    }

    @Override
    public void updateLabelTexts(GUIComponentData[] gcds) {
        // gcds must match the order of labels and be at least as long; only the label texts
        // change.
        for (int n = 0; n < labels.size(); n++) {
            ((MirebexLabel) labels.elementAt(n)).setText(BidiUtilFactory.getInstance().applyTextOrientation(new MnemonicString(gcds[n].getLabel()).toString()));
        }
    }
}
