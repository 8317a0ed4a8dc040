package com.mirebex.ia.vapp.wizard;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Layout helper of the wizard pages.
 */
public class WizardUtils {

    /** The constraints of a grid cell, in the order the pages give them. */
    public static GridBagConstraints addIntoGrid(int gridx, int gridy, int gridwidth, int gridheight, int fill, Insets insets, int anchor,
            double weightx, double weighty, int ipadx, int ipady) {
        // The parameter order differs from the GridBagConstraints constructor's: fill and insets
        // come before anchor and the weights. Each value is passed to its matching slot.
        return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady);
    }
}
