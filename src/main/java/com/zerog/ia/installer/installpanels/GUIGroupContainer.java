/*
 * Base container for one group of input controls on a user-input panel. The constructor sets the
 * background and, when the group has caption text, adds a caption on row 0. It then hands the next
 * free row to the subclass's buildGroup. Subclasses register their controls with the owning panel
 * and record Bidi mnemonic components in a lazily created list. Later text refreshes go through
 * updateLabels, which calls the subclass's updateLabelTexts. setEnabled is overridden to cascade
 * through every descendant component.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import unnamed.MirebexCaptionLabel;
import unnamed.InstallerColors;
import unnamed.MirebexSwingComponentFactory;
import unnamed.FontSettings;
import unnamed.GridPanel;
import unnamed.BaseControl;

public abstract class GUIGroupContainer extends ZGGridBagContainer
{
    public GUIGroupData groupData;
    public MirebexCaptionLabel caption;
    public GetUserInputPanel panel;
    /**
     * Stays null until the first addObjectToMnemonicList call, so getMnemonicList returns null for
     * groups with no Bidi mnemonics.
     */
    private List mnemonics = null;

    /**
     * buildGroup is called from here, before subclass field initializers run. Any subclass field
     * given an initializer would overwrite what buildGroup assigned to it.
     */
    public GUIGroupContainer(Frame frame, GetUserInputPanel panel, GUIGroupData groupData)
    {
        super();
        this.panel = panel;
        this.groupData = groupData;

        Color bg = MirebexSwingComponentFactory.defaultColor == null ? InstallerColors.getDefaultBackground() : MirebexSwingComponentFactory.defaultColor;
        setBackground(bg);

        // Element 0 is used only for its Bidi option, and only for group types 0 and 1. An empty
        // component vector throws here regardless.
        GUIComponentData data = (GUIComponentData)groupData.getComponents().elementAt(0);
        int row = 0;
        if (hasText(groupData.getCaption()))
        {
            BidiUtil bidi = BidiUtilFactory.getInstance();
            // Group types 0 and 1 take the caption's Bidi option from the first component; every
            // other type takes it from the group itself.
            if (groupData.getGroupType() == 0 || groupData.getGroupType() == 1)
            {
                if (bidi.RTL_Oriented(data.getBidiOption()))
                {
                    caption = new MirebexCaptionLabel(bidi.applyTextOrientation(groupData.getCaption()), 2);
                }
                else
                {
                    caption = new MirebexCaptionLabel(groupData.getCaption());
                }
            }
            else
            {
                if (bidi.RTL_Oriented(groupData.getBidiOption()))
                {
                    caption = new MirebexCaptionLabel(bidi.applyTextOrientation(groupData.getCaption()), 2);
                }
                else
                {
                    caption = new MirebexCaptionLabel(groupData.getCaption());
                }
            }
            // Caption font and color, custom or default
            if (!groupData.isUseDefaultCaptionsFontSettings())
            {
                caption.setFont(groupData.getCaptionsFont());
            } else {
                caption.setFont(FontSettings.titleBoldFont);
            }
            // The custom caption color applies only when both the font-settings and font-color
            // default flags are false.
            if (groupData.isUseDefaultCaptionsFontSettings()||groupData.isUseDefaultCaptionsFontColor()) {
                caption.setForeground(FontSettings.getFontColor());
            } else {
                caption.setForeground(groupData.getCaptionsFontColor());
            }
            caption.setBackground(bg);
            // In left-to-right orientation the caption anchors WEST with a right inset of 10.
            // Otherwise it anchors EAST with no insets.
            if (bidi.getPreferredOrientation().isLeftToRight())
            {
                add(caption, 0, row, 0, 1, 1,
                        new Insets(0, 0, 0, 10),
                        GridPanel.constraints.WEST, 1, 0);
            }
            else
            {
                add(caption, 0, row, 0, 1, 0,
                        new Insets(0, 0, 0, 0),
                        GridPanel.constraints.EAST, 1, 0);
            }
            // The row becomes 1, so buildGroup places its content below the caption.
            row++;
        }
        // Implement the building of the group in derived classes
        buildGroup(frame, groupData, row);
    }

    public boolean hasText(String text)
    {
        // Returns false for null, empty, or whitespace-only text.
        return (text != null && !text.trim().equals(""));
    }

    abstract public void buildGroup(Frame frame, GUIGroupData groupData, int row);

    public void registerComponent(String var, BaseControl component)
    {
        panel.addComponent(var, component);
    }

    public void registerComponentPair(String var, BaseControl component, String varTwo)
    {
        panel.addComponentWithValue(var, component, varTwo);
    }

    /**
     * The caption is refreshed from groupData. The components are then copied into an array in
     * vector order and handed to the subclass.
     */
    public void updateLabels()
    {
        if (caption != null)
        {
            caption.updateText(groupData.getCaption());
        }
        GUIComponentData[] guiComponents = new GUIComponentData[groupData.getComponents().size()];
        groupData.getComponents().copyInto(guiComponents);
        updateLabelTexts(guiComponents);
    }

    abstract public void updateLabelTexts(GUIComponentData[] guiComponents);


    public void addObjectToMnemonicList(Object o){
        if(mnemonics == null)
            mnemonics = new ArrayList();
        mnemonics.add(o);
    }

    public List getMnemonicList(){
        return mnemonics;
    }

     /**
      * Overridden so that enabling or disabling the group reaches every nested child. Only
      * children are changed; super.setEnabled is not called for the container itself.
      */
     public void setEnabled( boolean enabled)
    {
        setEnabledRecursive( this, enabled);
    }

    private void setEnabledRecursive( Container container, boolean enabled)
    {
        int componentCount = container.getComponentCount();

        for( int i = 0; i < componentCount; i++)
        {
            Component component;

            component = container.getComponent(i);
            // Each child is set before its own children, depth first.
            component.setEnabled( enabled);
            if (component instanceof Container)
                setEnabledRecursive( (Container)component, enabled);
        }
    }
}
