package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.Dashboard;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

/** The rules area when no rule is selected: it says so. */
public class RNone extends Dashboard {

    public RNone() {
        add(new JLabel(IAResourceBundle.getValue("Designer.Customizer.RNone.noRuleSelected")), 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST, 1.0, 1.0);
    }

    /**
     * There is nothing to set up, because the label is added once in the constructor.
     */
    public void setup() {
    }
}
