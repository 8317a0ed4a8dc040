/*
 * A lightweight panel laid out by a GridBagLayout that places a component with all of its grid-bag
 * constraints in one call and reports itself to accessibility tools as a panel.
 */
package com.zerog.ui.gui.liteweight;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

import unnamed.GridBagContainer;
import unnamed.LightweightPanel;

public class ZGGridBagContainer extends LightweightPanel implements GridBagContainer, Accessible
{
	private AccessibleGridBagContainer accessibleContext;
	public class AccessibleGridBagContainer extends Component.AccessibleAWTComponent
	{
		public AccessibleGridBagContainer()
		{
			super();
		}

		@Override
		public AccessibleRole getAccessibleRole()
		{
			return AccessibleRole.PANEL;
		}
	}
	public ZGGridBagContainer()
	{
		setLayout(new GridBagLayout());
	}
	@Override
	public void add(Component c, int gridx, int gridy, int gridwidth, int gridheight, int fill, Insets insets, int anchor, double weightx, double weighty)
	{
		// The constraints object is reused for every add; GridBagLayout copies the constraints
		// when a component is added, so refilling them later leaves earlier components unchanged.
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.gridwidth = gridwidth;
		constraints.gridheight = gridheight;
		constraints.fill = fill;
		constraints.insets = insets;
		constraints.anchor = anchor;
		constraints.weightx = weightx;
		constraints.weighty = weighty;
		add(c, constraints);
	}

	@Override
	public AccessibleContext getAccessibleContext()
	{
		// Created on first request and then reused for every later call.
		if (accessibleContext == null)
		{
			accessibleContext = new AccessibleGridBagContainer();
		}
		return accessibleContext;
	}
}
