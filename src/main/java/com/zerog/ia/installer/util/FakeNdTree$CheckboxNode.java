/*
 * Wraps one FakeNdTree node as a grid-bag row holding a checkbox and a separate label that borrows
 * the checkbox's font. The label string is kept in text, and the owning tree in tree.
 */
package com.zerog.ia.installer.util;

import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexCheckBox;
import unnamed.MirebexLabel;

/**
 * Checkbox "wrapper" for FakeNdTree nodes
 */
class CheckboxNode extends ZGGridBagContainer {
    private MirebexCheckBox checkbox;
    private MirebexLabel label;
    public String text;
    public final FakeNdTree tree;
    
    public CheckboxNode(FakeNdTree tree, String label) {
    	this.tree = tree;
        // The checkbox is given empty text, so the visible caption comes only from the separate
        // label.
        this.checkbox = MirebexSwingComponentFactory.createCheckBoxWithText("");
        
        this.label = new MirebexLabel(label);
        this.label.setFont(this.checkbox.getFont());

        add((Component)this.checkbox,0,0,1,0,0,new Insets(0,0,0,0),GridBagConstraints.WEST,0.0D,0.0D);
        add(this.label,1,0,0,0,0,new Insets(0,0,0,0),GridBagConstraints.WEST,1.0D,0.0D);
        this.text = label;
    }

	public MirebexCheckBox getCheckbox() {
		return this.checkbox;
	}
}
