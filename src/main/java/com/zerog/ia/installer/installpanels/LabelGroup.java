package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;

import unnamed.InstallerModeController;
import unnamed.FontSettings;
import unnamed.GridBagContainer;
import unnamed.TextComponentFactory;
import unnamed.MultiLineLabel;
import unnamed.TextLabel;

/**
 * A class to construct and hold a label group component.
 */
public class LabelGroup extends GUIGroupContainer {
	
	private Component labelComponent;

	public LabelGroup(Frame frame, GetUserInputPanel inputPanel, GUIGroupData groupData) {
		super(frame, inputPanel, groupData);
	}
	
	@Override
	public void buildGroup(final Frame frame, final GUIGroupData groupData, final int bidiOption) {
		BidiUtil bidiUtil = BidiUtilFactory.getInstance ();
		
		GUIComponentData labelComponentData = (GUIComponentData)groupData.getComponents().elementAt(0);
		if (this.hasText (labelComponentData.getLabel ())) {
			if (bidiUtil.RTL_Oriented(labelComponentData.getBidiOption())){
				// Component type 1 gets a factory text component; any other type gets a TextLabel.
				// Right-to-left labels have their text orientation applied first.
				if (groupData.getComponentType() == 1) {
					labelComponent = (Component)TextComponentFactory.createAlignedText(bidiUtil.applyTextOrientation(labelComponentData.getLabel(),
																							bidiUtil.getPreferredOrientation(labelComponentData.getBidiOption())), 4);
				}
				else {
					labelComponent=new TextLabel(bidiUtil.applyTextOrientation(labelComponentData.getLabel(),
																				bidiUtil.getPreferredOrientation(labelComponentData.getBidiOption())), 2);
				}
			}
			else
			{
				if (groupData.getComponentType() == 1) {
					labelComponent = (Component)TextComponentFactory.createText(labelComponentData.getLabel());
				}
				else {
					labelComponent=new TextLabel(labelComponentData.getLabel());
				}
			}
			
			if(labelComponent != null)
			{
				if(groupData.isUseDefaultLabelsFontSettings() == false)
				{
					labelComponent.setFont(groupData.getLabelsFont());
				}
				else
				{
					labelComponent.setFont(FontSettings.getFont());
				}
				// The custom color is used only when both the custom font and the custom color are
				// selected.
				if(groupData.isUseDefaultLabelsFontSettings() == false && groupData.isUseDefaultLabelsFontColor() == false)
				{
					labelComponent.setForeground(groupData.getLabelsFontColor());
				}
				else
				{
					labelComponent.setForeground(FontSettings.getColor());
				}
			}

			int labelLeftInset = 0;
			// User interface mode 2 gets a 2-pixel left inset.
			if (InstallerModeController.getUserInterfaceMode() == 2){
				labelLeftInset = 2;
			}
			add(labelComponent, 0, bidiOption, 0,  1, 2, new Insets(0, labelLeftInset, 0, 0), GridBagContainer.constraints.WEST, 1.0D, 0.0D);
		}
	}
	
	@Override
	public void updateLabelTexts(
			GUIComponentData[] components)
	{
		BidiUtil bidiUtil = BidiUtilFactory.getInstance();

		// Does nothing when buildGroup added no label.
		if(labelComponent == null) return;
		// Reads only components[0] and always applies text orientation. Any component that is not
		// a TextLabel is cast to MultiLineLabel.
		if(labelComponent instanceof TextLabel)
				((TextLabel)labelComponent).setLabelText(
					bidiUtil.applyTextOrientation(components[0].getLabel(),
							bidiUtil.getPreferredOrientation(components[0].getBidiOption())));
			else
				((MultiLineLabel)labelComponent).setText(
						bidiUtil.applyTextOrientation(components[0].getLabel(),
												bidiUtil.getPreferredOrientation(components[0].getBidiOption())));
		
	}

}
