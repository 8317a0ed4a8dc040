/*
 * A Swing panel laid out by GridBagLayout whose add method places a component after filling in the
 * shared constraints from its ten arguments.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * The Swing grid-bag container: add(component, x, y, width, height, fill, insets, anchor, weightx, weighty).
 */
public class GridPanel extends JPanel implements GridBagContainer {

    public GridPanel() {
        super(new GridBagLayout());
    }

    public void add(Component comp, int gridx, int gridy, int width, int height,
                    int fill, Insets insets, int anchor, double weightx, double weighty) {
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.gridwidth = width;
        constraints.gridheight = height;
        constraints.fill = fill;
        constraints.insets = insets;
        constraints.anchor = anchor;
        constraints.weightx = weightx;
        constraints.weighty = weighty;
        // GridBagLayout stores its own copy of the constraints when the component is added, so
        // reusing the same object on the next call does not move this component.
        this.add(comp, constraints);
    }
}
