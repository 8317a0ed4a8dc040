/*
 * Builds a group of check boxes inside a ChoiceContainer, one per component definition in a
 * GUIGroupData. createContainer walks the definitions in order and makes each control through
 * createCheckBox. It styles each control from the group's font and color settings, puts it on its
 * own row, and records it both in the choice map and under its variable name. createCheckBox also
 * keeps each control in checkBoxes, so updateLabelTexts can relabel them by position.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ia.installer.util.MnemonicString;

import java.awt.Container;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.ChoiceContainer;
import unnamed.CheckBoxControl;
import unnamed.InstallerColors;
import unnamed.MirebexSwingComponentFactory;
import unnamed.ItemControl;
import unnamed.FontSettings;

public class CheckBoxGroup
    extends ChoiceGroup
{
    /**
     * Holds the check boxes in creation order and stays null until createCheckBox first runs.
     * Index n matches the nth component definition only while createCheckBox is called just from
     * createContainer's loop.
     */
    private Vector checkBoxes;

    public CheckBoxGroup(Frame parent, GetUserInputPanel panel, GUIGroupData definition)
    {
        super(parent, panel, definition);
    }

    @Override
    public Container createContainer(GUIGroupData definition)
    {
        BidiUtil bidiUtil = BidiUtilFactory.getInstance();
        // Both layout arguments come from the group definition: one from whether getAdditional()
        // equals 1, the other from whether sub-components should be hidden.
        ChoiceContainer cp = new ChoiceContainer(
            definition.getAdditional() == 1
                ? 0
                : 1,
            definition.isSubComponentsShouldBeHidden()
                ? 1
                : 0);
        cp.setBackground(MirebexSwingComponentFactory.defaultColor==null?InstallerColors.getDefaultBackground():MirebexSwingComponentFactory.defaultColor);
        Vector v = definition.getComponents();
        for (int i = 0; i < v.size(); ++i)
        {
            GUIComponentData gcd = (GUIComponentData) v.elementAt(i);
            ItemControl cc = createCheckBox(gcd);
            // A custom controls font is used unless the group uses default font settings.
            if (!definition.isUseDefaultControlsFontSettings())
                cc.setFont(definition.getControlsFont());
            else
                cc.setFont(FontSettings.getDefaultFont());
            // Default font settings override a custom color as well, so the custom foreground is
            // used only when neither default flag is set.
            if (definition.isUseDefaultControlsFontSettings() || definition.isUseDefaultControlsFontColor())
                cc.setForeground(FontSettings.getFontColor());
            else
                cc.setForeground(definition.getControlsFontColor());
            // There is no else branch, so controls keep the factory's background unless a custom
            // one is set.
            if (!definition.isUseDefaultControlsBackgroundColor())
                cc.setBackground(definition.getControlsBackgroundColor());
            cp.addControl(cc, bidiUtil.getPreferredOrientation(definition.getBidiOption()).isLeftToRight(), createChoiceContainer(gcd));

            // Keyed by the component definition, so the control for a given choice can be looked
            // up.
            getChoiceMap().put(gcd, cc);
            // Closing the row after each control gives every check box a row of its own.
            cp.endRow();
            registerComponent(gcd.getVariableName(), cc);
        }

        bidiUtil.applyComponentOrientation(cp, bidiUtil.getPreferredOrientation(definition.getBidiOption()));
        return cp;
    }

    public ItemControl createCheckBox(GUIComponentData definition)
    {
        MnemonicString label = new MnemonicString(definition.getLabel());
        BidiUtil bidiUtil = BidiUtilFactory.getInstance();
        CheckBoxControl cb = MirebexSwingComponentFactory.createTextField2(bidiUtil.applyTextOrientation(label.toString(), bidiUtil.getPreferredOrientation(definition.getBidiOption())));
        cb.setMnemonic(label.getMnemonicChar());
        cb.setSelected(definition.getDefaultValueAsBoolean());
        
        // The accessible name joins the group caption and the label, e.g. caption Options and
        // label Debug give Options Debug. A null or blank label leaves only the caption.
        if (cb.getLabel()!=null && !cb.getLabel().trim().equals(""))
            cb.getAccessibleContext().setAccessibleName(groupData.getCaption()+" "+cb.getLabel());
        else
            cb.getAccessibleContext().setAccessibleName(groupData.getCaption());
        
        // A label with an explicit mnemonic in bidi text, under a bidi locale, is added to the
        // mnemonic list.
        if (BidiUtilFactory.getInstance().isBidiLocale() && label.isMnemonicSpecified() && BidiUtilFactory.getInstance().isBiDiString(label.toString()))
        {
            this.addObjectToMnemonicList(cb);
        }

        if (checkBoxes == null)
        {
            checkBoxes = new Vector();
        }
        checkBoxes.addElement(cb);

        return cb;
    }

    /**
     * Update the labels on the fields
     * @param gcds The array of GIUComponentData containing updated labels
     */
    @Override
    public void updateLabelTexts(GUIComponentData gcds[])
    {
        int n = 0;
        BidiUtil cf = BidiUtilFactory.getInstance();
        // Pairs the nth stored check box with gcds[n], so gcds must follow creation order and hold
        // at least as many entries as there are check boxes.
        for (Enumeration e = checkBoxes.elements(); e.hasMoreElements(); )
        {
            CheckBoxControl cb = (CheckBoxControl) e.nextElement();
            cb.setLabel(cf.applyTextOrientation(new MnemonicString(gcds[n].getLabel()).toString(), cf.getPreferredOrientation(gcds[n].getBidiOption())));
            n++;
        }
    }
}
