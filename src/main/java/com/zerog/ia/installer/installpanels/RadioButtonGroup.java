/*
 * Builds the radio-button form of a ChoiceGroup from a GUIGroupData definition. createContainer
 * makes one button per component-data entry, all in one ButtonGroup. It places each button in its
 * own row of a ChoiceContainer together with any nested choice container, maps the button from its
 * entry, and registers it under the entry's variable name. radioButtons keeps the buttons in
 * definition order so that updateLabelTexts can later relabel them by index.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ia.installer.util.MnemonicString;

import java.awt.Container;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.ButtonGroup;

import unnamed.ChoiceContainer;
import unnamed.FontSettings;
import unnamed.InstallerColors;
import unnamed.MirebexRadioButton;
import unnamed.MirebexSwingComponentFactory;

/**
 * A group of radio buttons of which one is chosen; each button's variable is 1 when it is chosen.
 */
public class RadioButtonGroup extends ChoiceGroup {

    /**
     * Buttons in the order of definition.getComponents(); it is created in createContainer, which
     * must run before updateLabelTexts.
     */
    private Vector radioButtons;

    public RadioButtonGroup(Frame parent, GetUserInputPanel panel, GUIGroupData definition) {
        super(parent, panel, definition);
    }

    @Override
    public Container createContainer(GUIGroupData definition) {
        BidiUtil bidiUtil = BidiUtilFactory.getInstance();
        ChoiceContainer cp = new ChoiceContainer(definition.getAdditional() == 1 ? 0 : 1, definition.isSubComponentsShouldBeHidden() ? 1 : 0);
        // Uses the factory's default colour when one is set, otherwise the installer's default
        // background.
        cp.setBackground(MirebexSwingComponentFactory.defaultColor == null ? InstallerColors.getDefaultBackground() : MirebexSwingComponentFactory.defaultColor);
        ButtonGroup group = new ButtonGroup();
        radioButtons = new Vector();
        Vector v = definition.getComponents();
        for (int i = 0; i < v.size(); ++i) {
            GUIComponentData gcd = (GUIComponentData) v.elementAt(i);
            MnemonicString label = new MnemonicString(gcd.getLabel());
            MirebexRadioButton rb = new MirebexRadioButton(bidiUtil.applyTextOrientation(label.toString(), bidiUtil.getPreferredOrientation(gcd.getBidiOption())));
            rb.setMnemonic(label.getMnemonicChar());
            // The default is set before the button joins the group. ButtonGroup.add deselects a
            // selected button when the group already has a selection, so if several defaults are
            // true, the first one wins.
            rb.setSelected(gcd.getDefaultValueAsBoolean());
            rb.setFont(definition.isUseDefaultControlsFontSettings() ? FontSettings.getDefaultFont() : definition.getControlsFont());
            // Falls back to the default font colour when either the whole font setting or just the
            // colour is marked default.
            rb.setForeground(definition.isUseDefaultControlsFontSettings() || definition.isUseDefaultControlsFontColor()
                    ? FontSettings.getFontColor() : definition.getControlsFontColor());
            // The group caption is prefixed for accessibility, so caption "Mode" and button "Fast"
            // give "Mode Fast".
            rb.getAccessibleContext().setAccessibleName(groupData.getCaption() + " " + rb.getText());
            group.add(rb);
            radioButtons.addElement(rb);
            cp.addControl(rb, bidiUtil.getPreferredOrientation(definition.getBidiOption()).isLeftToRight(), createChoiceContainer(gcd));
            // Keyed by the component data, so the selected entry can be found from its button.
            getChoiceMap().put(gcd, rb);
            // Ends the row after each button, so every choice and its nested container sit on
            // their own line.
            cp.endRow();
            registerComponent(gcd.getVariableName(), rb);
        }
        // Orientation is applied after all children are added, so it reaches every button in the
        // container.
        bidiUtil.applyComponentOrientation(cp, bidiUtil.getPreferredOrientation(definition.getBidiOption()));
        return cp;
    }

    @Override
    public void updateLabelTexts(GUIComponentData[] gcds) {
        BidiUtil bidiUtil = BidiUtilFactory.getInstance();
        for (int n = 0; n < radioButtons.size(); n++) {
            ((MirebexRadioButton) radioButtons.elementAt(n)).setText(bidiUtil.applyTextOrientation(new MnemonicString(gcds[n].getLabel()).toString(),
                    bidiUtil.getPreferredOrientation(gcds[n].getBidiOption())));
        }
    }
}
