package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.Dashboard;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

/** The rules area of a piece that takes no rules: it says so. */
public class RNotSupported extends Dashboard {

    public RNotSupported() {
        add(new JLabel(IAResourceBundle.getValue("Designer.Customizer.RNotSupported.rulesNotSupported")), 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST, 1.0, 1.0);
    }

    /**
     * There is nothing to set up, because the label is added once in the constructor.
     */
    public void setup() {
    }
}
