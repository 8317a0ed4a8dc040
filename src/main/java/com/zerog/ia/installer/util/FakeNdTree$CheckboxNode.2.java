package com.zerog.ia.installer.util;

import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import unnamed.CheckboxControl;
import unnamed.ComponentFactory;
import unnamed.TextLabel;

class CheckboxNode extends ZGGridBagContainer {
    private CheckboxControl checkbox = ComponentFactory.createTextField();
    private TextLabel label;
    public String text;
    public final FakeNdTree tree;

    public CheckboxNode(String string) {
        this.tree = FakeNdTree.this;
        this.label = new TextLabel(string);
        this.label.setFont(this.checkbox.getFont());
        this.add((Component)this.checkbox, 0, 0, 1, GridBagConstraints.REMAINDER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
        this.add(this.label, 1, 0, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
        this.text = string;
    }

    public CheckboxControl getCheckbox() {
        return this.checkbox;
    }
}
