/*
 * Lays out choices and sub groups in a grid bag. buildGroup asks the subclass's createContainer
 * for a container and places it in column 0 of the given row, spanning the rest of the row.
 * createChoiceContainer builds a grid bag container that passes enable and visibility calls on to
 * its children, then fills it through addSubGroups. addSubGroups builds a group container for
 * every sub group of the given component data, stacks them one per row, and stores the list in
 * subGroupContainers under that data. Both public maps are recreated empty by their getters if
 * they have been set to null.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.MirebexGraphicsUtil;
import unnamed.GridBagContainer;

/**********************************************************************************
ChoiceGroup

Base class for groups that lay out their choices and sub groups in a grid bag
container
**********************************************************************************/
public abstract class ChoiceGroup extends GUIGroupContainer
{
	public Hashtable choiceMap = new Hashtable();

	/**
	 * Maps each GUIComponentData passed to addSubGroups to the Vector of containers built for it;
	 * a later call with the same data replaces the earlier entry.
	 */
	public Hashtable subGroupContainers = new Hashtable();


	/******************************************************************************
	ChoiceGroup-takes Frame and panel as arguments
	******************************************************************************/
	public ChoiceGroup(Frame f, GetUserInputPanel p, GUIGroupData ggd)
	{
		super(f,p,ggd);
	}

	/***********************************************************************************************************
	buildGroup() - builds the group's container and adds it at the given row
	***********************************************************************************************************/
	@Override
	public void buildGroup(Frame f, GUIGroupData data, int index)
	{
		Container choiceContainer = createContainer(data);

		// Weight 1.0 across and 0.0 down lets the container take spare width but no spare height.
		add(choiceContainer,
			0,
			index, GridBagContainer.constraints.REMAINDER, 1,
			GridBagContainer.constraints.HORIZONTAL,
			new Insets(0, 0, 0, 0),
			GridBagContainer.constraints.WEST,
			1.0,
			0.0);
	}

	public Hashtable getChoiceMap()
	{
		if(choiceMap == null)
			choiceMap = new Hashtable();
		return choiceMap;
	}

	public Hashtable getSubGroupContainers()
	{
		if(subGroupContainers == null)
			subGroupContainers = new Hashtable();
		return subGroupContainers;
	}

	public abstract Container createContainer(GUIGroupData data);

    public Container createChoiceContainer(final GUIComponentData data) {
        ZGGridBagContainer choiceContainer = new ZGGridBagContainer() {

            // super.setEnabled is never called, so only the children change state and the
            // container's own enabled flag stays as it was.
            public void setEnabled(boolean enabled) {
                for (int i = 0; i < this.getComponentCount(); i++) {
                    Component component = this.getComponent(i);
                    component.setEnabled(enabled);
                }
            }

            // As with setEnabled, the children are shown or hidden while the container's own
            // visibility is left untouched.
            public void setVisible(boolean visible)
            {
                for(int i=0;i<this.getComponentCount(); i++){
                    this.getComponent(i).setVisible(visible);
                }
            }

            // left-to-right layouts report 300 pixels less width
            public Dimension getPreferredSize()
            {
                // Example: a preferred width of 500 is reported as 200 when the orientation is
                // left to right. In the other orientation the value is returned unchanged.
                Dimension preferred = super.getPreferredSize();
                if(BidiUtilFactory.getInstance().getPreferredOrientation().isLeftToRight())
                    preferred.width -= 300;
                return preferred;
            }

            public Dimension getSize()
            {
                Dimension preferred = super.getSize();
                if(BidiUtilFactory.getInstance().getPreferredOrientation().isLeftToRight())
                    preferred.width -= 300;
                return preferred;
            }
        };
        // Sub groups fill the new container starting at row 0.
        this.addSubGroups(choiceContainer, data, 0);

        return choiceContainer;
    }

	public void addSubGroups(GridBagContainer containerPanel, GUIComponentData parentData, int index) {
		Vector subGroups = parentData.getSubGroups();
		Vector containerCollection = new Vector();

		for (int i = 0; i < subGroups.size(); i++) {
			GUIGroupData groupData = (GUIGroupData)subGroups.elementAt(i);
			// Each container gets the frame that holds the owning panel's install panel, the panel
			// itself and the sub group's data.
			GUIGroupContainer container = GUIGroupContainerFactory.createGUIGroupContainer(MirebexGraphicsUtil.getFrameAncestor((Component) panel.getAction().getInstallPanel()), panel, groupData);
			containerCollection.add(container);

			// There are 10 pixels above every sub group except the first, and 10 below the last
			// only. With three sub groups, top and bottom insets come out as 0/0, 10/0 and 10/10.
			int top = 10;
			int bottom = 0;
			if (i == 0) {
				top = 0;
			}
			if ((i + 1) == subGroups.size()) {
				bottom = 10;
			}

			// Only the last row gets a vertical weight of 1, so spare height collects there and
			// the earlier groups stay packed at the top.
			double vertAlign = ((i + 1) == subGroups.size()) ? 1 : 0;

			// Left to right, the groups anchor northwest with a 5-pixel gap on the right.
			// Otherwise the layout is mirrored: anchored northeast with the gap on the left.
			if (BidiUtilFactory.getInstance().getPreferredOrientation().isLeftToRight()) {
				containerPanel.add(container,
								   0, index++, GridBagContainer.constraints.REMAINDER, 1,
								   GridBagContainer.constraints.HORIZONTAL,
								   new Insets(top, 0, bottom, 5),
								   GridBagContainer.constraints.NORTHWEST,
								   1.0, vertAlign);
			} else {
				containerPanel.add(container,
								   0, index++, GridBagContainer.constraints.REMAINDER, 1,
								   GridBagContainer.constraints.HORIZONTAL,
								   new Insets(top, 5, bottom, 0),
								   GridBagContainer.constraints.NORTHEAST,
								   1.0, vertAlign);
			}
		}

		// Stores the list even when there are no sub groups, so every parent passed in has an
		// entry.
		getSubGroupContainers().put(parentData, containerCollection);
	}
}
